/*
 * Draws a clock-style loading indicator from three tiles of one tiled texture. This sprite shows
 * tile 0 and cycles its colour, while two child sprites show tiles 1 and 2 and spin without end,
 * one turn per second and one turn every 5 seconds. The face draws the hands over itself in its
 * own local space, updates them, and passes its alpha to them each frame.
 */
package com.evtalio.bubblepop2.moregames;

import com.ezjoynetwork.appext.ui.ScaledTiledSprite;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.ColorModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.TiledSprite;

public class LoadingClockEffect extends ScaledTiledSprite implements ResConst {
	private final TiledSprite mMinuteHand;
	private final TiledSprite mHourHand;
	
	public LoadingClockEffect() {
		super(0, 0, TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK), TexLib.instance
				.getVertexBuffer(TexLib.instance
						.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileWidth(),
						TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileHeight()));

		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// The colour loops through three half-second steps whose ends meet: red, green and blue go
		// from (1,1,1) to (0,0.5,1), then to (1,1,0), then back to (1,1,1), so one cycle lasts 1.5
		// seconds.
		addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(
						new ColorModifier(0.5f, 1, 0, 1, 0.5f, 1, 1),
						new ColorModifier(0.5f, 0, 1, 0.5f, 1, 1, 0),
						new ColorModifier(0.5f, 1, 1, 1, 1, 0, 1))));
		
		mMinuteHand = new TiledSprite(0, 0, TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK), TexLib.instance
				.getVertexBuffer(TexLib.instance
						.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileWidth(),
						TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileHeight()));
		
		mMinuteHand.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mMinuteHand.setCurrentTileIndex(1);
		mMinuteHand.addShapeModifier(new LoopShapeModifier(new RotationModifier(1, 0, 360)));

		mHourHand = new TiledSprite(0, 0, TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK), TexLib.instance
				.getVertexBuffer(TexLib.instance
						.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileWidth(),
						TexLib.instance.getTiledTextureRegin(TEX_RUNNING_CLOCK).getTileHeight()));
		mHourHand.setCurrentTileIndex(2);
		mHourHand.addShapeModifier(new LoopShapeModifier(new RotationModifier(5, 0, 360)));
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);

		// The hands are drawn with the face's transformations, so they share its position, scale
		// and rotation.
		pGL.glPushMatrix();
		onApplyTransformations(pGL);

		mMinuteHand.onDraw(pGL, pCamera);
		mHourHand.onDraw(pGL, pCamera);
		
		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		mMinuteHand.onUpdate(pSecondsElapsed);
		mHourHand.onUpdate(pSecondsElapsed);
		
		// Alpha is copied after the hands update, so the hands fade in and out with the face.
		mMinuteHand.setAlpha(getAlpha());
		mHourHand.setAlpha(getAlpha());
	}

	public final void onRemovedFromJewel() {
	}
}
