// Stand-in for the AndEngine 2D engine (org.anddev.andengine): time keeping, finishing and the listener of a shape modifier.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public abstract class BaseShapeModifier implements IShapeModifier {
	protected final float mDuration;
	protected float mSecondsElapsed;
	private boolean mInitialized, mFinished;
	private IShapeModifierListener mModifierListener;

	protected BaseShapeModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		mDuration = pDuration;
		mModifierListener = pModifierListener;
	}

	public float getDuration() { return mDuration; }
	public boolean isFinished() { return mFinished; }

	public void reset() {
		mSecondsElapsed = 0;
		mInitialized = mFinished = false;
	}

	/** Advances by pSecondsElapsed (at most up to the duration); on reaching the end fires the listener once. */
	public void onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if(mFinished) {
			return;
		}
		if(!mInitialized) {
			mInitialized = true;
			onManagedInitializeShape(pShape);
		}
		final float secondsLeft = mDuration - mSecondsElapsed;
		if(pSecondsElapsed < secondsLeft) {
			mSecondsElapsed += pSecondsElapsed;
			onManagedUpdateShape(pSecondsElapsed, pShape);
		} else {
			mSecondsElapsed = mDuration;
			onManagedUpdateShape(secondsLeft, pShape);
		}
		if(isDone()) {
			mFinished = true;
			if(mModifierListener != null) {
				mModifierListener.onModifierFinished(this, pShape);
			}
		}
	}

	/** Whether this update ended the modifier; groups decide by their children. */
	protected boolean isDone() {
		return mSecondsElapsed >= mDuration;
	}

	protected abstract void onManagedInitializeShape(IShape pShape);

	protected abstract void onManagedUpdateShape(float pSecondsElapsed, IShape pShape);
}
