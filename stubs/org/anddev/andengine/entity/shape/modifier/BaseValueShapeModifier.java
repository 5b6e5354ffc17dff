// Stand-in for the AndEngine 2D engine (org.anddev.andengine): linear interpolation of one or more from/to pairs over the duration.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

abstract class BaseValueShapeModifier extends BaseShapeModifier {
	/** from, to pairs, one pair per value. */
	protected final float[] mFromTo;
	private final float[] mValues;

	BaseValueShapeModifier(final float pDuration, final IShapeModifierListener pModifierListener, final float... pFromTo) {
		super(pDuration, pModifierListener);
		mFromTo = pFromTo;
		mValues = new float[pFromTo.length / 2];
	}

	@Override
	protected void onManagedInitializeShape(final IShape pShape) {
	}

	/** At the end the values are exactly the to values. */
	@Override
	protected void onManagedUpdateShape(final float pSecondsElapsed, final IShape pShape) {
		final float progress = mDuration > 0 ? mSecondsElapsed / mDuration : 1;
		for(int i = 0; i < mValues.length; i++) {
			mValues[i] = mFromTo[2 * i] * (1 - progress) + mFromTo[2 * i + 1] * progress;
		}
		onSetValues(pShape, mValues);
	}

	protected abstract void onSetValues(IShape pShape, float[] pValues);
}
