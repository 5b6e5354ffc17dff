// Stand-in for the AndEngine 2D engine (org.anddev.andengine): fades a shape's alpha.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class AlphaModifier extends BaseValueShapeModifier {
	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		this(pDuration, pFromAlpha, pToAlpha, null);
	}

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener, pFromAlpha, pToAlpha);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float[] pValues) {
		pShape.setAlpha(pValues[0]);
	}
}
