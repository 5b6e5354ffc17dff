/*
 * Builds and runs the main menu: onLoadScene creates a one-layer scene with a background, title,
 * showcase sprite, an optional more-games banner, a column of buttons and a bottom row, lays them
 * out from the camera size, then loads the level list, game list and coin dialog it owns. onAttach
 * puts the scene on the engine and syncs the sound and music icons with ResLib. A frame counter in
 * the scene's update hook defers OpenFeint setup, the update check and the bottom ad to later
 * frames. Key presses go first to whichever owned child is attached, and the static instance lets
 * update callbacks reach this menu.
 */
package com.evtalio.bubblepop2.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.scene.BaseGameScene;
import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.update.AppCase;
import com.ezjoynetwork.appext.update.GameUpdate;
import com.ezjoynetwork.appext.update.ShowCaseSprite;
import com.ezjoynetwork.appext.util.AppHelper;
import com.mobclick.android.MobclickAgent;
import com.openfeint.api.ui.Dashboard;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.dialog.MyCoinDialog;
import com.evtalio.bubblepop2.moregames.GameListScene;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.ui.BubbleCheckButton;
import com.evtalio.bubblepop2.ui.MoreGamesBanner;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;

public class MainMenuScene extends BaseGameScene implements ResConst {
	/**
	 * Set by the constructor, so it points at the most recently built menu; the update-check
	 * callback reaches the showcase sprite through it.
	 */
	public static MainMenuScene instance = null;

	/**
	 * Built once per menu from this package name and the app's id and type; the scene update only
	 * calls checkUpdate while isChecked is false.
	 */
	final GameUpdate mGameUpdate;

	//变量参数及对象
	private Scene mMainScene;
	private Sprite mBackground;
	private Sprite mMenuTitle;
	private BubbleButton mBtPlay, mBtMore, mBtCoins, mBtRate, mBtShare, mBtOpenFeint;
	private BubbleCheckButton mBtSound,mBtMusic;
	private ShowCaseSprite mShowCaseSprite;
	private Sprite mAdMoreGame;

	/**
	 * Child scenes built in the constructor with this menu as parent; their resources, scenes and
	 * clearing follow this menu's own lifecycle calls.
	 */
	private final LevelListScene mLevelListScene;
	private final GameListScene mGameListScene;
	/**
	 * Created at the end of onLoadScene, so the coins button and onUnloadResources rely on
	 * onLoadScene having run; onKeyDown guards against null.
	 */
	private MyCoinDialog mMyCoinDialog;

	//////////////////////////////
	public MainMenuScene(IGameScene parentGameScene, Context context,
			Engine engine) {
		super(parentGameScene, context, engine);
		instance = this;
		mLevelListScene = new LevelListScene(this, context, mEngine);
		mGameListScene = new GameListScene(this, context, mEngine);
		mGameUpdate = new GameUpdate("com.evtalio.bubblepop2", GameApp.APP_ID, GameApp.APP_TYPE);
	}
	
	public final ShowCaseSprite getShowCaseSprite() {
		return mShowCaseSprite;
	}

	/**
	 * True only when the app allows ads and the camera is wider than 300 units; a 240-wide camera
	 * never gets the banner, and updatePositions then uses the full height.
	 */
	private boolean isShowAd() {
		return GameApp.instance.isShowAD() && mCamera.getWidth()>300;
	}

	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);
		// Refreshed on every attach so the icons match ResLib's current state; unchecked shows on
		// and checked shows off.
		mBtSound.setButtonStatus(ResLib.instance.isSoundOn() ? BubbleCheckButton.STATUS_UNCHECKED : BubbleCheckButton.STATUS_CHECKED);
		mBtMusic.setButtonStatus(ResLib.instance.isMusicOn() ? BubbleCheckButton.STATUS_UNCHECKED : BubbleCheckButton.STATUS_CHECKED);
	}

	@Override
	protected void onClearScene() {
		// Children are cleared along with this scene; afterwards getScene returns null until
		// onLoadScene runs again.
		mLevelListScene.clearScene();
		mGameListScene.clearScene();
		mMainScene = null;
	}

	@Override
	protected void onDetach() {

	}

	@Override
	protected void onLoadResources() {
		mLevelListScene.loadResources();
		mGameListScene.loadResources();
	}

	@Override
	protected void onLoadScene() {
		// One-layer scene whose update hook also serves as a frame counter for deferred startup
		// work.
		mMainScene = new Scene(1) {
			private int mRenderTime = 0;
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				
				// Counts updates: OpenFeint is initialized on the second update,
				// the update check and bottom ad run once on the 21st.
				if(mRenderTime == 1) {
					// onManagedUpdate runs on the engine's update thread, so OpenFeint setup is
					// posted to the Android UI thread.
					GameApp.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameApp.instance.initOpenFeint();
						}
					});
				}
				
				// The counter climbs to 20, the 20 branch runs once and bumps it to 21, after
				// which neither branch matches. A new Scene from a later onLoadScene starts again
				// at 0.
				if(mRenderTime < 20) {
					++mRenderTime;
				}else if(mRenderTime == 20) {
					if(!mGameUpdate.isChecked()) {
						// The callback reaches four scenes through their static instance fields,
						// so all must already be constructed when it fires. It shows both showcase
						// sprites and hands AppCase.instance to the game list and the level scene.
						mGameUpdate.checkUpdate(new Runnable() {
							@Override
							public void run() {
								MainMenuScene.instance.getShowCaseSprite().show();
								LevelListScene.instance.getShowCaseSprite().show();
								GameListScene.instance.loadGames(AppCase.instance);
								GameLevelScene.instance.loadNewGameSuggestionDialog(AppCase.instance);
							}
						});	
					}
					GameApp.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The bottom ad depends only on the coin box; the more-games banner is
							// decided separately by isShowAd.
							CoinBox coinBox = GameApp.instance.getCoinBox();
							if(coinBox.isShowAD()) {
								GameApp.instance.getAdPresenter().showBottom();
							}
						}
					});
					++mRenderTime;
				}
			}
		};
		//加载背景图片
		mBackground =  new ScaledSprite(0,0, TexLib.instance.getTextureRegin(TEX_BG_MAIN));
		mMainScene.setBackground(new SpriteBackground(mBackground));

		//加载更多游戏按钮		
		mAdMoreGame = new MoreGamesBanner(this);
		if(isShowAd()) {
			mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
			mMainScene.getTopLayer().addEntity(mAdMoreGame);
			mMainScene.registerTouchArea(mAdMoreGame);
		}

		//主题
		mMenuTitle = new ScaledSprite(0,0, TexLib.instance.getTextureRegin(TEX_MENU_TITLE));
		mMainScene.getTopLayer().addEntity(mMenuTitle);

		//自定义推送图片
		mShowCaseSprite = new ShowCaseSprite(TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG)) {
			@Override
			public void onPressed() {
				ResLib.instance.playSound(SOUND_BUBBLE_BURST);
			}
		};
		mMainScene.getTopLayer().addEntity(mShowCaseSprite);
		mMainScene.registerTouchArea(mShowCaseSprite);

		//加载菜单按钮
		mBtPlay = new BubbleButton(0,0, TexLib.instance.getTextureRegin(TEX_BT_PLAY), SPARK_COLOR_GREEN, new Runnable() {
			@Override
			public void run() {
				mLevelListScene.attachToEngine();
				// Ranks are refreshed only once OpenFeint setup, posted on the second frame, has
				// finished.
				if(GameApp.instance.isOpenFeintInitialized()) {
					mLevelListScene.updateRanks(true);
				}
			}
		});
		mMainScene.getTopLayer().addEntity(mBtPlay);
		mMainScene.registerTouchArea(mBtPlay);

		mBtCoins = new BubbleButton(0,0, TexLib.instance.getTextureRegin(TEX_BT_COINS), SPARK_COLOR_YELLOW, new Runnable() {
			@Override
			public void run() {
				mMyCoinDialog.attach();

			}
		});
		mMainScene.getTopLayer().addEntity(mBtCoins);
		mMainScene.registerTouchArea(mBtCoins);

		mBtOpenFeint = new BubbleButton(0,0, TexLib.instance.getTextureRegin(TEX_BT_OPEN_FEINT), SPARK_COLOR_GREEN, new Runnable() {
			@Override
			public void run() {
				Dashboard.open();
				//统计OpenFeint打开按钮
				MobclickAgent.onEvent(GameApp.instance, "op_show");
			}
		});
		mMainScene.getTopLayer().addEntity(mBtOpenFeint);
		mMainScene.registerTouchArea(mBtOpenFeint);

		mBtSound = new BubbleCheckButton(0,0, TexLib.instance.getTiledTextureRegin(TEX_BT_SOUND_ICON), SPARK_COLOR_BLUE, SPARK_COLOR_YELLOW, new Runnable() {
			@Override
			public void run() {
				ResLib.instance.toggleSound();
				// The icon is set from the state read back after the toggle, not flipped locally,
				// so it cannot drift from ResLib. STATUS_UNCHECKED means on and STATUS_CHECKED
				// means off.
				mBtSound.setButtonStatus(ResLib.instance.isSoundOn() ? BubbleCheckButton.STATUS_UNCHECKED : BubbleCheckButton.STATUS_CHECKED);
			}
		});
		mMainScene.getTopLayer().addEntity(mBtSound);
		mMainScene.registerTouchArea(mBtSound);
		
		mBtMusic = new BubbleCheckButton(0,0, TexLib.instance.getTiledTextureRegin(TEX_BT_MUSIC_ICON), SPARK_COLOR_GREEN, SPARK_COLOR_RED, new Runnable() {
			@Override
			public void run() {
				ResLib.instance.toggleMusic();
				mBtMusic.setButtonStatus(ResLib.instance.isMusicOn() ? BubbleCheckButton.STATUS_UNCHECKED : BubbleCheckButton.STATUS_CHECKED);
			}
		});
		mMainScene.getTopLayer().addEntity(mBtMusic);
		mMainScene.registerTouchArea(mBtMusic);

		mBtRate = new BubbleButton(0,0, TexLib.instance.getTextureRegin(TEX_BT_RATE), SPARK_COLOR_WHITE, new Runnable() {
			@Override
			public void run() {
				CoinBox coinBox = GameApp.instance.getCoinBox();
				// The flag is set before the coins are added, so the 50-coin reward is given once
				// and later taps only open the rating page.
				if(!coinBox.isRated()) {
					coinBox.setRated();
					coinBox.addCoin(50);
				}
				AppHelper.rate("https://market.android.com/details?id=com.evtalio.bubblepop2");
			}
		});
		mMainScene.getTopLayer().addEntity(mBtRate);
		mMainScene.registerTouchArea(mBtRate);

		mBtShare = new BubbleButton(0,0, TexLib.instance.getTextureRegin(TEX_BT_SHARE_ICON), SPARK_COLOR_WHITE, new Runnable() {
			@Override
			public void run() {
				CoinBox coinBox = GameApp.instance.getCoinBox();
				// Gives the same one-time 50-coin reward as rating, tracked by its own shared
				// flag.
				if(!coinBox.isShared()) {
					coinBox.setShared();
					coinBox.addCoin(50);
				}
				AppHelper.share("Bubble Pop Plus!", "https://market.android.com/details?id=com.evtalio.bubblepop2");
			}
		});
		mMainScene.getTopLayer().addEntity(mBtShare);
		mMainScene.registerTouchArea(mBtShare);

		mBtMore = new BubbleButton(0,0, TexLib.instance.getTextureRegin(TEX_BT_MORE), SPARK_COLOR_RED, new Runnable() {
			@Override
			public void run() {
				mGameListScene.attachToEngine(MainMenuScene.this);
			}
		});
		mMainScene.getTopLayer().addEntity(mBtMore);
		mMainScene.registerTouchArea(mBtMore);

		// Runs after every sprite exists, because updatePositions reads their scaled sizes.
		updatePositions();
		
		// Child scenes load after this scene's entities; the coin dialog is made last and is given
		// the camera for its own layout.
		mLevelListScene.loadScene();
		mLevelListScene.loadLevels();
		mGameListScene.loadScene();

		mMyCoinDialog = new MyCoinDialog(this, mCamera);
		mMyCoinDialog.create();
	}

	@Override
	protected void onUnloadResources() {
		//卸载菜单资源
		mLevelListScene.unloadResources();
		mGameListScene.unloadResources();

		mMyCoinDialog.release();
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys go to the coin dialog first, then the level list, then the game list. The first
		// attached one that consumes the key ends dispatch; otherwise the base scene handles it.
		if(mMyCoinDialog!=null && mMyCoinDialog.isAttached() && mMyCoinDialog.onKeyDown(keyCode, event)) {
			return true;
		}
		if(mLevelListScene!=null && mLevelListScene.isAttached() && mLevelListScene.onKeyDown(keyCode, event)) {
			return true;
		}
		if(mGameListScene!=null && mGameListScene.isAttached() && mGameListScene.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);		
	}

	private void updatePositions() {
		//Top->Bottm
		float cameraWidth = mCamera.getWidth();
		// The usable height leaves out the banner when it is shown, so the whole layout sits above
		// it.
		float cameraHeight = mCamera.getHeight() - (isShowAd() ? mAdMoreGame.getHeightScaled() : 0);

		float marginY = mBtPlay.getHeightScaled()*0.05f;
		float marginYY = mBtPlay.getHeightScaled()*0.02f;
		// This is the space left after the title, five button heights and four small gaps, and 45%
		// of it goes above the title. With height 800, title 100 and button 80, marginY is 4,
		// marginYY is 1.6 and the leftover is 289.6, so the title top is at 130.32 and Play at
		// 234.32.
		float margiYYY = cameraHeight - mMenuTitle.getHeightScaled() - marginY - mBtPlay.getHeightScaled()*5 - marginYY*4;
		float marginTop = margiYYY * 0.45f;
		// Every column button uses Play's centred left edge, and marginRight is the same value, so
		// all of them line up.
		float marginLeft = (cameraWidth - mBtPlay.getWidthScaled()) / 2;
		float marginRight = marginLeft;
		mMenuTitle.setPosition((cameraWidth - mMenuTitle.getWidthScaled()) / 2, marginTop);
		mBtPlay.setPosition(marginLeft, mMenuTitle.getY() + mMenuTitle.getHeightScaled() + marginY);
		mBtCoins.setPosition(marginRight, mBtPlay.getY() + mBtPlay.getHeightScaled() + marginYY);
		mBtOpenFeint.setPosition(marginLeft, mBtCoins.getY() + mBtCoins.getHeightScaled() + marginYY);
		mBtMore.setPosition(marginRight, mBtOpenFeint.getY() + mBtOpenFeint.getHeightScaled() + marginYY);

		float marginX = mBtSound.getHeightScaled() * 0.15f;
		// The bottom row sits 1.35 sound-button heights above the usable bottom. Its width is the
		// rate width plus three share widths plus three gaps of 0.15 sound height, and it is
		// centred. With width 480 and all buttons 60 square, the gap is 9, the row is 267 wide and
		// it starts at 106.5.
		float marginY2 = cameraHeight - mBtSound.getHeightScaled() * 1.35f;
		marginLeft = (cameraWidth - (mBtRate.getWidthScaled() + mBtShare.getWidthScaled() * 3 + marginX * 3)) / 2;
		mBtRate.setPosition(marginLeft, marginY2);
		mBtShare.setPosition(marginLeft + mBtRate.getWidthScaled() + marginX, marginY2);
		mBtSound.setPosition(mBtShare.getX() + mBtShare.getWidthScaled() + marginX, marginY2);
		mBtMusic.setPosition(mBtSound.getX()+mBtSound.getWidthScaled() + marginX, marginY2);
	}

	public final IGameScene getGameListScene() {	
		return mGameListScene;
	}

}
