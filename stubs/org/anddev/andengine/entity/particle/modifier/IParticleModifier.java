// Stand-in for the AndEngine 2D engine (org.anddev.andengine): changes a particle on every update, by its age.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public interface IParticleModifier extends IParticleInitializer {
	public void onUpdateParticle(Particle pParticle);
}
