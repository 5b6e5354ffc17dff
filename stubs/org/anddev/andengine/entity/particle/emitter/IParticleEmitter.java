// Stand-in for the AndEngine 2D engine (org.anddev.andengine): where a particle system spawns its particles.
package org.anddev.andengine.entity.particle.emitter;

public interface IParticleEmitter {
	/** Writes the spawn position (x, y) into pOffset. */
	public void getPositionOffset(float[] pOffset);
}
