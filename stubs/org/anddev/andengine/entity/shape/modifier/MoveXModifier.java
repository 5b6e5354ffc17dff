// Stand-in for the AndEngine 2D engine (org.anddev.andengine): moves a shape along X only.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveXModifier extends BaseValueShapeModifier {
	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		this(pDuration, pFromX, pToX, null);
	}

	public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener, pFromX, pToX);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setPosition(pValues[0], pShape.getY());
	}
}
