/*
 * Builds and toggles a modal rate-the-game overlay inside a parent dialog's scene, using the same
 * lifecycle as the game suggestion overlay. load() must run first: it creates a half-transparent
 * mask, a centred background and two buttons. show() adds them and registers the buttons for
 * touch, and detach() removes them and notifies the parent. Either button detaches on the update
 * thread, and the rate button also adds 50 coins, marks the coin box as rated and opens the store
 * page for rating.
 */
package com.evtalio.bubblepop2.promotion;

import javax.microedition.khronos.opengles.GL10;

import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.util.AppHelper;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.dialog.BaseGameDialog;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * A sub-dialog. This dialog asks the player to rate the game and rewards
 * coins for it. It's a sub-dialog of a {@link BaseGameDialog}.
 */
public class RateGameSubDialog implements ResConst {
	private Sprite mBackground;
	private BubbleButton mBtClose;
	private BubbleButton mBtRate;

	private Rectangle mMaskAlphaLayer;

	/**
	 * Set by show() and never cleared here. Only mIsAttached falls back to false on detach.
	 */
	private boolean mIsShown = false;
	private boolean mIsAttached = false;
	
	/**
	 * Supplies the overlay's size, its scene, and the onSubDialogDetach() callback.
	 */
	final BaseGameDialog mParentDialog;

	/**
	 * constructor.
	 * 
	 * @param parentDialog
	 *            the parent {@link BaseGameDialog}
	 */
	public RateGameSubDialog(BaseGameDialog parentDialog) {
		mParentDialog = parentDialog;
	}

	/**
	 * whether {@link RateGameSubDialog} is shown.
	 */
	public final boolean isShown() {
		return mIsShown;
	}

	/**
	 * whether {@link RateGameSubDialog} is attached.
	 */
	public final boolean isAttached() {
		return mIsAttached;
	}

	/**
	 * load all the resources of {@link RateGameSubDialog}.
	 */
	public void load() {
		// mask layer
		final int width = (int) mParentDialog.getDialogaWidth();
		final int height = (int) mParentDialog.getDialogHeight();
		mMaskAlphaLayer = new Rectangle(0, 0, width, height,
				TexLib.instance.getVertexBuffer(width, height));
		mMaskAlphaLayer.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Alpha 0.5 with source-alpha blending dims everything under the mask to half brightness.
		mMaskAlphaLayer.setColor(0, 0, 0, 0.5f);

		// Background
		mBackground = new ScaledSprite(0, 0,
				TexLib.instance.getTextureRegin(TEX_GAME_RATE_BG));
		// Centres the background within the parent dialog's width and height.
		mBackground.setPosition(
			(mParentDialog.getDialogaWidth() - mBackground.getWidthScaled()) / 2,
			(mParentDialog.getDialogHeight() - mBackground.getHeightScaled()) / 2);

		// bt close
		mBtClose = new BubbleButton(0, 0, TexLib.instance
				.getTextureRegin(TEX_GAME_RATE_BT_NO), SPARK_COLOR_WHITE, new Runnable() {
			public void run() {
				// Scene changes are deferred from the touch callback to the engine's update
				// thread.
				GameApp.instance.runOnUpdateThread(new Runnable() {
					public void run() {
						detach();
					}
				});
			}
		});
		// bt rate
		mBtRate = new BubbleButton(0, 0, TexLib.instance
				.getTextureRegin(TEX_GAME_RATE_BT_RATE), SPARK_COLOR_WHITE, new Runnable() {
			public void run() {
				GameApp.instance.runOnUpdateThread(new Runnable() {
					public void run() {
						detach();
						// The reward is granted and the rated flag set before the rating page
						// opens, whether or not the player actually submits a rating.
						CoinBox coinBox = GameApp.instance.getCoinBox();
						coinBox.addCoin(50);
						coinBox.setRated();

						AppHelper.rate("https://market.android.com/details?id=com.evtalio.bubblepop2");
					}
				});
			}
		});

		// The button row starts 1.5 rate-button heights above the background's bottom edge.
		float btY = mBackground.getY()
				+ mBackground.getHeightScaled() - mBtRate.getHeightScaled()
				* 1.5f;

		// Three equal gaps share the width left over after the two buttons: left, middle and
		// right.
		float interval = (mBackground.getWidthScaled()
				- mBtClose.getWidthScaled() - mBtRate.getWidthScaled()) / 3.0f;

		mBtClose.setPosition(mBackground.getX() + interval, btY);
		mBtRate.setPosition(mBackground.getX() + interval
				+ mBtClose.getWidthScaled() + interval, btY);
	}

	/**
	 * show {@link RateGameSubDialog}.
	 */
	public final void show() {
		Scene scene = mParentDialog.getScene();
		// The mask goes on the bottom layer so the background and buttons on the top layer draw
		// over it.
		scene.getBottomLayer().addEntity(mMaskAlphaLayer);

		scene.getTopLayer().addEntity(mBackground);
		scene.getTopLayer().addEntity(mBtClose);
		scene.registerTouchArea(mBtClose);
		scene.getTopLayer().addEntity(mBtRate);
		scene.registerTouchArea(mBtRate);

		mIsShown = true;
		mIsAttached = true;
	}

	/**
	 * detach {@link RateGameSubDialog} from the {@link Scene}.
	 */
	public final void detach() {
		Scene scene = mParentDialog.getScene();
		scene.getBottomLayer().removeEntity(mMaskAlphaLayer);
		scene.getTopLayer().removeEntity(mBackground);
		scene.getTopLayer().removeEntity(mBtClose);
		// Unregistering keeps the removed buttons from receiving touches.
		scene.unregisterTouchArea(mBtClose);
		scene.getTopLayer().removeEntity(mBtRate);
		scene.unregisterTouchArea(mBtRate);

		// The parent is told only after every entity has left the scene.
		mParentDialog.onSubDialogDetach();

		mIsAttached = false;
	}
}
