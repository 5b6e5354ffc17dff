/*
 * Runs one level of the bubble game: it builds a three-layer scene (background, bubbles, frame and
 * HUD), hands input to a BubbleList and reacts to its score, coin, pass and fail callbacks.
 * onLoadScene must run before onAttach, and setLevels before any loadLevel call, because level
 * lookups go through mLevels. A level is loaded from a map file into the BubbleList and the HUD is
 * reset. A finished level is shown through dialogs, while saved scores and the coin box are
 * updated on the UI thread. Short-lived coin sprites fly to the coin counter from a reusable pool
 * and are updated outside the layers through a managed entity list.
 */
package com.evtalio.bubblepop2.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.font.ScoreText;
import com.ezjoynetwork.appext.gamescore.LocalScoreHelper;
import com.ezjoynetwork.appext.gamescore.ScoreValue;
import com.ezjoynetwork.appext.scene.BaseGameScene;
import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.update.AppCase;
import com.ezjoynetwork.appext.update.GameItem;
import com.mobclick.android.MobclickAgent;
import com.openfeint.api.resource.Achievement;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.bubbles.BubbleList;
import com.evtalio.bubblepop2.dialog.LevelFailedDialog;
import com.evtalio.bubblepop2.dialog.LevelPassedDialog;
import com.evtalio.bubblepop2.dialog.PauseGameDialog;
import com.evtalio.bubblepop2.elements.Coin;
import com.evtalio.bubblepop2.elements.FloatingBubbles;
import com.evtalio.bubblepop2.levels.Level;
import com.evtalio.bubblepop2.levels.Levels;
import com.evtalio.bubblepop2.map.BMLoader;
import com.evtalio.bubblepop2.map.BubbleMap;
import com.evtalio.bubblepop2.ui.MoreGamesBanner;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

public class GameLevelScene extends BaseGameScene implements Scene.IOnSceneTouchListener, ResConst {
	/**
	 * Points at the most recently constructed scene, so other code can reach it statically.
	 */
	public static GameLevelScene instance = null;

	/**
	 * Smallest change in progress that resizes the bar; smaller changes are ignored to avoid
	 * touching the texture region every frame.
	 */
	private static final float PROGRESS_MIN_DIFF 	= 0.00208f;
	private float		mLastProgress;
	private int			mProgressBarWidth;	

	private ILayer		mLayerBg;	
	private ILayer		mLayerBubbles;	
	private ILayer		mLayerFrame;	

	private Scene		mMainScene;

	private Sprite		mBackground;
	private Sprite		mFrameTop;
	private Sprite		mFrameBottom;
	private AnimatedSprite		mCriticalLine;

	private Sprite		mLevelProgress;
	private Sprite		mBtPause;

	private Sprite		mAdMoreGame;
	
	private BubbleList	mBubbleList;
	private BubbleMap	mBubbleMap;	

	private ScoreText	mLevelNo;
	private ScoreText	mTotalScore;
	private Sprite		mTitleScore;
	
	private Levels		mLevels;
	private int			mLevelID;
	
	private FloatingBubbles	mFloatingBubbles;

	private static final int RESERVED_COIN_CAPACITY = 6;
	private static final int DEFAULT_ENTITY_CAPACITY = 10;

	/**
	 * Coins not currently animating; finished coins return here so they can be reused.
	 */
	private final Queue<Coin>	mCoinPool 		= new LinkedList<Coin>();
	/**
	 * Entities updated and drawn by the scene override rather than by a layer; only changed
	 * between frames through the two pending lists below.
	 */
	private final List<IEntity>	mEntitiesManaged = new ArrayList<IEntity>(DEFAULT_ENTITY_CAPACITY);
	private final List<IEntity>	mEntitiesToBeRemoved = new ArrayList<IEntity>();
	private final List<IEntity>	mEntitiesToBeAdded = new ArrayList<IEntity>();
	
	private ScoreText			mCoinCount;
	
	private static final float TITLE_FONT_SCALE_SIZE = 0.5f;

	private LevelPassedDialog 	mLevelPassedDialog;	
	private LevelFailedDialog	mLevelFailedDialog;
	private PauseGameDialog		mPauseGameDialog;
	
	/**
	 * Used only as a timer: with a 3 second averaging period, onLogFPS fires about every 3 seconds
	 * while registered and nudges the bubbles with a random force.
	 */
	private FPSLogger mTimeLoger = new FPSLogger(3f) {
        @Override
        protected void onLogFPS() {
    		mBubbleList.generateRandomForceEffect();
        }
	};
		
	public GameLevelScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
		instance = this;
	}
	
	public final int getLevelID() {
		return mLevelID;
	}
	
	@Override
	protected void onAttach() {
		// mMainScene comes from onLoadScene, so attaching before loading would set a null scene.
		mEngine.setScene(mMainScene);
		
		mEngine.registerUpdateHandler(mTimeLoger);
	}

	@Override
	protected void onClearScene() {
		// After this, getScene returns null until onLoadScene runs again.
		mMainScene = null;
	}

	@Override
	protected void onDetach() {
		mEngine.unregisterUpdateHandler(mTimeLoger);
		ResLib.instance.pauseMusic(MUSIC_LEVEL_BG);
	}
	
	@Override
	protected void onLoadResources() {
	}
	
	@Override
	protected void onLoadScene() {
		mMainScene = new Scene(3) {
			// Managed entities are drawn after all layers, so flying coins appear on top of the
			// frame and HUD.
			protected void onManagedDraw(GL10 pGL, Camera pCamera) {
				super.onManagedDraw(pGL, pCamera);
				
				for(int i = 0; i < mEntitiesManaged.size(); i++) {
					mEntitiesManaged.get(i).onDraw(pGL, pCamera);
				}
			}
			
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				
				onUpdateProgressBar();
				
				for(int i = 0; i < mEntitiesManaged.size(); i++) {
					mEntitiesManaged.get(i).onUpdate(pSecondsElapsed);
				}

				// Removals and additions are deferred to this point because coin modifiers finish
				// inside the loop above, and changing mEntitiesManaged while iterating it would
				// skip or repeat entries. Removal runs before addition so an entity queued for
				// both in the same frame stays managed.
				if (mEntitiesToBeRemoved.size() > 0) {
					mEntitiesManaged.removeAll(mEntitiesToBeRemoved);
					mEntitiesToBeRemoved.clear();
				}

				if (mEntitiesToBeAdded.size() > 0) {
					mEntitiesManaged.addAll(mEntitiesToBeAdded);
					mEntitiesToBeAdded.clear();
				}
			}
		};
		
		mLayerBg = mMainScene.getLayer(0);
		mLayerBubbles = mMainScene.getLayer(1);
		mLayerFrame = mMainScene.getLayer(2);
		
		mBackground = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_BG_LEVEL));
		mLayerBg.addEntity(mBackground);

		mFloatingBubbles = new FloatingBubbles(mCamera);
		mLayerBg.addEntity(mFloatingBubbles);
		
		mAdMoreGame = new MoreGamesBanner(this);
		// Without ads the banner is created but never added, and layout code below subtracts its
		// height only when ads are shown.
		if (GameApp.instance.isShowAD()) {
			mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());

			mLayerFrame.addEntity(mAdMoreGame);
			mLayerFrame.registerTouchArea(mAdMoreGame);
		}
		
		// critical line
		mCriticalLine = new AnimatedSprite(0, 0, TexLib.instance.getTiledTextureRegin(TEX_CRITICAL_LINE));
		mCriticalLine.setScaleCenter(0, 0);
		mCriticalLine.setScale(GameApp.sScaleFactor);
		mCriticalLine.animate(150);
		mCriticalLine.setColor(1.0f, 1.0f, 0.5f);
		mLayerFrame.addEntity(mCriticalLine);
		
		mFrameBottom = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_FRAME_BOTTOM));
		mLayerFrame.addEntity(mFrameBottom);

		// the top frame fills the space above the bottom frame and the ad banner
		TextureRegion texFrameTop = TexLib.instance.getTextureRegin(TEX_FRAME_TOP);
		// The region height is in unscaled units, so the leftover scaled space is divided by
		// sScaleFactor. Example: camera 800, bottom frame 100, banner 75, scale 1.5 gives
		// (800-100-75)/1.5 = 416. This changes TEX_FRAME_TOP for every sprite that shares it.
		int frameTopHeight = (int) ((mCamera.getHeight() - mFrameBottom.getHeightScaled() -  (GameApp.instance.isShowAD() ? mAdMoreGame.getHeightScaled() : 0)) / GameApp.sScaleFactor);
		texFrameTop.setHeight(frameTopHeight);
		mFrameTop = new ScaledSprite(0, 0, texFrameTop);
		mLayerFrame.addEntity(mFrameTop);
		
		// init coin/score/level text
		mTitleScore = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_SCORE));
		mLayerFrame.addEntity(mTitleScore);
		
		mLevelNo = new ScoreText(ResLib.instance.getFont(FONT_GREEN_SCORE));
		mLevelNo.setScaleCenter(0, 0);
		mLevelNo.setScale(GameApp.sScaleFactor * TITLE_FONT_SCALE_SIZE);
		mLayerFrame.addEntity(mLevelNo);

		mTotalScore = new ScoreText(ResLib.instance.getFont(FONT_GREEN_SCORE));
		mTotalScore.setScaleCenter(0, 0);
		mTotalScore.setScale(GameApp.sScaleFactor * TITLE_FONT_SCALE_SIZE);
		mLayerFrame.addEntity(mTotalScore);

		mCoinCount = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE), "x");
		mCoinCount.setScaleCenter(0, 0);
		mCoinCount.setScale(GameApp.sScaleFactor * TITLE_FONT_SCALE_SIZE);
		mLayerFrame.addEntity(mCoinCount);		
		
		// init pause button 
		mBtPause = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_BT_PAUSE)) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					GameApp.instance.runOnUpdateThread(new Runnable() {						
						@Override
						public void run() {
							mPauseGameDialog.attach();
						}
					});				
				}
				
				return true;
			}
		};
		mBtPause.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mLayerFrame.addEntity(mBtPause);
		mMainScene.registerTouchArea(mBtPause);

		// init progress bar 
		TextureRegion texProgressBar = TexLib.instance.getTextureRegin(TEX_LEVEL_PROGRESS);		
		// Full unscaled width of the bar; onUpdateProgressBar shrinks the shared region relative
		// to this value, so it must be read before any resize.
		mProgressBarWidth = texProgressBar.getWidth();
		
		mLevelProgress = new ScaledSprite(0, 0, texProgressBar);
		mLayerFrame.addEntity(mLevelProgress);

		// create bubble list
		mBubbleList = new BubbleList(mCamera.getWidth() 	/ 2, 
									 mCamera.getHeight()  - (GameApp.instance.isShowAD() ? mAdMoreGame.getHeightScaled() : 0) - 
									 BUBBLE_LEN * GameApp.sScaleFactor * 1.3f, 
									 getCriticalLinePosY(),
									 mCamera);
		mBubbleList.setOnAddScoreHandle(new Runnable() {
			@Override
			public void run() {
				// Adds only the difference, so the displayed total becomes the list's score.
				// Example: display 300, list 450 adds 150.
				mTotalScore.addScore(mBubbleList.getScore() - mTotalScore.getScore());
			}
		});
		mBubbleList.setOnAddCoinHandle(new BubbleList.IOnAddCoinListener() {
			
			@Override
			public void onAddCoin(float fromX, float fromY) {
				showCoinAnimation(fromX, fromY);
				
				ResLib.instance.playSound(SOUND_COIN_ADDED);
			}
		});
		mBubbleList.setOnLevelPassedHandle(new Runnable() {					
			@Override
			public void run() {
				onLevelPassed();

				MobclickAgent.onEvent(GameApp.instance, "level_pass", "level-" + mLevelID);
			}
		});
		mBubbleList.setOnLevelFailedHandle(new Runnable() {					
			@Override
			public void run() {
				// Called from the BubbleList update, so the dialog is attached on that thread
				// while the coin box sync goes to the UI thread.
				mLevelFailedDialog.attach();
				
				GameApp.instance.runOnUiThread(new Runnable() {							
					@Override
					public void run() {
						// Coins collected before failing are written to the coin box, so they are
						// kept.
						updateCoinBox();						
					}
				});

				MobclickAgent.onEvent(GameApp.instance, "level_fail", "level-" + mLevelID);
			}
		});
		mLayerBubbles.addEntity(mBubbleList);
		
		// coin pool
		for(int i = 0; i < RESERVED_COIN_CAPACITY; i++) {
			Coin coin = new Coin();
			coin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			mCoinPool.offer(coin);
		}
		
		mMainScene.setOnSceneTouchListener(this);
		
		mPauseGameDialog = new PauseGameDialog(this, mCamera);
		mPauseGameDialog.create();
		mLevelPassedDialog = new LevelPassedDialog(this, mCamera);
		mLevelPassedDialog.create();		
		mLevelFailedDialog = new LevelFailedDialog(this, mCamera);
		mLevelFailedDialog.create();

		// Runs last because positions depend on the scaled sizes of sprites and text created
		// above.
		updatePositions();
	}
	
	@Override
	protected void onUnloadResources() {
	    // Only the background vertex buffer is unloaded here; the dialogs free their own
	    // resources.
	    final BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
	    
	    bufferObjectManager.unloadBufferObject(mBackground.getVertexBuffer());
	    
	    mPauseGameDialog.release();
	    mLevelPassedDialog.release();
	    mLevelFailedDialog.release();
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Open dialogs get the key first, in the order pause, passed, failed; the first attached
		// dialog that handles it consumes it and the method returns true.
		if (mPauseGameDialog != null &&
			mPauseGameDialog.isAttached() &&
			mPauseGameDialog.onKeyDown(keyCode, event)) {
		}
		else if (mLevelPassedDialog != null &&
			mLevelPassedDialog.isAttached() &&
			mLevelPassedDialog.onKeyDown(keyCode, event)) {
		}
		else if (mLevelFailedDialog != null &&
				mLevelFailedDialog.isAttached() &&
				mLevelFailedDialog.onKeyDown(keyCode, event)) {
		}
		else if (isAttached() && keyCode == KeyEvent.KEYCODE_BACK) {
			
			GameApp.instance.runOnUpdateThread(new Runnable() {						
				@Override
				public void run() {
					mPauseGameDialog.attach();
				}
			});				
			
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);	
		}
		
		return true;
	}		
	
	/**
	 * Every ACTION_DOWN anywhere in the scene fires a shot towards the touch point; touch areas
	 * such as the pause button are registered on the scene separately.
	 */
	public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && mBubbleList != null) {
			// Coordinates are copied to finals before the event object can be recycled, and the
			// shot runs on the update thread together with BubbleList's own updates.
			GameApp.instance.runOnUpdateThread(new Runnable() {		
				@Override
				public void run() {
					mBubbleList.shot(x, y);	
				}
			});
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void pauseGame() {
		ResLib.instance.pauseMusic(MUSIC_LEVEL_BG);
	}
	
	@Override
	public void resumeGame() {
		ResLib.instance.continueMusic(MUSIC_LEVEL_BG);
	}
	
	/**
	 * Returns a coin ready for animation: scaled and fully transparent, so it stays invisible
	 * until the fade-in starts.
	 */
	private Coin getPooledCoin() {
		Coin coin;
		
	    if(!mCoinPool.isEmpty()) {
	    	coin = mCoinPool.poll();
    	} else {
    		coin = new Coin();
    		coin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    	}
    
    	coin.setScale(GameApp.sScaleFactor);
		coin.setAlpha(0);
		
    	return coin;
	}
	
	private void showCoinAnimation(float fromX, float fromY) {
				
		final Coin coin = getPooledCoin();

		coin.setPosition(fromX,
				         fromY);

		// Coins move at a fixed speed of 500 scaled units per second, so the flight time grows
		// with distance.
		final float VELOCITY = 500f * GameApp.sScaleFactor * 1f;
		
		// Target is just left of and slightly below the top of the coin counter text.
		float coinTargetX = mCoinCount.getX() - 28f * GameApp.sScaleFactor * 1f;
		float coinTargetY = mCoinCount.getY() + 3f * GameApp.sScaleFactor * 1f;

		float distanceX = coinTargetX - fromX;
		float distanceY = coinTargetY - fromY;
		float distance = (float) (Math.sqrt(distanceX * distanceX + distanceY * distanceY));
		
		// Example at scale 1: from (400,500) to a target of (100,100) gives a distance of 500 and
		// a flight of 1 s, plus 0.2 s fade-in and 0.2 s fade-out.
		float animationTime = distance / VELOCITY;
		
		coin.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(
									IModifier<IShape> pShapeModifier,
									IShape pShape) {
								
									// The coin leaves the managed list at the next frame boundary,
									// goes back to the pool and adds one to the displayed coin
									// count.
									mEntitiesToBeRemoved.add(coin);
									mCoinPool.offer(coin);
									mCoinCount.addScore(1);
							}
						}, 
						new FadeInModifier(0.2f),
						
						new ParallelShapeModifier(
												new MoveXModifier(animationTime, fromX, coinTargetX),
												new MoveYModifier(animationTime, fromY, coinTargetY),
												new ScaleModifier(animationTime, GameApp.sScaleFactor, GameApp.sScaleFactor * 0.85f)
												),
						
						new FadeOutModifier(0.2f)
						));
		
		mEntitiesToBeAdded.add(coin);
	}
	
	/**
	 * HUD and dialogs are reset only if BubbleList accepts the map; on failure the previous state
	 * stays on screen.
	 */
	private final void loadLevel(BubbleMap map) {
		if (mBubbleList.load(map)) {		
			mLastProgress = 0;
			
			mTotalScore.reset();
			// Coin display starts from the coin box, and updateCoinBox later writes back the
			// difference.
			mCoinCount.setScore(GameApp.instance.getCoinBox().getCoinCount());
			
			mLevelNo.setScore(mLevelID);
			// Centres the level number in a 40-unit scaled slot at the right edge. Example: width
			// 480, scale 1, text 20 wide gives x = 440 + 10 = 450.
			mLevelNo.setPosition(mCamera.getWidth() - 40 * GameApp.sScaleFactor + (40 * GameApp.sScaleFactor - mLevelNo.getWidthScaled()) / 2, 12 * GameApp.sScaleFactor);
			
			// Level IDs start at 1 while the Levels index starts at 0, so level 3 is index 2.
			Level level = mLevels.getLevel(mLevelID - 1);			
			
			// Levels that cost coins hide restart, so a replay can't skip the coin cost.
			mPauseGameDialog.setShowRestartButton(!isNeedCoin());
			mPauseGameDialog.setLevelOPID(level.getOPID());
			mLevelFailedDialog.setShowRestartButton(!isNeedCoin());
			mLevelPassedDialog.setShowRestartButton(!isNeedCoin());
			mLevelPassedDialog.setShowContinueButton(hasNexLevel());
			
			ResLib.instance.continueMusic(MUSIC_LEVEL_BG);

			Debug.d("[BEFORE GAME] Loaded Texture Count : " + mEngine.getTextureManager().getLoadedTextureCount());
			Debug.d("[BEFORE GAME] Loaded Buffer Object Count : " + BufferObjectManager.getActiveInstance().getLoadedBufferObjectCount());

			MobclickAgent.onEvent(GameApp.instance, "level_start", "level-" + mLevelID);
		}
	}
	
	/**
	 * The level's file path is a format pattern filled with the level ID. A load error is logged
	 * and returns false, leaving mLevelID and the current map unchanged.
	 */
	public final boolean loadLevel(int levelID) {
		try {
			BMLoader loader = new BMLoader();
			
			Level level = mLevels.getLevel(levelID - 1);
			mBubbleMap = loader.load(mContext, String.format(level.getFilePath(), levelID));			
		} catch (TMXLoadException tmxle) {
			Debug.e(tmxle);
			return false;
		}
		
		// mLevelID is set before the private loadLevel because the HUD and dialog setup there read
		// it.
		mLevelID = levelID;
		loadLevel(mBubbleMap);
		
		return true;
	}

	/**
	 * Replays the map already parsed, without reading the file again.
	 */
	public final void reloadLevel() {
		loadLevel(mBubbleMap);		
	}
	
	public final void loadNextLevel() {
		loadLevel(mLevelID + 1);
	}
	
	/**
	 * mLevelID is 1-based, so index mLevelID is the following level; continue is offered only if
	 * that level exists and costs no coins.
	 */
	public boolean hasNexLevel() {
		if (mLevelID < mLevels.getLevelCount()) {
			Level nextLevel = mLevels.getLevel(mLevelID);
			
			return nextLevel.getCoinCount() <= 0;
		}
		
		return false;
	}
	
	public boolean isNeedCoin() {
		Level level = mLevels.getLevel(mLevelID - 1);
		return level.getCoinCount() > 0;		
	}
	
	/**
	 * Thresholds are compared from lowest to highest. Example with thresholds 1000, 2000 and 3000:
	 * a score of 2500 passes the first two and earns 2 stars.
	 */
	public final int decideStarAwarded() {
		if (mBubbleMap == null) {
			return 0;
		}
		
		final int totalScore = mTotalScore.getScore();
	
		final int nAwardStars;
	
		if (totalScore >= mBubbleMap.getScoreThreshold1()) {
			if (totalScore >= mBubbleMap.getScoreThreshold2()) {
				if (totalScore >= mBubbleMap.getScoreThreshold3())
					nAwardStars = 3;
				else	
					nAwardStars = 2;
			}
			else
				nAwardStars = 1;
		}
		else
			nAwardStars = 0;
	
		return nAwardStars;
	}
	
	/**
	 * Called every frame from the scene update. The bar is shown by cutting the texture region and
	 * the sprite to the same width. Example: width 480 and progress 0.5 give 240. A move from
	 * 0.500 to 0.501 is under PROGRESS_MIN_DIFF and is skipped.
	 */
	private void onUpdateProgressBar() {
		TextureRegion texProgressBar = TexLib.instance.getTextureRegin(TEX_LEVEL_PROGRESS);
		
		if (mBubbleList.isGameRunning()) {
			final float	diff = mBubbleList.getProgress() - mLastProgress;
			
			// only resize the bar when the progress changed noticeably
			if (diff > PROGRESS_MIN_DIFF || diff < -PROGRESS_MIN_DIFF) {
				mLastProgress = mBubbleList.getProgress();
				
				int nShowWidth = (int) (mProgressBarWidth * mLastProgress);
				
				texProgressBar.setWidth(nShowWidth);
				mLevelProgress.setWidth(nShowWidth);
			}
		} else {
			// Outside a running game the bar is emptied each frame.
			texProgressBar.setWidth(0);
			mLevelProgress.setWidth(0);
		}
	}
	
	public final void setLevels(Levels levels) {
		mLevels = levels;
	}

	/**
	 * Adds the difference between the displayed count and the stored count, so the box ends up
	 * equal to the display. Example: box 10, display 13 adds 3.
	 */
	private void updateCoinBox() {
		int coinCount = mCoinCount.getScore();
		CoinBox coinbox = GameApp.instance.getCoinBox();
		
		int coinAdded = coinCount - coinbox.getCoinCount();
		coinbox.addCoin(coinAdded);
	}
	
	/**
	 * 150 scaled units above the bottom of the client area. Example: camera 800, banner 75, scale
	 * 1.5 gives 725 - 225 = 500.
	 */
	private float getCriticalLinePosY() {
		final float clientHeight = mCamera.getHeight() - (GameApp.instance.isShowAD() ? mAdMoreGame.getHeightScaled() : 0);
		
		return clientHeight - 150 * GameApp.sScaleFactor * 1f;
	}
	
	private void updatePositions() {
		final float clientHeight = mCamera.getHeight() - (GameApp.instance.isShowAD() ? mAdMoreGame.getHeightScaled() : 0);
		final float criticalLinePosY = getCriticalLinePosY();
		
		mFrameBottom.setPosition(0, clientHeight - mFrameBottom.getHeightScaled());
		
		mCriticalLine.setPosition(0, criticalLinePosY - mCriticalLine.getHeightScaled() / 2);
		mLevelProgress.setPosition(0, clientHeight - mLevelProgress.getHeightScaled() - 1 * GameApp.sScaleFactor * 1f);
		
		// pause button
		mBtPause.setPosition(0, 0);
		
		// The coin counter sits just below the critical line, and the score title and value follow
		// beneath it, so this order of steps matters.
		float coinMaringLeft = mBtPause.getWidthScaled() * 0.6f;
		float coinMarginTop = criticalLinePosY + mBtPause.getHeightScaled() * 0.2f;
		mCoinCount.setPosition(coinMaringLeft, coinMarginTop);

		float textMaringLeft = mBtPause.getWidthScaled() * 0.2f;
		float textMarginTop = coinMarginTop + mCoinCount.getHeightScaled() + mBtPause.getHeightScaled() * 0.05f;
		mTitleScore.setPosition(textMaringLeft, textMarginTop);
		mTotalScore.setPosition(mTitleScore.getX() + mTitleScore.getWidthScaled(), textMarginTop);
	}
	
	private void onLevelPassed() {
		Level level = mLevels.getLevel(mLevelID - 1);
		
		// The best score is read before saving, so the dialog compares against the previous best.
		final int bestScore = level.getBestScore();
		final int yourScore = mTotalScore.getScore();
		final int starCount = decideStarAwarded();
		
		GameApp.instance.runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				LocalScoreHelper localScoreHelper = GameApp.instance.getLocalScoreHelper();
				ScoreValue lastScore = localScoreHelper.getLevelScore(mLevelID);
				
				if (lastScore != null) {
					// Keeps the higher best score and star count. Example: stored best 1200 with 2
					// stars, new run 1000 with 3 stars saves last 1000, best 1200, stars 3.
					localScoreHelper.updateLevel(mLevelID, yourScore, (yourScore > lastScore.bestscore) ? yourScore : lastScore.bestscore, (starCount > lastScore.stars) ? starCount : lastScore.stars);						
				} else {
					localScoreHelper.passedLevel(mLevelID, yourScore, yourScore, starCount);					
				}
				
				updateLevelAchievements();
				updateCoinBox();
			}
		});
		
		mLevelPassedDialog.setResult(level.getOPID(), yourScore, starCount, bestScore);
		mLevelPassedDialog.attach();
		
		mLevelPassedDialog.sendLevelScore(level, yourScore);
	}
	
	/**
	 * Progress is a percent of each band's last level. Example: level 5 gives 50, level 15 gives
	 * 75, level 30 gives 60. Ending a band also starts progress on the next band's achievement.
	 * Past level 50 the value is capped at 100.
	 */
	private void updateLevelAchievements() {
		if (GameApp.instance.isOpenFeintInitialized()) {
			if (mLevelID == 1) {
				new Achievement("1158672").unlock(null);
				new Achievement("1158682").updateProgression(10f, null);
			} else if (mLevelID > 1 && mLevelID <= 10) {
				float percent = mLevelID / 10f * 100f;
				new Achievement("1158682").updateProgression(percent, null);
					
				if (mLevelID == 10) {
					new Achievement("1158692").updateProgression(50f, null);
				}
			} else if (mLevelID > 10 && mLevelID <= 20) {
				float percent = mLevelID / 20f * 100f;
				new Achievement("1158692").updateProgression(percent, null);
				
				if (mLevelID == 20) {
					new Achievement("1158702").updateProgression(40f, null);
				}				
			} else if (mLevelID > 20 && mLevelID <= 50) {
				float percent = mLevelID / 50f * 100f;
				new Achievement("1158702").updateProgression(percent, null);
				
				if (mLevelID == 50) {
					new Achievement("1158712").updateProgression(50f, null);
				}				
			} else {
				float percent = Math.min(mLevelID / 100f * 100f, 100f);
				new Achievement("1158712").updateProgression(percent, null);
			}			
		}
	}
	
	public final void loadNewGameSuggestionDialog(AppCase showCase) {
		GameItem max = null;
		
		// pick the not-installed game with the highest suggestion weight, skipping this game's own
		// GameApp.APP_ID
		List<GameItem> allGames = AppCase.instance.getGameItems();
		for(int i = 0; i < allGames.size(); i++) {
			GameItem item = allGames.get(i);
			// The strict greater-than keeps the first item when suggestion weights tie.
			if (item.appDef.gameSuggestion > 0 &&
				item.appDef.appID != GameApp.APP_ID &&
				item.gameStatus == 0 &&
				(max == null || item.appDef.gameSuggestion > max.appDef.gameSuggestion)) {
				max = item;
			}
		}
		
		// If no game qualifies, no suggestion sub-dialog is loaded.
		if (max != null) {
			mLevelPassedDialog.loadNewGameSuggestionSubDialog(max);
		}
	}
}
