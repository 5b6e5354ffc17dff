/*
 * Configures a water-bubble particle effect emitted from one point. Its launch speed and
 * acceleration are derived from the bubble texture's height and the global scale factor. Each
 * particle starts at a random angle, grows from 0.1 to 0.6 × sScaleFactor and expires after one
 * second.
 */
package com.evtalio.bubblepop2.effects;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AccelerationInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class WaterBubbleParticles extends BaseParticleEffect implements ResConst{
	private static final float ANIMATION_TIME = 1f;

	public WaterBubbleParticles(float cx, float cy) {
		super(
				new PointParticleEmitter(cx, cy), 
				50, 
				50, 
				250, 
				TexLib.instance.getTextureRegin(TEX_WATER_BUBBLE));
		
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Example: a 20-unit-high texture at sScaleFactor 1.5 gives maxSpeed 60. The x velocity
		// then lies in [-60, 60], the y velocity in [-60, 0], and the y acceleration is -120.
		float maxSpeed=TexLib.instance.getTextureRegin(TEX_WATER_BUBBLE).getHeight()*GameApp.sScaleFactor*2;
		// Vertical speed starts in [-maxSpeed, 0] and the -2 x maxSpeed acceleration only makes it
		// more negative, so no particle ever moves toward positive y.
		addParticleInitializer(
				new VelocityInitializer(-maxSpeed, maxSpeed, -maxSpeed, 0));
		addParticleInitializer(
				new AccelerationInitializer(0, -maxSpeed*2));
		addParticleInitializer(
				new RotationInitializer(0, 360));
		// Grows over the whole lifetime.
		addParticleModifier(
				new ScaleModifier(0.1f,GameApp.sScaleFactor*0.6f , 0, ANIMATION_TIME));
		// Scale and lifetime share ANIMATION_TIME, so particles vanish at full size.
		addParticleModifier(
				new ExpireModifier(ANIMATION_TIME));
	}

}
