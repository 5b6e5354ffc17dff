/*
 * Configures a star-particle effect emitted from one point. Each particle gets a random start
 * angle, a yellow tint and a random velocity within ±maxSpeed on both axes. Over one second it
 * shrinks, makes two full turns and fades to half opacity, then expires. All behaviour is
 * registered in the constructor, so an instance is complete once built.
 */
package com.evtalio.bubblepop2.effects;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class StarAchievedParticles extends BaseParticleEffect implements ResConst{
	/**
	 * Particle lifetime in seconds. Every modifier below spans time 0 to this value, so they all
	 * end as the particle expires.
	 */
	private static final float ANIMATION_TIME = 1f;

	public StarAchievedParticles(float centerX, float centerY, float maxSpeed) {
		super(
				new PointParticleEmitter(centerX, centerY), 
				100, 
				200, 
				400, 
				TexLib.instance.getTextureRegin(TEX_WHITE_STAR_PARTICLE));
		
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		addParticleInitializer(
				new RotationInitializer(0, 360));
		// maxSpeed bounds the initial velocity on both axes, so particles fly off in
		// any direction at up to that many units per second.
		addParticleInitializer(
				new VelocityInitializer(-maxSpeed, 
										maxSpeed, 
										-maxSpeed, 
										maxSpeed));
		// Red and green are fixed at 1 and blue at 0, which tints the white star texture yellow.
		addParticleInitializer(
				new ColorInitializer(1f, 1f, 1f, 1f,0,0));
		// Ends at a fixed 0.1 rather than 0.1 × sScaleFactor.
		addParticleModifier(
				new ScaleModifier(GameApp.sScaleFactor, 
								0.1f, 
								0, 
								ANIMATION_TIME));
		addParticleModifier(
				new RotationModifier(0, 720, 0, ANIMATION_TIME));
		addParticleModifier(
				new AlphaModifier(1, 0.5f, 0, ANIMATION_TIME));
		addParticleModifier(
				new ExpireModifier(ANIMATION_TIME));	
	}

}
