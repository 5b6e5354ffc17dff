// Stand-in for the AndEngine 2D engine (org.anddev.andengine): turns a shape (degrees).
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class RotationModifier extends BaseValueShapeModifier {
	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		this(pDuration, pFromRotation, pToRotation, null);
	}

	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener, pFromRotation, pToRotation);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setRotation(pValues[0]);
	}
}
