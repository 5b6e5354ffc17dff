/*
 * Builds a pause menu on the dialog's menu scene with resume, leaderboard, restart and quit
 * buttons plus sound and music toggles. onCreate creates every widget once at (0, 0), and onAttach
 * lays them out, fades them in and syncs the toggle icons each time the dialog is shown. Resume,
 * restart and quit post their work to the update thread, where they detach the dialog and then
 * resume, reload or finish the game scene. The back key does the same as resume.
 * setShowRestartButton and setLevelOPID only store values: the first is read at the next attach,
 * and the second is read when the leaderboard button is pressed.
 */
package com.evtalio.bubblepop2.dialog;

import android.view.KeyEvent;

import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.ui.Dashboard;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.scene.GameLevelScene;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.ui.BubbleCheckButton;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class PauseGameDialog extends BaseGameDialog {

	/**
	 * Counts the four stacked menu rows (resume, leaderboard, restart, quit); only the margin math
	 * uses it, minus one for each hidden row.
	 */
	private static final int BUTTON_COUNT = 4;

	private BubbleButton mBtResume;
	private BubbleButton mBtRestart;
	private BubbleButton mBtLeadboard;
	private BubbleCheckButton mBtSound;
	private BubbleCheckButton mBtMusic;
	private BubbleButton mBtQuit;
	private Sprite mTitle;

	/**
	 * Read by updatePositions on every attach, so a change takes effect the next time the dialog
	 * is shown.
	 */
	private boolean mIsShowRestartButton = true;
	/**
	 * Passed unchanged to Dashboard.openLeaderboard; it stays null until setLevelOPID is called.
	 */
	private String mCurrentLevelOPID = null;

	public PauseGameDialog(IGameScene scene, Camera camera) {
		super(scene, camera);
	}

	public final void setShowRestartButton(boolean isShown) {
		mIsShowRestartButton = isShown;
	}

	public void setLevelOPID(String opid) {
		mCurrentLevelOPID = opid;
	}

	@Override
	public void onCreate() {
		// Every widget starts at (0, 0) and is only placed by updatePositions during onAttach.
		mTitle = new ScaledSprite(0, 0, TexLib.instance
				.getTextureRegin(TEX_TITLE_LEVEL_PAUSED));
		mMenuScene.getTopLayer().addEntity(mTitle);

		mBtResume = new BubbleButton(0, 0, TexLib.instance
				.getTextureRegin(TEX_BUTTON_RESUME), SPARK_COLOR_GREEN, new Runnable() {

			@Override
			public void run() {
				// Detach and resume are posted to the engine's update thread rather than run
				// inside the touch callback, and detach runs before the scene resumes.
				GameApp.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detach();
						mGameScene.resumeGame();
					}
				});

			}

		});
		mMenuScene.getTopLayer().addEntity(mBtResume);
		// Each button is both added to the top layer, so it is drawn, and registered as a touch
		// area, so it receives touches.
		mMenuScene.registerTouchArea(mBtResume);

		mBtRestart = new BubbleButton(0, 0, TexLib.instance
				.getTextureRegin(TEX_BUTTON_RESTART), SPARK_COLOR_YELLOW,
				new Runnable() {
					@Override
					public void run() {
						GameApp.instance.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								// Requires mGameScene to be a GameLevelScene, because the cast
								// below throws ClassCastException for any other scene type.
								detach();
								((GameLevelScene) mGameScene).reloadLevel();
							}
						});
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtRestart);
		mMenuScene.registerTouchArea(mBtRestart);

		mBtLeadboard = new BubbleButton(0, 0, TexLib.instance
				.getTextureRegin(TEX_BUTTON_LEADBOARD), SPARK_COLOR_GREEN, new Runnable() {

			@Override
			public void run() {
				// Runs directly in the touch callback, not on the update thread, and uses whatever
				// opid was last set.
				Dashboard.openLeaderboard(mCurrentLevelOPID);
			}

		});
		mMenuScene.getTopLayer().addEntity(mBtLeadboard);
		mMenuScene.registerTouchArea(mBtLeadboard);

		mBtSound = new BubbleCheckButton(0, 0, TexLib.instance
				.getTiledTextureRegin(TEX_BT_SOUND_ICON), SPARK_COLOR_BLUE, SPARK_COLOR_YELLOW,
				new Runnable() {

					@Override
					public void run() {
						ResLib.instance.toggleSound();
						// STATUS_UNCHECKED means on and STATUS_CHECKED means off. It is read back
						// after the toggle so the icon shows the real state.
						mBtSound
								.setButtonStatus(ResLib.instance.isSoundOn() ? BubbleCheckButton.STATUS_UNCHECKED
										: BubbleCheckButton.STATUS_CHECKED);
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtSound);
		mMenuScene.registerTouchArea(mBtSound);

		mBtMusic = new BubbleCheckButton(0, 0, TexLib.instance
				.getTiledTextureRegin(TEX_BT_MUSIC_ICON), SPARK_COLOR_GREEN, SPARK_COLOR_RED,
				new Runnable() {

					@Override
					public void run() {
						ResLib.instance.toggleMusic();
						mBtMusic
								.setButtonStatus(ResLib.instance.isMusicOn() ? BubbleCheckButton.STATUS_UNCHECKED
										: BubbleCheckButton.STATUS_CHECKED);
					}
				});
		mMenuScene.getTopLayer().addEntity(mBtMusic);
		mMenuScene.registerTouchArea(mBtMusic);

		mBtQuit = new BubbleButton(0, 0, TexLib.instance
				.getTextureRegin(TEX_BUTTON_QUIT), SPARK_COLOR_RED, new Runnable() {

			@Override
			public void run() {
				GameApp.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// Quit pauses the scene before finishing it, and the game is not resumed
						// on this path.
						detach();
						mGameScene.pauseGame();
						mGameScene.finishGameScene();
					}
				});
			}

		});
		mMenuScene.getTopLayer().addEntity(mBtQuit);
		mMenuScene.registerTouchArea(mBtQuit);

	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void onAttach() {
		super.onAttach();

		// Layout depends on the restart flag and the OpenFeint state at this moment, so it is
		// redone on every attach before the fade-in starts.
		updatePositions();
		showAnimation();

		// Resyncs both icons with the current settings on every attach, so they do not keep the
		// state they had at creation.
		mBtSound.setButtonStatus(ResLib.instance.isSoundOn() ? BubbleCheckButton.STATUS_UNCHECKED : BubbleCheckButton.STATUS_CHECKED);
		mBtMusic.setButtonStatus(ResLib.instance.isMusicOn() ? BubbleCheckButton.STATUS_UNCHECKED : BubbleCheckButton.STATUS_CHECKED);
	}

	@Override
	protected void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// Back behaves like the resume button and is always consumed; every other key is passed to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameApp.instance.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					detach();
					mGameScene.resumeGame();
				}
			});
		} else
			consumed = super.onKeyDown(keyCode, event);

		return consumed;
	}

	private void updatePositions() {
		// The leaderboard row counts only when OpenFeint is initialized, the network is connected
		// and a user is logged in.
		final boolean isShowLeaderboard = (GameApp.instance
				.isOpenFeintInitialized()
				&& OpenFeint.isNetworkConnected() && OpenFeint.isUserLoggedIn());
		// Example: restart shown and leaderboard hidden gives 4, minus 1, which is 3 rows for the
		// margin math.
		int buttonCount = mIsShowRestartButton ? BUTTON_COUNT
				: (BUTTON_COUNT - 1);
		if (!isShowLeaderboard) {
			buttonCount--;
		}

		// Space between the title and the first button
		final float titleSpace = mTitle.getHeightScaled() * 1.2f;
		// Worked example: with dialog height 800, title and button height 100 and 4 rows,
		// titleSpace is 120 and the subtracted terms are 100 + 120 + 200 + 7.5. That leaves 372.5,
		// and times 0.36 gives a topMargin of about 134.1, so buttonTop is 100 + 134.1 + 120 =
		// 354.1.
		float topMargin = (getDialogHeight() - mTitle.getHeightScaled()
				- titleSpace - mBtResume.getHeightScaled() * buttonCount / 2 - (buttonCount - 1)
				* (mBtResume.getHeightScaled() * 0.05f) / 2)
				* 0.36f;

		// Button Interval
		float buttonInterval = (mBtResume.getHeightScaled() * 0.05f);
		float buttonTop = mTitle.getHeightScaled() + topMargin + titleSpace;
		// Rows alternate columns: even indices start at the screen center (right column) and odd
		// indices end at it (left column).
		float buttonLeft = (mCamera.getWidth() / 2) - mBtResume
				.getWidthScaled();
		float buttonRight = mCamera.getWidth() / 2;

		int buttonIdx = 0;
		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidthScaled()) / 2,
				topMargin);
		// Each index moves down by half a button height plus half the interval, so rows overlap
		// and zigzag; with height 100 the offsets are 0, 52.5, 105 and 157.5.
		mBtResume
				.setPosition(buttonRight, buttonTop
						+ (mBtResume.getHeightScaled() + buttonInterval) * 0.5f
						* buttonIdx++);

		if (isShowLeaderboard) {
			mBtLeadboard.setPosition(buttonLeft, buttonTop
					+ (mBtResume.getHeightScaled() + buttonInterval) * 0.5f
					* buttonIdx++);
			mBtLeadboard.setVisible(true);
		} else {
			// The index still advances for a hidden row, so the other buttons keep their slots and
			// quit always uses index 3.
			buttonIdx++;
			// A hidden button is also moved to x equal to the camera width, in addition to being
			// made invisible.
			mBtLeadboard.setPosition(mCamera.getWidth(), 0);
			mBtLeadboard.setVisible(false);
		}

		if (mIsShowRestartButton) {
			mBtRestart.setPosition(buttonRight, buttonTop
					+ (mBtResume.getHeightScaled() + buttonInterval) * 0.5f
					* buttonIdx++);
			mBtRestart.setVisible(true);
		} else {
			buttonIdx++;
			mBtRestart.setPosition(mCamera.getWidth(), 0);
			mBtRestart.setVisible(false);
		}

		mBtQuit
				.setPosition(buttonLeft, buttonTop
						+ (mBtResume.getHeightScaled() + buttonInterval) * 0.5f
						* buttonIdx++);

		// Music sits flush with the top-right corner, and sound sits to its left with a gap of 15%
		// of the sound button's height.
		float interval = mBtSound.getHeightScaled() * 0.15f;
		mBtMusic.setPosition(mCamera.getWidth() - mBtMusic.getWidthScaled(), 0);
		mBtSound.setPosition(mBtMusic.getX() - mBtSound.getWidthScaled()
				- interval, 0);
	}

	private void showAnimation() {
		// Each button restarts from alpha 0 with its old modifiers cleared, so reattaching never
		// stacks fades; the title is not faded.
		mBtResume.setAlpha(0);
		mBtRestart.setAlpha(0);
		mBtLeadboard.setAlpha(0);
		mBtQuit.setAlpha(0);
		mBtSound.setAlpha(0);
		mBtMusic.setAlpha(0);

		mBtResume.clearShapeModifiers();
		mBtRestart.clearShapeModifiers();
		mBtLeadboard.clearShapeModifiers();
		mBtQuit.clearShapeModifiers();
		mBtSound.clearShapeModifiers();
		mBtMusic.clearShapeModifiers();

		mBtResume.addShapeModifier(new FadeInModifier(0.5f));
		mBtRestart.addShapeModifier(new FadeInModifier(0.5f));
		mBtLeadboard.addShapeModifier(new FadeInModifier(0.5f));
		mBtQuit.addShapeModifier(new FadeInModifier(0.5f));
		mBtSound.addShapeModifier(new FadeInModifier(0.5f));
		mBtMusic.addShapeModifier(new FadeInModifier(0.5f));
	}

}
