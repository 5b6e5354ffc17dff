// Stand-in for the AndEngine 2D engine (org.anddev.andengine): sets up a particle once, when it is spawned.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public interface IParticleInitializer {
	public void onInitializeParticle(Particle pParticle);
}
