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
	 * Only types BUBBLE_TYPE_RED to BUBBLE_TYPE_PURPLE get a tint; any other type, including the
	 * FILL and INK variants, gets white.
	 * The shared static array is returned, so writing to it changes the color for every caller.
	 */
	public float[] getColorDef() {
		float[] pColorDef;
		
		switch (this.mType) {
			case BUBBLE_TYPE_RED:
				pColorDef = COLOR_DEF_RED;
				break;
			case BUBBLE_TYPE_BLUE:
				pColorDef = COLOR_DEF_BLUE;
				break;
			case BUBBLE_TYPE_YELLOW:
				pColorDef = COLOR_DEF_YELLOW;
				break;
			case BUBBLE_TYPE_GREEN:
				pColorDef = COLOR_DEF_GREEN;
				break;
			case BUBBLE_TYPE_PURPLE:
				pColorDef = COLOR_DEF_PURPLE;
				break;
			default:
				pColorDef = COLOR_DEF_WHITE;	
		}
		
		return pColorDef;
	}
}
