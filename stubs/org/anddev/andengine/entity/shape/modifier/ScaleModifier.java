// Stand-in for the AndEngine 2D engine (org.anddev.andengine): scales a shape about its scale centre.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ScaleModifier extends BaseValueShapeModifier {
	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, null);
	}

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener, pFromScale, pToScale);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setScale(pValues[0]);
	}
}
