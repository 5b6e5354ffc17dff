// Stand-in for the AndEngine 2D engine (org.anddev.andengine): alpha from 0 to 1.
package org.anddev.andengine.entity.shape.modifier;

public class FadeInModifier extends AlphaModifier {
	public FadeInModifier(final float pDuration) {
		this(pDuration, null);
	}

	public FadeInModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		super(pDuration, 0, 1, pModifierListener);
	}
}
