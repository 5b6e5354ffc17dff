/*
 * A bomb shot that owns a particle system of gold-star sparks. The sparks are updated every frame
 * but drawn only once the shot is ready, under the shot's own transformations. Firing adds an
 * endless 0.5 s spin about the centre. reset also resets the sparks for reuse.
 */
package com.evtalio.bubblepop2.bubbles;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

/**
 * SHOT_BOMB shot that spins in flight and draws sparks once it is ready.
 */
public class ShotBomb extends Shot
{
	/**
	 * Each spark both lives for and shrinks over this time.
	 */
	private static final float ANIMATION_TIME_BOMB_SPARK = 1.0f;
	
	private final ParticleSystem mSparks;
	
	public ShotBomb(final float pCenterX, final float pCenterY, final float pDiameter, final BubbleList pBubbleList)
	{
		super(pCenterX, pCenterY, pDiameter, SHOT_BOMB, pBubbleList);
		
		// Read after super has applied the scale, so spark sizes and speeds follow the screen.
		float particleSize = this.getHeightScaled();
		
		// The emitter point is given in the shot's local space, because the sparks are drawn after
		// the shot's transformations.
		mSparks = new BaseParticleEffect(new PointParticleEmitter(particleSize * 1.05f, 0), 50, 50, 100, TexLib.instance.getTextureRegin(TEX_GOLD_STAR_PARTICLE));
		
		// Horizontal and vertical speeds each fall between -size/2 and size. With a size of 45,
		// that range is -22.5 to 45.
		mSparks.addParticleInitializer(new VelocityInitializer(-particleSize / 2, particleSize, -particleSize / 2, particleSize));
		mSparks.addParticleInitializer(new RotationInitializer(0, 360));
		// Each spark shrinks from the screen scale factor to 0.01 over its one-second life, and
		// then expires.
		mSparks.addParticleModifier(new ScaleModifier(GameApp.sScaleFactor, 0.01f, 0, ANIMATION_TIME_BOMB_SPARK));
		mSparks.addParticleModifier(new ExpireModifier(ANIMATION_TIME_BOMB_SPARK));
	}
	
	@Override
	public void onShot()
	{
		super.onShot();
		
		this.addShapeModifier(new LoopShapeModifier(new RotationAtModifier(0.5f, 0, 360, this.getWidth() / 2, this.getHeight() / 2)));
	}
	
	@Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) 
	{
		super.onManagedDraw(pGL, pCamera);
		
		// Sparks stay hidden during the prepare fade-in, but onManagedUpdate still advances them
		// then.
		if (isReady())
		{	
			pGL.glPushMatrix();
			{
				this.onApplyTransformations(pGL);
				mSparks.onDraw(pGL, pCamera);
			}
			pGL.glPopMatrix();
		}
	}
    
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) 
	{
		super.onManagedUpdate(pSecondsElapsed);
		mSparks.onUpdate(pSecondsElapsed);
	}
	
	@Override
	public void reset() 
	{
		super.reset();
		
		this.clearShapeModifiers();
		// This clears the sparks, so a reused bomb does not carry sparks over from its last
		// flight.
		mSparks.reset();
	}
}
