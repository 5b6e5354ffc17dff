// Stand-in for the maker's support library (com.ezjoynetwork.appext): moves a shape in y at a speed easing linearly to an end speed.
package com.ezjoynetwork.appext.util;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.BaseShapeModifier;

/** The y speed goes linearly from pVelocityY to pEndVelocityY (px/s) over pDuration; the shape's own velocity is untouched, so it rests at the end. */
public class VelocityYModifier extends BaseShapeModifier {
	private final float mVelocityY, mEndVelocityY;

	public VelocityYModifier(float pDuration, float pVelocityY, float pEndVelocityY) {
		this(pDuration, pVelocityY, pEndVelocityY, null);
	}

	public VelocityYModifier(float pDuration, float pVelocityY, float pEndVelocityY, IShapeModifierListener pListener) {
		super(pDuration, pListener);
		mVelocityY = pVelocityY;
		mEndVelocityY = pEndVelocityY;
	}

	@Override
	protected void onManagedInitializeShape(IShape pShape) {
	}

	/** The exact distance of this step: mean of the speeds at its start and end, times its length. */
	@Override
	protected void onManagedUpdateShape(float pSecondsElapsed, IShape pShape) {
		final float slope = (mEndVelocityY - mVelocityY) / mDuration;
		final float start = mVelocityY + slope * (mSecondsElapsed - pSecondsElapsed);
		pShape.setPosition(pShape.getX(), pShape.getY() + (start + slope * pSecondsElapsed * 0.5f) * pSecondsElapsed);
	}
}
