/*
 * Makes a touchable sprite that reacts to a press by switching on a spark effect, playing the
 * bubble-burst sound and fading itself out over 0.3 seconds. When the fade ends, it switches the
 * sparks off, restores full opacity and runs the handler it was built with. The sparks are
 * advanced in onManagedUpdate and drawn in onManagedDraw inside the button's own transformations,
 * so they follow its position and scale.
 */
package com.evtalio.bubblepop2.ui;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.evtalio.bubblepop2.effects.BubbleButtonSelectedEffect;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class BubbleButton extends ScaledSprite implements
		ResConst {

	private final BaseParticleEffect mSelectedSparks;
	private final Runnable mHandle;

	public BubbleButton(final float pX, final float pY,
			final TextureRegion pTextureRegion,
			final int colorType, boolean isEffectOn, final Runnable handle) {
		super(pX, pY, pTextureRegion);
		this.mHandle = handle;
		// The effect's bounds come from the button's own size; for example, a 100x60 button passes
		// 40, 15, 90 and 42. The effect starts switched off, so nothing shows until a press.
		mSelectedSparks = new BubbleButtonSelectedEffect(
				this.getWidth() * 0.4f, this.getHeight() * 0.25f,
				this.getWidth() * 0.9f, this.getHeight() * 0.7f, colorType);

		mSelectedSparks.switchOff();
	}
	
	public BubbleButton(final float pX, final float pY,
			final TextureRegion pTextureRegion,
			final int colorType, final Runnable handle) {
		this(pX, pY, pTextureRegion, colorType, true, handle);
	}


	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Only the initial press acts, but true is returned for every event, so moves and releases
		// are consumed too.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			this.mSelectedSparks.switchOn();
			ResLib.instance.playSound(SOUND_BUBBLE_BURST);
			this.setAlpha(1);
			// A press during a running fade drops that fade and its listener, so the handler runs
			// once, after the new 0.3-second fade.
			this.clearShapeModifiers();
			this.addShapeModifier(new SequenceShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
						public void onModifierFinished(
								final IModifier<IShape> pShapeModifier,
								final IShape pShape) {
							// Opacity is restored before the handler runs, so the button is back
							// at full opacity when the handler starts.
							resetStatus();
							mHandle.run();
						}
					}, new FadeOutModifier(0.3f)));
		}
		return true;
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);

		pGL.glPushMatrix();
		this.onApplyTransformations(pGL);

		this.mSelectedSparks.onDraw(pGL, pCamera);

		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		this.mSelectedSparks.onUpdate(pSecondsElapsed);
	}

	@Override
	public void reset() {
		super.reset();
		// Dropping pending modifiers means an unfinished fade never reaches its listener, so reset
		// does not run the handler.
		this.clearShapeModifiers();
		this.mSelectedSparks.reset();
	}

	private final void resetStatus() {
		this.mSelectedSparks.switchOff();
		this.setAlpha(1.0f);
	}
}
