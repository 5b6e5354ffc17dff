package com.evtalio.bubblepop2.moregames;

import android.content.Context;
import android.view.KeyEvent;

import com.ezjoynetwork.appext.scene.BaseGameScene;
import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.update.AppCase;
import com.ezjoynetwork.appext.update.GameItem;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The "more games" screen. A loading clock turns until the update check delivers the games, then
 * one {@link GameNail} per game is stacked in a column below the title. The back button and the
 * BACK key return to the scene that opened this one.
 */
public class GameListScene extends BaseGameScene implements Scene.IOnSceneTouchListener, ResConst {
	public static GameListScene instance = null;

	private Scene mMainScene;
	private ILayer mLayerGames;
	private Sprite mTitle;
	private LoadingClockEffect mLoadingClock;
	private BubbleButton mBackButton;

	private final List<GameNail> mGameNails = new ArrayList<GameNail>();

	public GameListScene(final IGameScene parentScene, final Context context, final Engine engine) {
		super(parentScene, context, engine);

		instance = this;
	}

	@Override
	protected void onLoadResources() {
	}

	@Override
	protected void onUnloadResources() {
	}

	@Override
	protected void onLoadScene() {
		mMainScene = new Scene(2);
		mLayerGames = mMainScene.getLayer(0);

		mMainScene.setBackground(new SpriteBackground(new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_BG_MAIN))));

		mTitle = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_GAME_LIST));
		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidthScaled()) * 0.5f, mTitle.getHeightScaled() * 0.3f);
		mMainScene.getTopLayer().addEntity(mTitle);

		// The clock turns in the middle of the screen until loadGames replaces it.
		mLoadingClock = new LoadingClockEffect();
		mLoadingClock.setPosition((mCamera.getWidth() - mLoadingClock.getWidthScaled()) * 0.5f,
				(mCamera.getHeight() - mLoadingClock.getHeightScaled()) * 0.5f);
		mLayerGames.addEntity(mLoadingClock);

		// The bottom strip stays free for the ad banner while ads are shown.
		final float clientHeight = mCamera.getHeight() - (GameApp.instance.isShowAD() ?
				TexLib.instance.getTextureRegin(TEX_AD_MORE_GAMES).getHeight() * GameApp.sScaleFactor : 0);

		mBackButton = new BubbleButton(0, 0, TexLib.instance.getTextureRegin(TEX_BT_BACK), SPARK_COLOR_BLUE, new Runnable() {
			public void run() {
				GameApp.instance.runOnUpdateThread(new Runnable() {
					public void run() {
						finishGameScene();
					}
				});
			}
		});
		mBackButton.setPosition(mCamera.getWidth() - mBackButton.getWidthScaled() * 1.05f,
				clientHeight - mBackButton.getHeightScaled() * 1.05f);
		mMainScene.getTopLayer().addEntity(mBackButton);
		mMainScene.registerTouchArea(mBackButton);

		mMainScene.setOnSceneTouchListener(this);
	}

	@Override
	protected void onClearScene() {
		mGameNails.clear();
		mMainScene = null;
	}

	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);

		// Games may have been installed or removed since the last showing.
		for (int i = 0; i < mGameNails.size(); i++) {
			mGameNails.get(i).refreshGameStatus();
		}
	}

	@Override
	protected void onDetach() {
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}

	/**
	 * Called on the update thread once the update check has the game list. The nails are stacked
	 * from just below the title, centred horizontally.
	 */
	public final void loadGames(final AppCase appCase) {
		mLayerGames.removeEntity(mLoadingClock);
		mLoadingClock.onRemovedFromJewel();

		float y = mTitle.getY() + mTitle.getHeightScaled() * 1.2f;
		final List<GameItem> gameItems = appCase.getGameItems();
		for (int i = 0; i < gameItems.size(); i++) {
			final GameNail nail = new GameNail(0, 0, gameItems.get(i));
			nail.setPosition((mCamera.getWidth() - nail.getWidthScaled()) * 0.5f, y);
			y += nail.getHeightScaled();

			mLayerGames.addEntity(nail);
			mGameNails.add(nail);
		}
	}

	/**
	 * A press on a nail selects its game. The back button is a touch area, so its touches never
	 * reach this listener.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			for (int i = 0; i < mGameNails.size(); i++) {
				final GameNail nail = mGameNails.get(i);
				if (nail.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
					// The nail opens or downloads the game itself; nothing else happens here.
					nail.onSelected(new Runnable() {
						public void run() {
						}
					});
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (isAttached() && keyCode == KeyEvent.KEYCODE_BACK) {
			GameApp.instance.runOnUpdateThread(new Runnable() {
				public void run() {
					finishGameScene();
				}
			});

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
