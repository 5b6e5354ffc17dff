package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.util.ResLib;

import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

public class ShotSteelBall extends Shot
{	
	public ShotSteelBall(final float pCenterX, final float pCenterY, final float pDiameter, final BubbleList pBubbleList)
	{
		// Steel-ball shot with a fixed type of 7.
		super(pCenterX, pCenterY, pDiameter, 7, pBubbleList);
	}
	
	@Override
	public void onShot()
	{
		super.onShot();
		
		// On firing, plays sound 5 and spins a full turn every 0.5 s. reset clears the spin again.
		ResLib.instance.playSound(SOUND_SHOT_STEEL_BALL);
		
		final LoopShapeModifier loopShapeModifier = new LoopShapeModifier(new RotationAtModifier(0.5f, 0, 360, this.getWidth() / 2, this.getHeight() / 2));
		this.addShapeModifier(loopShapeModifier);
	}
	
	@Override
	public void reset() 
	{
		super.reset();
		
		this.clearShapeModifiers();
	}
}
