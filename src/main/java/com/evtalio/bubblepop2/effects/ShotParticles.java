/*
 * Emits randomly colored, alpha-blended star particles from a circle around the given center, with
 * a move-target initializer built from that same center. Over one second each particle grows,
 * spins, half fades and expires. Its own switch flag gates both drawing and updating, and it
 * starts off.
 */
package com.evtalio.bubblepop2.effects;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.ezjoynetwork.appext.util.MoveTargetInitializer;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class ShotParticles extends BaseParticleEffect implements ResConst {

    private static final float ANIMATION_TIME_CHAIN_SHOT_EFFECT = 1.0f;

    public ShotParticles(float centerX, float centerY, float bubbleSize) {
        // The circle is centered at (centerX, centerY) with radius bubbleSize.
        super(new CircleParticleEmitter(centerX, centerY, bubbleSize),
                100, 200, 400, TexLib.instance.getTextureRegin(TEX_WHITE_STAR_PARTICLE));

        setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
        addParticleInitializer(new MoveTargetInitializer(centerX,
                centerY, 1.f));
        // The six-argument form takes a minimum and maximum per channel, so each particle gets a
        // random color with every channel between 0 and 1.
        addParticleInitializer(new ColorInitializer(0, 1, 0, 1, 0, 1));

        // Over the full second a particle grows from 0.1 to 1.5 times sScaleFactor, turns 720
        // degrees and fades from alpha 1 to 0.5 before it expires.
        addParticleModifier(new ScaleModifier(0.1f, 1.5f
                * GameApp.sScaleFactor, 0,
                ANIMATION_TIME_CHAIN_SHOT_EFFECT));
        addParticleModifier(new RotationModifier(0.0f, 720, 0,
                ANIMATION_TIME_CHAIN_SHOT_EFFECT));
        addParticleModifier(new AlphaModifier(1.0f, 0.5f, 0,
                ANIMATION_TIME_CHAIN_SHOT_EFFECT));
        addParticleModifier(new ExpireModifier(ANIMATION_TIME_CHAIN_SHOT_EFFECT));
    }

    @Override
    public boolean isSwitchOn() {
        return mSwitch;
    }

    @Override
    public void switchOn() {
        mSwitch = true;
    }

    @Override
    public void switchOff() {
        mSwitch = false;
    }

    /**
     * While switched off, both drawing and updating are skipped, so live particles freeze in place
     * rather than age.
     */
    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
        if (mSwitch)
            super.onManagedDraw(pGL, pCamera);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        if (mSwitch)
            super.onManagedUpdate(pSecondsElapsed);
    }

    /**
     * Starts false, so a new effect neither draws nor updates until switchOn is called.
     */
    private boolean mSwitch = false;
}
