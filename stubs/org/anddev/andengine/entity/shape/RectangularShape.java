// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a shape with a width and height, hit-testable in scene coordinates.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public abstract class RectangularShape extends Shape {
	protected float mWidth, mHeight;
	private final float mBaseWidth, mBaseHeight;

	/** Scales and rotates about its middle until told otherwise. */
	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = mBaseWidth = pWidth;
		mHeight = mBaseHeight = pHeight;
		setScaleCenter(pWidth / 2, pHeight / 2);
		setRotationCenter(pWidth / 2, pHeight / 2);
	}

	public float getBaseWidth() { return mBaseWidth; }
	public float getBaseHeight() { return mBaseHeight; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setWidth(final float pWidth) { mWidth = pWidth; }

	public float[] getSceneCenterCoordinates() {
		return convertLocalToSceneCoordinates(getWidth() / 2, getHeight() / 2);
	}

	/** Local point -> scene: scale about the scale centre, rotate about the rotation centre, translate. */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		float x = mScaleCenterX + (pX - mScaleCenterX) * mScaleX;
		float y = mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
		if(mRotation != 0) {
			final double angle = Math.toRadians(mRotation);
			final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			final float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
			x = mRotationCenterX + dx * cos - dy * sin;
			y = mRotationCenterY + dx * sin + dy * cos;
		}
		return new float[] { mX + x, mY + y };
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		float x = pX - mX, y = pY - mY;
		if(mRotation != 0) {
			final double angle = Math.toRadians(mRotation);
			final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			final float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
			x = mRotationCenterX + dx * cos + dy * sin;
			y = mRotationCenterY - dx * sin + dy * cos;
		}
		return new float[] { mScaleCenterX + (x - mScaleCenterX) / mScaleX, mScaleCenterY + (y - mScaleCenterY) / mScaleY };
	}

	/** pX, pY in scene coordinates; visibility is not consulted. */
	public boolean contains(final float pX, final float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] < getWidth() && local[1] >= 0 && local[1] < getHeight();
	}

	/** Overlap of the scene-space bounding boxes. */
	public boolean collidesWith(final IShape pOtherShape) {
		if(!(pOtherShape instanceof RectangularShape)) {
			return false;
		}
		final float[] a = getSceneBounds(), b = ((RectangularShape) pOtherShape).getSceneBounds();
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	private float[] getSceneBounds() {
		final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for(int i = 0; i < 4; i++) {
			final float[] corner = convertLocalToSceneCoordinates(i % 2 * getWidth(), i / 2 * getHeight());
			bounds[0] = Math.min(bounds[0], corner[0]);
			bounds[1] = Math.min(bounds[1], corner[1]);
			bounds[2] = Math.max(bounds[2], corner[0]);
			bounds[3] = Math.max(bounds[3], corner[1]);
		}
		return bounds;
	}

	/** Children are drawn in their parent's space, so the camera alone cannot tell what is off-screen. */
	@Override
	protected boolean isCulled(final Camera pCamera) {
		return false;
	}

	@Override
	protected void onApplyVertices(final GL10 pGL) {
	}

	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		pGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
