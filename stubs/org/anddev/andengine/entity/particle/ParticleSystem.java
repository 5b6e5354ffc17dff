// Stand-in for the AndEngine 2D engine (org.anddev.andengine): spawns, ages, recycles and draws particles.
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

/**
 * Unlike AndEngine, where ParticleSystem extends Entity, this stub implements only IEntity, so it
 * has no position, visibility or colour of its own.
 */
public class ParticleSystem implements IEntity {
	private final IParticleEmitter mParticleEmitter;
	private final float mRateMin, mRateMax;
	private final TextureRegion mTextureRegion;
	private final RectangleVertexBuffer mVertexBuffer = new RectangleVertexBuffer();
	private final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
	private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
	/** The first mParticleCount are alive; the rest are dead ones kept for reuse. */
	private final Particle[] mParticles;
	private int mParticleCount;
	private boolean mParticlesSpawnEnabled = true;
	private float mParticlesDue;
	private int mSourceBlendFunction = GL10.GL_ONE, mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;
	private final float[] mOffset = new float[2];

	/** Rates are particles per second; pMaxParticles caps the live ones. */
	public ParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMin, final float pRateMax, final int pMaxParticles, final TextureRegion pTextureRegion) {
		mParticleEmitter = pParticleEmitter;
		mRateMin = pRateMin;
		mRateMax = pRateMax;
		mParticles = new Particle[pMaxParticles];
		mTextureRegion = pTextureRegion;
	}

	public IParticleEmitter getParticleEmitter() { return mParticleEmitter; }
	public void addParticleInitializer(final IParticleInitializer pInitializer) { mParticleInitializers.add(pInitializer); }
	public void removeParticleInitializer(final IParticleInitializer pInitializer) { mParticleInitializers.remove(pInitializer); }
	public void addParticleModifier(final IParticleModifier pModifier) { mParticleModifiers.add(pModifier); }
	public boolean isParticlesSpawnEnabled() { return mParticlesSpawnEnabled; }
	public void setParticlesSpawnEnabled(final boolean pEnabled) { mParticlesSpawnEnabled = pEnabled; }

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		mSourceBlendFunction = pSourceBlendFunction;
		mDestinationBlendFunction = pDestinationBlendFunction;
	}

	/** Drops all live particles. */
	public void reset() {
		mParticleCount = 0;
		mParticlesDue = 0;
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
		onManagedDraw(pGL, pCamera);
	}

	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		for(int i = 0; i < mParticleCount; i++) {
			mParticles[i].onDraw(pGL, pCamera);
		}
	}

	/** Ages and moves the live particles, recycles the dead, then spawns. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(int i = mParticleCount - 1; i >= 0; i--) {
			final Particle particle = mParticles[i];
			particle.onUpdate(pSecondsElapsed);
			for(int j = 0; j < mParticleModifiers.size(); j++) {
				mParticleModifiers.get(j).onUpdateParticle(particle);
			}
			if(particle.isDead()) {
				mParticleCount--;
				mParticles[i] = mParticles[mParticleCount];
				mParticles[mParticleCount] = particle;
			}
		}
		if(mParticlesSpawnEnabled) {
			mParticlesDue += (mRateMin + (float) Math.random() * (mRateMax - mRateMin)) * pSecondsElapsed;
			final int due = (int) mParticlesDue;
			mParticlesDue -= due;
			for(int i = Math.min(due, mParticles.length - mParticleCount); i > 0; i--) {
				spawnParticle();
			}
		}
	}

	private void spawnParticle() {
		Particle particle = mParticles[mParticleCount];
		if(particle == null) {
			particle = mParticles[mParticleCount] = new Particle(0, 0, mTextureRegion, mVertexBuffer);
		} else {
			particle.reset();
		}
		mParticleCount++;
		mParticleEmitter.getPositionOffset(mOffset);
		particle.setPosition(mOffset[0] - mTextureRegion.getWidth() / 2f, mOffset[1] - mTextureRegion.getHeight() / 2f);
		particle.setBlendFunction(mSourceBlendFunction, mDestinationBlendFunction);
		for(int i = 0; i < mParticleInitializers.size(); i++) {
			mParticleInitializers.get(i).onInitializeParticle(particle);
		}
		for(int i = 0; i < mParticleModifiers.size(); i++) {
			mParticleModifiers.get(i).onInitializeParticle(particle);
		}
	}
}
