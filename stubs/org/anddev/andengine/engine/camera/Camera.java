// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the visible part of the scene; converts view pixels to scene coordinates.
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;

public class Camera {
	private final float mMinX, mMinY, mWidth, mHeight;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mMinX = pX;
		mMinY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }

	public void setZClippingPlanes(final float pNear, final float pFar) {
	}

	public HUD getHUD() { return mHUD; }
	public void setHUD(final HUD pHUD) { mHUD = pHUD; }
	public void removeHUD() { mHUD = null; }

	/** A point on a surface of the given pixel size, in scene coordinates. */
	public float[] convertSurfaceToSceneCoordinates(final float pX, final float pY, final int pSurfaceWidth, final int pSurfaceHeight) {
		return new float[] { mMinX + pX * mWidth / pSurfaceWidth, mMinY + pY * mHeight / pSurfaceHeight };
	}
}
