/*
 * A player-fired bubble sprite that flies at a fixed scaled speed along a direction vector. After
 * each move, the step is trimmed to a maximum length. The shot then reflects off the left and
 * right frame borders, counting each bounce. Three flags track its life: onPrepare fades it in,
 * onReady marks it ready, and onShot marks it fired. reset clears these so the object can be
 * reused. Each update first stores the previous position, for callers that need the path of the
 * last step.
 */
package com.evtalio.bubblepop2.bubbles;

import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class Shot extends Sprite implements ResConst 
{
	/**
	 * In units per second before scaling; with a scale factor of 1.5 the speed becomes 1200.
	 */
	private static final float DEAULT_SPEED = 800;
	/**
	 * 80 / 3 is about 26.67 units per position change before scaling.
	 */
	private static final float MAX_MOVE_OFFSET = 80.0f / 3;
	private static final float MIN_FPS = 30.0f;
	
	protected int mType = 0;
	
	protected final BubbleList mBubbleList;
	
	protected float mMoveVectorX;
	protected float mMoveVectorY;
	protected float mSpeed;
	protected float mMaxMoveOffset;
	
	/**
	 * These defaults hold until setFrameBorder is called. They are compared with mX, the left
	 * edge, not with the centre.
	 */
	private float mFrameLeftBorder = 12.0f;
	private float mFrameRightBorder = 468.0f;
	private int mBoundTimes = 0;
	private boolean mIsOnShot = false;
	private boolean mIsReady = false;
	
	private final FadeInModifier mFadeInModifier;
	
	private float mLastX;
	private float mLastY;
	
	/* Texture ids, indexed by shot type. */
	private static final int[] SHOOTER_TEX_LIST = {
		TEX_BUBBLE_RED,
		TEX_BUBBLE_BLUE,
		TEX_BUBBLE_YELLOW,
		TEX_BUBBLE_GREEN,
		TEX_BUBBLE_PURPLE,
		TEX_BUBBLE_RAINBOW,
		TEX_BUBBLE_BOMB,
		TEX_BUBBLE_BALL,
	};
	
	public Shot(final float pCenterX, final float pCenterY, final float pDiameter, final int pType, final BubbleList pBubbleList) 
	{
		// pType indexes SHOOTER_TEX_LIST, so it must be 0 to 7, and SHOT_BOMB maps to TEX_BUBBLE_BOMB. The
		// vertex buffer is always BUBBLE_TEX_LEN square, whatever the diameter.
		super(pCenterX, pCenterY, pDiameter, pDiameter, TexLib.instance.getTextureRegin(SHOOTER_TEX_LIST[pType]), TexLib.instance.getVertexBuffer(BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		
		mType = pType;
		mBubbleList = pBubbleList;
		mFadeInModifier = new FadeInModifier(0.8f);
		
		// Both limits scale with the screen, so the motion looks the same at any resolution.
		mSpeed = DEAULT_SPEED * GameApp.sScaleFactor;
		mMaxMoveOffset = MAX_MOVE_OFFSET * GameApp.sScaleFactor;
		
		// Scaling about 0,0 keeps mX and mY at the top-left corner. That is why getCenterX and
		// getCenterY add half the scaled size.
		setScaleCenter(0, 0);
		setScale(GameApp.sScaleFactor);
		
		mLastX = mX;
		mLastY = mY;
	}
	
	/**
	 * Each velocity component is mSpeed times the vector component, so only a unit vector gives
	 * mSpeed exactly. For example, (0.6, -0.8) at speed 800 gives 480 and -640.
	 */
	public final void setMoveVector(final float pMoveVectorX, final float pMoveVectorY) 
	{
		mMoveVectorX = pMoveVectorX;
		mMoveVectorY = pMoveVectorY;
		
		this.setVelocityX(mSpeed * mMoveVectorX);
		this.setVelocityY(mSpeed * mMoveVectorY);
	}
	
	public final void setFrameBorder(final float pFrameLeftBorder, final float pFrameRightBorder)
	{
		this.mFrameLeftBorder = pFrameLeftBorder;
		this.mFrameRightBorder = pFrameRightBorder;
	}
	
	public int getType()
	{
		return mType;
	}
	
	public float getCenterX() 
	{
		return mX + getWidthScaled() / 2;
	}
	
	public float getCenterY() 
	{
		return mY + getHeightScaled() / 2;
	}
	
	public int getBounceTimes()
	{
		return this.mBoundTimes;
	}
	
	public boolean isBounced()
	{
		// True after the first wall bounce, and it stays true until reset.
		return this.mBoundTimes > 0;
	}
	
	public boolean isOnShot()
	{
		return this.mIsOnShot;
	}
	
	public boolean isReady()
	{
		return this.mIsReady;
	}
	
	public final float getLastX() 
	{
		return mLastX;
	}

	public final float getLastY() 
	{
		return mLastY;
	}
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) 
	{
		super.onManagedDraw(pGL, pCamera);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		// Stored before super moves the sprite, so getLastX and getLastY hold the position from
		// before this frame's step.
		mLastX = mX;
		mLastY = mY;
		
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	/**
	 * The code treats pX and pY as the step just taken. If the step is too wide, or too far
	 * upward, both parts shrink by the same factor. For example, with a maximum of 26.67, pX = 40
	 * and pY = -10 give diffFactor 0.667, so mX loses 13.33 and mY gains 3.33. A downward-only
	 * step is never trimmed.
	 */
	@Override
    protected void onManagedPositionChanged(final float pX, final float pY) 
	{
		final float pOffsetX = pX;
		final float pOffsetY = pY;
		
		super.onManagedPositionChanged(pOffsetX, pOffsetY);
		
		//When ball is in right angle, the move horizontal offset is too large. 
		if (Math.abs(pOffsetX) > mMaxMoveOffset
				|| pOffsetY < -mMaxMoveOffset)
		{
			float diffFactor = mMaxMoveOffset / Math.max(Math.abs(pOffsetX), Math.abs(pOffsetY));
			this.mX -= (1 - diffFactor) * pOffsetX;
			this.mY -= (1 - diffFactor) * pOffsetY;
		}
		
		// Trimming runs first. If the sprite is still past a border, the X direction flips and the
		// sprite snaps back onto the border line, so it cannot stay outside and bounce again.
		if (mX < mFrameLeftBorder)
		{	
			bounce();
			mX = mFrameLeftBorder;
		} 		
		else if(mX > mFrameRightBorder)
		{
			bounce();
			mX = mFrameRightBorder;
		}
	}
	
	@Override
	public void reset() 
	{
		// The constructor's scale settings and an alpha blend function are applied again after
		// super.reset, so a reused shot draws as it did before.
		super.reset();
		
		this.clearShapeModifiers();
		
		mBoundTimes = 0;
		mIsOnShot = false;
		mIsReady = false;
		
		this.setScaleCenter(0, 0);
		this.setScale(GameApp.sScaleFactor);
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		mLastX = mX;
		mLastY = mY;
	}
	
	/**
	 * The modifier is reset before it is re-added, so the same 0.8 s fade-in can run again on
	 * every reuse.
	 */
	public void onPrepare()
	{
		this.setAlpha(0);
		
		mFadeInModifier.reset();
		this.addShapeModifier(mFadeInModifier);
	}
	
	/**
	 * This removes the fade even if it has not finished and forces full alpha.
	 */
	public void onReady()
	{
		this.removeShapeModifier(mFadeInModifier);
		this.setAlpha(1);
		
		mIsReady = true;
	}
	
	public void onShot()
	{
		mIsOnShot = true;
	}
	
	/**
	 * Only the X direction flips; the Y velocity is left unchanged. The bounce sound plays on
	 * every call.
	 */
	public void bounce()
	{
		this.mMoveVectorX = -this.mMoveVectorX;
		this.setVelocityX(mSpeed * mMoveVectorX);
		
		++this.mBoundTimes;
		
		ResLib.instance.playSound(SOUND_BUBBLE_BOUNCE);
	}
}
