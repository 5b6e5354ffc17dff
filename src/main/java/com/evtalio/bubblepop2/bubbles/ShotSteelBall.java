/*
 * A shot built with type SHOT_STEAL_BALL, which picks the texture at that index in
 * SHOOTER_TEX_LIST. Its only extra behaviour is on firing and on reset.
 */
package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.util.ResLib;

import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

public class ShotSteelBall extends Shot
{	
	public ShotSteelBall(final float pCenterX, final float pCenterY, final float pDiameter, final BubbleList pBubbleList)
	{
		super(pCenterX, pCenterY, pDiameter, SHOT_STEAL_BALL, pBubbleList);
	}
	
	@Override
	public void onShot()
	{
		super.onShot();
		
		// On firing, plays SOUND_SHOT_STEEL_BALL and spins a full turn every 0.5 s. reset clears the
		// spin again.
		ResLib.instance.playSound(SOUND_SHOT_STEEL_BALL);
		
		// The spin turns about the unscaled centre, and the new loop is added on each onShot call.
		this.addShapeModifier(new LoopShapeModifier(new RotationAtModifier(0.5f, 0, 360, this.getWidth() / 2, this.getHeight() / 2)));
	}
	
	@Override
	public void reset() 
	{
		super.reset();
		
		this.clearShapeModifiers();
	}
}
