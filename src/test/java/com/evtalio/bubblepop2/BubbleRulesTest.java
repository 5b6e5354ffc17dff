package com.evtalio.bubblepop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.media.SoundPool;

import com.evtalio.bubblepop2.bubbles.Bubble;
import com.evtalio.bubblepop2.bubbles.BubbleList;
import com.evtalio.bubblepop2.map.BubbleMap;
import com.evtalio.bubblepop2.scene.GameLevelScene;
import com.evtalio.bubblepop2.util.ResLib;
import com.ezjoynetwork.appext.font.ScoreText;

import java.lang.reflect.Field;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The rules of the bubble grid in a running level: small grids are loaded into level 1 as maps, shot
 * at by tapping (straight up from the shooter unless said otherwise), and the grid, score and coins
 * read back. Grids are written a row a string, a cell a char: '.' empty, else the bubble type in
 * base 36 (0-4 colours, 5 rainbow, 6 block, 7 empty, 8 coin, 9 trap, a mine, b-f fill, g-k ink, l heart).
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleRulesTest {
	private final Player p = new Player();
	private GameLevelScene mScene;
	private BubbleList mList;

	@Before
	public void enterLevel() throws Exception {
		p.start();
		p.run(2);
		p.tap("button_play.tex");
		p.tap(240, 130);
		mScene = GameLevelScene.instance;
		mList = (BubbleList) getField(mScene, "mBubbleList");
		// No random shakes, so the bubbles stay exactly where the shots are aimed.
		p.app().getEngine().unregisterUpdateHandler((IUpdateHandler) getField(mScene, "mTimeLoger"));
	}

	@After
	public void quit() {
		p.quit();
	}

	/** A stuck shot bursts with two of its colour touching it, 100 points each, shown as the score; with one it stays. */
	@Test
	public void threeOfAColourBurstTwoDoNot() throws Exception {
		load(0, 0, "....00...");
		shootUp();
		assertEquals("", grid());
		assertEquals(300, mList.getScore());
		assertEquals(300, ((ScoreText) getField(mScene, "mTotalScore")).getScore());
		load(0, 0, "....01...");
		shootUp();
		assertEquals("....01...|....0....", grid());
		assertEquals(0, mList.getScore());
	}

	/** Bubbles left hanging drop and score (the fourth 200), over five at once show "nice"; one still hanging from the top row stays. */
	@Test
	public void unsupportedBubblesDrop() throws Exception {
		load(0, 0, "0...00...", ".....111.", "......1..");
		p.tap(240, 100);
		p.run(1);
		assertTrue(shows(getField(mList, "mTextNice")));
		p.run(1);
		assertEquals("0........", grid());
		assertEquals(300 + 500, mList.getScore());
		load(0, 0, "..200....", "..1......");
		shootUp();
		assertEquals("..2......|..1......", grid());
		assertEquals(300, mList.getScore());
	}

	/** The second shot in a row that bursts earns the 500 chain bonus and shows its text. */
	@Test
	public void burstsInARowEarnTheChainBonus() throws Exception {
		load(0, 0, "..22002..", "..2..2...", "...200...");
		shootUp();
		assertEquals(300, mList.getScore());
		p.tap(240, 100);
		assertTrue(shows(((Object[]) getField(mList, "mTextChainBonus"))[0]));
		p.run(1);
		assertEquals("..22..2..|..2..2...|...2.....", grid());
		assertEquals(300 + 300 + 500, mList.getScore());
	}

	/** A shot aimed at the wall bounces off it; a bounced shot that bursts more than five earns the great-shot 1000. */
	@Test
	public void bouncedShotIsAGreatShot() throws Exception {
		load(0, 0, "111111111", "000000000");
		p.tap(0, 422);
		p.run(1.5);
		assertTrue(shows(getField(mList, "mTextGreatShot")));
		assertEquals("111111111", grid());
		assertEquals(3800 + 1000, mList.getScore());
	}

	/** A rainbow shot bursts every colour it touches two of, but never blocks. */
	@Test
	public void rainbowShotMatchesAnyColourButNoBlock() throws Exception {
		load(5, 0, "....112..", ".....00..");
		shootUp();
		assertEquals("......2..", grid());
		assertEquals(800, mList.getScore());
		load(5, 0, "....66...");
		shootUp();
		assertEquals("....66...|....5....", grid());
	}

	/** A bomb bursts every bubble within two cells of the one it hits, each scoring, and never sticks; on an ink bubble it sounds as on a plain one. */
	@Test
	public void bombShotBurstsAroundTheHit() throws Exception {
		load(6, 0, "000000000", "111111111", "222222222");
		shootUp();
		assertEquals("0000.0000|111...111|22.....22", grid());
		assertTrue(mList.getScore() >= 900);
		assertEquals(bombSounds("....0...."), bombSounds("....g...."));
	}

	/** A steel ball bursts every bubble it touches on its way up and flies on, sticking nowhere. */
	@Test
	public void steelBallFliesThrough() throws Exception {
		load(7, 0, "012340123", "...1.....", "....2....");
		shootUp();
		assertEquals("0123..123", grid());
		assertEquals(400, mList.getScore());
	}

	/** A trap bursts and swallows the shot; a mine hit explodes, swallows it and speeds the list up; one beside a stuck bubble explodes too. */
	@Test
	public void trapAndMineSwallowTheShot() throws Exception {
		load(0, 0, "0...9....");
		shootUp();
		assertEquals("0........", grid());
		load(0, 1, "....a....", "........1");
		float y = mList.getY();
		p.tap(240, 100);
		// creeping alone moves the list 10 px a second
		assertTrue(mList.getY() - y > 30);
		p.run(2);
		assertEquals(".........|........1", grid());
		load(0, 0, "0...2a...");
		shootUp();
		assertEquals("0...2....|....0....", grid());
	}

	/** A bubble stuck to a fill bubble makes it plain and fills its empty neighbours in its colour; to an ink bubble, recolours its neighbours but blocks. */
	@Test
	public void fillAndInkSpreadTheirColour() throws Exception {
		load(1, 0, "....b....");
		shootUp();
		assertEquals("...000...|...01....", grid());
		load(1, 0, "....62...", "...3g4...");
		shootUp();
		assertEquals("....60...|...000...|....0....", grid());
	}

	/** Coin and empty bubbles burst when hit (the shot flies on) or beside a stuck bubble, scoring nothing; a coin adds a coin to the counter. */
	@Test
	public void coinAndEmptyBubblesBurst() throws Exception {
		int box = GameApp.instance.getCoinBox().getCoinCount();
		load(1, 0, "....7....", "....8....");
		shootUp();
		assertEquals("....1....", grid());
		assertEquals(1, mList.getCoinCount());
		assertEquals(box + 1, ((ScoreText) getField(mScene, "mCoinCount")).getScore());
		load(1, 0, "....282..", ".....7...");
		shootUp();
		assertEquals("....2.2..|....1....", grid());
		assertEquals(1, mList.getCoinCount());
		assertEquals(0, mList.getScore());
	}

	/** A bubble stuck beside the heart bursts it: every bubble bursts without score and the level is passed. */
	@Test
	public void heartWins() throws Exception {
		load(0, 0, "0...2l...", "1........");
		shootUp();
		assertEquals("", grid());
		assertEquals(0, mList.getScore());
		p.run(5);
		assertTrue(p.look().contains("dialog: LevelPassedDialog"));
	}

	private void shootUp() {
		p.tap(240, 100);
		p.run(2);
	}

	/** How many sounds a bomb shot at the one-row grid plays. */
	private int bombSounds(String row) throws Exception {
		load(6, 0, row);
		ShadowSoundPool pool = shadowOf((SoundPool) getField(ResLib.instance, "mSoundPool"));
		pool.clearPlayed();
		shootUp();
		return ((List<?>) getField(pool, "playedSounds")).size();
	}

	/** Loads the grid through the level scene as a map that deals only shots of one type, the list creeping at the given speed. */
	private void load(final int shot, final float speed, final String... rows) throws Exception {
		BubbleMap map = new BubbleMap() {
			private int w(int type) {
				return shot != type ? 0 : type > 4 ? 100 : 1;
			}
			@Override public int getColCount() { return 9; }
			@Override public int getRowCount() { return rows.length; }
			@Override public int getBubble(int r, int c) { return rows[r].charAt(c) == '.' ? -1 : Character.digit(rows[r].charAt(c), 36); }
			@Override public int getProbabilityRainbow() { return w(5); }
			@Override public int getProbabilityBomb() { return w(6); }
			@Override public int getProbabilitySteelBall() { return w(7); }
			@Override public int getProbabilityRed() { return w(0); }
			@Override public int getProbabilityBlue() { return w(1); }
			@Override public int getProbabilityYellow() { return w(2); }
			@Override public int getProbabilityGreen() { return w(3); }
			@Override public int getProbabilityPurple() { return w(4); }
			@Override public float getSpeed() { return speed; }
		};
		Field f = GameLevelScene.class.getDeclaredField("mBubbleMap");
		f.setAccessible(true);
		f.set(mScene, map);
		mScene.reloadLevel();
		p.run(1);
	}

	/** The grid down to its last bubble, rows joined by '|'. */
	private String grid() throws Exception {
		StringBuilder s = new StringBuilder();
		for (Bubble[] row : (Bubble[][]) getField(mList, "mBubbles")) {
			s.append('|');
			for (Bubble b : row) {
				s.append(b == null ? '.' : Character.forDigit(b.getType(), 36));
			}
		}
		return s.toString().replaceAll("(\\|\\.{9})+$", "").replaceFirst("^\\|", "");
	}

	private boolean shows(Object praise) throws Exception {
		return ((List<?>) getField(mList, "mEntitiesManaged")).contains(praise);
	}
}
