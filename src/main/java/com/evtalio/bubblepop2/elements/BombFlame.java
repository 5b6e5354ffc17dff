/*
 * Draws a reusable flame burst from two sprites built on the same texture: the flame and a private
 * shadow copy that the flame updates and draws itself. init(centerX, centerY) resets both sprites
 * and queues their animations. The flame flashes in and out within 0.4 s while spinning and
 * pulsing smaller. The shadow spins the other way twice as fast, then blows up to five times the
 * scale factor between 0.5 s and 0.7 s. Calling init again restarts the burst.
 */
package com.evtalio.bubblepop2.elements;

import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class BombFlame extends Sprite implements ResConst{	
	private static final float ANIMATION_TIME_FADEOUT = 0.2f;
	private static final float ANIMATION_TIME_ROTATE_IN = 0.3f;
	private static final float ANIMATION_TIME_ROTATE_OUT = 0.2f;
	private static final float ANIMATION_TIME_SHADOW_DELAY = 0.5f;
	/**
	 * The shadow is never attached to a scene here, so it animates and appears only through
	 * onManagedUpdate and onManagedDraw.
	 */
	private final Sprite mShadow;

	public BombFlame() {
		super(0, 0, 
				TexLib.instance.getTextureRegin(TEX_BOMB_FLAME),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTextureRegin(TEX_BOMB_FLAME).getWidth(),
						TexLib.instance.getTextureRegin(TEX_BOMB_FLAME).getHeight()));
		
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		mShadow = new Sprite(0, 0, 
				TexLib.instance.getTextureRegin(TEX_BOMB_FLAME),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTextureRegin(TEX_BOMB_FLAME).getWidth(),
						TexLib.instance.getTextureRegin(TEX_BOMB_FLAME).getHeight()));
		
		mShadow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// The shadow is drawn first so the flame covers it.
		mShadow.onDraw(pGL, pCamera);
		
		super.onManagedDraw(pGL, pCamera);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		mShadow.onUpdate(pSecondsElapsed);
	}
	
	/**
	 * Scales are multiples of sScaleFactor. At factor 2, the flame goes 2.4 → 1.0 → 2.4 and the
	 * shadow goes 1.0 → 10.
	 */
	public void init(float centerX, float centerY) {
		final float INITIAL_SCALE = 1.2f * GameApp.sScaleFactor;
		final float INITIAL_SCALE_2 = 0.5f * GameApp.sScaleFactor;
		final float INITIAL_SCALE_3 = 5f * GameApp.sScaleFactor;
		
		// Clearing first lets the same instance be reused without stacking old modifiers.
		this.clearShapeModifiers();
		this.setAlpha(0);
		this.setScale(INITIAL_SCALE);
		// Offsets by half the unscaled size so the texture's centre lands on the given point. The
		// At modifiers scale and rotate about that same centre, so the flame stays in place.
		this.setPosition(
				centerX - this.getWidth() / 2, 
				centerY - this.getHeight() / 2);
		
		// Three tracks run in parallel: alpha goes 0 → 1 → 0 over 0.2 s + 0.2 s, a 360° turn
		// repeats every 0.3 s without end, and the scale shrinks for 0.3 s then grows back for 0.2
		// s.
		this.addShapeModifier(
				new ParallelShapeModifier(
						new SequenceShapeModifier(
								new AlphaModifier(
										ANIMATION_TIME_FADEOUT, 
										0f, 
										1f),
								new AlphaModifier(
										ANIMATION_TIME_FADEOUT, 
										1f, 
										0f)),
						new LoopShapeModifier(
								new RotationAtModifier(
										ANIMATION_TIME_ROTATE_IN, 
										0, 
										360, 
										this.getWidth() / 2, 
										this.getHeight() / 2)),
						new SequenceShapeModifier(
								new ScaleAtModifier(
										ANIMATION_TIME_ROTATE_IN, 
										INITIAL_SCALE, 
										INITIAL_SCALE_2,
										this.getWidth() / 2, 
										this.getHeight() / 2),
								new ScaleAtModifier(
										ANIMATION_TIME_ROTATE_OUT, 
										INITIAL_SCALE_2,
										INITIAL_SCALE,
										this.getWidth() / 2, 
										this.getHeight() / 2))));
		
		/*
		 * Shadow
		 */
		mShadow.clearShapeModifiers();
		mShadow.setAlpha(0);
		mShadow.setScale(INITIAL_SCALE_2);
		mShadow.setPosition(
				centerX - this.getWidth() / 2, 
				centerY - this.getHeight() / 2);
		
		// The shadow's fade-in lasts the full 0.5 s delay, so it reaches 0.5 alpha just as its 0.2
		// s growth to INITIAL_SCALE_3 begins. It fades out over that same 0.2 s.
		mShadow.addShapeModifier(
				new ParallelShapeModifier(
						new SequenceShapeModifier(
								new AlphaModifier(
										ANIMATION_TIME_SHADOW_DELAY, 
										0f, 
										0.5f),
								new AlphaModifier(
										ANIMATION_TIME_FADEOUT, 
										0.5f, 
										0f)),
						new LoopShapeModifier(
								new RotationAtModifier(
										ANIMATION_TIME_ROTATE_IN, 
										0, 
										-720, 
										this.getWidth() / 2, 
										this.getHeight() / 2)),
						new SequenceShapeModifier(
								new DelayModifier(ANIMATION_TIME_SHADOW_DELAY),
								new ScaleAtModifier(
										ANIMATION_TIME_FADEOUT, 
										INITIAL_SCALE_2, 
										INITIAL_SCALE_3,
										this.getWidth() / 2, 
										this.getHeight() / 2))));
	}
}
