package com.evtalio.bubblepop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import com.evtalio.bubblepop2.bubbles.Bubble;
import com.evtalio.bubblepop2.bubbles.BubbleList;
import com.evtalio.bubblepop2.scene.GameLevelScene;
import com.evtalio.bubblepop2.scene.LevelListScene;
import com.evtalio.bubblepop2.ui.LevelList;
import com.evtalio.bubblepop2.util.TexLib;
import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.font.ScoreText;
import com.ezjoynetwork.appext.gamescore.LocalScoreHelper;
import com.ezjoynetwork.appext.gamescore.ScoreValue;
import com.openfeint.api.resource.Leaderboard;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The level jobs (8-14 of the job list), played through touches, Back and the clock. */
@RunWith(RobolectricTestRunner.class)
public class LevelJobsTest {
	private Player p;
	private final Map<String, Map<?, ?>> mBoards = new HashMap<String, Map<?, ?>>();

	@Before
	public void start() throws Exception {
		leaderboards(mBoards, new HashMap<String, Map<?, ?>>());
		p = new Player();
		p.start();
		p.run(2);
		// The shots' colours come from the list's random source; a fixed seed makes every game the same.
		((Random) getField(list(), "mRandom")).setSeed(0);
	}

	@After
	public void quit() throws Exception {
		p.quit();
		leaderboards(null, mBoards);
	}

	/** OpenFeint's leaderboards outlive a game: copies them into save (if any), then puts put in their place. */
	@SuppressWarnings("unchecked")
	static void leaderboards(Map<String, Map<?, ?>> save, Map<String, Map<?, ?>> put) throws ReflectiveOperationException {
		Field f = Leaderboard.class.getDeclaredField("sBoards");
		f.setAccessible(true);
		Map<String, Map<?, ?>> boards = (Map<String, Map<?, ?>>) f.get(null);
		if (save != null) {
			for (Map.Entry<String, Map<?, ?>> e : boards.entrySet()) {
				save.put(e.getKey(), new HashMap<Object, Object>(e.getValue()));
			}
		}
		boards.clear();
		boards.putAll(put);
	}

	static BubbleList list() {
		return (BubbleList) GameLevelScene.instance.getScene().getLayer(1).getEntity(0);
	}

	static Bubble cell(int row, int col) throws ReflectiveOperationException {
		return ((Bubble[][]) getField(list(), "mBubbles"))[row][col];
	}

	/** Whether the owner's managed entities (texts, coins drawn over the scene) show this texture. */
	@SuppressWarnings("unchecked")
	static boolean shows(Object owner, String texture) throws ReflectiveOperationException {
		for (IEntity e : (List<IEntity>) getField(owner, "mEntitiesManaged")) {
			if (e instanceof Sprite && ((Sprite) e).getTextureRegion().getSource().equals(texture)
					|| e instanceof TiledSprite && ((TiledSprite) e).getTextureRegion().getSource().equals(texture)) {
				return true;
			}
		}
		return false;
	}

	static void tapRow(Player p, String row) {
		for (String line : p.look()) {
			if (line.startsWith("touchable: " + row)) {
				String[] r = line.substring(line.lastIndexOf(" at ") + 4).replace(" - ", ",").split(",");
				p.tap((Float.parseFloat(r[0]) + Float.parseFloat(r[2])) / 2, (Float.parseFloat(r[1]) + Float.parseFloat(r[3])) / 2);
				return;
			}
		}
		throw new AssertionError(row + " is not on the screen:\n" + String.join("\n", p.screen));
	}

	/** The first row, level 1, with its top at this height. */
	static String firstRowAt(int top) {
		return "level 1 open level_nail_bg.tex at 20," + top + " - ";
	}

	private String screen() {
		return String.join("\n", p.look());
	}

	private void waitFor(String what, double seconds) {
		for (double t = 0; t < seconds && !screen().contains(what); t += 0.1) {
			p.run(0.1);
		}
		assertTrue(what + " in\n" + screen(), screen().contains(what));
	}

	private void enter(int level) {
		tapRow(p, "level " + level + " ");
		p.run(1);
		assertEquals(level, GameLevelScene.instance.getLevelID());
	}

	/** Writes records for levels 1..n; the level list shows them once it refreshes. */
	private static void passedUpTo(int n) {
		for (int i = 1; i <= n; i++) {
			GameApp.instance.getLocalScoreHelper().passedLevel(i, 100, 100, 1);
		}
	}

	/** Job 8: levels open, locked or costing, with stars and best; springs back at both ends; Back and back button; place kept across a restart. */
	@Test
	public void levelListShowsLevelsScrollsSpringsBackAndKeepsItsPlace() throws Exception {
		p.tap("button_play.tex");
		String s = screen();
		assertTrue(s, s.contains("scene: LevelListScene") && s.contains(firstRowAt(80))
				&& s.contains("level 2 locked") && s.contains("level 6 locked"));
		p.drag(240, 600, 240, 200, 0.3f); // a fling up: the list end springs back to the bottom margin
		assertTrue(screen(), screen().contains(firstRowAt(-40)));
		p.drag(240, 200, 240, 500, 2f); // a slow drag down: springs back to the top margin
		assertTrue(screen(), screen().contains(firstRowAt(80)));
		p.drag(240, 600, 240, 200, 0.3f);
		p.back();
		assertTrue(screen().contains("scene: MainMenuScene"));

		passedUpTo(3);
		GameApp.instance.getLocalScoreHelper().passedLevel(1, 1234, 1234, 2);
		p.quit();
		p.start();
		p.run(2);
		p.tap("button_play.tex");
		s = screen();
		assertTrue(s, s.contains(firstRowAt(-40)) && s.contains("level 3 open")
				&& s.contains("level 4 costs 10 coins") && s.contains("level 5 locked"));
		LevelList levels = (LevelList) LevelListScene.instance.getScene().getLayer(1).getEntity(0);
		String badges = "", stars = "";
		for (int i = 0; i < 7; i++) {
			badges += ((TiledSprite) getField(levels.getLevelNail(i), "mStatusImage")).getCurrentTileIndex();
		}
		for (TiledSprite star : (TiledSprite[]) getField(levels.getLevelNail(0), "mStarts")) {
			stars += star.getCurrentTileIndex();
		}
		assertEquals("0002111", badges); // open, open, open, coin, locked, locked, locked
		assertEquals("001", stars); // gold, gold, gray
		assertEquals(1234, ((ScoreText) getField(levels.getLevelNail(0), "mTextBestScore")).getScore());
		p.tap("button_back.tex");
		assertTrue(screen().contains("scene: MainMenuScene"));
	}

	/** Job 9: a locked level stays shut; an open one loads, scrolls in, says ready and deals two shots. */
	@Test
	public void tappingAnOpenLevelLoadsItsMapScrollsItInSaysReadyAndDealsTwoShots() throws Exception {
		p.tap("button_play.tex");
		tapRow(p, "level 2 ");
		assertTrue(screen().contains("scene: LevelListScene"));
		tapRow(p, "level 1 ");
		assertTrue(screen(), screen().contains("scene: GameLevelScene") && screen().contains("button_pause.tex"));
		assertEquals(1, GameLevelScene.instance.getLevelID());
		assertEquals(21, cell(4, 4).getType()); // level 1's heart
		p.run(0.5);
		assertTrue(list().isGameRunning());
		assertTrue("scrolled in above the middle line: " + list().getY(), list().getY() < 60);
		assertTrue(shows(list(), "text_ready.tex"));
		assertNotNull(getField(list(), "mShot"));
		assertNotNull(getField(list(), "mNext"));
		assertNotSame(getField(list(), "mShot"), getField(list(), "mNext"));
	}

	/** Job 10: too few coins: "no more coins", nothing spent; enough: coins fly, are spent on landing, the level loads. */
	@Test
	public void coinLevelTakesItsCoinsWhenTheyHaveFlownOrSaysNoMoreCoins() throws Exception {
		passedUpTo(3);
		CoinBox box = GameApp.instance.getCoinBox();
		box.addCoin(5 - box.getCoinCount());
		p.tap("button_play.tex");
		enter(1);
		p.back();
		p.tap("button_quit.tex"); // back on the list, which now shows the records
		assertTrue(screen(), screen().contains("level 4 costs 10 coins"));
		tapRow(p, "level 4 ");
		assertTrue(shows(LevelListScene.instance, "text_no_more_coins.tex"));
		assertTrue(screen().contains("scene: LevelListScene"));
		assertEquals(5, box.getCoinCount());

		p.back();
		box.addCoin(10);
		p.tap("button_play.tex");
		tapRow(p, "level 4 ");
		assertTrue(screen().contains("scene: LevelListScene"));
		assertTrue(shows(LevelListScene.instance, "coin.tex"));
		assertEquals(15, box.getCoinCount());
		p.run(3);
		assertTrue(screen().contains("scene: GameLevelScene"));
		assertEquals(4, GameLevelScene.instance.getLevelID());
		assertEquals(5, box.getCoinCount());
	}

	/** Job 11: the list creeps down; a shot sticks where aimed; one bounces off the wall, bursts its colour, drops what hung there, scores. */
	@Test
	public void shotsFlyBounceStickBurstDropScoreWhileTheListCreepsDown() throws Exception {
		p.tap("button_play.tex");
		enter(1);
		float y = list().getY();
		p.run(1);
		assertTrue("creeps down", list().getY() > y);
		p.tap(90, 200); // the first shot (blue) sticks under two yellows
		assertEquals(1, cell(3, 0).getType());
		assertEquals(0, list().getScore());
		p.tap(0, 440); // the second (yellow) bounces off the left wall into the yellows on the right
		p.run(1);
		assertTrue(list().getScore() >= 700);
		assertNull(cell(3, 5));
		assertNull("dropped", cell(3, 6));
		assertNull("dropped", cell(2, 8));
		assertNotNull(cell(3, 3));
	}

	/** Job 12: the heart shows score, best and stars; best and stars only rise; coins kept; Retry, Quit (next level open), Continue. */
	@Test
	public void hittingTheHeartShowsThePassedDialogAndSavesProgressThatOnlyRises() throws Exception {
		LocalScoreHelper scores = GameApp.instance.getLocalScoreHelper();
		CoinBox box = GameApp.instance.getCoinBox();
		box.addCoin(30 - box.getCoinCount());
		p.tap("button_play.tex");
		enter(1);
		p.tap(110, 200); // bursts a group and scores
		p.tap(240, 100); // straight up into the heart
		waitFor("dialog: LevelPassedDialog", 10);
		Object dialog = getField(GameLevelScene.instance, "mLevelPassedDialog");
		p.run(3.2);
		ScoreValue saved = scores.getLevelScore(1);
		assertEquals("1700 1700 3", saved.lastscore + " " + saved.bestscore + " " + saved.stars);
		assertEquals("1700 best 0, stars 3", shown(dialog));
		assertEquals(30, box.getCoinCount()); // none earned in level 1

		p.tap("button_restart.tex");
		assertFalse(screen().contains("dialog:"));
		assertEquals(0, list().getScore());
		assertEquals(21, cell(4, 4).getType());
		p.run(1);
		p.tap(240, 100);
		waitFor("dialog: LevelPassedDialog", 10);
		p.run(3.2);
		assertEquals("0 best 1700, stars 1", shown(dialog));
		saved = scores.getLevelScore(1);
		assertEquals("0 1700 3", saved.lastscore + " " + saved.bestscore + " " + saved.stars);

		p.tap("button_quit.tex");
		assertTrue(screen(), screen().contains("scene: LevelListScene") && screen().contains("level 2 open"));
		enter(1);
		p.tap(240, 100);
		waitFor("dialog: LevelPassedDialog", 10);
		p.tap("button_continue.tex");
		assertFalse(screen().contains("dialog:"));
		assertEquals(2, GameLevelScene.instance.getLevelID());
	}

	/** The passed dialog's your score, best score and lit stars. */
	private static String shown(Object dialog) throws ReflectiveOperationException {
		int stars = 0;
		for (TiledSprite star : (TiledSprite[]) getField(dialog, "mStarts")) {
			stars += star.getAlpha() > 0 ? 1 : 0;
		}
		return ((ScoreText) getField(dialog, "mYourScore")).getScore() + " best " + ((ScoreText) getField(dialog, "mBestScore")).getScore() + ", stars " + stars;
	}

	/** Job 13 (and job 11's progress bar): bubbles reaching the line fall, the failed dialog shows, earned coins kept; Retry, Quit. */
	@Test
	public void bubblesReachingTheLineFallAndTheFailedDialogKeepsEarnedCoins() throws Exception {
		passedUpTo(5);
		p.quit();
		p.start();
		p.run(2);
		((Random) getField(list(), "mRandom")).setSeed(0);
		int full = TexLib.instance.getTextureRegin(TexLib.TEX_LEVEL_PROGRESS).getWidth();
		CoinBox box = GameApp.instance.getCoinBox();
		box.addCoin(30 - box.getCoinCount());
		p.tap("button_play.tex");
		enter(6);
		for (int i = 0; i < 2; i++) { // the progress bar follows the list creeping down
			float progress = list().getProgress();
			assertEquals(full * progress, TexLib.instance.getTextureRegin(TexLib.TEX_LEVEL_PROGRESS).getWidth(), 2);
			p.run(1);
			assertTrue(list().getProgress() > progress);
		}
		p.tap(204, 318 + list().getY()); // at a coin bubble in level 6's bottom row
		waitFor("dialog: LevelFailedDialog", 60);
		assertEquals(-1, list().getActiveBottomRow()); // every bubble has fallen
		assertTrue(list().getCoinCount() > 0);
		assertEquals(30 + list().getCoinCount(), box.getCoinCount());
		p.tap("button_retry.tex");
		assertFalse(screen().contains("dialog:"));
		assertEquals(7, list().getActiveBottomRow());
		waitFor("dialog: LevelFailedDialog", 60);
		p.tap("button_quit.tex");
		assertTrue(screen().contains("scene: LevelListScene"));
	}

	/** Job 14: the pause button or Back stops the level; Resume, Leaderboard, Restart and Quit. */
	@Test
	public void pauseButtonOrBackPausesWithResumeLeaderboardRestartAndQuit() throws Exception {
		p.tap("button_play.tex");
		enter(1);
		p.tap("button_pause.tex");
		String s = screen();
		assertTrue(s, s.contains("dialog: PauseGameDialog") && s.contains("button_resume.tex") && s.contains("button_restart.tex")
				&& s.contains("button_quit.tex") && s.contains("button_leadboard.tex"));
		float y = list().getY();
		p.run(2);
		assertEquals(y, list().getY(), 0);
		p.tap("button_resume.tex");
		assertFalse(screen().contains("dialog:"));
		assertTrue(list().getY() > y);
		p.tap(110, 200);
		assertTrue(list().getScore() > 0);

		p.back();
		assertTrue(screen().contains("dialog: PauseGameDialog"));
		ShadowLog.clear();
		p.tap("button_leadboard.tex");
		assertTrue(ShadowLog.getLogsForTag("OpenFeint").toString().contains("Dashboard.openLeaderboard 870101"));
		p.tap("button_restart.tex");
		assertFalse(screen().contains("dialog:"));
		assertEquals(0, list().getScore());
		assertEquals(1, cell(3, 2).getType());
		p.back();
		p.tap("button_quit.tex");
		assertTrue(screen().contains("scene: LevelListScene"));
	}
}
