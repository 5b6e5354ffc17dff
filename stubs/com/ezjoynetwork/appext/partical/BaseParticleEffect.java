// Stand-in for the maker's support library (com.ezjoynetwork.appext): a particle system that can be switched on and off (on when new).
package com.ezjoynetwork.appext.partical;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BaseParticleEffect extends ParticleSystem {
	public BaseParticleEffect(IParticleEmitter pEmitter, float pMinRate, float pMaxRate, int pMaxParticles, TextureRegion pTextureRegion) {
		super(pEmitter, pMinRate, pMaxRate, pMaxParticles, pTextureRegion);
	}

	/** Live particles keep going while switched off; only spawning stops. */
	public void switchOn() { setParticlesSpawnEnabled(true); }
	public void switchOff() { setParticlesSpawnEnabled(false); }
	public boolean isSwitchOn() { return isParticlesSpawnEnabled(); }
}
