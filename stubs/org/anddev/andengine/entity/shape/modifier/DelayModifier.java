// Stand-in for the AndEngine 2D engine (org.anddev.andengine): waits for its duration, then fires its listener.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class DelayModifier extends BaseShapeModifier {
	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener);
	}

	@Override
	protected void onManagedInitializeShape(final IShape pShape) {
	}

	@Override
	protected void onManagedUpdateShape(final float pSecondsElapsed, final IShape pShape) {
	}
}
