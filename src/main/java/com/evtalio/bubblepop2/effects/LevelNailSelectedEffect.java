/*
 * Emits up to 200 white sparks over a rectangle that spread sideways with a random starting
 * rotation. Over one second each spark grows, shrinks to nothing and turns 180 degrees, then
 * expires.
 */
package com.evtalio.bubblepop2.effects;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class LevelNailSelectedEffect extends BaseParticleEffect implements
        ResConst {

    private static final float ANIMATION_TIME_SPARK = 1.f;

    public LevelNailSelectedEffect(float centerX, float centerY, float width,
            float height, int colorType) {
        // TEX_SPARK_WHITE is fixed, and colorType does not change it.
        super(new RectangleParticleEmitter(centerX, centerY, width,
                height), 200, 200, 200, TexLib.instance
                .getTextureRegin(TEX_SPARK_WHITE));

        // Horizontal speed only: a width of 20 gives vx between -100 and 100, with vy fixed at 0.
        final float range = 5f * width;
        addParticleInitializer(new VelocityInitializer(-range, range, 0, 0));
        addParticleInitializer(new RotationInitializer(0.0f, 360.0f));

        // With the one-second life, the scale-up spans 0 to 0.75 s and the scale-down spans 0.25
        // to 1 s.
        final float timeFirstPeriod = 0.75f * ANIMATION_TIME_SPARK;
        final float timeScond = 0.25f * ANIMATION_TIME_SPARK;
        addParticleModifier(new ScaleModifier(0.5f, 1.0f, 0,
                timeFirstPeriod));
        addParticleModifier(new ScaleModifier(1.0f, 0.0f,
                timeScond, ANIMATION_TIME_SPARK));
        addParticleModifier(new RotationModifier(0, 180.0f, 0,
                ANIMATION_TIME_SPARK));
        addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
    }
}
