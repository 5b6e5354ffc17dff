package com.evtalio.bubblepop2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtalio.bubblepop2.levels.Level;
import com.evtalio.bubblepop2.moregames.GameListScene;
import com.evtalio.bubblepop2.moregames.LoadingClockEffect;
import com.evtalio.bubblepop2.scene.GameLevelScene;
import com.evtalio.bubblepop2.scene.LevelListScene;
import com.evtalio.bubblepop2.ui.LevelList;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;
import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.font.ScoreText;
import com.ezjoynetwork.appext.gamescore.LocalScoreHelper;
import com.ezjoynetwork.appext.gamescore.ScoreValue;
import com.ezjoynetwork.appext.update.GameUpdate;
import com.paypal.android.MEP.PayPalActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The menu, coins, services, ads, error and Back jobs, played through the game, and the coin/score/payment rules under them. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	private static final String MARKET = "dat=https://market.android.com/";
	private final Player p = new Player();

	@After
	public void tearDown() {
		PayPalActivity.sResultCode = 2;
		p.quit();
		if (!ResLib.instance.isSoundOn()) {
			ResLib.instance.toggleSound();
		}
		if (!ResLib.instance.isMusicOn()) {
			ResLib.instance.toggleMusic();
		}
	}

	private void start() {
		p.start();
		p.run(2);
	}

	private static CoinBox coins() {
		return GameApp.instance.getCoinBox();
	}

	private boolean shows(String text) {
		for (String line : p.look()) {
			if (line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private void assertShows(String text) {
		assertTrue(text + " not in:\n" + String.join("\n", p.screen), shows(text));
	}

	/** Lets the game run until a background thread of it (payment set-up, update check) has answered. */
	private void await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			LockSupport.parkNanos(10_000_000);
			p.run(0.05);
		}
		p.run(0.1);
	}

	private void tapShape(Object shape) {
		float[] c = ((IShape) shape).getSceneCenterCoordinates();
		p.tap(c[0], c[1]);
	}

	private void enterLevel1() {
		p.tap("button_play.tex");
		p.tap(240, 130);
		p.run(3);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(GameApp.PREFERENCE_STATE_KEY, Context.MODE_PRIVATE);
	}

	private static ViewGroup adContainer() {
		return GameApp.instance.findViewById(R.id.ad_layout_bottom);
	}

	// Job 1: splash logo, then the menu with its buttons; textures, fonts, sounds loaded; the saved switches applied.
	@Test
	public void startShowsSplashThenMenu() {
		prefs().edit().putBoolean("MusicSwitch", false).commit();
		p.start();
		assertShows("scene: SplashLogoScene");
		assertShows("logo_splash.tex");
		p.run(2);
		for (String b : new String[] { "scene: MainMenuScene", "button_play.tex", "button_coins.tex", "button_openfeint.tex", "button_more.tex",
				"button_rate.tex", "button_share_icon.tex", "button_sound_icon.tex tile 0", "button_music_icon.tex tile 1" }) {
			assertShows(b);
		}
		assertTrue(ResLib.instance.isSoundOn());
		assertFalse(ResLib.instance.isMusicOn());
		assertNotNull(TexLib.instance.getTextureRegin(101));
		assertTrue(p.app().getEngine().getTextureManager().getLoadedTextureCount() > 1);
		assertNotNull(ResLib.instance.getFont(2));
		assertEquals(10, ((Map<?, ?>) getField(ResLib.instance, "mSounds")).size());
	}

	// Job 2: the switches on the menu and in the pause dialog, the icons following, saved at the end and restored at the next start.
	@Test
	public void soundAndMusicSwitchesAreKept() {
		start();
		p.tap("button_sound_icon.tex");
		assertFalse(ResLib.instance.isSoundOn());
		assertShows("button_sound_icon.tex tile 1");
		enterLevel1();
		p.back();
		assertShows("dialog: PauseGameDialog");
		assertShows("button_sound_icon.tex tile 1");
		p.tap("button_music_icon.tex");
		assertFalse(ResLib.instance.isMusicOn());
		assertShows("button_music_icon.tex tile 1");
		p.quit();
		start();
		assertFalse(ResLib.instance.isSoundOn());
		assertFalse(ResLib.instance.isMusicOn());
		assertShows("button_sound_icon.tex tile 1");
		assertShows("button_music_icon.tex tile 1");
		p.tap("button_sound_icon.tex");
		assertTrue(ResLib.instance.isSoundOn());
		assertShows("button_sound_icon.tex tile 0");
	}

	// Job 3: rating and sharing pay 50 coins the first time only, are remembered, and open the store page / share sheet.
	@Test
	public void rateAndSharePayOnce() {
		start();
		p.tap("button_rate.tex");
		assertEquals(50, coins().getCoinCount());
		assertTrue(coins().isRated());
		assertShows(MARKET);
		p.tap("button_rate.tex");
		assertEquals(50, coins().getCoinCount());
		assertShows(MARKET);
		p.tap("button_coins.tex");
		assertShows("button_rate_for_coin.tex tile 1");
		p.tap("button_share_for_coin.tex");
		assertEquals(100, coins().getCoinCount());
		assertTrue(coins().isShared());
		assertShows("act=android.intent.action.CHOOSER");
		p.tap("button_share_for_coin.tex");
		assertEquals(100, coins().getCoinCount());
		assertFalse(shows("CHOOSER"));
		p.tap("button_close.tex");
		p.tap("button_share_icon.tex");
		assertEquals(100, coins().getCoinCount());
		assertShows("act=android.intent.action.CHOOSER");
	}

	// Job 4: ad-free for 3600 coins: too few shows "not enough coins"; enough takes them, checks the button, and the next start has no banner.
	@Test
	public void coinsDialogRemovesAds() {
		start();
		p.tap("button_coins.tex");
		assertShows("dialog: MyCoinDialog");
		p.tap("button_ad_free.tex");
		assertShows("shows: text_buy_item_not_enough_coins.tex");
		assertTrue(coins().isShowAD());
		assertShows("button_ad_free.tex tile 0");
		p.tap("button_close.tex");
		assertFalse(shows("dialog:"));
		coins().addCoin(3700);
		p.tap("button_coins.tex");
		assertShows("shows number 3700");
		p.tap("button_ad_free.tex");
		assertEquals(100, coins().getCoinCount());
		assertFalse(coins().isShowAD());
		assertShows("shows number 100");
		assertShows("shows: text_ad_removed.tex");
		assertShows("button_ad_free.tex tile 1");
		p.back();
		assertFalse(shows("dialog:"));
		p.quit();
		start();
		assertShows("button_play.tex");
		assertFalse(shows("ad_banner.tex"));
		assertNull(GameApp.instance.getAdPresenter());
		assertEquals(0, adContainer().getChildCount());
	}

	// Job 5: the buy buttons are enabled once PayPal is up; an unpaid checkout shows "buy failed", a paid one adds the coins.
	@Test
	public void buyingCoins() {
		start();
		p.tap("button_coins.tex");
		await(GameApp.instance::isPayPalInitialized);
		assertShows("button_buy_coin1500.tex tile 0");
		assertShows("button_buy_coin3500.tex tile 0");
		assertFalse(shows("text_init_paypal.tex"));
		p.tap("button_buy_coin1500.tex");
		assertShows("text \"Buy 1500 coins for $0.99.\"");
		p.tap("Pay with PayPal");
		assertShows("PayPalActivity answered 2");
		assertShows("shows: text_buy_coins_failed.tex");
		assertEquals(0, coins().getCoinCount());
		PayPalActivity.sResultCode = Activity.RESULT_OK;
		p.tap("button_buy_coin3500.tex");
		p.tap("Pay with PayPal");
		assertShows("PayPalActivity answered -1");
		assertShows("shows: text_buy_coins_success.tex");
		assertShows("shows number 3500");
		assertEquals(3500, coins().getCoinCount());
	}

	// Job 6: the dashboard, the leaderboard buttons, the rank after a pass, and the coin and level ranks in the level list at the next start.
	@Test
	public void leaderboards() {
		start();
		ShadowLog.clear();
		p.tap("button_openfeint.tex");
		assertEquals("[Dashboard.open]", ShadowLog.getLogsForTag("OpenFeint").stream().map(l -> l.msg).collect(Collectors.toList()).toString());
		p.tap("button_rate.tex");
		enterLevel1();
		p.back();
		assertShows("button_leadboard.tex");
		p.back();
		p.tap(240, 100);
		p.run(3);
		assertShows("dialog: LevelPassedDialog");
		assertShows("button_leadboard.tex");
		assertTrue(((ScoreText) getField(getField(GameLevelScene.instance, "mLevelPassedDialog"), "mRankNo")).getScore() > 0);
		p.quit();
		start();
		p.tap("button_play.tex");
		assertTrue(((ScoreText) getField(LevelListScene.instance, "mCoinRank")).getScore() > 0);
		LevelList list = getField(LevelListScene.instance, "mLevelList");
		Level level = list.getLevels().getLevel(0);
		assertTrue(level.getRank() > 0);
		assertEquals(level.getRank(), ((ScoreText) getField(list.getLevelNail(0), "mRankNo")).getScore());
	}

	// Job 7: More shows the loading clock, then one entry per catalogue game; entries download or open the store; Back returns to the opener.
	@Test
	public void moreGames() {
		p.start();
		p.run(0.1);
		assertFalse(shows("game_icon_bg.tex"));
		p.tap("button_more.tex");
		assertShows("scene: GameListScene");
		ILayer games = GameListScene.instance.getScene().getLayer(0);
		assertTrue(games.getEntity(0) instanceof LoadingClockEffect);
		p.back();
		assertShows("scene: MainMenuScene");
		await(GameUpdate.instance::isChecked);
		assertShows("game_icon_bg.tex");
		p.tap("button_more.tex");
		assertEquals(4, games.getEntityCount());
		int[] status = new int[4];
		for (int i = 0; i < 4; i++) {
			status[i] = ((TiledSprite) getField(games.getEntity(i), "mGameStatus")).getCurrentTileIndex();
		}
		assertEquals("[0, 0, 0, 2]", Arrays.toString(status));
		tapShape(games.getEntity(0));
		assertShows("download: http://games.example.com/apk/jewelmatch.apk");
		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		shadowOf(GameApp.instance.getPackageManager()).installPackage(market);
		tapShape(games.getEntity(1));
		assertShows("act=android.intent.action.VIEW dat=market://details");
		p.tap("button_back.tex");
		assertShows("scene: MainMenuScene");
		p.tap("button_play.tex");
		p.tap("ad_banner.tex");
		assertShows("scene: GameListScene");
		p.back();
		assertShows("scene: LevelListScene");
	}

	// Job 15: while ads are on, the banner strip on every screen and the ad view in the bottom container.
	@Test
	public void adsShowEverywhere() {
		start();
		assertShows("ad_banner.tex");
		assertEquals(1, adContainer().getChildCount());
		assertEquals("AD", ((TextView) adContainer().getChildAt(0)).getText().toString());
		p.tap("button_coins.tex");
		assertShows("ad_banner.tex");
		p.back();
		enterLevel1();
		assertShows("scene: GameLevelScene");
		assertShows("ad_banner.tex");
		p.back();
		assertShows("dialog: PauseGameDialog");
		assertShows("ad_banner.tex");
		p.tap("button_quit.tex");
		assertShows("scene: LevelListScene");
		assertShows("ad_banner.tex");
	}

	// Job 16: an engine error brings up the error dialog; its button, or cancelling it, closes the game.
	@Test
	public void engineErrorClosesGame() {
		Runnable fault = () -> {
			throw new IllegalStateException("broken frame");
		};
		start();
		GameApp.instance.runOnUpdateThread(fault);
		p.run(1);
		assertShows("text \"An error occurred.\"");
		p.tap("Exit");
		assertTrue(p.app().isFinishing());
		p.quit();
		start();
		GameApp.instance.runOnUpdateThread(fault);
		p.run(1);
		assertShows("An error occurred.");
		p.back();
		assertTrue(p.app().isFinishing());
	}

	// Job 17: Back closes dialogs, pauses a level, leaves the level list for the menu and the menu for the system.
	@Test
	public void backKey() {
		start();
		p.tap("button_coins.tex");
		p.back();
		assertFalse(shows("dialog:"));
		enterLevel1();
		p.back();
		assertShows("dialog: PauseGameDialog");
		p.back();
		assertFalse(shows("dialog:"));
		assertShows("scene: GameLevelScene");
		p.back();
		p.tap("button_quit.tex");
		assertShows("scene: LevelListScene");
		p.back();
		assertShows("scene: MainMenuScene");
		assertFalse(p.app().isFinishing());
		p.back();
		assertTrue(p.app().isFinishing());
	}

	// Coins, flags and level results survive a restart; spending; a remembered reward is not paid again; updateLevel never adds a row.
	@Test
	public void coinBoxAndScoresSurviveRestart() {
		start();
		coins().addCoin(100);
		coins().spendCoin(30);
		coins().setRated();
		coins().removeAd();
		LocalScoreHelper scores = GameApp.instance.getLocalScoreHelper();
		scores.passedLevel(1, 300, 500, 2);
		scores.updateLevel(1, 200, 500, 3);
		scores.updateLevel(2, 100, 100, 1);
		p.quit();
		start();
		assertEquals(70, coins().getCoinCount());
		assertTrue(coins().isRated());
		assertFalse(coins().isShared());
		assertFalse(coins().isShowAD());
		ScoreValue level1 = GameApp.instance.getLocalScoreHelper().getLevelScore(1);
		assertEquals("200 500 3", level1.lastscore + " " + level1.bestscore + " " + level1.stars);
		assertNull(GameApp.instance.getLocalScoreHelper().getLevelScore(2));
		p.tap("button_rate.tex");
		assertEquals(70, coins().getCoinCount());
		p.tap("button_play.tex");
		assertShows("level 2 open");
		assertShows("level 3 locked");
		Level level = ((LevelList) getField(LevelListScene.instance, "mLevelList")).getLevels().getLevel(0);
		assertEquals(500, level.getBestScore());
		assertEquals(3, level.getStarCount());
	}

	// Payment results other than paid/failed: cancelled, another request, or no purchase under way change nothing.
	@Test
	public void paymentResultsThatChangeNothing() {
		start();
		p.tap("button_coins.tex");
		await(GameApp.instance::isPayPalInitialized);
		GameApp.instance.onActivityResult(1, Activity.RESULT_OK, null);
		p.tap("button_buy_coin1500.tex");
		p.tap("Cancel");
		assertFalse(shows("PayPalActivity"));
		GameApp.instance.onActivityResult(1, Activity.RESULT_CANCELED, null);
		GameApp.instance.onActivityResult(2, Activity.RESULT_OK, null);
		p.run(1);
		assertEquals(0, coins().getCoinCount());
		assertFalse(shows("text_buy_coins_"));
		assertShows("shows number 0");
	}
}
