// Stand-in for the AndEngine 2D engine (org.anddev.andengine): turns a shape about a given local point.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class RotationAtModifier extends RotationModifier {
	private final float mCenterX, mCenterY;

	public RotationAtModifier(final float pDuration, final float pFromRotation, final float pToRotation, final float pRotationCenterX, final float pRotationCenterY) {
		this(pDuration, pFromRotation, pToRotation, pRotationCenterX, pRotationCenterY, null);
	}

	public RotationAtModifier(final float pDuration, final float pFromRotation, final float pToRotation, final float pRotationCenterX, final float pRotationCenterY, final IShapeModifierListener pModifierListener) {
		super(pDuration, pFromRotation, pToRotation, pModifierListener);
		mCenterX = pRotationCenterX;
		mCenterY = pRotationCenterY;
	}

	@Override
	protected void onManagedInitializeShape(final IShape pShape) {
		pShape.setRotationCenter(mCenterX, mCenterY);
	}
}
