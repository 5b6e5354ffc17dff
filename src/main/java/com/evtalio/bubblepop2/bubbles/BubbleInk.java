/*
 * A bubble whose texture is picked from its ink type. A static check reports whether any bubble's
 * colour-translated type is one of the six colour types. On burst, the bubble fades from its
 * current alpha to 0 over 0.3 s, then removes itself from its BubbleList on the update thread.
 */
package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class BubbleInk extends Bubble
{	
	/**
	 * Returns true only when the colour-translated type is BUBBLE_TYPE_RED to BUBBLE_TYPE_RAINBOW.
	 * Any other value returns false.
	 */
	public static boolean isBubbleChangable(final Bubble pBubble) 
	{
		// Every listed case falls through to the same true.
		switch (pBubble.getColorTranslatedType()) {
		case BUBBLE_TYPE_RED:
		case BUBBLE_TYPE_BLUE:
		case BUBBLE_TYPE_YELLOW:
		case BUBBLE_TYPE_GREEN:
		case BUBBLE_TYPE_PURPLE:
		case BUBBLE_TYPE_RAINBOW:
			return true;
		}
		
		return false;
	}
	
	public BubbleInk(
			final int pRow, final int pCol, 
			final float pDiameter, 
			final int pType,
			final BubbleList pBubbleList)
	{
		// With this offset, BUBBLE_TYPE_INK_RED picks TEX_BUBBLE_INK_RED, and each later ink type
		// picks the next texture id. The two ranges must stay aligned.
		super(pRow, pCol, pDiameter, pType, TexLib.instance.getTextureRegin(pType + TEX_BUBBLE_INK_RED - BUBBLE_TYPE_INK_RED), pBubbleList);
	}
	
	@Override
	public void onBurstBubble(boolean isSoundOn)
	{
		super.onBurstBubble(isSoundOn);
		
		// The fade starts from the current alpha, so a bubble that is already half faded still
		// takes the full 0.3 s to reach 0.
		this.addShapeModifier(new AlphaModifier(0.3f, this.getAlpha(), 0, new IShapeModifier.IShapeModifierListener() {
			
			@Override
			public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape) 
			{
				GameApp.instance.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() 
					{
						// Runs later on the update thread, so the list is changed outside the
						// modifier callback.
						mBubbleList.removeBubble(BubbleInk.this);
					}
				});
			}
		}));
		
		if (isSoundOn)
		{
			ResLib.instance.playSound(SOUND_BUBBLE_BURST);
		}
	}
}
