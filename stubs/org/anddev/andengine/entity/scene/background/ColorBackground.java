// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a background that clears the screen to one colour.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class ColorBackground implements IBackground {
	private final float mRed, mGreen, mBlue;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		pGL.glClearColor(mRed, mGreen, mBlue, 1);
		pGL.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
	}
}
