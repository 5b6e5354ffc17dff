package com.evtalio.bubblepop2;

import static org.robolectric.util.ReflectionHelpers.getField;
import static com.evtalio.bubblepop2.LevelJobsTest.leaderboards;
import static com.evtalio.bubblepop2.LevelJobsTest.firstRowAt;
import static com.evtalio.bubblepop2.LevelJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.evtalio.bubblepop2.levels.Level;
import com.evtalio.bubblepop2.levels.Levels;
import com.evtalio.bubblepop2.map.BMLoader;
import com.evtalio.bubblepop2.map.BubbleMap;
import com.evtalio.bubblepop2.scene.GameLevelScene;
import com.evtalio.bubblepop2.scene.LevelListScene;
import com.evtalio.bubblepop2.ui.LevelList;
import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.font.ScoreText;
import com.ezjoynetwork.appext.gamescore.LocalScoreHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the level jobs rest on: level list and map files, unlocking, coin cost, stars, list scrolling. */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {
	private Player p;
	private final Map<String, Map<?, ?>> mBoards = new HashMap<String, Map<?, ?>>();

	@After
	public void quit() throws Exception {
		if (p != null) {
			p.quit();
			leaderboards(null, mBoards);
		}
	}

	private void start() throws Exception {
		if (p == null) {
			leaderboards(mBoards, new HashMap<String, Map<?, ?>>());
		}
		p = new Player();
		p.start();
		p.run(2);
	}

	private String screen() {
		return String.join("\n", p.look());
	}

	private static String open(Levels levels) {
		String s = "";
		for (int i = 0; i < levels.getLevelCount(); i++) {
			s += levels.getLevel(i).isLevelOpen() ? "o" : "-";
		}
		return s;
	}

	/** The level list gives paths, leaderboard ids, coin costs (a missing list: false); shipped maps: 9 columns, one heart; level 1 in full. */
	@Test
	public void levelListAndEveryShippedMapAreRead() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Levels levels = new Levels();
		assertTrue(levels.loadFromAsset(app, "levels/level_list.def"));
		assertEquals(7, levels.getLevelCount());
		Level four = levels.getLevel(3);
		assertEquals("levels/level%d.tmx 870104 10", four.getFilePath() + " " + four.getOPID() + " " + four.getCoinCount());
		assertEquals("870101 0", levels.getLevel(0).getOPID() + " " + levels.getLevel(0).getCoinCount());
		assertFalse(new Levels().loadFromAsset(app, "levels/missing.def"));

		BubbleMap one = new BMLoader().load(app, "levels/level1.tmx");
		assertEquals("9x5 heart 21, empty -1, red 0", one.getColCount() + "x" + one.getRowCount() + " heart " + one.getBubble(4, 4)
				+ ", empty " + one.getBubble(3, 0) + ", red " + one.getBubble(0, 0));
		assertEquals("0 1 0 0.5 0 500 1500", one.getProbabilityBomb() + " " + one.getProbabilityYellow() + " " + one.getProbabilityPurple()
				+ " " + one.getSpeed() + " " + one.getScoreThreshold1() + " " + one.getScoreThreshold2() + " " + one.getScoreThreshold3());
		for (int id = 1; id <= 7; id++) {
			BubbleMap map = new BMLoader().load(app, String.format(levels.getLevel(id - 1).getFilePath(), id));
			int hearts = 0;
			for (int r = 0; r < map.getRowCount(); r++) {
				for (int c = 0; c < 9; c++) {
					hearts += map.getBubble(r, c) == 21 ? 1 : 0;
				}
			}
			assertEquals("level " + id, "9 columns, 1 heart", map.getColCount() + " columns, " + hearts + " heart");
		}
	}

	/** A missing or non-TMX map throws TMXLoadException; a level whose map is missing is not entered and the list still answers. */
	@Test
	public void aMissingOrMalformedMapThrowsAndItsLevelIsNotEntered() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (String path : new String[] { "levels/level8.tmx", "levels/level_list.def" }) {
			try {
				new BMLoader().load(app, path);
				fail(path);
			} catch (TMXLoadException expected) {
			}
		}
		start();
		p.tap("button_play.tex");
		LevelList list = (LevelList) LevelListScene.instance.getScene().getLayer(1).getEntity(0);
		Field path = Level.class.getDeclaredField("mFilePath");
		path.setAccessible(true);
		path.set(list.getLevels().getLevel(0), "levels/missing%d.tmx");
		tapRow(p, "level 1 ");
		p.run(1);
		assertTrue(screen().contains("scene: LevelListScene"));
		assertEquals(0, GameLevelScene.instance.getLevelID());
		p.back(); // the list still takes input
		assertTrue(screen().contains("scene: MainMenuScene"));
	}

	/** Stars are awarded at each of the map's thresholds (a threshold of 0 gives a star for no score). */
	@Test
	public void starsAreAwardedAtTheMapsThresholds() throws Exception {
		start();
		GameLevelScene level = GameLevelScene.instance;
		ScoreText total = (ScoreText) getField(level, "mTotalScore");
		level.loadLevel(2); // 500, 1500, 3000
		String stars = "";
		for (int score : new int[] { 0, 499, 500, 1499, 1500, 2999, 3000, 9000 }) {
			total.setScore(score);
			stars += level.decideStarAwarded();
		}
		assertEquals("00112233", stars);
		level.loadLevel(1); // 0, 500, 1500
		assertEquals(0, total.getScore());
		assertEquals(1, level.decideStarAwarded());
	}

	/** Level N opens once N-1 has a record, coin levels too; a coin level charges every entry and offers no Restart. */
	@Test
	public void eachLevelOpensWithThePreviousRecordAndCoinLevelsChargeEveryEntry() throws Exception {
		start();
		LocalScoreHelper scores = GameApp.instance.getLocalScoreHelper();
		Levels levels = new Levels();
		levels.loadFromAsset(GameApp.instance, "levels/level_list.def");
		levels.updateLevelsFromDatabase();
		assertEquals("o------", open(levels));
		scores.passedLevel(1, 0, 0, 1);
		levels.updateLevelsFromDatabase();
		assertEquals("oo-----", open(levels));
		scores.passedLevel(2, 0, 0, 1);
		scores.passedLevel(3, 0, 0, 1);
		levels.updateLevelsFromDatabase();
		assertEquals("oooo---", open(levels));

		CoinBox box = GameApp.instance.getCoinBox();
		box.addCoin(20 - box.getCoinCount());
		p.quit();
		start();
		box = GameApp.instance.getCoinBox();
		p.tap("button_play.tex");
		for (int coins = 10; coins >= 0; coins -= 10) {
			tapRow(p, "level 4 ");
			p.run(3);
			assertEquals(4, GameLevelScene.instance.getLevelID());
			assertEquals(coins, box.getCoinCount());
			p.back();
			String s = screen();
			assertTrue(s, s.contains("dialog: PauseGameDialog") && !s.contains("button_restart.tex"));
			p.tap("button_quit.tex");
		}
	}

	/** The list springs back after a fling down at the top, a drag up past the bottom, a drag ending on the back button. */
	@Test
	public void listSpringsBackAfterAFlingDownADragUpAndADragEndingOnBack() throws Exception {
		start();
		p.tap("button_play.tex");
		p.drag(240, 200, 240, 500, 0.3f); // a fling down at the top
		assertTrue(screen(), screen().contains(firstRowAt(80)));
		p.drag(240, 500, 240, 200, 2f); // a slow drag up past the bottom
		assertTrue(screen(), screen().contains(firstRowAt(-40)));
		p.drag(240, 250, 420, 650, 2f); // a slow drag down that ends on the back button
		String s = screen();
		assertTrue(s, s.contains("scene: LevelListScene") && s.contains(firstRowAt(80)));
	}
}
