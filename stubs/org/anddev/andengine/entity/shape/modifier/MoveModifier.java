// Stand-in for the AndEngine 2D engine (org.anddev.andengine): moves a shape's position.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveModifier extends BaseValueShapeModifier {
	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		this(pDuration, pFromX, pToX, pFromY, pToY, null);
	}

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener, pFromX, pToX, pFromY, pToY);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setPosition(pValues[0], pValues[1]);
	}
}
