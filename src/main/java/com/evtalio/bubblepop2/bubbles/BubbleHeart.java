package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.util.TexLib;

/**
 * Plain bubble that always draws TEX_BUBBLE_HEART, whatever its pType.
 */
public class BubbleHeart extends Bubble
{
	public BubbleHeart(
			final int pRow, final int pCol, 
			final float pDiameter, 
			final int pType,
			final BubbleList pBubbleList)
	{
		super(pRow, pCol, pDiameter, pType, TexLib.instance.getTextureRegin(TEX_BUBBLE_HEART), pBubbleList);
	}
	
	
}
