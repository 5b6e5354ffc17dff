/*
 * Emits a short burst of tinted water-particle sparks over a rectangle, with the particle count
 * proportional to the rectangle's area. Particles get a random velocity, a downward pull, a random
 * starting rotation and an optional color chosen by colorType. Over their half-second life they
 * grow, shrink to nothing and turn 180 degrees, then expire.
 */
package com.evtalio.bubblepop2.effects;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AccelerationInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class BubbleButtonSelectedEffect extends BaseParticleEffect implements
        ResConst {

    private static final float ANIMATION_TIME_SPARK = 0.5f;
    /**
     * Particles per square unit of emitter area: a 100 by 50 rectangle gives 5000 × 0.018 = 90 for
     * the first two base arguments and (int)(90 × 0.5) = 45 for the third.
     */
    private static final float PARTICLE_COUNT_PER_UNIT = 0.018f;
    /**
     * RGB triples in the 0 to 1 range, read by index when the color initializer is built.
     */
    public static final float[] COLOR_DEF_RED = { 0.9f, 0.55f, 0.69f };
    public static final float[] COLOR_DEF_BLUE = { 0.39f, 0.73f, 0.88f };
    public static final float[] COLOR_DEF_YELLOW = { 1f, 1f, 0f };
    public static final float[] COLOR_DEF_GREEN = { 0.5f, 1f, 0.5f };
    public static final float[] COLOR_DEF_PURPLE = { 0.38f, 0.30f, 0.62f };
    public static final float[] COLOR_DEF_WHITE = { 1f, 1f, 1f };

    public BubbleButtonSelectedEffect(float centerX, float centerY,
            float width, float height, int colorType) {
        super(new RectangleParticleEmitter(centerX, centerY, width, height),
                PARTICLE_COUNT_PER_UNIT * (width * height),
                PARTICLE_COUNT_PER_UNIT * (width * height), (int) (width
                        * height * PARTICLE_COUNT_PER_UNIT
                        * ANIMATION_TIME_SPARK),
                TexLib.instance.getTextureRegin(TEX_WATER_PARTICLE));

        // Both bounds are twice the height, so each velocity axis spans -2h to 2h; a 40-high
        // button gives -80 to 80 and a y acceleration of 240.
        float minV = height * 2f;
        float maxV = height * 2f;

        addParticleInitializer(new VelocityInitializer(-minV, maxV, -minV, maxV));
        addParticleInitializer(new AccelerationInitializer(0f, maxV * 3f));
        addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
        // Any value other than SPARK_COLOR_BLUE..SPARK_COLOR_WHITE adds no color initializer.
        switch (colorType) {
        case SPARK_COLOR_BLUE:
            addParticleInitializer(new ColorInitializer(COLOR_DEF_BLUE[0],
                    COLOR_DEF_BLUE[1], COLOR_DEF_BLUE[2]));
            break;

        case SPARK_COLOR_GREEN:
            addParticleInitializer(new ColorInitializer(COLOR_DEF_GREEN[0],
                    COLOR_DEF_GREEN[1], COLOR_DEF_GREEN[2]));
            break;
        case SPARK_COLOR_RED:
            addParticleInitializer(new ColorInitializer(COLOR_DEF_RED[0],
                    COLOR_DEF_RED[1], COLOR_DEF_RED[2]));
            break;
        case SPARK_COLOR_YELLOW:
            addParticleInitializer(new ColorInitializer(COLOR_DEF_YELLOW[0],
                    COLOR_DEF_YELLOW[1], COLOR_DEF_YELLOW[2]));
            break;
        case SPARK_COLOR_PURPLE:
            addParticleInitializer(new ColorInitializer(COLOR_DEF_PURPLE[0],
                    COLOR_DEF_PURPLE[1], COLOR_DEF_PURPLE[2]));
            break;
        case SPARK_COLOR_WHITE:
            addParticleInitializer(new ColorInitializer(COLOR_DEF_WHITE[0],
                    COLOR_DEF_WHITE[1], COLOR_DEF_WHITE[2]));
            break;

        default:

            break;
        }

        // The first scale runs from 0 to 0.375 s, growing from 0.5 to 1.5 times
        // GameApp.sScaleFactor. The second takes timeScond, 0.125 s, as its start and ends at 0.5
        // s, shrinking to 0.
        final float timeFirstPeriod = 0.75f * ANIMATION_TIME_SPARK;
        final float timeScond = 0.25f * ANIMATION_TIME_SPARK;
        addParticleModifier(new ScaleModifier(0.5f * GameApp.sScaleFactor,
                1.5f * GameApp.sScaleFactor, 0, timeFirstPeriod));
        addParticleModifier(new ScaleModifier(1.5f * GameApp.sScaleFactor,
                0.0f, timeScond,
                ANIMATION_TIME_SPARK));
        // Each particle turns 180 degrees over its life and is removed at 0.5 s, the same moment
        // the shrink ends.
        addParticleModifier(new RotationModifier(0, 180.0f, 0, ANIMATION_TIME_SPARK));
        addParticleModifier(new ExpireModifier(ANIMATION_TIME_SPARK));
    }
}
