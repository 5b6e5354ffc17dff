/*
 * A mine bubble with its own arrow sprite that pulses in a loop. The arrow is kept outside the
 * scene graph. This class forwards draw and update to it by hand, under the bubble's
 * transformations. Bursting swaps the arrow's loop for a 0.2 s fade-out and fades the bubble over
 * 0.3 s. The bubble then removes itself from the BubbleList through a runnable on the update
 * thread, playing the burst sound only when asked.
 */
package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Mine bubble with a fixed type of BUBBLE_TYPE_MINE and texture TEX_BUBBLE_MINE. It has its own
 * pulsing arrow, which fades out when the bubble bursts.
 */
public class BubbleMine extends Bubble
{
	private final Sprite mArrow;
	
	public BubbleMine(final int pRow, final int pCol, final float pDiameter, final BubbleList pBubbleList)
	{	
		// Unlike the other bubble kinds, the type is fixed here, so callers do not pass one.
		super(pRow, pCol, pDiameter, BUBBLE_TYPE_MINE, TexLib.instance.getTextureRegin(TEX_BUBBLE_MINE), pBubbleList);
		
		TextureRegion texMineArrow = TexLib.instance.getTextureRegin(TEX_BUBBLE_MINE_ARROW);
		// The vertex buffer uses the arrow texture's own width and height. The position 0,0 is
		// relative to the bubble, since draw applies the bubble's transformations before the
		// arrow.
		mArrow = new Sprite(0, 0, texMineArrow, TexLib.instance.getVertexBuffer(texMineArrow.getWidth(), texMineArrow.getHeight()));
		mArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// One cycle shrinks from 1.0 to 0.7 over 0.8 s and fades out in 0.3 s. It then jumps to
		// 1.0 in 0.1 s while hidden and fades back in over 0.3 s, 1.5 s in all. Scaling is about
		// the arrow's centre.
		SequenceShapeModifier sequenceShapeModifier = new SequenceShapeModifier(
				new ScaleAtModifier(0.8f, 1.0f, 0.7f, mArrow.getWidth() / 2, mArrow.getHeight() / 2),
				new FadeOutModifier(0.3f),
				new ScaleAtModifier(0.1f, 1.0f, 1.0f, mArrow.getWidth() / 2, mArrow.getHeight() / 2),
				new FadeInModifier(0.3f));
		mArrow.addShapeModifier(new LoopShapeModifier(sequenceShapeModifier));
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) 
	{
		super.onManagedDraw(pGL, pCamera);
		
		// The matrix is restored afterwards, so applying this bubble's transformations a second
		// time affects only the arrow.
		pGL.glPushMatrix();
		{
			/* Arrow. */
			this.onApplyTransformations(pGL);
			mArrow.onDraw(pGL, pCamera);
		}
		pGL.glPopMatrix();
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		
		// Needed because the arrow is not in the scene; without it the pulse would freeze.
		mArrow.onUpdate(pSecondsElapsed);
	}
	
	@Override
	public void onBurstBubble(boolean isSoundOn)
	{
		super.onBurstBubble(isSoundOn);
		
		// Clearing stops the looping fade-in from undoing the burst fade-out.
		mArrow.clearShapeModifiers();
		mArrow.addShapeModifier(new FadeOutModifier(0.2f));
		
		this.addShapeModifier(new AlphaModifier(0.3f, this.getAlpha(), 0, new IShapeModifier.IShapeModifierListener() {
			
			@Override
			public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape) 
			{
				// Removal is queued on the update thread rather than made inside the finished
				// callback.
				GameApp.instance.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() 
					{
						mBubbleList.removeBubble(BubbleMine.this);
					}
				});
			}
		}));
		// The sound starts together with the fades, not when they end.
		if (isSoundOn)
		{
			ResLib.instance.playSound(SOUND_BUBBLE_BURST);
		}
	}
}
