// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a particle value going linearly from/to while the particle's age is within [fromTime, toTime].
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

abstract class BaseSpanModifier implements IParticleModifier {
	private final float mFromValue, mToValue, mFromTime, mToTime;

	BaseSpanModifier(final float pFromValue, final float pToValue, final float pFromTime, final float pToTime) {
		mFromValue = pFromValue;
		mToValue = pToValue;
		mFromTime = pFromTime;
		mToTime = pToTime;
	}

	/** A window starting at age 0 sets the from value at spawn. */
	public void onInitializeParticle(final Particle pParticle) {
		onUpdateParticle(pParticle);
	}

	/** Outside its window the modifier leaves the particle alone, so windows may overlap. */
	public void onUpdateParticle(final Particle pParticle) {
		final float age = pParticle.getLifeTime();
		if(age >= mFromTime && age <= mToTime) {
			final float progress = mToTime > mFromTime ? (age - mFromTime) / (mToTime - mFromTime) : 1;
			onSetValue(pParticle, mFromValue * (1 - progress) + mToValue * progress);
		}
	}

	protected abstract void onSetValue(Particle pParticle, float pValue);
}
