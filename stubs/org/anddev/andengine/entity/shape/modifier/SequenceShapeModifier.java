// Stand-in for the AndEngine 2D engine (org.anddev.andengine): runs its modifiers one after another; leftover time of one step goes to the next.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class SequenceShapeModifier extends BaseShapeModifier {
	private final IShapeModifier[] mShapeModifiers;
	private int mCurrentIndex;
	private float mCurrentSeconds;

	public SequenceShapeModifier(final IShapeModifier... pShapeModifiers) {
		this(null, pShapeModifiers);
	}

	/** Finishes with its last modifier, whatever the float sum of the durations says. */
	public SequenceShapeModifier(final IShapeModifierListener pModifierListener, final IShapeModifier... pShapeModifiers) {
		super(Float.POSITIVE_INFINITY, pModifierListener);
		mShapeModifiers = pShapeModifiers;
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for(final IShapeModifier modifier : mShapeModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentIndex = 0;
		mCurrentSeconds = 0;
		for(final IShapeModifier modifier : mShapeModifiers) {
			modifier.reset();
		}
	}

	@Override
	protected boolean isDone() {
		return mCurrentIndex == mShapeModifiers.length;
	}

	@Override
	protected void onManagedInitializeShape(final IShape pShape) {
	}

	@Override
	protected void onManagedUpdateShape(final float pSecondsElapsed, final IShape pShape) {
		float seconds = pSecondsElapsed;
		while(mCurrentIndex < mShapeModifiers.length) {
			final IShapeModifier modifier = mShapeModifiers[mCurrentIndex];
			modifier.onUpdate(seconds, pShape);
			if(!modifier.isFinished()) {
				mCurrentSeconds += seconds;
				return;
			}
			seconds = Math.max(0, seconds - (modifier.getDuration() - mCurrentSeconds));
			mCurrentSeconds = 0;
			mCurrentIndex++;
		}
	}
}
