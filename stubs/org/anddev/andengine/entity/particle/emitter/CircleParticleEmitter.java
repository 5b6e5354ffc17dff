// Stand-in for the AndEngine 2D engine (org.anddev.andengine): spawns particles anywhere inside a circle.
package org.anddev.andengine.entity.particle.emitter;

public class CircleParticleEmitter implements IParticleEmitter {
	private final float mCenterX, mCenterY, mRadius;

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadius) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
		mRadius = pRadius;
	}

	public void getPositionOffset(final float[] pOffset) {
		final double angle = Math.random() * 2 * Math.PI;
		final double distance = mRadius * Math.sqrt(Math.random());
		pOffset[0] = mCenterX + (float) (Math.cos(angle) * distance);
		pOffset[1] = mCenterY + (float) (Math.sin(angle) * distance);
	}
}
