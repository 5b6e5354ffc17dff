/*
 * Runs one level of a bubble-shooter board: a hexagonal grid of Bubble objects scrolls down toward
 * a critical line while the player fires shots that stick to the grid, burst groups or set off
 * special bubbles. The engine calls onManagedUpdate once per frame. It scrolls the list in during
 * the preshow phase, updates the visible rows and both shots, sub-steps the flying shot through
 * collision tests, applies queued entity changes, and finally checks for a win or a loss. load
 * must run before the first update, because it builds the grid, the shot probabilities and the
 * scroll speed and resets score, shots and state. Score texts, praise words and flames enter and
 * leave a managed entity list through add and remove queues, and the caller learns of score, coin,
 * pass and fail events through the registered handles.
 */
package com.evtalio.bubblepop2.bubbles;

import com.ezjoynetwork.appext.font.TexFont;
import com.ezjoynetwork.appext.font.TexText;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.effects.BubbleDestroyedParticles;
import com.evtalio.bubblepop2.effects.ShotParticles;
import com.evtalio.bubblepop2.effects.WaterBubbleParticles;
import com.evtalio.bubblepop2.elements.BombFlame;
import com.evtalio.bubblepop2.elements.MineFlame;
import com.evtalio.bubblepop2.elements.PraiseText;
import com.evtalio.bubblepop2.map.BubbleMap;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A Shape with no geometry of its own. Its Y position is the scroll offset of the whole grid, and
 * its Y velocity drives the scrolling. Bubbles and effects are drawn inside its transform in
 * list-local coordinates, while the shots live in screen coordinates.
 */
public class BubbleList extends Shape implements ResConst {

	/**
	 * Initial capacity of mEntitiesManaged. The list still grows past it when more effects are
	 * alive at once.
	 */
	private static final int DEFAULT_ENTITY_CAPACITY = 50;

	/**
	 * Number of score texts and bubble-pop particle effects created up front in the constructor.
	 * Both pools create fresh objects on demand once they run dry.
	 */
	private static final int RESERVED_BUBBLE_ANIMATION_CAPACITY = 30;

	/**
	 * Scroll speed in pixels per second at scale 1 and map speed 1. load multiplies it by the
	 * map's speed.
	 */
	private static final float DEFAULT_SCROLL_SPEED = 10f;
	/**
	 * During preshow the list moves up at this speed from the middle line until its bottom row has
	 * risen above that line.
	 */
	private static final float PRESHOW_VELOCITY = -500;

	/**
	 * Spare rows allocated below the map rows, so shots that stick under the last map row and
	 * filled or inked neighbours still land inside mBubbles.
	 */
	private static final int REDUNDENT_ROW_COUNT = 20;

	/**
	 * Fraction of the bubble length subtracted from the hit distance. With 0.1 a shot counts as
	 * touching only when the centres are closer than 0.9 bubble lengths.
	 */
	private static final float COLLIDE_THRESHOLD = 0.1f;

	/**
	 * Step length in pixels for sub-stepping the shot path in collideTest. It is also added to the
	 * step count, so even a shot that has not moved gets one test.
	 */
	private static final float COLLISION_TEST_MIN_ITERATION = 1f;

	/**
	 * Status flow: PRESHOW goes to RUN once the list has scrolled in. RUN goes to LOSED when the
	 * critical line is touched, or to WIN when a heart bursts. Both LOSED and WIN go to END once
	 * the managed entities are gone.
	 */
	private static final int GAME_STATUS_PRESHOW = 0;
	private static final int GAME_STATUS_RUN = 1;
	private static final int GAME_STATUS_LOSED = 2;
	private static final int GAME_STATUS_WIN = 3;
	private static final int GAME_STATUS_END = 4;

	/**
	 * Target pixel height of score text at scale 1, whatever the font's own height.
	 */
	private static final float SCORE_FONT_SIZE = 18f;

	/**
	 * generateNextShot draws a number from 0 to 99, so the rainbow, bomb and steel-ball
	 * probabilities act as percentages.
	 */
	private static final int SHOT_PROBABILITY_COUNT = 100;

	/**
	 * Used only for its width, to centre the ready, chain-bonus and heart texts.
	 */
	private final Camera mCamera;

	private final TexFont mTexFontScoreLight;
	private final TexFont mTexFontScoreDark;

	/**
	 * Endless up-and-down bob of the waiting shot at the shooter. It is added only after the
	 * get-ready move has finished.
	 */
	private final LoopShapeModifier mShotChainEffectModifier;
	/**
	 * Slides a shot from the next-shot spot to the shooter in ANIMATION_TIME_SHOT_READY seconds.
	 * It is reset and reused for every shot.
	 */
	private final ParallelShapeModifier mShotGetReadyModifier;

	/**
	 * Left offset of the grid inside the screen, 12 pixels at scale 1. It is added to bubble X
	 * values whenever they are compared with screen-space shot positions.
	 */
	private float mFrameBorder;
	private float mBubbleLen;
	private float mBubbleIndentY;
	/**
	 * Vertical distance between row tops. It converts between a row index and a Y offset all over
	 * the class.
	 */
	private float mBubbleHeight;

	/**
	 * Screen Y above which rows count as scrolled out. mActiveRowTop is derived from it.
	 */
	private float mTopShowLine;
	/**
	 * Screen Y one third of the way from the top show line down to the critical line. It is used
	 * to end the preshow and to trigger the fast drop.
	 */
	private float mMiddleLinePos;

	/**
	 * Normal downward scroll speed. Temporary reverse pushes, mine boosts and the fast drop are
	 * all multiples of it.
	 */
	private float mScrollVelocity;

	/**
	 * Shooter centre. Shots are placed at mShoterPosX minus half a bubble length, so their centre
	 * lines up with it.
	 */
	private float mShoterPosX;
	private float mShoterPosY;

	/**
	 * Screen position where the next shot waits until it is promoted.
	 */
	private float mNextShotX;
	private float mNextShotY;

	/**
	 * Screen Y of the critical line. Collision tests start only once the shot is at or above it,
	 * and the game is lost when the lowest live row reaches it.
	 */
	private float mCriticalLinePos;

	/**
	 * Rows drawn and updated. The top comes from the scroll position. The bottom shrinks in
	 * updateBottomRow and grows when bubbles are attached or created below it.
	 */
	private int mActiveRowTop;
	private int mActiveRowBottom;

	/**
	 * Number of rows in the loaded map, without the spare rows.
	 */
	private int mRowCount;

	/**
	 * mShot is the shot at the shooter or in flight; mNext waits at the next-shot spot. Both point
	 * into mShots and are null before preshow ends and after a win or loss.
	 */
	private Shot mShot;
	private Shot mNext;

	/**
	 * One of the GAME_STATUS_* values. Most update and input logic branches on it.
	 */
	private int mGameStatus = GAME_STATUS_PRESHOW;

	private Random mRandom = new Random();

	/**
	 * Grid indexed as [row][col], with mRowCount plus REDUNDENT_ROW_COUNT rows of BUBBLE_COL_COUNT
	 * cells. A null cell is empty.
	 */
	private Bubble[][] mBubbles;

	/**
	 * Single result object reused by every computeCollisionResult call. A caller must finish with
	 * it before the next call overwrites it.
	 */
	private BubbleList.CollisionResult mCollisionResult = new CollisionResult();

	/**
	 * Filled by initShots and never replaced. generateNextShot picks instances from it by type.
	 */
	private Shot[] mShots;

	private float mFontScaleFactor;

	// probability for shot creation
	private int mProbabilityRainbow;
	/**
	 * These are cumulative thresholds. The rainbow, bomb and steel-ball values cut the range 0..99
	 * in that order, and the five colour values cut their own range, which ends at
	 * mProbabilityPurple.
	 */
	private int mProbabilityBomb;
	private int mProbabilitySteelBall;
	private int mProbabilityRed;
	private int mProbabilityBlue;
	private int mProbabilityYellow;
	private int mProbabilityGreen;
	private int mProbabilityPurple;

	// shot particles
	private final ShotParticles mShotParticles;

	// off-list entities
	private final List<IEntity> mEntitiesManaged = new ArrayList<IEntity>(DEFAULT_ENTITY_CAPACITY);
	/**
	 * Modifier callbacks fire while mEntitiesManaged is being iterated during the update, so adds
	 * and removes are queued here and applied after that loop.
	 */
	private final List<IEntity> mEntitiesToBeRemoved = new ArrayList<IEntity>();
	private final List<IEntity> mEntitiesToBeAdded = new ArrayList<IEntity>();

	/**
	 * Running totals for the level. load resets both, and each addScore or addCoin call notifies
	 * its handle.
	 */
	private int mScore;
	private int mCoin;

	/**
	 * Number of consecutive shots that burst a group. A shot that sticks without bursting resets
	 * it to 0. Above 1 it shows the chain bonus and lights the shot particles.
	 */
	private int mChainBurst;

	/**
	 * List Y at the start of the frame, before the superclass moves the list. collideTest
	 * interpolates between this and mY.
	 */
	private float mLastY;

	// animation timers
	private static final float ANIMATION_TIME_SCORE_UP = 2f;
	/**
	 * Score text timing: it rises for 2 s, starts fading after a quarter of that, and sways with a
	 * 0.3 s half period.
	 */
	private static final float ANIMATION_TIME_SCORE_FADEOUT = 1.5f;
	private static final float ANIMATION_TIME_SCORE_SWING = 0.3f;
	private static final float ANIMATION_TIME_SCORE_SCALE = 0.3f;

	/**
	 * Duration of the slide from the next-shot spot to the shooter.
	 */
	private static final float ANIMATION_TIME_SHOT_READY = 0.5f;

	// pools of reusable entities
	private final Queue<TexText> mTextPool = new LinkedList<TexText>();
	/**
	 * Particle effects come back to this pool after ANIMATION_TIME_BUBBLE_POP seconds.
	 */
	private final Queue<BubbleDestroyedParticles> mBubbleDestroyedParticlesPool = new LinkedList<BubbleDestroyedParticles>();

	/**
	 * Run after every score change. It may be null.
	 */
	private Runnable mOnAddScoreHandle = null;

	/**
	 * Receives the screen position of the bubble that gave the coin.
	 */
	public static interface IOnAddCoinListener {
		void onAddCoin(float x, float y);
	}

	/**
	 * Notified by addCoin. It may be null.
	 */
	private IOnAddCoinListener mOnAddCoinHandle = null;

	/**
	 * Posted to the update thread when the level ends in a win or a loss.
	 */
	private Runnable mOnLevelPassedHandle = null;
	private Runnable mOnLevelFailedHandle = null;

	public int getActiveTopRow() {
		return mActiveRowTop;
	}

	public int getActiveBottomRow() {
		return mActiveRowBottom;
	}

	public int getRowCount() {
		return mRowCount;
	}

	public void setOnAddScoreHandle(Runnable handle) {
		mOnAddScoreHandle = handle;
	}

	public void setOnLevelPassedHandle(Runnable handle) {
		mOnLevelPassedHandle = handle;
	}

	public void setOnLevelFailedHandle(Runnable handle) {
		mOnLevelFailedHandle = handle;
	}

	public void setOnAddCoinHandle(BubbleList.IOnAddCoinListener handle) {
		mOnAddCoinHandle = handle;
	}

	public int getScore() {
		return mScore;
	}

	public int getCoinCount() {
		return mCoin;
	}

	/**
	 * True in every status except PRESHOW, including after the level has been won, lost or ended.
	 */
	public boolean isGameRunning() {
		return mGameStatus != GAME_STATUS_PRESHOW;
	}

	/**
	 * Lifetimes of the pop particles, the bomb flame and the mine flame. Each is also the delay
	 * before the effect is taken off the managed list.
	 */
	private static final float ANIMATION_TIME_BUBBLE_POP = 0.5f;
	private static final float ANIMATION_TIME_BOMB = 1.0f;
	private static final float ANIMATION_TIME_MINE = 0.6f;

	/**
	 * Scores above this use the dark font and get an extra pop-in scale animation.
	 */
	private static final int SCORE_ANIMATION_THRESHOLD = 300;

	/**
	 * Downward acceleration in pixels per second squared for bubbles falling after a loss. It is
	 * scaled and then multiplied by a random 1 to 1.5.
	 */
	private static final float GAME_OVER_DROP_DOWN_VELOCITY = 400f;

	/**
	 * Each praise word is a single reusable instance, so showing it again re-initialises the same
	 * object.
	 */
	private final PraiseText mTextNice;
	private final PraiseText mTextPerfect;
	private final PraiseText mTextExcellent;
	private final PraiseText mTextMagnificent;
	private final PraiseText mTextGreatShot;
	private final PraiseText mTextReady;

	private static final float ANIMATION_TIME_READY_TEXT = 3f;

	/**
	 * One text per chain level from 2 to 5, indexed by level minus 2. Their textures are
	 * consecutive ids starting at TEX_TEXT_CHAIN_BONUS_X2.
	 */
	private final PraiseText mTextChainBonus[] = new PraiseText[4];

	private static final float ANIMATION_TIME_SHOW_HEART = 2f;
	/**
	 * Range passed to onChainForceReaction for ordinary hits. Bombs use 5 instead.
	 */
	private static final int DEFAULT_CHAIN_REACTION_RANGE = 3;
	/**
	 * Bomb reach in rows, and in columns on the bomb's own row. The column reach shrinks by one
	 * for each row of distance.
	 */
	private static final int BOMB_EFFECT_RANGE = 2;
	/**
	 * After a loss or a win, the managed entities are cleared after these delays, which lets the
	 * END check go through.
	 */
	private static final float DELAY_TIME_LOSE_CLEAR_ENTITIES = 5f;
	private static final float DELAY_TIME_WIN_CLEAR_ENTITIES = 3.5f;
	/**
	 * How long a reverse push or mine speed-up lasts before normal scrolling resumes.
	 */
	private static final float REVERSE_MOVE_TIME = 0.5f;
	private final PraiseText mTextHeart;
	private final BombFlame mBombFlame;
	private final MineFlame mMineFlame;

	/**
	 * Sets up the scaled layout, the shot instances, the shot modifiers, the border, the praise
	 * texts and the effect pools. It builds no grid; load has to be called before the list is
	 * updated.
	 */
	public BubbleList(float shoterPosX, float shoterPosY, float criticalLinePos, Camera camera) {
		super(0, 0);

		mFrameBorder = 12f * GameApp.sScaleFactor;
		mBubbleLen = BUBBLE_LEN * GameApp.sScaleFactor;

		mBubbleIndentY = BUBBLE_ROW_PADDING * GameApp.sScaleFactor;
		// Rows overlap by -BUBBLE_ROW_PADDING (6 px), so at scale 1 the rows are 42 px apart for
		// BUBBLE_LEN (48 px) bubbles.
		mBubbleHeight = mBubbleLen + mBubbleIndentY;

		mScrollVelocity = DEFAULT_SCROLL_SPEED * GameApp.sScaleFactor;

		mShoterPosX = shoterPosX;
		mShoterPosY = shoterPosY;

		mCriticalLinePos = criticalLinePos;
		mTopShowLine = 5 * GameApp.sScaleFactor;
		// Example: a critical line at 600 and a top line of 5 give 5 + 595 / 3, about 203.3.
		mMiddleLinePos = mTopShowLine + (mCriticalLinePos - mTopShowLine) / 3f;

		mCamera = camera;
		mTexFontScoreLight = ResLib.instance.getFont(FONT_GREEN_SCORE);
		mTexFontScoreDark = ResLib.instance.getFont(FONT_GOLD_SCORE);

		// Example: a font 36 pixels high at scale 1 gives 18 / 36 = 0.5, so score text is drawn at
		// 18 pixels.
		mFontScaleFactor = SCORE_FONT_SIZE / mTexFontScoreDark.getFontHeight() * GameApp.sScaleFactor;

		/* shots */
		initShots();
		// Centred on the shooter, half a bubble below its Y, across four bubble lengths.
		mShotParticles = new ShotParticles(mShoterPosX, mShoterPosY + mBubbleLen / 2f, mBubbleLen * 4f);

		/* position of the waiting next shot */
		mNextShotX = mShoterPosX - mBubbleLen * 1.75f;
		// The next shot waits 1.75 bubble lengths to the left of the shooter and slightly lower.
		mNextShotY = mShoterPosY + mBubbleLen * 0.05f;

		/* shot entering modifiers */
		mShotChainEffectModifier = new LoopShapeModifier(new SequenceShapeModifier(new MoveYModifier(0.2f,
				mShoterPosY, mShoterPosY + mBubbleHeight * 0.1f), new MoveYModifier(0.2f, mShoterPosY
				+ mBubbleHeight * 0.1f, mShoterPosY)));
		// When the slide ends, the shot is snapped to the shooter spot. The bob is added on a
		// later update-thread run, and only if the current shot has not been fired in the
		// meantime.
		mShotGetReadyModifier = new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener() {
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				pItem.setPosition(mShoterPosX - mBubbleLen / 2f, mShoterPosY);

				GameApp.instance.runOnUpdateThread(new Runnable() {
					public void run() {
						if (mShot != null && !mShot.isOnShot()) {
							mShot.addShapeModifier(mShotChainEffectModifier);
						}
					}
				});
			}
		}, new MoveXModifier(ANIMATION_TIME_SHOT_READY, mNextShotX, mShoterPosX - mBubbleLen / 2f),
				new MoveYModifier(ANIMATION_TIME_SHOT_READY, mNextShotY, mShoterPosY));

		/* water bubbles below the shooter */
		mWaterBubbleParticles = new WaterBubbleParticles(mShoterPosX - mBubbleLen * 0.25f, mShoterPosY + mBubbleLen);

		/* screen border */
		mBorderTop = new Sprite(0, 0, TexLib.instance.getTextureRegin(TEX_BORDER_TOP));
		mBorderTop.setScaleCenter(0, 0);
		mBorderTop.setScale(GameApp.sScaleFactor);
		// Drawn inside the list transform, so the -mFrameBorder offset cancels the list's X offset
		// and puts the border at screen X 0. Its lower 30 scaled pixels overlap the grid top.
		mBorderTop.setPosition(-mFrameBorder, -mBorderTop.getHeightScaled() + 30f * GameApp.sScaleFactor);
		mBorderTop.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		/* praise words */
		mTextNice = new PraiseText(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_NICE));
		mTextPerfect = new PraiseText(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_PERFECT));
		mTextExcellent = new PraiseText(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_EXCELLENT));
		mTextMagnificent = new PraiseText(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_MAGNIFICENT));
		mTextGreatShot = new PraiseText(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_GREAT_SHOT));
		mTextReady = new PraiseText(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_READY));

		for (int i = 0; i < mTextChainBonus.length; i++) {
			// Chain level L uses texture TEX_TEXT_CHAIN_BONUS_X2 + L - 2.
			mTextChainBonus[i] = new PraiseText(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_CHAIN_BONUS_X2 + i));
		}

		/* heart */
		mTextHeart = new PraiseText(0, 0, TexLib.instance.getTextureRegin(TEX_HEART));
		// A heart z-index of HEART_SHOWN_NONE means no heart is showing, so OnHeartBubbleBursted
		// may react.
		mTextHeart.setZIndex(HEART_SHOWN_NONE);

		/* bomb and mine flames */
		mBombFlame = new BombFlame();
		mMineFlame = new MineFlame();

		/* fill pools */
		for (int i = 0; i < RESERVED_BUBBLE_ANIMATION_CAPACITY; i++) {
			// Pooled texts get their blend function here, so getPooledText only has to reset
			// modifiers, alpha and scale.
			TexText scoreText = new TexText(mTexFontScoreDark, "100");
			scoreText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mTextPool.offer(scoreText);

			// Every pooled particle effect shares the bubble size and the pop lifetime.
			mBubbleDestroyedParticlesPool.offer(new BubbleDestroyedParticles(mBubbleLen,
					ANIMATION_TIME_BUBBLE_POP));
		}
	}

	private final WaterBubbleParticles mWaterBubbleParticles;

	private Sprite mBorderTop;

	/**
	 * Drawing order: the water particles in screen space, then inside the list transform the
	 * border, the active rows and the managed entities, then back in screen space the shot
	 * particles, the current shot and the next shot.
	 */
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		onInitDraw(pGL);

		mWaterBubbleParticles.onDraw(pGL, pCamera);

		pGL.glPushMatrix();

		onApplyTransformations(pGL);

		mBorderTop.onDraw(pGL, pCamera);

		// Only the active rows are drawn. The array length bound stops the loop if
		// mActiveRowBottom has grown past the spare rows.
		for (int row = mActiveRowTop; row <= mActiveRowBottom && row < mBubbles.length; row++) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				Bubble bubble = mBubbles[row][col];
				if (bubble != null) {
					bubble.onDraw(pGL, pCamera);
				}
			}
		}

		// Indexed loop over the live list. Additions and removals happen only between updates
		// through the queues, or through the border-timed particle callback.
		for (int i = 0; i < mEntitiesManaged.size(); i++) {
			mEntitiesManaged.get(i).onDraw(pGL, pCamera);
		}

		pGL.glPopMatrix();

		// Shot particles are drawn only while a current shot exists, since they belong to it.
		if (mShot != null) {
			mShotParticles.onDraw(pGL, pCamera);
			mShot.onDraw(pGL, pCamera);
		}
		if (mNext != null) {
			mNext.onDraw(pGL, pCamera);
		}
	}

	@Override
	protected void onManagedPositionChanged(float offsetX, float offsetY) {
		super.onManagedPositionChanged(offsetX, offsetY);
	}

	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {
	}

	/**
	 * The list has no bounds of its own, so it must never be culled or its rows would vanish.
	 */
	@Override
	protected boolean isCulled(Camera pCamera) {
		return false;
	}

	@Override
	protected void onApplyVertices(GL10 pGL) {
	}

	/**
	 * These shape queries report an empty, zero-sized shape with no coordinate conversion. The
	 * list is only a drawing and update container.
	 */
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

	/**
	 * One frame: move the list, finish preshow when due, recompute the active rows, update
	 * bubbles, shots and effects, test collisions, apply queued entity changes, then check the
	 * game status.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Taken before super.onManagedUpdate applies the velocity, so collideTest can spread the
		// list's movement over its sub-steps.
		mLastY = mY;

		super.onManagedUpdate(pSecondsElapsed);

		if (mGameStatus == GAME_STATUS_PRESHOW) {
			// Screen Y of the bottom row's offset. Once the upward-moving list brings it above the
			// middle line, scrolling reverses and the first two shots are prepared.
			final float nextY = (mActiveRowBottom) * mBubbleHeight + mY;
			if (nextY < mMiddleLinePos) { // list has scrolled in, game starts
				mGameStatus = GAME_STATUS_RUN;
				setVelocityY(mScrollVelocity);

				showReadyText();

				onPrepareShot();
			}
		}

		mActiveRowTop = mY > mTopShowLine ? 0 : (int) ((mTopShowLine - mY) / mBubbleHeight);

		// Shrinks mActiveRowBottom past rows that have become empty, so later loops skip them.
		updateBottomRow();

		mBorderTop.onUpdate(pSecondsElapsed);

		// Marks are cleared every frame, so each burst search done by the bubbles starts unmarked.
		for (int row = mActiveRowTop; row >= 0 && row <= mActiveRowBottom && row < mBubbles.length; row++) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				Bubble bubble = mBubbles[row][col];
				if (bubble != null) {
					bubble.onUpdate(pSecondsElapsed);
					bubble.clearMark();
				}
			}
		}

		if (mShot != null) {
			mShot.onUpdate(pSecondsElapsed);
			mShotParticles.onUpdate(pSecondsElapsed);

			// A shot below the critical line cannot reach any live bubble, because the game is
			// lost once bubbles pass that line, so testing is skipped there.
			if (mShot.getY() <= mCriticalLinePos) {
				collideTest();
			}
		}
		if (mNext != null) {
			mNext.onUpdate(pSecondsElapsed);
		}

		mWaterBubbleParticles.onUpdate(pSecondsElapsed);

		// Effects are updated after the shots, so effects queued by this frame's collisions are
		// already present only if they were added directly.
		for (int i = 0; i < mEntitiesManaged.size(); i++) {
			mEntitiesManaged.get(i).onUpdate(pSecondsElapsed);
		}

		// Removals are applied before additions. A reused text that is queued for removal by its
		// old timer and for addition by a new show therefore stays in the list.
		if (mEntitiesToBeRemoved.size() > 0) {
			mEntitiesManaged.removeAll(mEntitiesToBeRemoved);
			mEntitiesToBeRemoved.clear();
		}

		if (mEntitiesToBeAdded.size() > 0) {
			mEntitiesManaged.addAll(mEntitiesToBeAdded);
			mEntitiesToBeAdded.clear();
		}

		// Runs last so the status check sees this frame's positions and bursts.
		onCheckGameStatus();
	}

	/**
	 * Rebuilds the grid from the map and resets every level field. The return value tells whether
	 * the map width matched.
	 */
	public boolean load(BubbleMap map) {
		// Only maps with BUBBLE_COL_COUNT columns are accepted. On any other width the method
		// returns false and leaves the state untouched.
		if (map.getColCount() == BUBBLE_COL_COUNT) {
			mRowCount = map.getRowCount();
			// A fresh array replaces the previous level's grid, and the old bubbles are simply
			// dropped.
			mBubbles = new Bubble[mRowCount + REDUNDENT_ROW_COUNT][BUBBLE_COL_COUNT];

			for (int row = 0; row < mRowCount; row++) {
				for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
					final int id = map.getBubble(row, col);
					// A cell value of -1 means the map leaves that cell empty.
					if (id == -1)
						continue;

					// Cells are created top to bottom and left to right. Each new bubble finds its
					// parents and its left neighbour already placed and links to them in both
					// directions.
					createBubble(row, col, id);
				}
			}
			// Example: rainbow 5, bomb 3, steel ball 2 give thresholds 5, 8 and 10. A draw of 0 to
			// 4 is rainbow, 5 to 7 bomb, 8 to 9 steel ball, and 10 to 99 falls through to the
			// colour draw.
			mProbabilityRainbow = map.getProbabilityRainbow();
			mProbabilityBomb = mProbabilityRainbow + map.getProbabilityBomb();
			mProbabilitySteelBall = mProbabilityBomb + map.getProbabilitySteelBall();
			// Example: red 30, blue 30, yellow 20, green 10, purple 10 give thresholds 30, 60, 80,
			// 90 and 100, and colorChance is drawn below 100.
			mProbabilityRed = map.getProbabilityRed();
			mProbabilityBlue = mProbabilityRed + map.getProbabilityBlue();
			mProbabilityYellow = mProbabilityBlue + map.getProbabilityYellow();
			mProbabilityGreen = mProbabilityYellow + map.getProbabilityGreen();
			mProbabilityPurple = mProbabilityGreen + map.getProbabilityPurple();

			mScrollVelocity = DEFAULT_SCROLL_SPEED * GameApp.sScaleFactor * map.getSpeed();

			mActiveRowTop = 0;
			// Every map row starts active. updateBottomRow trims trailing empty rows on the first
			// update.
			mActiveRowBottom = mRowCount - 1;

			mScore = 0;
			mCoin = 0;
			mChainBurst = 0;

			// No shots exist during preshow. onPrepareShot creates them when the list has scrolled
			// in.
			mShot = null;
			mNext = null;

			mShotParticles.switchOff();

			mEntitiesManaged.clear();
			mEntitiesToBeAdded.clear();
			mEntitiesToBeRemoved.clear();

			// Clears a heart left over from the previous level, so the next heart burst can win
			// again.
			mTextHeart.setZIndex(HEART_SHOWN_NONE);

			mGameStatus = GAME_STATUS_PRESHOW;
			// The list starts with its top at the middle line and moves upward at the preshow
			// speed.
			setPosition(mFrameBorder, mMiddleLinePos);
			setVelocityY(PRESHOW_VELOCITY * GameApp.sScaleFactor);
			setAccelerationY(0);

			// Drops pending delay callbacks from the last level, such as velocity restores or
			// entity clears, so they cannot act on the new one.
			clearShapeModifiers();
			mBorderTop.clearShapeModifiers();

			return true;
		}

		return false;
	}

	/**
	 * Creates the pool of shot objects, indexed by shot type times two plus zero or one.
	 */
	private void initShots() {
		// two instances per shot type, so the current and the next shot may share a type
		mShots = new Shot[16];
		Shot shot = null;

		for (int i = 0; i < mShots.length; i++) {
			// Slots 0-9 hold two plain shots for each color type SHOT_RED..SHOT_PURPLE. Then come
			// rainbow (10, 11), bomb (12, 13) and steel ball (14, 15), so slot = type * 2 or
			// type * 2 + 1.
			switch (i / 2) {
			case SHOT_RED:
			case SHOT_BLUE:
			case SHOT_YELLOW:
			case SHOT_GREEN:
			case SHOT_PURPLE:
				shot = new Shot(0, 0, mBubbleLen, i / 2, this);
				break;
			case SHOT_RAINBOW:
				shot = new ShotRainbow(0, 0, mBubbleLen, this);
				break;
			case SHOT_BOMB:
				shot = new ShotBomb(0, 0, mBubbleLen, this);
				break;
			case SHOT_STEAL_BALL:
				shot = new ShotSteelBall(0, 0, mBubbleLen, this);
				break;
			}

			// Example: shooter X 240, bubble length 48 and border 12 give a second value of 480 -
			// 48 - 24 = 408.
			shot.setFrameBorder(mFrameBorder, mShoterPosX * 2 - mBubbleLen - mFrameBorder * 2);
			mShots[i] = shot;
		}
	}

	/**
	 * Called before a triggered neighbour bursts, so its burst search is not blocked by marks left
	 * from the same shot's onCheckBubbles.
	 */
	private void clearBubbleMarks() {
		for (int row = mActiveRowTop; row <= mActiveRowBottom && row < mBubbles.length; row++) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				Bubble bubble = mBubbles[row][col];
				if (bubble != null) {
					bubble.clearMark();
				}
			}
		}
	}

	/**
	 * Creates the bubble class that matches the type id, links it to up to six neighbours in both
	 * directions, and stores it in the cell. Any bubble already in that cell is replaced in the
	 * array.
	 */
	private Bubble createBubble(int row, int col, int id) {
		Bubble bubble;

		switch (id) {
		case BUBBLE_TYPE_TRAP:
			bubble = new BubbleTrap(row, col, mBubbleLen, this);
			break;

		case BUBBLE_TYPE_MINE:
			bubble = new BubbleMine(row, col, mBubbleLen, this);
			break;

		case BUBBLE_TYPE_FILL_RED:
		case BUBBLE_TYPE_FILL_BLUE:
		case BUBBLE_TYPE_FILL_YELLOW:
		case BUBBLE_TYPE_FILL_GREEN:
		case BUBBLE_TYPE_FILL_PURPLE:
			bubble = new BubbleFillNeighbor(row, col, mBubbleLen, id, this);
			break;

		case BUBBLE_TYPE_INK_RED:
		case BUBBLE_TYPE_INK_BLUE:
		case BUBBLE_TYPE_INK_YELLOW:
		case BUBBLE_TYPE_INK_GREEN:
		case BUBBLE_TYPE_INK_PURPLE:
			bubble = new BubbleInk(row, col, mBubbleLen, id, this);
			break;

		case BUBBLE_TYPE_HEART:
			bubble = new BubbleHeart(row, col, mBubbleLen, id, this);
			break;

		default:
			bubble = new BubbleColorful(row, col, mBubbleLen, id, this);
			break;
		}

		// odd rows are shifted half a bubble to the right
		if (row > 0) {
			final int parentRow = row - 1;
			// Example: row 3 col 4 has parent row 2, which is even, so its parents are (2,4) and
			// (2,5). Row 2 col 4 has parent row 1, which is odd, so its parents are (1,3) and
			// (1,4).
			int parentOffset = (parentRow % 2) == 0 ? 0 : -1;

			final int parentLeft = col + parentOffset;
			final int parentRight = col + parentOffset + 1;

			if (parentLeft >= 0 && mBubbles[parentRow][parentLeft] != null) {
				bubble.setParentLeft(mBubbles[parentRow][parentLeft]);
				mBubbles[parentRow][parentLeft].setChildRight(bubble);
			}

			if (parentRight < BUBBLE_COL_COUNT && mBubbles[parentRow][parentRight] != null) {
				bubble.setParentRight(mBubbles[parentRow][parentRight]);
				mBubbles[parentRow][parentRight].setChildLeft(bubble);
			}
		}

		final int left = col - 1;
		final int right = col + 1;

		if (left >= 0 && mBubbles[row][left] != null) {
			bubble.setSiblingLeft(mBubbles[row][left]);
			mBubbles[row][left].setSiblingRight(bubble);
		}

		if (right >= 0 && right < BUBBLE_COL_COUNT && mBubbles[row][right] != null) {
			bubble.setSiblingRight(mBubbles[row][right]);
			mBubbles[row][right].setSiblingLeft(bubble);
		}

		// Child links are looked up only above the current bottom row. This lets bubbles inserted
		// into an existing grid link to the rows below them.
		if (row < mActiveRowBottom) {
			final int childRow = row + 1;

			// Same parity rule as the parents: an even child row keeps col and col+1, an odd child
			// row uses col-1 and col.
			int childOffset = (childRow % 2) == 0 ? 0 : -1;

			final int childLeft = col + childOffset;
			final int childRight = col + childOffset + 1;

			if (childLeft >= 0 && mBubbles[childRow][childLeft] != null) {
				bubble.setChildLeft(mBubbles[childRow][childLeft]);
				mBubbles[childRow][childLeft].setParentRight(bubble);
			}

			if (childRight < BUBBLE_COL_COUNT && mBubbles[childRow][childRight] != null) {
				bubble.setChildRight(mBubbles[childRow][childRight]);
				mBubbles[childRow][childRight].setParentLeft(bubble);
			}
		}

		mBubbles[row][col] = bubble;

		return bubble;
	}

	/**
	 * Empties the cell before telling the bubble. Links held by neighbours are left to the
	 * bubble's own onRemove.
	 */
	public void removeBubble(Bubble bubble) {
		mBubbles[bubble.getRow()][bubble.getCol()] = null;
		bubble.onRemove();
	}

	/**
	 * Walks up from the current bottom and steps down mActiveRowBottom for each fully empty row,
	 * stopping at the first row that still holds a bubble. Bursting bubbles still count while they
	 * are in the array, and an empty grid drives the value to -1.
	 */
	private void updateBottomRow() {
		row: for (int row = mActiveRowBottom; row >= 0; row--) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				if (mBubbles[row][col] != null)
					break row;
			}

			mActiveRowBottom--;
		}
	}

	/**
	 * Fires the waiting shot toward a touch point. It does nothing unless the game is running and
	 * the current shot is not already flying.
	 */
	public void shot(float targetX, float targetY) {
		if (mGameStatus == GAME_STATUS_RUN && mShot != null && !mShot.isOnShot()) {
			float criticalPosY = mCriticalLinePos - mBubbleLen / 2;
			// The aim Y is clamped to half a bubble above the critical line. A touch lower down
			// still sends the shot upward toward that height.
			float finalY = targetY < criticalPosY ? targetY : criticalPosY;

			float offsetX = targetX - mShoterPosX;
			float offsetY = finalY - mShoterPosY;

			float length = (float) Math
					.sqrt(offsetX * offsetX + offsetY * offsetY);

			// Unit direction vector. The shot's own speed decides how far it moves per frame.
			offsetX = offsetX / length;
			offsetY = offsetY / length;

			// Snaps the shot to the shooter spot in case the ready slide was still running, then
			// removes both shooter modifiers so they cannot pull the flying shot back.
			mShot.setPosition(mShoterPosX - mBubbleLen / 2, mShoterPosY);
			mShot.setMoveVector(offsetX, offsetY);
			mShot.onShot();

			mShotParticles.switchOff();
			mShot.removeShapeModifier(mShotGetReadyModifier);
			mShot.removeShapeModifier(mShotChainEffectModifier);
		}
	}

	/**
	 * Drops both shots and their particles. Used on a win or loss so nothing more can be fired or
	 * drawn.
	 */
	private void removeShot() {
		mShot = null;
		mNext = null;
		mShotParticles.switchOff();
	}

	/**
	 * Promotes the waiting shot to the shooter and draws a new waiting shot. On the first call of
	 * onPrepareShot, mNext is null, so only the waiting shot is filled.
	 */
	private void generateNextShot() {
		mShot = mNext;

		if (mShot != null) {
			mShot.onReady();
			mShotGetReadyModifier.reset();
			mShot.addShapeModifier(mShotGetReadyModifier);
			// During a chain of at least two bursting shots, the new shot is shown with particles.
			if (mChainBurst > 1) {
				mShotParticles.switchOn();
			}
		}

		final int chance = mRandom.nextInt(SHOT_PROBABILITY_COUNT);

		int shotType = 0;

		if (chance < mProbabilityRainbow)
			shotType = SHOT_RAINBOW;
		else if (chance < mProbabilityBomb)
			shotType = SHOT_BOMB;
		else if (chance < mProbabilitySteelBall)
			shotType = SHOT_STEAL_BALL;
		else {
			final int colorChance = mRandom.nextInt(mProbabilityPurple);

			if (colorChance < mProbabilityRed)
				shotType = SHOT_RED;
			else if (colorChance < mProbabilityBlue)
				shotType = SHOT_BLUE;
			else if (colorChance < mProbabilityYellow)
				shotType = SHOT_YELLOW;
			else if (colorChance < mProbabilityGreen)
				shotType = SHOT_GREEN;
			else
				shotType = SHOT_PURPLE;
		}

		int slot = shotType * 2;

		// Two instances exist per type. If the type drawn matches the current shot's instance, the
		// twin is used, so the same object is never both current and next.
		if (mShots[slot] == mShot) { // current shot uses this instance, take its twin
			slot = shotType * 2 + 1;
		}

		mNext = mShots[slot];
		// Instances are reused after they have flown, so reset and onPrepare restore their state
		// before they are placed at the waiting spot.
		mNext.reset();
		mNext.setPosition(mNextShotX, mNextShotY);
		mNext.onPrepare();
	}

	/**
	 * Static so bubble classes can use the same overlap rule. The threshold shrinks the hit
	 * distance, and the result is positive only on a hit.
	 */
	public static float collisionTest(float aX, float aY, float bX, float bY,
			float threshold) {
		final float xd = aX - bX;
		final float yd = aY - bY;

		final float distance = (float) Math.sqrt(xd * xd + yd * yd);
		float compareLen = BUBBLE_LEN * GameApp.sScaleFactor;
		// Returns how deep two bubbles overlap as 1 - distance/size, or -1 if they are too far
		// apart. At scale 1 the size is BUBBLE_LEN (48), so a hit needs a distance under 43.2. A
		// distance of 24 gives 0.5.
		return distance < (1 - threshold) * compareLen ? 1 - distance / compareLen : -1;
	}

	/**
	 * Finds the bubble hit by the shot at one sub-step. It converts the shot to a list row and
	 * checks at most two rows and two columns in each. The first hit found wins, because each
	 * later check requires that nothing has been found yet.
	 */
	private CollisionResult computeCollisionResult(float shotPositionX, float shotPositionY,
			float curListPositionY) {
		CollisionResult closestBubble = mCollisionResult;
		closestBubble.bubble = null;
		closestBubble.collisionPercent = 0;

		// Shot centre in screen coordinates. Bubble centres are shifted into the same space below.
		final float x = shotPositionX + mShot.getWidthScaled() / 2;
		final float y = shotPositionY + mShot.getHeightScaled() / 2;

		final float targetY = shotPositionY - curListPositionY;

		// Example: shot top at 150 with list Y -100 and row height 42 gives 250 / 42 = 5.95,
		// truncated to 5. The loop then checks row 6 first, then row 5.
		int startRow = (int) (targetY / mBubbleHeight);

		for (int row = Math.min(startRow + 1, mActiveRowBottom); row >= startRow && row >= 0; row--) {
			int offsetLeft = (row % 2);
			// Odd rows are offset by half a bubble before dividing. Example: shot X 200, border
			// 12, length 48: an odd row gives (200 - 12 - 24) / 48 = 3.4, so columns 3 and 4 are
			// checked; an even row gives 3.9, also columns 3 and 4.
			int colLeft = (int) ((shotPositionX - mFrameBorder - mBubbleLen / 2 * offsetLeft) / mBubbleLen);
			int colRight = colLeft + 1;

			// Bubbles already bursting are skipped, so shots pass through a group that is popping.
			if (closestBubble.bubble == null && colLeft >= 0 && colLeft < BUBBLE_COL_COUNT
					&& mBubbles[row][colLeft] != null
					&& !mBubbles[row][colLeft].isOnBurst()) {
				Bubble b = mBubbles[row][colLeft];
				// Bubble centres are list-local, so the frame border and the interpolated list Y
				// are added before comparing with the shot centre.
				final float p = collisionTest(x, y, mFrameBorder
						+ b.getCenterX(), b.getCenterY() + curListPositionY,
						COLLIDE_THRESHOLD);

				if (p > closestBubble.collisionPercent) {
					closestBubble.collisionPercent = p;
					closestBubble.bubble = b;
				}
			}

			if (closestBubble.bubble == null && row >= 0
					&& colRight >= 0
					&& colRight < BUBBLE_COL_COUNT
					&& mBubbles[row][colRight] != null
					&& !mBubbles[row][colRight].isOnBurst()) {

				Bubble b = mBubbles[row][colRight];
				final float p = collisionTest(x, y, mFrameBorder
						+ b.getCenterX(), b.getCenterY() + curListPositionY,
						COLLIDE_THRESHOLD);

				if (p > closestBubble.collisionPercent) {
					closestBubble.collisionPercent = p;
					closestBubble.bubble = b;
				}

			}
		}

		// The shared result object is returned on a hit, null when nothing overlaps.
		return closestBubble.collisionPercent > 0 ? closestBubble : null;
	}

	/**
	 * Tests the current shot against the grid along its path since the last frame, acts on the
	 * first hit, and handles a shot that reaches the top of the list without touching anything.
	 */
	public void collideTest() {

		boolean breakFlag = false;

		// step along the movement since the last frame
		final float shotMoveX = mShot.getX() - mShot.getLastX();
		final float shotMoveY = mShot.getY() - mShot.getLastY();
		final float shotMoveLength = (float) Math.sqrt(shotMoveX
				* shotMoveX + shotMoveY * shotMoveY);
		// Example: a shot that moved 10.5 pixels gives (int)(10.5 + 1) = 11 steps of about 0.95
		// pixels, so a fast shot cannot jump over a bubble in one frame.
		final int passTimes = (int) (shotMoveLength / COLLISION_TEST_MIN_ITERATION
				+ COLLISION_TEST_MIN_ITERATION);
		final float xPass = shotMoveX / passTimes;
		final float yPass = shotMoveY / passTimes;

		// The list also moved during the frame, so its Y is interpolated at each step to match the
		// shot's position at the same moment.
		final float curListYPass = (mY - mLastY) / passTimes;

		for (int i = 0; i < passTimes; i++) {
			// Steps run from the previous position up to, but not including, the current one.
			final float shotPositionX = mShot.getLastX() + i * xPass;
			final float shotPositionY = mShot.getLastY() + i * yPass;
			final float curListPositionY = mLastY + i * curListYPass;

			final float shotCenterX = shotPositionX + mShot.getWidthScaled() / 2;
			final float shotCenterY = shotPositionY + mShot.getHeightScaled() / 2;

			final CollisionResult result = computeCollisionResult(shotPositionX, shotPositionY,
					curListPositionY);

			if (result != null) {
				// The bubble reacts to the hit first, then collisionAction decides what the shot
				// does.
				result.bubble.onCollide(mShot);

				breakFlag = collisionAction(result.bubble, shotCenterX, shotCenterY, curListPositionY);

				break;
			}
		}

		// A used-up shot is replaced at once. A steel ball or a bounced shot keeps flying and is
		// tested again next frame.
		if (breakFlag) {
			generateNextShot();
		}
		else if (!breakFlag && mShot != null) {
			// A bomb or steel ball that has flown a row past the top show line is discarded, and
			// the next shot is brought up.
			if (mShot.getY() + mBubbleHeight < mTopShowLine
					&& (mShot.getType() == SHOT_STEAL_BALL || mShot.getType() == SHOT_BOMB)) {
				generateNextShot();
			}
			else if (mShot.getY() - mY <= 0) { // shot reached the top of the list
				// Half a bubble is added before dividing, so the column is the one nearest the
				// shot's left edge. Example: shot X 200, border 12, length 48 gives (200 - 12 +
				// 24) / 48 = 4.4, which is column 4.
				int col = (int) ((mShot.getX() - mFrameBorder + mBubbleLen / 2) / mBubbleLen);

				// Only a colour or rainbow shot sticks to an empty or bursting top-row cell. In
				// every case the next shot is then brought up, so the shot is never kept.
				if (col < BUBBLE_COL_COUNT
						&& (mBubbles[0][col] == null || mBubbles[0][col].isOnBurst())
						&& mShot.getType() != SHOT_STEAL_BALL
						&& mShot.getType() != SHOT_BOMB) {
					changeShotToBubbleOnList(0, col);
					ResLib.instance.playSound(SOUND_BUBBLE_BOUNCE);
				}

				generateNextShot();
			}
		}
	}

	/**
	 * Applies a hit and reports whether the shot is used up. false means it keeps flying, as a
	 * steel ball does or as a bounced or unplaced shot does.
	 */
	private boolean collisionAction(Bubble collidedBubble, final float shotCenterX,
			final float shotCenterY, final float curListPositionY) {
		boolean shotUsedUp = false;

		// BUBBLE_TYPE_TRAP bursts and swallows any shot. BUBBLE_TYPE_MINE reacts only to ordinary
		// shots; SHOT_BOMB and SHOT_STEAL_BALL fall through to the branch below.
		if (collidedBubble.getType() == BUBBLE_TYPE_TRAP) {
			collidedBubble.onBurstBubble(false);
			shotUsedUp = true;
		}
		else if (collidedBubble.getType() == BUBBLE_TYPE_MINE
				&& mShot.getType() != SHOT_BOMB && mShot.getType() != SHOT_STEAL_BALL) {
			onBubbleMineBursted(collidedBubble);
			shotUsedUp = true;
		}
		else {
			// A coin bubble pays out on any hit in this branch, including bomb and steel-ball
			// hits.
			if (collidedBubble.getType() == BUBBLE_TYPE_COIN) {
				addCoin(collidedBubble);
			}

			if (mShot.getType() == SHOT_BOMB) {
				onBombExplored(collidedBubble);
				shotUsedUp = true;
			}
			else if (mShot.getType() == SHOT_STEAL_BALL) {
				collidedBubble.onBurstBubble(true);
				collidedBubble.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, false);

				// A steel ball bursts each bubble it meets and keeps going until it leaves through
				// the top.
				shotUsedUp = false;
			}
			else if (collidedBubble.getType() == BUBBLE_TYPE_EMPTY
					|| collidedBubble.getType() == BUBBLE_TYPE_COIN
					|| collidedBubble.getType() == BUBBLE_TYPE_HEART) {
				collidedBubble.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, false);
				collidedBubble.onBurstBubble(true);
			}
			else {
				// Vector from the shot centre to the collided bubble centre, both in screen
				// coordinates.
				final float offsetX = mFrameBorder + collidedBubble.getCenterX() - shotCenterX;
				final float offsetY = collidedBubble.getCenterY() + curListPositionY - shotCenterY;

				final float length = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);

				// The angle describes where the shot sits around the bubble. A shot straight below
				// gives acos(0) = 90, then 90 - 180 = -90. A shot straight to the right gives 180,
				// then 0. A shot straight to the left gives 0, then -180. A shot straight above
				// gives 180 - 90 = 90.
				float angle = (float) (Math.acos(offsetX / length) / Math.PI * 180f);
				angle = offsetY > 0 ? 180 - angle : angle - 180;

				// Angles from 30 to 150 mean the shot hit from above. The shot then bounces off
				// sideways instead of sticking. Other angles pick the right, lower-right,
				// lower-left or left cell.
				int row = collidedBubble.getRow();
				int col = collidedBubble.getCol();

				// pick the free cell next to the collided bubble by the hit angle
				if (angle >= 90 && angle <= 150) {
					mShot.bounce();
					mShot.setPosition(collidedBubble.getX() - collidedBubble.getWidthScaled(),
							mShot.getY());

					// A bounced shot is not used up, so it keeps flying and is tested again.
					return shotUsedUp;
				}
				else if (angle >= 30 && angle < 90) {
					mShot.bounce();
					mShot.setPosition(collidedBubble.getX() + collidedBubble.getWidthScaled(),
							mShot.getY());

					return shotUsedUp;
				}
				else if (angle < 30 && angle >= -20) {
					col++;
				}
				else if (angle < -20 && angle >= -90) {
					// Lower right: odd rows sit half a bubble to the right. Going from odd row r
					// to even row r+1 the cell is col+1; going from even to odd it stays col.
					row++;
					if ((row % 2) == 0) {
						col++;
					}
				}
				else if (angle < -90 && angle >= -160) {
					// Lower left: going from even row r to odd row r+1 the cell is col-1; going
					// from odd to even it stays col.
					row++;
					if ((row % 2) != 0) {
						col--;
					}
				}
				else {
					col--;
				}

				// The shot attaches only if the chosen cell is inside the grid and empty or
				// already bursting. Otherwise shotUsedUp stays false and the shot keeps moving.
				if (row < mBubbles.length && row >= 0 && col >= 0 && col < BUBBLE_COL_COUNT
						&& (mBubbles[row][col]==null || mBubbles[row][col].isOnBurst())) {

					// A shot sticking one row below the current bottom extends the active range,
					// so the new bubble is drawn and checked.
					if (row > mActiveRowBottom) {
						mActiveRowBottom++;
					}

					final Bubble b = changeShotToBubbleOnList(row, col);

					// A fill or ink bubble reacts only when both the new bubble and the fill or
					// ink bubble survived the burst check.
					if (!b.isOnBurst() && !collidedBubble.isOnBurst()
							&& collidedBubble.getType() >= BUBBLE_TYPE_FILL_RED
							&& collidedBubble.getType() <= BUBBLE_TYPE_FILL_PURPLE
							) {
						onFillNeighborBubble(collidedBubble);
					}
					else if (!b.isOnBurst() && !collidedBubble.isOnBurst()
							&& collidedBubble.getType() >= BUBBLE_TYPE_INK_RED
							&& collidedBubble.getType() <= BUBBLE_TYPE_INK_PURPLE) {
						onInkBubble(collidedBubble);
					}

					shotUsedUp = true;
				}
			}
		}

		return shotUsedUp;
	}

	/**
	 * Turns the current shot into a grid bubble at the given cell and runs the burst check. It
	 * then triggers the special neighbours of the new bubble and returns the new bubble.
	 */
	private Bubble changeShotToBubbleOnList(int row, int col) {
		// Shot type plus BUBBLE_TYPE_RED gives the bubble type, so the shot colour order must
		// match the bubble colour order.
		final Bubble bubble = createBubble(row, col, mShot.getType() + BUBBLE_TYPE_RED);

		/* offset */
		final float diffPosX = mShot.getX() - mFrameBorder;
		// Shot position converted to list-local coordinates. The new bubble slides from there into
		// its cell in 0.2 s.
		final float diffPosY = mShot.getY() - mY;

		/* move from the shot position to the cell */
		bubble.addShapeModifier(new MoveModifier(
				0.2f, diffPosX, bubble.getX(), diffPosY, bubble.getY()));
		// Set after the move modifier is attached, so the bubble appears where the shot was on the
		// very first frame.
		bubble.setPosition(diffPosX, diffPosY);

		/* bubble burst check */
		bubble.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, false);
		// The shot's bounced flag is passed to the group check. A true result counts as a burst
		// for the chain counter.
		if (bubble.onCheckBubbles(mShot.isBounced())) {
			onSameBubbleBursted();
		}
		else {
			// A shot that only sticks breaks the chain.
			mChainBurst = 0;
			ResLib.instance.playSound(SOUND_BUBBLE_PASTED);
		}

		// Neighbors of the new bubble are triggered by type. EMPTY and HEART burst, COIN adds a
		// coin and bursts, MINE explodes as a mine, FILL_* fill their empty neighbors, and INK_*
		// turn their neighbors into a color.
		final List<Bubble> neighbors = bubble.getNeighbors();
		// Each neighbour is checked once, in the order the bubble returns them. Bursting fill and
		// ink neighbours are skipped, but empty, heart and mine neighbours are not.
		for (int i = 0; i < neighbors.size(); i++) {
			final Bubble b = neighbors.get(i);

			if (b.getType() == BUBBLE_TYPE_EMPTY
					|| b.getType() == BUBBLE_TYPE_HEART) {
				// Marks from onCheckBubbles are cleared before each triggered burst so that
				// burst's search sees the grid fresh.
				clearBubbleMarks();
				b.onBurstBubble(true);
			}
			else if (!b.isOnBurst() && b.getType() == BUBBLE_TYPE_COIN) {
				addCoin(b);

				clearBubbleMarks();
				b.onBurstBubble(true);
			}
			else if (b.getType() == BUBBLE_TYPE_MINE) {
				onBubbleMineBursted(b);
			}
			else if (!b.isOnBurst() && b.getType() >= BUBBLE_TYPE_FILL_RED
					&& b.getType() <= BUBBLE_TYPE_FILL_PURPLE) {
				onFillNeighborBubble(b);
			}
			else if (!b.isOnBurst() && b.getType() >= BUBBLE_TYPE_INK_RED
					&& b.getType() <= BUBBLE_TYPE_INK_PURPLE) {
				onInkBubble(b);
			}
		}

		return bubble;
	}

	/**
	 * Mine explosion: sound, flame, a strong chain force on the neighbours, the mine's own burst,
	 * and a short downward speed-up of the list.
	 */
	private void onBubbleMineBursted(final Bubble b) {
		ResLib.instance.playSound(SOUND_MINE);

		showMineFlame(b);

		b.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, true);
		b.onBurstBubble(false);

		// speed the list up for a moment
		setVelocityY(mScrollVelocity * 8);

		// After REVERSE_MOVE_TIME the normal speed is restored, but only while still running, so a
		// stop set by a win or loss is not undone.
		addShapeModifier(new DelayModifier(REVERSE_MOVE_TIME, new IShapeModifier.IShapeModifierListener() {
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				if (mGameStatus == GAME_STATUS_RUN)
					setVelocityY(mScrollVelocity);
			}
		}));
	}

	/**
	 * Reward for a bursting shot: the list is pushed back upward at twice the scroll speed for a
	 * moment, and the chain counter advances.
	 */
	private void onSameBubbleBursted() {
		// push the list back for a moment
		setVelocityY(-(mScrollVelocity * 2));

		// Same restore as for the mine, guarded by the RUN status.
		addShapeModifier(new DelayModifier(REVERSE_MOVE_TIME, new IShapeModifier.IShapeModifierListener() {
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				if (mGameStatus == GAME_STATUS_RUN)
					setVelocityY(mScrollVelocity);
			}
		}));

		mChainBurst++;

		// The bonus starts from the second bursting shot in a row.
		if (mChainBurst > 1) {
			showChainBonus();
		}
	}

	/**
	 * Takes a text from the pool, or creates one when the pool is empty, and clears the modifiers,
	 * alpha and scale left from its last use.
	 */
	private TexText getPooledText() {
		TexText scoreText;

		if (!mTextPool.isEmpty()) {
			scoreText = mTextPool.poll();
		}
		else {
			scoreText = new TexText(mTexFontScoreDark, "");
			scoreText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

		scoreText.clearShapeModifiers();
		scoreText.setAlpha(1f);
		// Scaling is centred on the unscaled text, so the text grows around its middle.
		scoreText.setScaleCenter(scoreText.getWidth() / 2, scoreText.getHeight() / 2);
		scoreText.setScale(mFontScaleFactor);

		return scoreText;
	}

	/**
	 * Shows a floating score over a bubble at list-local x and y, adds the score immediately, and
	 * returns the text. The text goes back to the pool when its rise ends.
	 */
	public final TexText addScoreText(float x, float y, final int score, float scaleFactor) {
		final TexText scoreText = getPooledText();

		scoreText.setText(score > SCORE_ANIMATION_THRESHOLD ? mTexFontScoreDark : mTexFontScoreLight,
				String.format("%d", score));
		// The left edge is clamped at the edge of the scaled text. Scaling about the centre moves
		// the visible left edge by (scaled width - width) / 2, so this keeps enlarged text from
		// sliding past X 0.
		scoreText.setPosition(
				Math.max((scoreText.getWidthScaled() - scoreText.getWidth()) / 2,
						(mBubbleLen - scoreText.getWidth()) / 2 + x),
				(mBubbleLen - scoreText.getHeight()) / 2 + y);

		// Rises two row heights over 2 s. When it finishes, the text is queued for removal and
		// returned to the pool.
		scoreText.addShapeModifier(new MoveYModifier(
				ANIMATION_TIME_SCORE_UP, scoreText.getY(), scoreText.getY() - mBubbleHeight * 2,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(scoreText);
						mTextPool.offer(scoreText);
					}
				}));

		// Fades out over 1.5 s after a 0.5 s delay, so it vanishes exactly as the rise ends.
		scoreText.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier(ANIMATION_TIME_SCORE_UP / 4), new FadeOutModifier(
						ANIMATION_TIME_SCORE_FADEOUT)));

		// Endless sideways sway of 3 % of a row height.
		final float px = scoreText.getX() + mBubbleHeight * 0.03f;
		scoreText.addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(new MoveXModifier(ANIMATION_TIME_SCORE_SWING, scoreText
						.getX(), px), new MoveXModifier(ANIMATION_TIME_SCORE_SWING, px, scoreText
						.getX()))));

		if (score > SCORE_ANIMATION_THRESHOLD) {
			// Large scores pop from 0.5 to 1.5 times the caller's scale, then settle at 1.2 times.
			scoreText.addShapeModifier(new SequenceShapeModifier(
					new ScaleAtModifier(ANIMATION_TIME_SCORE_SCALE, mFontScaleFactor
							* scaleFactor * 0.5f, mFontScaleFactor * scaleFactor * 1.5f, scoreText
							.getWidth() / 2, scoreText.getHeight() / 2), new ScaleAtModifier(
							ANIMATION_TIME_SCORE_SCALE, mFontScaleFactor * scaleFactor * 1.5f,
							mFontScaleFactor * scaleFactor * 1.2f, scoreText.getWidth() / 2,
							scoreText.getHeight() / 2)));
		}

		mEntitiesToBeAdded.add(scoreText);
		addScore(score);

		return scoreText;
	}

	/**
	 * Picks a praise word by how many bubbles burst: 6 to 8 Nice, 9 to 11 Perfect, 12 to 14
	 * Excellent. Any other count, smaller or larger, falls to Magnificent.
	 */
	public final void showScoreAppraiseText(float x, float y, int burstBubbleCount) {
		PraiseText text;

		switch (burstBubbleCount) {
		case 6:
		case 7:
		case 8:
			text = mTextNice;
			break;
		case 9:
		case 10:
		case 11:
			text = mTextPerfect;
			break;
		case 12:
		case 13:
		case 14:
			text = mTextExcellent;
			break;
		default:
			text = mTextMagnificent;
			break;
		}

		// Centred on x but kept within the grid width, and centred vertically in the row at y.
		text.init(Math.min(Math.max(0, x - text.getWidth() / 2), mBubbleLen * BUBBLE_COL_COUNT - text.getWidth()),
				(mBubbleHeight - text.getHeight()) / 2 + y, 1f);

		final PraiseText text1 = text;

		// The removal delay runs only while the text is updated, which is after it has been added
		// to the managed list. The word therefore stays for 2 s after it appears.
		text1.addShapeModifier(new DelayModifier(ANIMATION_TIME_SCORE_UP,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(text1);
					}
				}));

		final PraiseText text2 = text;
		// The word appears 0.1 s per burst bubble later, roughly when the pops finish. Example: 10
		// bubbles wait 1 s.
		addShapeModifier(new DelayModifier(burstBubbleCount * 0.1f,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeAdded.add(text2);
					}
				}));
	}

	/**
	 * Shows the great-shot word near x and y at 1.5 scale and adds a fixed 1000 points at once.
	 */
	public final void showGreatShotText(float x, float y, int burstBubbleCount) {
		PraiseText text = mTextGreatShot;

		// The bounds use 1.5 times the width to match the text's larger scale.
		text.init(Math.min(Math.max(text.getWidth() * 0.5f / 2, x - text.getWidth() * 1.5f / 2),
				mBubbleLen * BUBBLE_COL_COUNT - text.getWidth()),
				(mBubbleHeight - text.getHeight()) / 2 + y, 1.5f);

		final PraiseText text2 = text;

		text2.addShapeModifier(new DelayModifier(ANIMATION_TIME_SCORE_UP,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(text2);
					}
				}));

		final PraiseText text3 = text;
		// Appears one 0.1 s step later than a praise word for the same count would.
		addShapeModifier(new DelayModifier((burstBubbleCount + 1) * 0.1f,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeAdded.add(text3);
					}
				}));

		addScore(1000);
	}

	/**
	 * Centred horizontally and halfway down to the critical line. The active top row offset turns
	 * that into list-local coordinates.
	 */
	public final void showReadyText() {
		final PraiseText textReady = mTextReady;
		textReady.init((mCamera.getWidth() - textReady.getWidth()) / 2,
				(mCriticalLinePos - textReady.getHeight()) / 2 + mActiveRowTop * mBubbleHeight,
				1.5f);

		textReady.addShapeModifier(new DelayModifier(ANIMATION_TIME_READY_TEXT,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(textReady);
					}
				}));

		mEntitiesToBeAdded.add(textReady);
	}

	public final void showChainBonus() {
		// Levels above 5 share the highest text and score.
		final int chainLevel = Math.min(5, mChainBurst);
		// Example: chain 2 gives 500, 3 gives 1000, 4 gives 2000, and 5 or more gives 4000.
		final int score = (1 << (chainLevel - 2)) * 500;

		final PraiseText text = mTextChainBonus[chainLevel - 2];

		addScore(score);

		final float x = (mCamera.getWidth() - text.getWidth()) / 2;
		// Converts the screen Y halfway to the critical line into list-local Y.
		final float y = mCriticalLinePos / 2 - mY;

		text.init(x, y, 1.2f);

		text.addShapeModifier(new DelayModifier(ANIMATION_TIME_SHOW_HEART,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(text);
					}
				}));

		mEntitiesToBeAdded.add(text);
	}

	/**
	 * Bomb hit: bursts the hit bubble, collects every bubble in a diamond around it, and hands
	 * that list to the bubble half a second later.
	 */
	private final void onBombExplored(final Bubble bubble) {
		ResLib.instance.playSound(SOUND_BOMB_EXPLODE);

		showBombFlame(bubble);

		// Row range clipped to the active rows.
		final int rowStart = Math.max(mActiveRowTop, bubble.getRow() - BOMB_EFFECT_RANGE);
		final int rowEnd = Math.min(mActiveRowBottom, bubble.getRow() + BOMB_EFFECT_RANGE);

		bubble.onBurstBubble(false);
		bubble.onChainForceReaction(5, false);

		// collect the bubbles within the bomb range
		final List<Bubble> bubbles = new ArrayList<Bubble>();
		for (int i = rowStart; i <= rowEnd; i++) {

			// The column reach shrinks with row distance. Example: a bomb at row 5 col 4 covers
			// row 5 cols 2 to 6, rows 4 and 6 cols 3 to 5, and rows 3 and 7 col 4 only.
			int colStart = Math.max(0,
					bubble.getCol() - (BOMB_EFFECT_RANGE - Math.abs(i - bubble.getRow())));
			int colEnd = Math.min(8,
					bubble.getCol() + (BOMB_EFFECT_RANGE - Math.abs(i - bubble.getRow())));

			for (int j = colStart; j <= colEnd; j++) {
				if (mBubbles[i][j] != null) {
					bubbles.add(mBubbles[i][j]);
				}
			}
		}

		// The neighbour list is collected now, so later changes to the grid during the delay do
		// not alter which bubbles the bomb affects.
		addShapeModifier(new DelayModifier(0.5f, new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						bubble.onBombExplored(bubbles);
					}
				}));
	}

	/**
	 * The flame is centred on the bubble's anchor and removed after ANIMATION_TIME_BOMB.
	 */
	private final void showBombFlame(final Bubble bubble) {
		mBombFlame.init(bubble.getAnchorX() + mBubbleLen / 2, bubble.getAnchorY() + mBubbleLen / 2);

		mBombFlame.addShapeModifier(new DelayModifier(ANIMATION_TIME_BOMB,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(mBombFlame);
					}
				}));

		mEntitiesToBeAdded.add(mBombFlame);
	}

	/**
	 * Same as the bomb flame with the mine's shorter lifetime. Being a single instance, a second
	 * mine restarts the flame.
	 */
	private final void showMineFlame(final Bubble bubble) {
		mMineFlame.init(bubble.getAnchorX() + mBubbleLen / 2,
				bubble.getAnchorY() + mBubbleLen / 2);

		mMineFlame.addShapeModifier(new DelayModifier(ANIMATION_TIME_MINE,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(mMineFlame);
					}
				}));

		mEntitiesToBeAdded.add(mMineFlame);
	}

	/**
	 * Takes a particle effect from the pool, or makes a new one when the pool is empty.
	 */
	private BubbleDestroyedParticles getPooledBubbleDestroyedParticles() {
		final BubbleDestroyedParticles particles;

		if (!mBubbleDestroyedParticlesPool.isEmpty()) {
			particles = mBubbleDestroyedParticlesPool.poll();
		}
		else {
			particles = new BubbleDestroyedParticles(mBubbleLen, ANIMATION_TIME_BUBBLE_POP);
		}

		return particles;
	}

	/**
	 * Adds a pop effect straight to the managed list. It is called from bubble code and from the
	 * loss cleanup. The border sprite's modifier list serves as the timer that takes it off and
	 * returns it to the pool.
	 */
	public final void addBubbleDestroyedEffect(final Bubble bubble) {
		final BubbleDestroyedParticles particles = getPooledBubbleDestroyedParticles();

		particles.setPosition(bubble);
		particles.reset();

		// Colourful bubbles tint the particles with their colour, and other bubbles get white. A
		// colourful bubble without a colour definition leaves whatever colour the effect had
		// before.
		if (bubble instanceof BubbleColorful) {
			final float[] rgb = ((BubbleColorful) bubble).getColorDef();
			if (rgb != null) {
				particles.setColor(rgb[0], rgb[1], rgb[2]);
			}
		}
		else {
			particles.setColor(1f, 1f, 1f);
		}

		mBorderTop.addShapeModifier(new DelayModifier(ANIMATION_TIME_BUBBLE_POP,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesManaged.remove(particles);
						mBubbleDestroyedParticlesPool.offer(particles);
					}
				}));

		mEntitiesManaged.add(particles);
	}

	/**
	 * A heart burst wins the level. It works only once and only while running: it stops the list,
	 * shows the heart, bursts every bubble in the active rows, and removes the shots.
	 */
	public void OnHeartBubbleBursted(Bubble bubble) {
		if (mGameStatus != GAME_STATUS_RUN || isHeartShowing()) return;

		setVelocityY(0);
		showHeart(bubble);

		mGameStatus = GAME_STATUS_WIN;

		for (int row = mActiveRowBottom; row >= mActiveRowTop; row--) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				final Bubble b = mBubbles[row][col];
				if (b != null) {
					b.onBurstBubbleOnly();
				}
			}
		}

		// Clearing the managed entities lets the WIN branch of onCheckGameStatus reach END and
		// post the passed handle.
		mBorderTop.addShapeModifier(new DelayModifier(DELAY_TIME_WIN_CLEAR_ENTITIES,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesManaged.clear();
					}
				}));

		removeShot();
	}

	/**
	 * The z-index of the heart text serves as its showing flag. load resets it to HEART_SHOWN_NONE.
	 */
	private static final int HEART_SHOWN_FLAG = 1;
	private static final int HEART_SHOWN_NONE = 0;

	// the heart text's z-index doubles as its "showing" flag
	private boolean isHeartShowing() {
		return mTextHeart.getZIndex() == HEART_SHOWN_FLAG;
	}

	/**
	 * The heart is shown at triple scale halfway down to the critical line, and its z-index marks
	 * it as showing until its 2 s timer ends.
	 */
	private void showHeart(final Bubble bubble) {
		mTextHeart.init((mCamera.getWidth() - mTextHeart.getWidth()) / 2, mCriticalLinePos / 2
				- mY, 3f);

		mTextHeart.setZIndex(HEART_SHOWN_FLAG);
		mTextHeart.addShapeModifier(new DelayModifier(ANIMATION_TIME_SHOW_HEART,
				new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(mTextHeart);
						mTextHeart.setZIndex(HEART_SHOWN_NONE);
					}
				}));

		mEntitiesToBeAdded.add(mTextHeart);
	}

	/**
	 * Fraction of the map that has scrolled down. It rises toward 1 as the list top comes down to
	 * the show line and is clamped to 0..1. Example: 50 rows at height 42 give 2142; 1071 pixels
	 * still above the line give 0.5.
	 */
	public float getProgress() {
		return MathUtils
				.bringToBounds(
						0,
						1,
						1 - (mY > mTopShowLine ? 0 : mTopShowLine - mY)
								/ ((mRowCount + 1) * mBubbleHeight));
	}

	/**
	 * Hit result reused by computeCollisionResult. collisionPercent is the overlap depth returned
	 * by collisionTest.
	 */
	public class CollisionResult {
		public Bubble bubble;
		public float collisionPercent;

		public CollisionResult(Bubble bubble, float collisionRecent) {
			this.bubble = bubble;
			this.collisionPercent = collisionRecent;
		}

		public CollisionResult() {
			this.bubble = null;
			this.collisionPercent = 0;
		}
	}

	/**
	 * The first call only fills the waiting slot because there is no current shot yet. The second
	 * call promotes it and draws a new waiting shot.
	 */
	private void onPrepareShot() {
		generateNextShot();
		generateNextShot();
	}

	private void addScore(int score) {
		mScore += score;

		if (mOnAddScoreHandle != null) {
			mOnAddScoreHandle.run();
		}
	}

	private void addCoin(Bubble bubble) {
		mCoin++;

		if (mOnAddCoinHandle != null) {
			// The bubble position is converted from list-local to screen coordinates for the
			// listener.
			mOnAddCoinHandle.onAddCoin(bubble.getX() + mFrameBorder, bubble.getY() + mY);
		}
	}

	/**
	 * Reports whether the lowest row with a live, non-bursting bubble has reached the critical
	 * line.
	 */
	private boolean isListTouchCriticalLine() {
		int row = mActiveRowBottom;
		while (row >= 0) {
			// the lowest row holding a bubble that is not bursting decides
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				final Bubble bubble = mBubbles[row][col];

				if (bubble != null && !bubble.isOnBurst()) {
					// Bottom of that row plus a 6-pixel margin, in screen Y. Example: row 9,
					// height 42, list Y -100 gives 420 + 6 - 100 = 326, which loses against a line
					// at 320.
					return (row + 1) * mBubbleHeight + 6f + mY > mCriticalLinePos;
				}
			}

			row--;
		}

		return false;
	}

	/**
	 * Turns the fill bubble into its plain colour and fills every neighbour position it has no
	 * link to with the same colour.
	 */
	private void onFillNeighborBubble(final Bubble b) {
		final int row = b.getRow();
		final int col = b.getCol();

		// Fill bubbles BUBBLE_TYPE_FILL_* map to colors BUBBLE_TYPE_RED..PURPLE. Only neighbor cells
		// without a link are filled.
		createFilledNeightBubble(row, col, b.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_FILL_RED);

		// The parent column follows the parent row's parity, the same rule createBubble uses for
		// linking.
		if (b.getParentLeft() == null && row > 0 && ((row-1)%2 == 0 ? col : col-1) >= 0) {
			createFilledNeightBubble(row-1, (row-1)%2 == 0 ? col : col-1, b.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_FILL_RED);
		}

		if (b.getParentRight() == null && row > 0 && ((row-1)%2 == 0 ? col+1 : col) < BUBBLE_COL_COUNT) {
			createFilledNeightBubble(row-1, (row-1)%2 == 0 ? col+1 : col, b.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_FILL_RED);
		}

		if (b.getSiblingLeft() == null && col-1 >= 0) {
			createFilledNeightBubble(row, col-1, b.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_FILL_RED);
		}

		if (b.getSiblingRight() == null && col+1 < BUBBLE_COL_COUNT) {
			createFilledNeightBubble(row, col+1, b.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_FILL_RED);
		}

		if (b.getChildLeft() == null && ((row+1)%2 == 0 ? col : col-1) >= 0) {
			createFilledNeightBubble(row+1, (row+1)%2 == 0 ? col : col-1, b.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_FILL_RED);
		}

		if (b.getChildRight() == null && ((row+1)%2 == 0 ? col+1 : col) < BUBBLE_COL_COUNT) {
			createFilledNeightBubble(row+1, (row+1)%2 == 0 ? col+1 : col, b.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_FILL_RED);
		}
	}

	/**
	 * Creates a bubble at the cell and grows it from 10 % to full size over 0.3 s about its
	 * centre. Then it restores the normal top-left scaling so it lines up with the grid.
	 */
	private void createFilledNeightBubble(final int row, final int col, final int type) {
		final float scaleFrom = 0.1f * GameApp.sScaleFactor;
		final float scaleTo = GameApp.sScaleFactor;

		final Bubble newBubble = createBubble(row, col, type);
		final float posX = newBubble.getX();
		final float posY = newBubble.getY();

		float scaleCenterX = newBubble.getWidth()/2;
		float scaleCenterY = newBubble.getHeight()/2;

		newBubble.setScaleCenter(scaleCenterX, scaleCenterY);
		// While it scales about the centre, the position is shifted by half the size difference,
		// which is undone when the animation ends.
		newBubble.setPosition(posX + (newBubble.getWidthScaled() - newBubble.getWidth())/2, 
				posY + (newBubble.getHeightScaled() - newBubble.getHeight())/2);

		newBubble.addShapeModifier(new ScaleAtModifier(0.3f, scaleFrom, scaleTo, scaleCenterX, scaleCenterY, new IShapeModifier.IShapeModifierListener() {

			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				newBubble.setPosition(posX, posY);
				newBubble.setScaleCenter(0, 0);
				newBubble.setScale(GameApp.sScaleFactor);
			}
		}));

		// A filled cell in the row below the current bottom extends the active range.
		if (row + 1 > mActiveRowBottom) mActiveRowBottom++;
	}

	/**
	 * Recolours an ink bubble and each neighbour that is not bursting and that BubbleInk allows to
	 * change. The neighbours fade in one after another.
	 */
	private void onInkBubble(final Bubble bubble) {
		final int row = bubble.getRow();
		final int col = bubble.getCol();

		// Each recoloured neighbour waits 0.05 s more than the previous one. Example: the third
		// one waits 0.15 s before its 0.3 s fade-in.
		int showOrder = 1;
		final Bubble thisBubble = createBubble(row, col, bubble.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_INK_RED);

		// Recoloured cells are new bubble objects created in place, so they are faded in rather
		// than changed.
		thisBubble.addShapeModifier(new FadeInModifier(0.3f));

		if (bubble.getParentLeft() != null && !bubble.getParentLeft().isOnBurst()
				&& BubbleInk.isBubbleChangable(bubble.getParentLeft())
				&& row > 0 && ((row-1)%2 == 0 ? col : col-1) >= 0) {
			Bubble newBubble = createBubble(row-1, (row-1)%2 == 0 ? col : col-1, bubble.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_INK_RED);

			newBubble.setAlpha(0);
			newBubble.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showOrder), new FadeInModifier(0.3f)));
			showOrder++;
		}

		if (bubble.getParentRight() != null && !bubble.getParentRight().isOnBurst()
				&& BubbleInk.isBubbleChangable(bubble.getParentRight())
				&& row > 0 && ((row-1)%2 == 0 ? col+1 : col) < BUBBLE_COL_COUNT) {
			Bubble newBubble = createBubble(row-1, (row-1)%2 == 0 ? col+1 : col, bubble.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_INK_RED);

			newBubble.setAlpha(0);
			newBubble.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showOrder), new FadeInModifier(0.3f)));
			showOrder++;
		}

		if (bubble.getSiblingLeft() != null && !bubble.getSiblingLeft().isOnBurst()
				&& BubbleInk.isBubbleChangable(bubble.getSiblingLeft())
				&& col-1 >= 0) {
			Bubble newBubble = createBubble(row, col-1, bubble.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_INK_RED);

			newBubble.setAlpha(0);
			newBubble.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showOrder), new FadeInModifier(0.3f)));
			showOrder++;
		}

		if (bubble.getSiblingRight() != null && !bubble.getSiblingRight().isOnBurst()
				&& BubbleInk.isBubbleChangable(bubble.getSiblingRight())
				&& col+1 < BUBBLE_COL_COUNT) {
			Bubble newBubble = createBubble(row, col+1, bubble.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_INK_RED);

			newBubble.setAlpha(0);
			newBubble.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showOrder), new FadeInModifier(0.3f)));
			showOrder++;
		}

		if (bubble.getChildLeft() != null && !bubble.getChildLeft().isOnBurst()
				&& BubbleInk.isBubbleChangable(bubble.getChildLeft())
				&& ((row+1)%2 == 0 ? col : col-1) >= 0) {
			Bubble newBubble = createBubble(row+1, (row+1)%2 == 0 ? col : col-1, bubble.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_INK_RED);

			newBubble.setAlpha(0);
			newBubble.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showOrder), new FadeInModifier(0.3f)));
			showOrder++;

			if (row + 1 > mActiveRowBottom) mActiveRowBottom++;
		}

		if (bubble.getChildRight() != null && !bubble.getChildRight().isOnBurst()
				&& BubbleInk.isBubbleChangable(bubble.getChildRight())
				&& ((row+1)%2 == 0 ? col+1 : col) < BUBBLE_COL_COUNT) {
			Bubble newBubble = createBubble(row+1, (row+1)%2 == 0 ? col+1 : col, bubble.getType() + BUBBLE_TYPE_RED - BUBBLE_TYPE_INK_RED);

			newBubble.setAlpha(0);
			newBubble.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showOrder), new FadeInModifier(0.3f)));
			showOrder++;

			if (row + 1 > mActiveRowBottom) mActiveRowBottom++;
		}
	}

	/**
	 * While running, shakes one bubble with a chain force so the grid wobbles. Nothing happens if
	 * the chosen row has no bubble in the direction searched.
	 */
	public void generateRandomForceEffect() {
		if (mGameStatus == GAME_STATUS_RUN) {
			// shake the first bubble found from a random cell of a random row
			final int row = mActiveRowTop + (int)((mActiveRowBottom-mActiveRowTop) * mRandom.nextFloat());
			// The row is drawn from the top row up to, but not including, the bottom row. When
			// both are equal the top row is used.
			final int startCol = mRandom.nextInt(BUBBLE_COL_COUNT);
			final int direction = mRandom.nextBoolean() ? 1 : -1;

			// Walks from a random column toward one edge and stops at the first bubble.
			col: for (int col = startCol; col >= 0 && col < BUBBLE_COL_COUNT; col += direction) {
				if (mBubbles[row][col] != null) {
					mBubbles[row][col].onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, false);
					break col;
				} 
			}
		}
	}

	/**
	 * RUN checks the fast drop and the loss. LOSED removes fallen bubbles and waits for the board
	 * to empty. WIN waits for the effects to end before reporting.
	 */
	private void onCheckGameStatus() {
		if (mGameStatus == GAME_STATUS_RUN) {
			int rowBottom = -1;
			// Finds the lowest row holding a bubble that is not bursting. rowBottom stays -1 when
			// there is none.
			for (int i = mActiveRowBottom; i >= 0 && rowBottom == -1; i--) {
				for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
					final Bubble bubble = mBubbles[i][col];
					if (bubble != null && !bubble.isOnBurst()) {
						rowBottom = i;
						break;
					}
				}
			}

			// drop the list faster while its bottom is above the middle line
			if (rowBottom != -1) {
				// Example: bottom row 3, height 42, list Y -50 gives 118. That is above a middle
				// line near 203, so the list falls at five times its speed until the bottom row
				// reaches the line.
				final float nextY = (rowBottom + 1) * mBubbleHeight + mY;
				final float fallDownSpeed = 5f * mScrollVelocity;

				if (nextY<mMiddleLinePos) {
					setVelocityY(fallDownSpeed);
				}
				else if (nextY>mMiddleLinePos && getVelocityY()==fallDownSpeed) {
					setVelocityY(mScrollVelocity);
				}
			}

			// Loss: the list and the shots stop, the bubbles start falling, and the managed
			// entities are cleared after 5 s.
			if (isListTouchCriticalLine()) {
				mGameStatus = GAME_STATUS_LOSED;

				setAccelerationY(0);
				setVelocityY(0);

				removeShot();

				// let the bubbles fall down row by row
				int order = 1;
				// Bubbles fall row by row from the bottom: the bottom row starts after 0.1 s, the
				// next after 0.2 s, and so on.
				for (int row = mActiveRowBottom; row >= mActiveRowTop; row--) {
					for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
						final Bubble bubble = mBubbles[row][col];
						if (bubble != null) {
							bubble.addShapeModifier(new DelayModifier(order*0.1f, new IShapeModifier.IShapeModifierListener() {
									public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
										// Each bubble gets its own random acceleration from 1 to
										// 1.5 times the base, so a row does not fall in lockstep.
										bubble.setAccelerationY(GAME_OVER_DROP_DOWN_VELOCITY * GameApp.sScaleFactor * (1+0.5f*mRandom.nextFloat()));
									}
								}));
						}
					}
					order++;
				}

				// The border's modifiers act as the timer. Clearing the entities lets the LOSED
				// branch finish.
				mBorderTop.addShapeModifier(new DelayModifier(DELAY_TIME_LOSE_CLEAR_ENTITIES, new IShapeModifier.IShapeModifierListener() {
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesManaged.clear();
					}
				}));

			}
		}
		else if (mGameStatus == GAME_STATUS_LOSED) {
			for (int row = mActiveRowBottom; row >= mActiveRowTop; row--) {
				for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
					final Bubble bubble = mBubbles[row][col];
					// A bubble whose bottom plus the 6-pixel margin passes the critical line is
					// taken out of the grid and replaced by a pop effect.
					if (bubble!=null && bubble.getY()+mBubbleHeight+6f+mY > mCriticalLinePos) {
						removeBubble(bubble);
						addBubbleDestroyedEffect(bubble);
					}
				}
			}

			boolean isAllBubbleDropped = true;
			for (int row = mActiveRowBottom; isAllBubbleDropped && row >= mActiveRowTop; row--) {
				for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
					if (mBubbles[row][col] != null) {
						isAllBubbleDropped = false;
						break;
					}
				}
			}

			// END is reached only when the active rows are empty and no effects remain. The failed
			// handle is then posted to the update thread.
			if (isAllBubbleDropped && mEntitiesManaged.isEmpty()) {
				mGameStatus = GAME_STATUS_END;
				setVelocityY(0);

				GameApp.instance.runOnUpdateThread(mOnLevelFailedHandle);
			}
		}
		else if (mGameStatus == GAME_STATUS_WIN) {
			// After a heart win, END waits until the delayed clear, or the effects themselves,
			// have emptied the managed list.
			if (mEntitiesManaged.isEmpty()) {
				mGameStatus = GAME_STATUS_END;
				setVelocityY(0);

				GameApp.instance.runOnUpdateThread(mOnLevelPassedHandle);
			}
		}
	}
}
