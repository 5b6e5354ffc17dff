// Stand-in for the AndEngine 2D engine (org.anddev.andengine): repeats its modifier forever, each round from the modifier's start values.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class LoopShapeModifier extends BaseShapeModifier {
	private final IShapeModifier mShapeModifier;
	private float mRoundSeconds;

	public LoopShapeModifier(final IShapeModifier pShapeModifier) {
		super(Float.POSITIVE_INFINITY, null);
		mShapeModifier = pShapeModifier;
	}

	@Override
	public void reset() {
		super.reset();
		mRoundSeconds = 0;
		mShapeModifier.reset();
	}

	@Override
	protected void onManagedInitializeShape(final IShape pShape) {
	}

	@Override
	protected void onManagedUpdateShape(final float pSecondsElapsed, final IShape pShape) {
		float seconds = pSecondsElapsed;
		while(true) {
			mShapeModifier.onUpdate(seconds, pShape);
			if(!mShapeModifier.isFinished()) {
				mRoundSeconds += seconds;
				return;
			}
			seconds = Math.max(0, seconds - (mShapeModifier.getDuration() - mRoundSeconds));
			mRoundSeconds = 0;
			mShapeModifier.reset();
		}
	}
}
