// Stand-in for the AndEngine 2D engine (org.anddev.andengine): alpha from 1 to 0.
package org.anddev.andengine.entity.shape.modifier;

public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration) {
		this(pDuration, null);
	}

	public FadeOutModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		super(pDuration, 1, 0, pModifierListener);
	}
}
