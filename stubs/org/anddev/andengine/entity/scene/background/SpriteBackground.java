// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a background that draws a sprite.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground implements IBackground {
	private final Sprite mSprite;

	public SpriteBackground(final Sprite pSprite) {
		mSprite = pSprite;
	}

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		mSprite.onDraw(pGL, pCamera);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mSprite.onUpdate(pSecondsElapsed);
	}
}
