// Stand-in for the AndEngine 2D engine (org.anddev.andengine): gives each new particle an acceleration.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class AccelerationInitializer implements IParticleInitializer {
	private final float mAccelerationX, mAccelerationY;

	public AccelerationInitializer(final float pAccelerationX, final float pAccelerationY) {
		mAccelerationX = pAccelerationX;
		mAccelerationY = pAccelerationY;
	}

	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setAcceleration(mAccelerationX, mAccelerationY);
	}
}
