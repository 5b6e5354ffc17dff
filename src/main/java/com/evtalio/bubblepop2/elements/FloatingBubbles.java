/*
 * Draws a backdrop of 20 bubble sprites. They rise from the lower half of the camera view toward
 * its top third, swaying sideways, growing slightly and fading in and out, each on a random path
 * it repeats forever. The container is a zero-size shape that is never culled, never collides and
 * reports no coordinates. It only forwards update and draw calls to its private sprites, drawing
 * them inside its own transformation. All randomness is drawn once, in the constructor.
 */
package com.evtalio.bubblepop2.elements;

import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class FloatingBubbles extends Shape implements ResConst{
	private static final float ANIMATION_TIME_RISE = 5;
	private static final float ANIMATION_TIME_FADE_IN = 0.5f;
	private static final int BUBBLE_COUNT = 20;
	private static final float ANIMATION_TIME_SWING = 0.3f;
	private final Random mRandom = new Random();
	
	private final Sprite[] mBubbles;
	/**
	 * The camera is read only while building the paths, so later camera size changes do not move
	 * them.
	 */
	private final Camera mCamera;
	public FloatingBubbles(Camera camera) {
		super(0, 0);
		
		// Must be assigned before init() because initBubble reads the camera size.
		mCamera = camera;

		final TextureRegion texBubble = TexLib.instance.getTextureRegin(TEX_WATER_BUBBLE);
		// One texture region and one vertex buffer are shared by all sprites, since every bubble
		// has the same base size.
		final RectangleVertexBuffer vertexBuffer = TexLib.instance.getVertexBuffer(texBubble.getWidth(), texBubble.getHeight());
		
		mBubbles = new Sprite[BUBBLE_COUNT];
		for(int i = 0; i< mBubbles.length; i++) {
			mBubbles[i] = new Sprite(0, 0, texBubble, vertexBuffer);
		}
		
		init();
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		onInitDraw(pGL);
		// Pushing and popping around the children applies this shape's transformation to every
		// bubble without leaking into whatever is drawn next.
		pGL.glPushMatrix();

		onApplyTransformations(pGL);
		
		for(int i = 0; i< mBubbles.length; i++) {
			final Sprite bubble = mBubbles[i];
			if(bubble != null) {				
				bubble.onDraw(pGL, pCamera);
			}
		}

		pGL.glPopMatrix();
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		for(int i = 0; i< mBubbles.length; i++) {
			final Sprite bubble = mBubbles[i];
			if(bubble != null) {
				// The bubbles are not children in a scene, so only this loop advances their
				// modifiers.
				bubble.onUpdate(pSecondsElapsed);
			}
		}
	}
	
	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {
		
	}

	@Override
	protected boolean isCulled(Camera pCamera) {
		return false;
	}

	@Override
	protected void onApplyVertices(GL10 pGL) {
		
	}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		return false;
	}

	@Override
	public float getBaseHeight() {
		return 0;
	}

	@Override
	public float getBaseWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public boolean contains(float pX, float pY) {
		return false;
	}

	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return null;
	}

	private void init() {
		for(int i = 0; i< mBubbles.length; i++) {
			initBubble(mBubbles[i]);
		}
	}
	
	private void initBubble(Sprite bubble) {		
		// Example for a 480×800 camera: cx lies in [0, 480), startCy in [400, 800) and endCy in
		// [0, 266.7). The delay lies in [0, 5) s and staggers the starts.
		final float cx = mCamera.getWidth() * mRandom.nextFloat();
		final float startCy = mCamera.getHeight() / 2 * (1 + mRandom.nextFloat());
		final float endCy = mCamera.getHeight() / 3 * mRandom.nextFloat();
		// The swing target is a fixed offset to the right of cx. With the two 0.3 s legs below,
		// one sway there and back takes 0.6 s.
		final float swingCx = cx + BUBBLE_LEN * GameApp.sScaleFactor * 0.05f;
		final float delay = ANIMATION_TIME_RISE * mRandom.nextFloat();
		
		// initialScale lies in [0.5, 1) × sScaleFactor, and endScale is up to 30% larger. Random
		// draws of 0.4 and 0.5 give 0.7 and 0.805 times the factor.
		final float initialScale = 0.5f * (1 + mRandom.nextFloat()) * GameApp.sScaleFactor;
		final float endScale = initialScale * (1 + mRandom.nextFloat() * 0.3f);
		
		bubble.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		bubble.setPosition(cx, startCy);
		// Alpha 0 keeps the bubble hidden during its start delay.
		bubble.setAlpha(0f);
		bubble.setScale(initialScale);
		
		// Each bubble repeats the same random path forever. Modifiers are added without clearing,
		// so call this once per sprite. The fade loop is 0.5 + 4 + 0.5 = 5 s, matching the rise,
		// so the jump back to startCy is unseen. Keep ANIMATION_TIME_RISE at least twice
		// ANIMATION_TIME_FADE_IN.
		bubble.addShapeModifier(
				new SequenceShapeModifier(
						new DelayModifier(delay),
						new ParallelShapeModifier(
								new LoopShapeModifier(
										new MoveYModifier(
												ANIMATION_TIME_RISE, 
												startCy, 
												endCy)),
								new LoopShapeModifier(
										new ScaleAtModifier(
												ANIMATION_TIME_RISE, 
												initialScale, 
												endScale, 
												bubble.getWidth() / 2, 
												bubble.getHeight() / 2)),
								new LoopShapeModifier(
										new SequenceShapeModifier(
												new AlphaModifier(
														ANIMATION_TIME_FADE_IN, 
														0, 
														1),
												new DelayModifier(
														ANIMATION_TIME_RISE 
														- ANIMATION_TIME_FADE_IN * 2),
												new AlphaModifier(
														ANIMATION_TIME_FADE_IN, 
														1, 
														0))),
								new LoopShapeModifier(
										new SequenceShapeModifier(
												new MoveXModifier(
														ANIMATION_TIME_SWING, 
														cx, 
														swingCx),
												new MoveXModifier(
														ANIMATION_TIME_SWING, 
														swingCx, 
														cx))))));
	}
}
