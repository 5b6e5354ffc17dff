// Stand-in for the AndEngine 2D engine (org.anddev.andengine): spawns particles anywhere inside a rectangle given by its centre and size.
package org.anddev.andengine.entity.particle.emitter;

public class RectangleParticleEmitter implements IParticleEmitter {
	private final float mCenterX, mCenterY, mWidth, mHeight;

	public RectangleParticleEmitter(final float pCenterX, final float pCenterY, final float pWidth, final float pHeight) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void getPositionOffset(final float[] pOffset) {
		pOffset[0] = mCenterX + mWidth * ((float) Math.random() - 0.5f);
		pOffset[1] = mCenterY + mHeight * ((float) Math.random() - 0.5f);
	}
}
