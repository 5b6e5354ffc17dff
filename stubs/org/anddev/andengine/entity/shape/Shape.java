// Stand-in for the AndEngine 2D engine (org.anddev.andengine): position, transform, colour, motion and modifiers of a shape.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape implements IShape {
	protected float mX, mY;
	protected float mRotation, mRotationCenterX, mRotationCenterY;
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private int mSourceBlendFunction = GL10.GL_ONE, mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;
	private boolean mVisible = true;
	private int mZIndex;
	private float mVelocityX, mVelocityY, mAccelerationX, mAccelerationY;
	private final ArrayList<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();

	public Shape(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }

	/** Moves without calling onManagedPositionChanged, which only reports velocity steps. */
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setRotation(final float pRotation) { mRotation = pRotation; }

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		mRotationCenterX = pRotationCenterX;
		mRotationCenterY = pRotationCenterY;
	}

	public void setScale(final float pScale) { setScale(pScale, pScale); }

	public void setScale(final float pScaleX, final float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public float getWidthScaled() { return getWidth() * mScaleX; }
	public float getHeightScaled() { return getHeight() * mScaleY; }

	public float getRed() { return mRed; }
	public float getGreen() { return mGreen; }
	public float getBlue() { return mBlue; }
	public float getAlpha() { return mAlpha; }

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}

	public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		mSourceBlendFunction = pSourceBlendFunction;
		mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public boolean isVisible() { return mVisible; }
	public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	public int getZIndex() { return mZIndex; }
	public void setZIndex(final int pZIndex) { mZIndex = pZIndex; }

	public float getVelocityY() { return mVelocityY; }

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		mVelocityX = pVelocityX;
		mVelocityY = pVelocityY;
	}

	public void setVelocityX(final float pVelocityX) { mVelocityX = pVelocityX; }
	public void setVelocityY(final float pVelocityY) { mVelocityY = pVelocityY; }

	public void setAcceleration(final float pAccelerationX, final float pAccelerationY) {
		mAccelerationX = pAccelerationX;
		mAccelerationY = pAccelerationY;
	}

	public void setAccelerationY(final float pAccelerationY) { mAccelerationY = pAccelerationY; }

	public void addShapeModifier(final IShapeModifier pShapeModifier) { mShapeModifiers.add(pShapeModifier); }
	public boolean removeShapeModifier(final IShapeModifier pShapeModifier) { return mShapeModifiers.remove(pShapeModifier); }
	public void clearShapeModifiers() { mShapeModifiers.clear(); }

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Clears motion, rotation, scale, colour and blending; position and modifiers stay. */
	public void reset() {
		mVelocityX = mVelocityY = mAccelerationX = mAccelerationY = 0;
		mRotation = 0;
		mScaleX = mScaleY = 1;
		mRed = mGreen = mBlue = mAlpha = 1;
		mSourceBlendFunction = GL10.GL_ONE;
		mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
		if(mVisible && !isCulled(pCamera)) {
			onManagedDraw(pGL, pCamera);
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		onInitDraw(pGL);
		pGL.glPushMatrix();
		onApplyTransformations(pGL);
		onApplyVertices(pGL);
		drawVertices(pGL, pCamera);
		pGL.glPopMatrix();
	}

	/** Runs the modifiers (dropping finished ones), then velocity and acceleration. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if(!mShapeModifiers.isEmpty()) {
			// Listeners may add or remove modifiers of this shape, so a snapshot is walked.
			for(final IShapeModifier modifier : mShapeModifiers.toArray(new IShapeModifier[mShapeModifiers.size()])) {
				if(mShapeModifiers.contains(modifier)) {
					modifier.onUpdate(pSecondsElapsed, this);
					if(modifier.isFinished()) {
						mShapeModifiers.remove(modifier);
					}
				}
			}
		}
		mVelocityX += mAccelerationX * pSecondsElapsed;
		mVelocityY += mAccelerationY * pSecondsElapsed;
		if(mVelocityX != 0 || mVelocityY != 0) {
			final float offsetX = mVelocityX * pSecondsElapsed;
			final float offsetY = mVelocityY * pSecondsElapsed;
			mX += offsetX;
			mY += offsetY;
			onManagedPositionChanged(offsetX, offsetY);
		}
	}

	/** Called after each velocity step with that step's offset; mX and mY already include it. */
	protected void onManagedPositionChanged(final float pOffsetX, final float pOffsetY) {
	}

	protected void onInitDraw(final GL10 pGL) {
		pGL.glColor4f(mRed, mGreen, mBlue, mAlpha);
		pGL.glBlendFunc(mSourceBlendFunction, mDestinationBlendFunction);
	}

	/** Translation, then rotation about the rotation centre, then scale about the scale centre. */
	protected void onApplyTransformations(final GL10 pGL) {
		pGL.glTranslatef(mX, mY, 0);
		if(mRotation != 0) {
			pGL.glTranslatef(mRotationCenterX, mRotationCenterY, 0);
			pGL.glRotatef(mRotation, 0, 0, 1);
			pGL.glTranslatef(-mRotationCenterX, -mRotationCenterY, 0);
		}
		if(mScaleX != 1 || mScaleY != 1) {
			pGL.glTranslatef(mScaleCenterX, mScaleCenterY, 0);
			pGL.glScalef(mScaleX, mScaleY, 1);
			pGL.glTranslatef(-mScaleCenterX, -mScaleCenterY, 0);
		}
	}

	protected abstract void onApplyVertices(GL10 pGL);

	protected abstract void drawVertices(GL10 pGL, Camera pCamera);

	protected abstract boolean isCulled(Camera pCamera);
}
