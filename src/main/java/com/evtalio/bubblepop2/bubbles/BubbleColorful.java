package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.util.TexLib;

/**
 * A plain colored bubble whose type is its color.
 */
public class BubbleColorful extends Bubble
{

	// --------------------------------------
	// Constants
	// --------------------------------------
	
	public static final float[] COLOR_DEF_RED = { 0.9f, 0.55f, 0.69f };
	public static final float[] COLOR_DEF_BLUE = { 0.39f, 0.73f, 0.88f };
	public static final float[] COLOR_DEF_YELLOW = { 1.0f, 1.0f, 0.0f };
	public static final float[] COLOR_DEF_GREEN = { 0.5f, 1f, 0.5f };
	public static final float[] COLOR_DEF_PURPLE = { 0.38f, 0.3f, 0.62f };
	public static final float[] COLOR_DEF_WHITE = { 1.0f, 1.0f, 1.0f };

	// --------------------------------------
	// Methods
	// --------------------------------------

	public BubbleColorful(final int pRow, final int pCol,
			final float pSizeInPixel, final int pColor,
			final BubbleList pBubbleList) {
		super(
				pRow,
				pCol,
				pSizeInPixel,
				pColor,
				TexLib.instance.getTextureRegin(pColor + TEX_BUBBLE_RED),
				pBubbleList);
	}

	/**
	 * Only types 0 to 4 get a tint; any other type, including the 11 to 20 variants, gets white.
	 * The shared static array is returned, so writing to it changes the color for every caller.
	 */
	public float[] getColorDef() {
		float[] pColorDef;
		
		switch (this.mType) {
			case 0:
				pColorDef = COLOR_DEF_RED;
				break;
			case 1:
				pColorDef = COLOR_DEF_BLUE;
				break;
			case 2:
				pColorDef = COLOR_DEF_YELLOW;
				break;
			case 3:
				pColorDef = COLOR_DEF_GREEN;
				break;
			case 4:
				pColorDef = COLOR_DEF_PURPLE;
				break;
			default:
				pColorDef = COLOR_DEF_WHITE;	
		}
		
		return pColorDef;
	}
}
