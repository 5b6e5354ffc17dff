/*
 * Builds one tile of a game list: a background sprite that also draws, in its own local space, a
 * spark effect, an icon on an icon background, an optional description, a three-state status badge
 * and a second spark effect for selection. The constructor lays the children out from the sizes of
 * the nail and the icon background, then reads the item's status into the badge. The sprite draws
 * and updates its children itself. onSelected either launches another app at once, or plays the
 * selection sparks for half a second, runs the caller's runnable and then starts a download or a
 * store page on the UI thread, depending on the item's update mode.
 */
package com.evtalio.bubblepop2.moregames;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.update.GameItem;
import com.ezjoynetwork.appext.update.GameUpdate;
import com.mobclick.android.MobclickAgent;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.effects.LevelNailEffect;
import com.evtalio.bubblepop2.effects.LevelNailSelectedEffect;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class GameNail extends ScaledSprite implements ResConst {
	/**
	 * Drawn first, beneath every other child.
	 */
	private final BaseParticleEffect mSparks;
	/**
	 * Stays off until onSelected switches it on, and goes off again when the delay ends; drawn
	 * last, over every other child.
	 */
	private final BaseParticleEffect mSelectedSparks;
	
	private final Sprite mIconBg;
	private final Sprite mIcon;
	private final Sprite mDesc;
	private final TiledSprite mGameStatus;

	/**
	 * Supplies the icon and description textures, the status value and the app definition that
	 * selection acts on.
	 */
	private final GameItem mGameItem;

	public GameNail(float pX, float pY, GameItem gameItem) {
		super(pX, pY, TexLib.instance.getTextureRegin(TEX_MORE_GAMES_NAIL),
				TexLib.instance.getVertexBuffer(TexLib.instance
						.getTextureRegin(TEX_MORE_GAMES_NAIL).getWidth(),
						TexLib.instance.getTextureRegin(TEX_MORE_GAMES_NAIL).getHeight()));

		mGameItem = gameItem;

		// Both effects take the same four values scaled from the nail's size; for a 200 by 100
		// nail these are 90, 25, 180 and 70.
		mSparks = new LevelNailEffect(getWidth() * 0.45f, getHeight() * 0.25f,
				getWidth() * 0.9f, getHeight() * 0.7f, SPARK_COLOR_BLUE);
		
		mSelectedSparks = new LevelNailSelectedEffect(getWidth() * 0.45f, getHeight() * 0.25f,
				getWidth() * 0.9f, getHeight() * 0.7f, 0);
		mSelectedSparks.switchOff();

		mIconBg = new Sprite(0, 0, TexLib.instance
				.getTextureRegin(TEX_GAME_ICON_BG), TexLib.instance
				.getVertexBuffer(TexLib.instance.getTextureRegin(
						TEX_GAME_ICON_BG).getWidth(), TexLib.instance
						.getTextureRegin(TEX_GAME_ICON_BG).getHeight()));
		
		// The margin is 18% of the icon background's scaled width, so a 100-wide background gives
		// 18. It is used here as both x and y, and again as the badge's right margin.
		float iconBgMargin = mIconBg.getWidthScaled() * 0.18f;
		mIconBg.setPosition(iconBgMargin, iconBgMargin);

		// Gap between the icon background and the description, scaled by the screen factor.
		float iconMargin = ICON_MARGIN * GameApp.sScaleFactor * 1.0f;
		mIcon = new Sprite(0, 0, mGameItem.iconTex, TexLib.instance
				.getVertexBuffer(mGameItem.iconTex.getWidth(),
						mGameItem.iconTex.getHeight()));
		// Centres the icon on its background: a 100-wide background and an 80-wide icon put the
		// icon 10 units in from the left edge, and the same rule applies vertically.
		mIcon.setPosition(mIconBg.getX()
				+ (mIconBg.getWidth() - mIcon.getWidth()) / 2,
				mIconBg.getY() + (mIconBg.getHeight() - mIcon.getHeight()) / 2);

		// Items without a description texture get no description sprite; mDesc stays null and
		// onManagedDraw skips it.
		if (mGameItem.descTex != null) {
			mDesc = new Sprite(mIconBg.getX() + mIconBg.getWidth()
					+ iconMargin, mIcon.getY(), mGameItem.descTex,
					TexLib.instance.getVertexBuffer(mGameItem.descTex
							.getWidth(), mGameItem.descTex.getHeight()));
		} else {
			mDesc = null;
		}

		mGameStatus = new TiledSprite(0, 0, TexLib.instance
				.getTiledTextureRegin(TEX_BT_GAME_STATUS));
		// Right-aligns the badge inside the nail with the same margin the icon background has on
		// the left, and centres it vertically on the icon background.
		mGameStatus.setPosition(getWidth() - iconBgMargin
				- mGameStatus.getWidth(), mIconBg.getY()
				+ (mIconBg.getHeight() - mGameStatus.getHeight()) / 2);
		
		// Must come after mGameStatus is built, because it sets the badge's tile.
		refreshGameStatus();
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);

		// Children are drawn with the nail's transformations applied, so their positions are local
		// to the nail; the push/pop pair keeps those transformations out of later draws.
		pGL.glPushMatrix();
		onApplyTransformations(pGL);

		mSparks.onDraw(pGL, pCamera);

		mIconBg.onDraw(pGL, pCamera);
		mIcon.onDraw(pGL, pCamera);

		if (mDesc != null) {
			mDesc.onDraw(pGL, pCamera);
		}

		mGameStatus.onDraw(pGL, pCamera);
		
		mSelectedSparks.onDraw(pGL, pCamera);
		
		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// The nail advances its effects here with its own elapsed time, as it also draws them
		// itself.
		mSelectedSparks.onUpdate(pSecondsElapsed);
		mSparks.onUpdate(pSecondsElapsed);
	}

	/**
	 * Asks the item to recompute its status, then shows status 0, 1 or 2 as the badge tile with
	 * the same index; any other value leaves the current tile unchanged.
	 */
	public final void refreshGameStatus() {
		mGameItem.refreshGameStatus();
		
		switch (mGameItem.gameStatus) {
		case 0:
			mGameStatus.setCurrentTileIndex(0);
			break;
		case 1:
			mGameStatus.setCurrentTileIndex(1);
			break;
		case 2:
			mGameStatus.setCurrentTileIndex(2);
			break;
		}
	}

	public final void onSelected(final Runnable handle) {
		// Status 2 starts the other app's activity, named as package plus '.' plus activity name,
		// and returns without sparks, delay or handle. If the item is this app itself, nothing
		// happens, not even a sound.
		if(mGameItem.gameStatus == 2)
		{
			if(mGameItem.appDef.appID != GameApp.APP_ID) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				ComponentName comp = new ComponentName(mGameItem.appDef.packageName,
						String.format("%s.%s", mGameItem.appDef.packageName, mGameItem.appDef.activityName));
				intent.setComponent(comp);
				intent.setAction("android.intent.action.MAIN");
				
				GameApp.instance.startActivity(intent);
				ResLib.instance.playSound(SOUND_BUBBLE_BURST);
			}
			return;
		}
		
		ResLib.instance.playSound(SOUND_BUBBLE_BURST);
		
		// From here the handle runs only when the half-second DelayModifier finishes, at the same
		// point the sparks are switched off.
		mSelectedSparks.switchOn();
		addShapeModifier(new DelayModifier(.5f,
				new IShapeModifier.IShapeModifierListener(){
					@Override
					public void onModifierFinished(
							IModifier<IShape> pModifier, IShape pItem) {
						handle.run();
						
						mSelectedSparks.switchOff();
						// The intent and download work is posted to the UI thread because the
						// modifier's listener is called from the engine's update.
						GameApp.instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Mode 0 downloads the APK from apkURL. Mode 1 opens marketURL
								// when a market app exists and otherwise falls back to the same
								// download. Any other mode starts nothing.
								switch(mGameItem.appDef.updateMode) {
								case 0: {
									String filename = getFileNameFromURL(mGameItem.appDef.apkURL);
									GameUpdate.instance.downloadAPK(mGameItem.appDef.apkURL, GameApp.instance, filename);
									MobclickAgent.onEvent(GameApp.instance, "moregame_download", 
											"website_" + filename);
								}
									break;
								case 1: {
									if(GameUpdate.isGoogleMarketExisted()) {
										GameApp.instance.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(mGameItem.appDef.marketURL));
												GameApp.instance.startActivity(intent);
												
												// The analytics label is the text after the last
												// '.', so a marketURL ending in id=a.b.game gives
												// game.
												String filename = mGameItem.appDef.marketURL.substring(
														mGameItem.appDef.marketURL.lastIndexOf('.') + 1);
												MobclickAgent.onEvent(GameApp.instance, "moregame_download", 
														"market_" + filename);
											}
										});
									} else {
										String filename = getFileNameFromURL(mGameItem.appDef.apkURL);
										GameUpdate.instance.downloadAPK(mGameItem.appDef.apkURL, GameApp.instance, filename);
										MobclickAgent.onEvent(GameApp.instance, "moregame_download", 
												"website_" + filename);
									}
								}
									break;
								}
							}
						});
					}}));
	}
	
	/**
	 * Returns the part of the last path segment before its first '.': files/game.apk gives game.
	 * With no '/' the search starts at 0, and with no '.' the whole segment is returned.
	 */
	private static String getFileNameFromURL(String url) {
		final char slash = '/';
		final char dot = '.';
		
		int beginIndex = url.lastIndexOf(slash) + 1;
		int endIndex = url.indexOf(dot, beginIndex);
		if(endIndex != -1) {
			return url.substring(beginIndex, endIndex);
		}
		
		return url.substring(beginIndex);
	}
	
	private static final float ICON_MARGIN = 4f;
}
