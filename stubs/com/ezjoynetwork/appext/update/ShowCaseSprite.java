// Stand-in for the maker's support library (com.ezjoynetwork.appext): a touchable tile showing the featured promoted game.
package com.ezjoynetwork.appext.update;

import android.content.Intent;
import android.net.Uri;

import com.ezjoynetwork.appext.activity.BaseGameApp;
import com.ezjoynetwork.appext.ui.ScaledSprite;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** Sits at the top-left corner, hidden until show() finds a game to feature: its icon is drawn over the background. */
public class ShowCaseSprite extends ScaledSprite {
	private GameItem mGame;
	private Sprite mIcon;

	public ShowCaseSprite(TextureRegion pBackground) {
		super(0, 0, pBackground);
		setVisible(false);
	}

	public void onPressed() {
	}

	/** Features the not-installed game with the highest suggestion (first of equals), other than appID 5. */
	public void show() {
		mGame = null;
		for(GameItem item : AppCase.instance.getGameItems()) {
			if(item.gameStatus == 0 && item.appDef.appID != 5 && (mGame == null || item.appDef.gameSuggestion > mGame.appDef.gameSuggestion)) {
				mGame = item;
			}
		}
		if(mGame != null) {
			final TextureRegion icon = mGame.iconTex;
			mIcon = new Sprite((getWidth() - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2, icon);
		}
		setVisible(mGame != null);
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		pGL.glPushMatrix();
		onApplyTransformations(pGL);
		mIcon.onDraw(pGL, pCamera);
		pGL.glPopMatrix();
	}

	/** A press opens the game: its store page if a market is installed, else its download. */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(!isVisible() || pSceneTouchEvent.getAction() != TouchEvent.ACTION_DOWN) {
			return false;
		}
		onPressed();
		final GameItem game = mGame;
		final BaseGameApp app = BaseGameApp.sInstance;
		app.runOnUiThread(() -> {
			if(GameUpdate.isGoogleMarketExisted()) {
				app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.appDef.marketURL)));
			} else {
				final String url = game.appDef.apkURL;
				GameUpdate.instance.downloadAPK(url, app, url.substring(url.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", ""));
			}
		});
		return true;
	}
}
