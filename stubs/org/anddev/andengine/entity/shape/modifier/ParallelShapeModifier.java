// Stand-in for the AndEngine 2D engine (org.anddev.andengine): runs its modifiers together; finishes when all of them have.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ParallelShapeModifier extends BaseShapeModifier {
	private final IShapeModifier[] mShapeModifiers;

	public ParallelShapeModifier(final IShapeModifier... pShapeModifiers) {
		this(null, pShapeModifiers);
	}

	public ParallelShapeModifier(final IShapeModifierListener pModifierListener, final IShapeModifier... pShapeModifiers) {
		super(Float.POSITIVE_INFINITY, pModifierListener);
		mShapeModifiers = pShapeModifiers;
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for(final IShapeModifier modifier : mShapeModifiers) {
			duration = Math.max(duration, modifier.getDuration());
		}
		return duration;
	}

	@Override
	public void reset() {
		super.reset();
		for(final IShapeModifier modifier : mShapeModifiers) {
			modifier.reset();
		}
	}

	@Override
	protected boolean isDone() {
		for(final IShapeModifier modifier : mShapeModifiers) {
			if(!modifier.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onManagedInitializeShape(final IShape pShape) {
	}

	@Override
	protected void onManagedUpdateShape(final float pSecondsElapsed, final IShape pShape) {
		for(final IShapeModifier modifier : mShapeModifiers) {
			modifier.onUpdate(pSecondsElapsed, pShape);
		}
	}
}
