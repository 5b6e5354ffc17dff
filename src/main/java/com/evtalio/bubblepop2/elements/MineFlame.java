/*
 * Draws a reusable mine explosion from two sprites on the same texture: the flame and a private
 * shadow copy that the flame updates and draws itself, shadow first. init(cx, cy) resets both
 * sprites. Within 0.6 s the flame collapses inward from five times the scale factor while fading
 * up to 0.6 alpha, holds, then grows slightly and fades out. The shadow fades in over 0.4 s, then
 * bursts out to five times the factor in 0.1 s as it vanishes.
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

public class MineFlame extends Sprite implements ResConst{
	private static final float ANIMATION_SHADOW_DELAY = 0.4f;
	private static final float ANIMATION_SHADOW_SHOW = 0.2f * 0.5f;
	
	private static final float ANIMATION_TIME_ROTATE_IN = 0.3f;
	private static final float ANIMATION_TIME_ROTATE_OUT = 0.2f;
	private static final float ANIMATION_TIME_SHOW = 0.1f;
	
	private final Sprite mShadow;
	
	public MineFlame() {
		super(0, 0, 
				TexLib.instance.getTextureRegin(TEX_MINE_FLAME),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTextureRegin(TEX_MINE_FLAME).getWidth(),
						TexLib.instance.getTextureRegin(TEX_MINE_FLAME).getHeight()));
		
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		this.mShadow = new Sprite(0, 0, 
				TexLib.instance.getTextureRegin(TEX_MINE_FLAME),
				TexLib.instance.getVertexBuffer(
						TexLib.instance.getTextureRegin(TEX_MINE_FLAME).getWidth(),
						TexLib.instance.getTextureRegin(TEX_MINE_FLAME).getHeight()));
		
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
		
		// The shadow is not in a scene, so only this call advances its modifiers.
		mShadow.onUpdate(pSecondsElapsed);
	}
	
	/**
	 * Example at sScaleFactor 2: the flame scales 10 → 1 over 0.3 s, holds for 0.1 s, then goes 1
	 * → 2 over 0.2 s. Its alpha follows the same schedule: 0 → 0.6, hold, then back to 0.
	 */
	public void init(float cx, float cy) {
		final float INITIAL_SCALE = 0.5f * GameApp.sScaleFactor;
		final float INITIAL_SCALE_2 = 1 * GameApp.sScaleFactor;
		final float INITIAL_SCALE_3 = 5 * GameApp.sScaleFactor;
		
		// Clearing before adding makes repeated calls restart the animation rather than stack
		// modifiers.
		this.clearShapeModifiers();
		this.setAlpha(0);
		this.setScale(INITIAL_SCALE_3);
		// Centres the unscaled texture on (cx, cy). The At modifiers pivot on that centre, so the
		// large scale changes keep the flame in place.
		this.setPosition(
				cx - this.getWidth() / 2, 
				cy - this.getHeight() / 2);
		
		// The rotation track turns 120° every 0.3 s and restarts from 0° on each loop. The shadow
		// turns the opposite way at the same rate.
		this.addShapeModifier(
				new ParallelShapeModifier(
						new SequenceShapeModifier(
								new AlphaModifier(
										ANIMATION_TIME_ROTATE_IN, 
										0f, 
										0.6f),
								new DelayModifier(ANIMATION_TIME_SHOW),
								new AlphaModifier(
										ANIMATION_TIME_ROTATE_OUT, 
										0.6f, 
										0f)),
						new LoopShapeModifier(
								new RotationAtModifier(
										ANIMATION_TIME_ROTATE_IN, 
										0, 
										120, 
										this.getWidth() / 2, 
										this.getHeight() / 2)),
						new SequenceShapeModifier(
								new ScaleAtModifier(
										ANIMATION_TIME_ROTATE_IN, 
										INITIAL_SCALE_3, 
										INITIAL_SCALE,
										this.getWidth() / 2, 
										this.getHeight() / 2),
								new DelayModifier(ANIMATION_TIME_SHOW),
								new ScaleAtModifier(
										ANIMATION_TIME_ROTATE_OUT, 
										INITIAL_SCALE,
										INITIAL_SCALE_2,
										this.getWidth() / 2, 
										this.getHeight() / 2))));
		
		/*
		 * Shadow
		 */
		
		mShadow.clearShapeModifiers();
		mShadow.setAlpha(0);
		mShadow.setScale(INITIAL_SCALE);
		mShadow.setPosition(
				cx - this.getWidth() / 2, 
				cy - this.getHeight() / 2);
		
		// The shadow's alpha rises 0 → 0.5 during the 0.4 s delay. In the last 0.1 s it drops to 0
		// while the scale grows from INITIAL_SCALE to INITIAL_SCALE_3. The shadow therefore ends
		// at 0.5 s, before the flame's fade finishes at 0.6 s.
		mShadow.addShapeModifier(
				new ParallelShapeModifier(
						new SequenceShapeModifier(
								new AlphaModifier(
										ANIMATION_SHADOW_DELAY, 
										0f, 
										0.5f),
								new AlphaModifier(
										ANIMATION_SHADOW_SHOW, 
										0.5f, 
										0f)),
						new LoopShapeModifier(
								new RotationAtModifier(
										ANIMATION_TIME_ROTATE_IN, 
										0,
										-120, 
										this.getWidth() / 2, 
										this.getHeight() / 2)),
						new SequenceShapeModifier(
								new DelayModifier(ANIMATION_SHADOW_DELAY),
								new ScaleAtModifier(
										ANIMATION_SHADOW_SHOW, 
										INITIAL_SCALE, 
										INITIAL_SCALE_3, 
										this.getWidth() / 2, 
										this.getHeight() / 2))));
	}

}
