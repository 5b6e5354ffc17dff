/*
 * Makes a two-tile toggle sprite whose tile index is its checked state (0 unchecked, 1 checked),
 * with one spark effect per state. A press, while the button is enabled, switches on the effect
 * for the current state, plays the burst sound and starts a 0.3-second fade. When the fade ends,
 * both effects are switched off, opacity is restored and the handler runs. The press never changes
 * the tile itself; callers set it through setButtonStatus. The constructor flag decides whether
 * the effects are updated and drawn at all.
 */
package com.evtalio.bubblepop2.ui;

import com.ezjoynetwork.appext.partical.BaseParticleEffect;
import com.ezjoynetwork.appext.ui.ScaledTiledSprite;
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
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class BubbleCheckButton extends ScaledTiledSprite implements
		ResConst {

	public static final int STATUS_UNCHECKED = 0;
	public static final int STATUS_CHECKED = 1;
	/**
	 * This is cleared by disable(); while it is false, presses are ignored but still reported as
	 * handled.
	 */
	private boolean mIsEnabled = true;

	private final BaseParticleEffect mSelectedSparks1;
	private final BaseParticleEffect mSelectedSparks2;
	private final Runnable mHandle;
	/**
	 * When false, neither effect is ever updated or drawn, though presses still switch one on.
	 */
	private final boolean mIsEffectOn;

	public BubbleCheckButton(final float pX, final float pY,
			final TiledTextureRegion pTextureRegion,
			final int colorType1,
			final int colorType2, boolean isEffectOn,  final Runnable handle) {
		super(pX, pY, pTextureRegion);
		this.mHandle = handle;
		this.mIsEffectOn = isEffectOn;
		
		mSelectedSparks1 = new BubbleButtonSelectedEffect(
				this.getWidth() * 0.4f, this.getHeight() * 0.25f,
				this.getWidth() * 0.9f, this.getHeight() * 0.7f, colorType1);
		mSelectedSparks2 = new BubbleButtonSelectedEffect(
				this.getWidth() * 0.4f, this.getHeight() * 0.25f,
				this.getWidth() * 0.9f, this.getHeight() * 0.7f, colorType2);
		
		mSelectedSparks1.switchOff();
		mSelectedSparks2.switchOff();
	}

	public BubbleCheckButton(final float pX, final float pY,
			final TiledTextureRegion pTextureRegion,
			final int colorType1,
			final int colorType2, final Runnable handle) {
		this(pX, pY, pTextureRegion, colorType1, colorType2, true, handle);
	}

	public final void enable() {
		this.mIsEnabled = true;
	}

	public final void disable() {
		this.mIsEnabled = false;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Unchecked presses light the first effect and checked presses the second; for example,
		// tile 1 lights mSelectedSparks2.
		if (mIsEnabled && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (!isChecked())
				mSelectedSparks1.switchOn();
			else
				mSelectedSparks2.switchOn();
			
			ResLib.instance.playSound(SOUND_BUBBLE_BURST);
			this.setAlpha(1);
			// Dropping a running fade means a quick second press replaces the first listener, so
			// the handler runs once.
			this.clearShapeModifiers();
			this.addShapeModifier(new SequenceShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
						public void onModifierFinished(
								final IModifier<IShape> pShapeModifier,
								final IShape pShape) {
							resetEffectStatus();
							mHandle.run();
						}
					}, new FadeOutModifier(0.3f)));
		}
		return true;
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		if (this.mIsEffectOn) {
			pGL.glPushMatrix();
			this.onApplyTransformations(pGL);
	
			// The second effect is drawn first, so the first one lies on top when both are
			// visible.
			this.mSelectedSparks2.onDraw(pGL, pCamera);
			this.mSelectedSparks1.onDraw(pGL, pCamera);
	
			pGL.glPopMatrix();
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mIsEffectOn) {
			this.mSelectedSparks1.onUpdate(pSecondsElapsed);
			this.mSelectedSparks2.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
		super.reset();
		// A pending fade is dropped here, so its listener and the handler do not run after a
		// reset.
		this.clearShapeModifiers();
		this.mSelectedSparks1.reset();
		this.mSelectedSparks2.reset();
	}

	private final void resetEffectStatus() {
		this.mSelectedSparks1.switchOff();
		this.mSelectedSparks2.switchOff();
		this.setAlpha(1.0f);
	}

	public final boolean isChecked() {
		// Any tile index other than 1 counts as unchecked, including values passed to
		// setButtonStatus beyond the two states.
		return this.getCurrentTileIndex() == STATUS_CHECKED;
	}

	public final void setButtonStatus(final int status) {
		this.setCurrentTileIndex(status);
	}
}
