package com.evtalio.bubblepop2.elements;

import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * A praise, ready, chain bonus or heart text. It is reused: every showing starts with init, and
 * the owner removes it from its entity list when done.
 */
public class PraiseText extends Sprite implements ResConst {
	private static final float ANIMATION_TIME_POP_IN = 0.2f;
	private static final float ANIMATION_TIME_SETTLE = 0.15f;
	private static final float ANIMATION_TIME_FADEOUT_DELAY = 1.3f;
	private static final float ANIMATION_TIME_FADEOUT = 0.5f;

	public PraiseText(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion, TexLib.instance.getVertexBuffer(pTextureRegion.getWidth(),
				pTextureRegion.getHeight()));

		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Scaled about its middle, so x and y place the unscaled text and the scaled one stays
		// centred on it.
		setScaleCenter(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Places the text with its unscaled top-left corner at x, y and scales it to scale times the
	 * screen scale. It pops in from 0.3x to 1.2x in 0.2 s, settles in 0.15 s, holds and then fades
	 * out from 1.3 s to 1.8 s, within the shortest removal delay of 2 s.
	 */
	public void init(float x, float y, float scale) {
		final float finalScale = scale * GameApp.sScaleFactor;

		// Clearing drops the modifiers of an earlier showing, including a pending removal delay.
		clearShapeModifiers();
		setVisible(true);
		setAlpha(1);
		setScale(finalScale);
		setPosition(x, y);

		addShapeModifier(new ParallelShapeModifier(
				new SequenceShapeModifier(
						new ScaleModifier(ANIMATION_TIME_POP_IN, finalScale * 0.3f, finalScale * 1.2f),
						new ScaleModifier(ANIMATION_TIME_SETTLE, finalScale * 1.2f, finalScale)),
				new SequenceShapeModifier(
						new DelayModifier(ANIMATION_TIME_FADEOUT_DELAY),
						new FadeOutModifier(ANIMATION_TIME_FADEOUT))));
	}
}
