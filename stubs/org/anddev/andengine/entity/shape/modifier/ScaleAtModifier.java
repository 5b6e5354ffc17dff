// Stand-in for the AndEngine 2D engine (org.anddev.andengine): scales a shape about a given local point.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ScaleAtModifier extends ScaleModifier {
	private final float mCenterX, mCenterY;

	public ScaleAtModifier(final float pDuration, final float pFromScale, final float pToScale, final float pScaleCenterX, final float pScaleCenterY) {
		this(pDuration, pFromScale, pToScale, pScaleCenterX, pScaleCenterY, null);
	}

	public ScaleAtModifier(final float pDuration, final float pFromScale, final float pToScale, final float pScaleCenterX, final float pScaleCenterY, final IShapeModifierListener pModifierListener) {
		super(pDuration, pFromScale, pToScale, pModifierListener);
		mCenterX = pScaleCenterX;
		mCenterY = pScaleCenterY;
	}

	@Override
	protected void onManagedInitializeShape(final IShape pShape) {
		pShape.setScaleCenter(mCenterX, mCenterY);
	}
}
