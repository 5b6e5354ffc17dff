package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

public class BubbleTrap extends Bubble
{
	/**
	 * Trap bubble with a fixed type of BUBBLE_TYPE_TRAP and texture TEX_BUBBLE_TRAP. It spins a full
	 * turn about its centre every 2 s, forever.
	 */
	public BubbleTrap(final int pRow, final int pCol, final float pDiameter, final BubbleList pBubbleList)
	{	
		super(pRow, pCol, pDiameter, BUBBLE_TYPE_TRAP, TexLib.instance.getTextureRegin(TEX_BUBBLE_TRAP), pBubbleList);
		
		addShapeModifier(new LoopShapeModifier(new RotationAtModifier(2.0f, 0, 360, getWidth() / 2, getHeight() / 2)));
	}
}
