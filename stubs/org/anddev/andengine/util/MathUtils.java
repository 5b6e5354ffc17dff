// Stand-in for the AndEngine 2D engine (org.anddev.andengine): small maths helpers.
package org.anddev.andengine.util;

public class MathUtils {
	public static float bringToBounds(final float pMinValue, final float pMaxValue, final float pValue) {
		return Math.max(pMinValue, Math.min(pMaxValue, pValue));
	}
}
