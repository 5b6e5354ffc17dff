// Stand-in for the AndEngine 2D engine (org.anddev.andengine): moves a shape along Y only.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveYModifier extends BaseValueShapeModifier {
	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		this(pDuration, pFromY, pToY, null);
	}

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener, pFromY, pToY);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setPosition(pShape.getX(), pValues[0]);
	}
}
