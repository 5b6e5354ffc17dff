// Stand-in for the AndEngine 2D engine (org.anddev.andengine): kills a particle once it reaches its life time.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ExpireModifier implements IParticleModifier {
	private final float mLifeTime;

	public ExpireModifier(final float pLifeTime) {
		mLifeTime = pLifeTime;
	}

	public void onInitializeParticle(final Particle pParticle) {
	}

	public void onUpdateParticle(final Particle pParticle) {
		if(pParticle.getLifeTime() >= mLifeTime) {
			pParticle.setDead(true);
		}
	}
}
