/*
 * A rainbow shot that spins one full turn every 0.5 s while ready. It uses one loop modifier
 * instance, turning about a point 23 scaled units from its corner. onPrepare removes the spin
 * before the fade-in starts, and onReady adds it back before marking the shot ready.
 */
package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.GameApp;

import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

public class ShotRainbow extends Shot
{
	private final LoopShapeModifier mLoopShapeModifier;
	
	public ShotRainbow(final float pCenterX, final float pCenterY, final float pDiameter, final BubbleList pBubbleList)
	{
		super(pCenterX, pCenterY, pDiameter, SHOT_RAINBOW, pBubbleList);
		
		mLoopShapeModifier = new LoopShapeModifier(new RotationAtModifier(0.5f, 0, 360, 23.0f * GameApp.sScaleFactor , 23.0f * GameApp.sScaleFactor));
	}
	
	@Override
	public void onPrepare()
	{
		// Removing the loop first means repeated prepare and ready cycles never stack a second
		// copy of the same loop.
		this.removeShapeModifier(mLoopShapeModifier);
		
		super.onPrepare();
	}
	
	@Override
	public void onReady()
	{
		this.addShapeModifier(mLoopShapeModifier);
		
		super.onReady();
	}
}
