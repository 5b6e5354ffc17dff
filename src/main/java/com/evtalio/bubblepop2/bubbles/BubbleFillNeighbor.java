/*
 * A bubble drawn with a colour texture picked from its type, with an arrow sprite drawn over it
 * that pulses in an endless loop. The arrow is never attached to the scene. Instead this bubble's
 * draw and update hooks forward to it, so it moves with the bubble. On burst, the arrow's loop is
 * replaced by a fade-out, and the bubble fades to transparent. When that fade ends, the bubble
 * removes itself from its BubbleList on the update thread.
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

public class BubbleFillNeighbor extends Bubble
{	
	private final Sprite mArrow;
	
	public BubbleFillNeighbor(
			final int pRow, final int pCol, 
			final float pDiameter, 
			final int pType,
			final BubbleList pBubbleList)
	{
		// The texture id is offset from the type: pType - BUBBLE_TYPE_FILL_RED + TEX_BUBBLE_RED.
		// BUBBLE_TYPE_FILL_RED therefore maps to TEX_BUBBLE_RED, and the type one above it maps to
		// TEX_BUBBLE_RED + 1. The fill types must stay in the same order as those textures.
		super(
				pRow, pCol, 
				pDiameter, 
				pType, 
				TexLib.instance.getTextureRegin(pType + TEX_BUBBLE_RED - BUBBLE_TYPE_FILL_RED), 
				pBubbleList);
		
		TextureRegion texFillArrow = TexLib.instance.getTextureRegin(TEX_BUBBLE_FILL_ARROW);
		// The arrow sits at 0,0 in the bubble's own space, because drawing applies the bubble's
		// transformations first. Its vertex buffer matches the arrow texture's size, not the
		// bubble diameter.
		mArrow = new Sprite(0, 0, texFillArrow, TexLib.instance.getVertexBuffer(texFillArrow.getWidth(), texFillArrow.getHeight()));
		mArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// One cycle scales 0.8 to 1.0 over 0.8 s and fades out in 0.2 s. It then snaps back to 0.8
		// in 0.01 s while invisible and fades in over 0.2 s, so each loop takes 1.21 s, always
		// scaling about the arrow's centre.
		final SequenceShapeModifier sequenceShapeModifier = new SequenceShapeModifier(
				new ScaleAtModifier(0.8f, 0.8f, 1.0f, mArrow.getWidth() / 2, mArrow.getHeight() / 2),
				new FadeOutModifier(0.2f),
				new ScaleAtModifier(0.01f, 0.8f, 0.8f, mArrow.getWidth() / 2, mArrow.getHeight() / 2),
				new FadeInModifier(0.2f));
		mArrow.addShapeModifier(new LoopShapeModifier(sequenceShapeModifier));
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) 
	{
		super.onManagedDraw(pGL, pCamera);
		
		// The push and pop keep the bubble transformation applied for the arrow from leaking into
		// whatever is drawn next.
		pGL.glPushMatrix();
		{
			/* Arrow. */
			this.onApplyTransformations(pGL);
			// The arrow is drawn after super, so it always lies on top of the bubble texture.
			mArrow.onDraw(pGL, pCamera);
		}
		pGL.glPopMatrix();
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		
		// The arrow is not in the scene, so without this call its loop modifier would never
		// advance.
		mArrow.onUpdate(pSecondsElapsed);
	}
	
	@Override
	public void onBurstBubble(boolean isSoundOn)
	{
		super.onBurstBubble(isSoundOn);
		
		// The loop is cleared first; otherwise its fade-in would fight the burst fade-out.
		mArrow.clearShapeModifiers();
		mArrow.addShapeModifier(new FadeOutModifier(0.2f));
		
		this.addShapeModifier(new AlphaModifier(0.3f, this.getAlpha(), 0, new IShapeModifier.IShapeModifierListener() {
			
			@Override
			public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape) 
			{
				// Removal is queued as a runnable on the update thread, not done inside the
				// modifier callback that fires while this bubble is updating.
				GameApp.instance.runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() 
					{
						mBubbleList.removeBubble(BubbleFillNeighbor.this);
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
