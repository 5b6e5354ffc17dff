// Stand-in for the maker's support library (com.ezjoynetwork.appext): sends each new particle to a target point in a given time.
package com.ezjoynetwork.appext.util;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleInitializer;

public class MoveTargetInitializer implements IParticleInitializer {
	private final float mTargetX, mTargetY, mTime;

	public MoveTargetInitializer(float pTargetX, float pTargetY, float pTime) {
		mTargetX = pTargetX;
		mTargetY = pTargetY;
		mTime = pTime;
	}

	/** Velocity = (target - spawn point) / time; the spawn point is the particle's middle. */
	public void onInitializeParticle(Particle pParticle) {
		pParticle.setVelocity((mTargetX - pParticle.getX() - pParticle.getWidth() / 2) / mTime,
				(mTargetY - pParticle.getY() - pParticle.getHeight() / 2) / mTime);
	}
}
