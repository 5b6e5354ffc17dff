// Stand-in for the AndEngine 2D engine (org.anddev.andengine): gives each new particle a rotation drawn from a range (degrees).
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class RotationInitializer implements IParticleInitializer {
	private final float mMinRotation, mMaxRotation;

	public RotationInitializer(final float pMinRotation, final float pMaxRotation) {
		mMinRotation = pMinRotation;
		mMaxRotation = pMaxRotation;
	}

	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setRotation(mMinRotation + (float) Math.random() * (mMaxRotation - mMinRotation));
	}
}
