/*
 * Emits a 50-particle burst of alpha-blended water particles that fly outward, fall, shrink almost
 * to nothing and expire after a caller-given time. The point emitter is moved onto a bubble by
 * setPosition. setColor swaps the tint by replacing the stored color initializer.
 */
package com.evtalio.bubblepop2.effects;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.bubbles.Bubble;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AccelerationInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class BubbleDestroyedParticles extends BaseParticleEffect implements
        ResConst {

    public BubbleDestroyedParticles(float bubbleLen, float animationTime) {
        // The emitter starts at (0, 0), so setPosition has to be called before the burst appears
        // over a bubble.
        super(new PointParticleEmitter(0f, 0f), 50, 50, 50,
                TexLib.instance.getTextureRegin(TEX_WATER_PARTICLE));
        mAnimationTime = animationTime;

        setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Example: bubbleLen 40 gives velocities from -120 to 120 on both axes and a y
        // acceleration of 240.
        final float vel = bubbleLen * 3;
        addParticleInitializer(new VelocityInitializer(-vel, vel, -vel, vel));
        addParticleInitializer(new AccelerationInitializer(0, vel * 2));
        addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
        // Kept in a field so setColor can remove this exact initializer before adding its
        // replacement, rather than adding a second color initializer alongside it.
        mColorInitializer = new ColorInitializer(1, 1, 1);
        addParticleInitializer(mColorInitializer);

        addParticleModifier(new ScaleModifier(0.6f * GameApp.sScaleFactor, 0.01f, 0, mAnimationTime));
        addParticleModifier(new ExpireModifier(mAnimationTime));
    }

    public void setPosition(Bubble bubble) {
        final PointParticleEmitter ppe = (PointParticleEmitter) getParticleEmitter();
        // Centers the emitter horizontally and places it three quarters down the bubble: a bubble
        // at (100, 200) scaled to 40 by 40 gives (120, 230).
        ppe.setCenter(bubble.getX() + bubble.getWidthScaled() / 2,
        		bubble.getY() + bubble.getHeightScaled() * 0.75f);
    }

    public float getAnimationTime() {
        return mAnimationTime;
    }

    public void setColor(float r, float g, float b) {
        removeParticleInitializer(mColorInitializer);
        mColorInitializer = new ColorInitializer(r, g, b);
        addParticleInitializer(mColorInitializer);
    }

    private final float mAnimationTime;
    private ColorInitializer mColorInitializer;
}
