/*
 * Builds, lays out and toggles a modal overlay inside a parent dialog's scene that promotes
 * another game. load() must run before show() or detach(), because it creates every sprite: a
 * half-transparent black mask sized to the parent, a centred background, the game icon on a
 * backing sprite, an optional description and two buttons. show() adds these to the parent's scene
 * and registers the buttons for touch, and detach() removes them and tells the parent. Button
 * presses detach on the update thread, and the download button then starts an APK download or
 * opens a market link on the UI thread, logging an analytics event.
 */
package com.evtalio.bubblepop2.promotion;

import javax.microedition.khronos.opengles.GL10;

import android.content.Intent;
import android.net.Uri;

import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.update.GameItem;
import com.ezjoynetwork.appext.update.GameUpdate;
import com.mobclick.android.MobclickAgent;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.dialog.BaseGameDialog;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * A sub-dialog. This dialog suggests another game to the player and offers
 * to download it. It's a sub-dialog of a {@link BaseGameDialog}.
 */
public class NewGameSuggestionSubDialog implements ResConst {
	private Sprite mBackground;
	private Sprite mGameIconBg;
	private Sprite mGameIcon;
	private Sprite mGameDesc;
	private BubbleButton mBtClose;
	private BubbleButton mBtDownload;

	private Rectangle mMaskAlphaLayer;

	/**
	 * Set by show(). detach() clears only mIsAttached, so this flag stays true after the first
	 * show.
	 */
	private boolean mIsShown = false;
	private boolean mIsAttached = false;
	
	/**
	 * Supplies the overlay's size, the scene it is drawn into, and the onSubDialogDetach()
	 * callback.
	 */
	final BaseGameDialog mParentDialog;
	/**
	 * Provides the icon texture, an optional description texture, and the appDef whose update mode
	 * and URLs drive the download button.
	 */
	private final GameItem mGameItem;

	/**
	 * constructor.
	 * 
	 * @param parentDialog
	 *            the parent {@link BaseGameDialog}
	 * @param gameItem
	 *            the suggested game
	 */
	public NewGameSuggestionSubDialog(BaseGameDialog parentDialog, GameItem gameItem) {
		mParentDialog = parentDialog;
		mGameItem = gameItem;
	}

	/**
	 * whether {@link NewGameSuggestionSubDialog} is shown.
	 */
	public final boolean isShown() {
		return mIsShown;
	}

	/**
	 * whether {@link NewGameSuggestionSubDialog} is attached.
	 */
	public final boolean isAttached() {
		return mIsAttached;
	}

	/**
	 * load all the resources of {@link NewGameSuggestionSubDialog}.
	 */
	public void load() {
		// mask layer
		final int width = (int) mParentDialog.getDialogaWidth();
		// Both sizes are cast to int, so any fractional part is dropped before the mask and its
		// vertex buffer are built.
		final int height = (int) mParentDialog.getDialogHeight();
		mMaskAlphaLayer = new Rectangle(0, 0, width, height,
				TexLib.instance.getVertexBuffer(width, height));
		mMaskAlphaLayer.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);
		// With source-alpha blending, alpha 0.5 dims whatever lies beneath the mask to half
		// brightness.
		mMaskAlphaLayer.setColor(0, 0, 0, 0.5f);

		// Background
		mBackground = new ScaledSprite(0, 0,
				TexLib.instance.getTextureRegin(TEX_GAME_SUGGESTION_BG));
		// Centres the background in the parent. For example, a dialog 480 wide with a background
		// 400 wide gives x = (480 - 400) / 2 = 40.
		mBackground.setPosition(
			(mParentDialog.getDialogaWidth() - mBackground.getWidthScaled()) / 2,
			(mParentDialog.getDialogHeight() - mBackground.getHeightScaled()) / 2);

		// game icon bg
		mGameIconBg = new ScaledSprite(0, 0,
				TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG)
								.getWidth(),
						TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG)
								.getHeight()));

		// icon
		mGameIcon = new ScaledSprite(0, 0, mGameItem.iconTex,
				TexLib.instance.getVertexBuffer(
						mGameItem.iconTex.getWidth(),
						mGameItem.iconTex.getHeight()));

		// The description is optional. When it is absent, mGameDesc stays null, and the layout,
		// show() and detach() all skip it.
		if (mGameItem.descTex != null) {
			mGameDesc = new ScaledSprite(0, 0, mGameItem.descTex,
					TexLib.instance.getVertexBuffer(
							mGameItem.descTex.getWidth(),
							mGameItem.descTex.getHeight()));
		} else {
			mGameDesc = null;
		}

		// bt close
		mBtClose = new BubbleButton(0, 0, TexLib.instance
				.getTextureRegin(TEX_GAME_SUGGESTION_BT_CLOSE), SPARK_COLOR_WHITE, new Runnable() {
			public void run() {
				// Scene entities are removed on the engine's update thread rather than in the
				// touch callback.
				GameApp.instance.runOnUpdateThread(new Runnable() {
					public void run() {
						detach();
					}
				});
			}
		});
		// bt download
		mBtDownload = new BubbleButton(0, 0, TexLib.instance
				.getTextureRegin(TEX_GAME_SUGGESTION_BT_DOWN), SPARK_COLOR_WHITE, new Runnable() {
			public void run() {
				GameApp.instance.runOnUpdateThread(new Runnable() {
					public void run() {
						detach();
						
						// The download or Intent launch is posted to the Android UI thread after
						// the overlay is detached.
						GameApp.instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Mode 0 always downloads the APK directly. Mode 1 opens the
								// market URL when a market app exists and otherwise downloads
								// directly. Any other mode only closes the overlay.
								switch (mGameItem.appDef.updateMode) {
								case 0:
								{
									// The same extension-less name serves as the download file
									// name and as the suffix of the analytics label.
									final String fileName = getFileNameFromURL(mGameItem.appDef.apkURL);
									GameUpdate.instance
											.downloadAPK(mGameItem.appDef.apkURL, GameApp.instance, fileName);

									MobclickAgent.onEvent(GameApp.instance,
											"game_suggestion", "website_"+fileName);
									break;
								}
								case 1:
								{
									if (GameUpdate.isGoogleMarketExisted()) {
										GameApp.instance.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												intent.setData(Uri
														.parse(mGameItem.appDef.marketURL));
												GameApp.instance.startActivity(intent);
												
												// The market label is the text after the last '.' in
												// the market URL.
												final String fileName = mGameItem.appDef.marketURL
														.substring(mGameItem.appDef.marketURL
																.lastIndexOf('.') + 1);
												MobclickAgent.onEvent(GameApp.instance,
														"game_suggestion", "market_"+fileName);
											}
										});
										
									} else {
										// no market app, fall back to the direct download
										final String fileName = getFileNameFromURL(mGameItem.appDef.apkURL);
										GameUpdate.instance
												.downloadAPK(mGameItem.appDef.apkURL, GameApp.instance, fileName);

										MobclickAgent.onEvent(GameApp.instance,
												"game_suggestion", "website_"+fileName);
									}
									break;
								}
								default:
									break;
								}
							}
						});
					}
				});
			}
		});

		// Puts the buttons' top edge 1.5 button heights above the background's bottom edge. For
		// example, a background at y 100 and 300 high with 40-high buttons gives 100 + 300 - 60 =
		// 340.
		float btY = mBackground.getY()
				+ mBackground.getHeightScaled() - mBtDownload.getHeightScaled()
				* 1.5f;

		// Splits the leftover width into three equal gaps: left of close, between the buttons, and
		// right of download. For example, 400 - 100 - 100 = 200, so each gap is about 66.7.
		float interval = (mBackground.getWidthScaled()
				- mBtClose.getWidthScaled() - mBtDownload
					.getWidthScaled()) / 3.0f;

		mBtClose.setPosition(mBackground.getX() + interval, btY);
		mBtDownload.setPosition(mBackground.getX() + interval
				+ mBtClose.getWidthScaled() + interval, btY);

		// The gap between the icon backing and the description is 30% of the backing's width.
		float bgIconSpacing = mGameIconBg.getWidthScaled() * 0.3f;

		// Offset that centres the group of backing, gap and description within the background. The
		// gap is counted even when there is no description, so a lone icon sits half a gap left of
		// centre.
		float iconX = (mBackground.getWidthScaled()
				- mGameIconBg.getWidthScaled() - bgIconSpacing - (mGameDesc == null? 0:mGameDesc
					.getWidthScaled())) / 2.0f;
		// The icon row starts 35% of the way down the background.
		float iconY = mBackground.getY() + mBackground.getHeightScaled() * 0.35f;

		// bg icon pos
		mGameIconBg.setPosition(mBackground.getX() + iconX, iconY);
		// icon pos
		mGameIcon.setPosition(mGameIconBg.getX()
				+ (mGameIconBg.getWidthScaled() - mGameIcon.getWidthScaled())
				/ 2.0f, mGameIconBg.getY()
				+ (mGameIconBg.getHeightScaled() - mGameIcon
						.getHeightScaled()) / 2.0f);
		
		// The description sits right of the gap and is vertically centred against the icon
		// backing.
		if(mGameDesc != null) {
			mGameDesc.setPosition(mBackground.getX()
				+ iconX + mGameIconBg.getWidthScaled() + bgIconSpacing,
				(mGameIconBg.getHeightScaled() - mGameDesc
					.getHeightScaled()) / 2.0f + iconY);
		}
	}

	/**
	 * show {@link NewGameSuggestionSubDialog}.
	 */
	public final void show() {
		Scene scene = mParentDialog.getScene();
		// The mask goes on the bottom layer and the sprites go on the top layer, so the dialog is
		// drawn over the dimming.
		scene.getBottomLayer().addEntity(mMaskAlphaLayer);

		scene.getTopLayer().addEntity(mBackground);
		scene.getTopLayer().addEntity(mGameIconBg);
		scene.getTopLayer().addEntity(mGameIcon);
		if(mGameItem.descTex != null) scene.getTopLayer().addEntity(mGameDesc);
		scene.getTopLayer().addEntity(mBtClose);
		// Only the two buttons are registered for touch. The sprites are display-only.
		scene.registerTouchArea(mBtClose);
		scene.getTopLayer().addEntity(mBtDownload);
		scene.registerTouchArea(mBtDownload);

		mIsShown = true;
		mIsAttached = true;
	}

	/**
	 * detach {@link NewGameSuggestionSubDialog} from the {@link Scene}.
	 */
	public final void detach() {
		Scene scene = mParentDialog.getScene();
		scene.getBottomLayer().removeEntity(mMaskAlphaLayer);
		scene.getTopLayer().removeEntity(mBackground);
		scene.getTopLayer().removeEntity(mGameIconBg);
		scene.getTopLayer().removeEntity(mGameIcon);
		if(mGameItem.descTex != null) scene.getTopLayer().removeEntity(mGameDesc);
		scene.getTopLayer().removeEntity(mBtClose);
		// Touch areas are unregistered as well, so the removed buttons stop reacting to touches.
		scene.unregisterTouchArea(mBtClose);
		scene.getTopLayer().removeEntity(mBtDownload);
		scene.unregisterTouchArea(mBtDownload);

		// The parent is notified only after all entities are removed from the scene.
		mParentDialog.onSubDialogDetach();

		mIsAttached = false;
	}
	
	/**
	 * Get the file name without the extension from the given URL. 
	 * For example, if given "http://files.example/app.apk" as 
	 * input the returned String will be "app".
	 * 
	 *  @return file name without the extension
	 */
	private static String getFileNameFromURL(String url) {
		// beginIndex is just past the last '/', or 0 when there is none. endIndex is the first '.'
		// after that, so "x/app.v2.apk" yields "app" rather than "app.v2".
		final int beginIndex = url.lastIndexOf('/') + 1;
		final int endIndex = url.indexOf('.', beginIndex);
		
		final String fileName;
		if(endIndex == -1) {
			// end with no extension
			fileName = url.substring(beginIndex);
		} else {
			 fileName = url.substring(beginIndex, endIndex);
		}
		return fileName;
	}
}
