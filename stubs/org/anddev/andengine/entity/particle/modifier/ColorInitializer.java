// Stand-in for the AndEngine 2D engine (org.anddev.andengine): gives each new particle a colour, each channel drawn from its range.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class ColorInitializer implements IParticleInitializer {
	private final float mMinRed, mMaxRed, mMinGreen, mMaxGreen, mMinBlue, mMaxBlue;

	public ColorInitializer(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pRed, pGreen, pGreen, pBlue, pBlue);
	}

	public ColorInitializer(final float pMinRed, final float pMaxRed, final float pMinGreen, final float pMaxGreen, final float pMinBlue, final float pMaxBlue) {
		mMinRed = pMinRed;
		mMaxRed = pMaxRed;
		mMinGreen = pMinGreen;
		mMaxGreen = pMaxGreen;
		mMinBlue = pMinBlue;
		mMaxBlue = pMaxBlue;
	}

	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setColor(mMinRed + (float) Math.random() * (mMaxRed - mMinRed),
				mMinGreen + (float) Math.random() * (mMaxGreen - mMinGreen),
				mMinBlue + (float) Math.random() * (mMaxBlue - mMinBlue));
	}
}
