/*
 * Emits colored sparks over a rectangle, taking the spark texture from colorType. Each particle
 * grows, shrinks to nothing, turns 180 degrees and expires after half a second.
 */
package com.evtalio.bubblepop2.effects;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class LevelNailEffect extends BaseParticleEffect implements ResConst {

    private static final float ANIMATION_TIME_SPARK = 0.5f;

    public LevelNailEffect(float centerX, float centerY, float width,
            float height, int colorType) {
        super(new RectangleParticleEmitter(centerX, centerY, width, height), 20,
                20, 10, TexLib.instance.getTextureRegin(colorType + TEX_SPARK_BLUE));

        final float timeFirstPeriod = 0.75f * ANIMATION_TIME_SPARK;
        final float timeScond = 0.25f * ANIMATION_TIME_SPARK;
        // Grows from 0.5 to 1.0 between 0 and 0.375 s, then shrinks to 0 between 0.125 and 0.5 s;
        // no velocity or rotation initializer is added here.
        addParticleModifier(new ScaleModifier(0.5f, 1.0f, 0,
                timeFirstPeriod));
        addParticleModifier(new ScaleModifier(1.0f, 0.0f,
                timeScond, ANIMATION_TIME_SPARK));
        addParticleModifier(new RotationModifier(0, 180.0f, 0,
                ANIMATION_TIME_SPARK));
        addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
    }
}
