/*
 * Shows the scrollable level-selection screen, lets the player drag or fling the list, and starts
 * a level when its entry is tapped. Touches pass through a GestureDetector whose listener sets the
 * shared flags mTouchDown, mIsScrolling and mSelectedLevel; these flags decide whether a release
 * springs the list back inside its margins. Taps on open levels lock the list through
 * mSelectedLevel. Levels that cost coins run a timed coin-flight animation, and only the last coin
 * spends the coins and loads the level. Short-lived sprites (flying coins, the no-coins message)
 * are drawn and updated by the scene's overlay list, and change it only through deferred add and
 * remove lists. A separate method pulls leaderboard ranks into the coin counter area and into the
 * level entries.
 */
package com.evtalio.bubblepop2.scene;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.font.ScoreText;
import com.ezjoynetwork.appext.scene.BaseGameScene;
import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.update.ShowCaseSprite;
import com.ezjoynetwork.appext.util.VelocityYModifier;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.elements.Coin;
import com.evtalio.bubblepop2.levels.Level;
import com.evtalio.bubblepop2.levels.Levels;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.ui.LevelList;
import com.evtalio.bubblepop2.ui.LevelNail;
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
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier.IShapeModifierListener;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Handle the level selection view of the game.
 * 
 * The level selection view contains a scrollable list of
 * {@link LevelNail}, each of them represents a level.
 * 
 * Implements scrolling of the level-list through finger-flick.
 * {@link GestureDetector} is used to detect the fling and its velocity,
 * {@link VelocityYModifier} and {@link MoveYModifier} are used to
 * implement the scrolling and an elastic recovery when the list goes past
 * the top or bottom margin.
 * 
 * Levels that cost coins are paid as following.
 * 
 * When the player taps such a level and has enough coins, one coin per cost
 * unit flies from the coin counter to the tapped level nail, decrementing
 * the shown coin count. When the last coin arrives, the coins are spent and
 * the level is loaded.
 */
public class LevelListScene extends BaseGameScene implements Scene.IOnSceneTouchListener, ResConst {
	
    /** Level selection scene instance. */
	public static LevelListScene instance = null;
	
	/** Game level scene. */
	private GameLevelScene mGameLevelScene;

    /**
     * Starting capacity of mEntitiesManaged, which holds the overlay sprites drawn above the three
     * layers.
     */
    private static final int DEFAULT_ENTITY_CAPACITY          = 10;
    
	// ===========================================================
	// Constants
	// ===========================================================
    private static final float CIRCLE_ROUND_DURATION_FACTOR      = 0.32f;
	/**
	 * Seconds of animation per 50 px of travel, before a per-move factor scales it: 100 px at
	 * factor 0.32 takes 100/50*0.08*0.32 = 0.0512 s.
	 */
	private static final float DURATION_PER_DISTANCE_DEFAULT      = 0.08f;
	/**
	 * A fling must move the finger more than this many raw pixels in Y to count as an up or down
	 * swipe; shorter flings only spring back.
	 */
	private static final float SWIPE_MIN_DISTANCE_DEFAULT         = 50.0f;
	/**
	 * onFling ignores flings slower than this in Y, leaving them to the ACTION_UP springback;
	 * getFlingDistance also divides by it.
	 */
	private static final float SCROLL_VELOCITY_MAX_LIMIT          = 500.0f;
	/**
	 * Below this fling speed the fling distance and adjusted velocity stay at their lower clamps
	 * (4 nail heights, 1000).
	 */
	private static final float FLINE_VELOCITY_MIN_LIMIT           = 1000.0f;
	/**
	 * Above this fling speed the fling distance and adjusted velocity stay at their upper clamps
	 * (10 nail heights, 2000).
	 */
	private static final float FLINE_VELOCITY_MAX_LIMIT           = 4000.0f;
	
	/**
	 * Gap in seconds between coin launches: a cost of 3 launches coins at 0, 0.15 and 0.30 s.
	 */
	private static final float PAY_COIN_DELAY             = 0.15f;
	/**
	 * Unscaled Y that the list's top edge may not rest below; it is multiplied by
	 * GameApp.sScaleFactor wherever it is used.
	 */
	private static final float LEVEL_LIST_TOP_MARGIN              = 80.0f;
	/**
	 * Unscaled gap kept under the list's bottom edge; mLevelListBottomMargin adds the ad banner
	 * height to it.
	 */
	private static final float LEVEL_LIST_BOTTOM_MARGIN           = 65.0f;
    /**
     * Seconds the message takes to grow from 0.2 to 1.0 of the scale factor.
     */
    private static final float ANIMATION_TEXT_SCALE       = 0.3f;
    /**
     * Total seconds a message stays listed; its fade-out occupies the last
     * ANIMATION_TEXT_FADEOUT_TIME of this span.
     */
    private static final float ANIMATION_TEXT_SHOW_TIME   = 2.0f;
    private static final float ANIMATION_TEXT_FADEOUT_TIME= 0.5f;
    private static final float SCORE_FONT_SCALE_FACTOR    = 0.7f;
      
    /**
     * Number of coins built ahead of time in onLoadScene; getPooledCoin creates more when the pool
     * runs dry.
     */
    private static final int   RESERVED_COIN_CAPACITY     = 10;
	// ===========================================================
	// Fields
	// ===========================================================
	private final Levels mLevels;

	/**
	 * Created in loadLevels and released in onClearScene; most methods below assume it is
	 * non-null.
	 */
	private LevelList   mLevelList;
	
	/**
	 * Lock set while a level is being opened or the scene is closing; touches, flings, scrolls and
	 * taps are ignored while it is true.
	 */
	private boolean mSelectedLevel = false;
	/**
	 * Set by onScroll when the list was dragged; afterScrollMovement clears it and springs the
	 * list back.
	 */
	private boolean mIsScrolling   = false;
	/**
	 * Set by onDown; cleared by a confirmed tap, a fling or afterScrollMovement, so a release with
	 * it still true springs the list back.
	 */
	private boolean mTouchDown     = false;

    /**
     * Scaled bottom gap plus the banner height when ads show; circleRoundMovement, the fling
     * checks and ensureLastLevelVisible all compare against camera height minus this value.
     */
    private float    mLevelListBottomMargin;

	/** Detects taps, flings and scrolls on the level list. */
	private final GestureDetector   mGestureDetector;
	
	/**
	 * Overlay entities that the main scene draws and updates after its layers; change it only
	 * between frames through the two lists below.
	 */
	private final List<IEntity> mEntitiesManaged   = new ArrayList<IEntity>(DEFAULT_ENTITY_CAPACITY);
	/**
	 * Entities queued for removal; modifier listeners fire inside the update loop, so removal is
	 * deferred until that loop ends.
	 */
	private final List<IEntity> mEntitiesToBeRemoved  = new ArrayList<IEntity>();
	/**
	 * Entities queued for addition; they first update and draw on the frame after they are queued.
	 */
	private final List<IEntity> mEntitiesToBeAdded    = new ArrayList<IEntity>();
	
	private ILayer mLayerBg;
	private ILayer mLayerLevels;
    private ILayer mLayerFrame;
    
	private Sprite mAdMoreGame;
	private Scene  mMainScene;
    
    private ShowCaseSprite mShowCaseSprite;
    
    private Sprite      mTopFade;
    private Sprite      mBottomFade;
    private Sprite      mBackground;

    private Sprite      mTextCoinRank;
    private ScoreText   mCoinRank;
    private ScoreText   mCoinCount;

    private Sprite      mTextNoMoreCoins;    
    
    private BubbleButton mBackButton;
	
	/**
	 * Registers itself as the static instance and creates the child level scene before the levels
	 * are read, because loadLevels later hands the level data to that child.
	 */
	public LevelListScene(final IGameScene parentScene, final Context context, final Engine engine) {
        super(parentScene, context, engine);
        
        instance = this;
        
        mGameLevelScene = new GameLevelScene(this, GameApp.instance, mEngine);

		// The detector's listener is an inner class, so it reads and writes this scene's scroll
		// and lock flags directly.
		mGestureDetector = new GestureDetector(new InnerOnGestureDetectorListener(SWIPE_MIN_DISTANCE_DEFAULT));

		mLevels = new Levels();
		// Levels are read from the bundled definition file first, then updateLevelsFromDatabase
		// applies the stored progress to them.
		mLevels.loadFromAsset(GameApp.instance, "levels/level_list.def");
		mLevels.updateLevelsFromDatabase();
	}
	
	public final ShowCaseSprite getShowCaseSprite() {
	    return mShowCaseSprite;
	}
	
	/**
	 * Runs when the scene becomes active: it shows the main scene, resets the shown coin count
	 * from the CoinBox (undoing earlier per-coin decrements), and unlocks taps.
	 */
	@Override
	protected void onAttach() {
        mEngine.setScene(mMainScene);
        
        updateCoinCount();

        mSelectedLevel = false;

        // Drops a no-coins message that is still showing from an earlier visit.
        mEntitiesManaged.remove(mTextNoMoreCoins);
	}

    
    /**
     * Releases the level list and clears the child scene; loadLevels must run again before the
     * list is used.
     */
    @Override
    protected void onClearScene() {
        if(mLevelList != null) {
            mLevelList.release();
            mLevelList = null;
        }

        mGameLevelScene.clearScene();
        mMainScene = null;
    }

	/**
	 * Saves the list offset so that loadLevels can restore the scroll position next time.
	 */
	@Override
    protected void onDetach() {
	    GameApp.instance.setLastLevelListY(mLevelList.getY());
    }

    /**
     * Called when the level scene ends: it scrolls so that the level just played is on screen,
     * refreshes open and closed status, and unlocks taps.
     */
    @Override
    public void onChildSceneFinished() {
        ensureLastLevelVisible(mGameLevelScene.getLevelID());
        
        mLevelList.updateLevelStatus();

        mSelectedLevel = false;
    }

    @Override
    protected void onLoadResources() {
        mGameLevelScene.loadResources();
    }

    @Override
    protected void onUnloadResources() {
        mGameLevelScene.unloadResources();
    }

    /**
     * Builds the three-layer scene (background, level list, frame), lays out the counters and
     * buttons relative to the bottom fade, fills the coin pool and finally loads the child scene.
     */
    @Override
    protected void onLoadScene() {
        // The anonymous subclass draws the overlay list after the layers so coins and messages
        // appear above the frame; it also updates the overlay list and applies pending removals
        // before pending additions.
        mMainScene = new Scene(3) {
            @Override
            protected void onManagedDraw(GL10 pGL, Camera pCamera) {
               super.onManagedDraw(pGL, pCamera);
               
               for(int i = 0; i < mEntitiesManaged.size(); i++) {
                   IEntity entity = mEntitiesManaged.get(i);
                   entity.onDraw(pGL, pCamera);
               }
            }
          
            @Override
            protected void onManagedUpdate(final float pSecondsElapsed) {
	            super.onManagedUpdate(pSecondsElapsed);	            
	            
	            for(int i = 0; i < mEntitiesManaged.size(); i++) {
	                IEntity entity = mEntitiesManaged.get(i);
	                entity.onUpdate(pSecondsElapsed);
	            }	            	
	            
	            if(mEntitiesToBeRemoved.size() > 0) {
	                mEntitiesManaged.removeAll(mEntitiesToBeRemoved);
	                mEntitiesToBeRemoved.clear();
	            }
        
	            if(mEntitiesToBeAdded.size() > 0) {
	                mEntitiesManaged.addAll(mEntitiesToBeAdded);
	                mEntitiesToBeAdded.clear();
	            }
            }
        };
        
        mLayerBg     = mMainScene.getLayer(0);
        mLayerLevels = mMainScene.getLayer(1);
        mLayerFrame  = mMainScene.getLayer(2);
        
        mBackground = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_BG_MAIN));
        mLayerBg.addEntity(mBackground);
        
        mAdMoreGame = new MoreGamesBanner(this);
        // The banner is created in every case because its height is still read below, but it is
        // placed and made touchable only when ads are shown.
        if(GameApp.instance.isShowAD()) {
            mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
            mLayerFrame.addEntity(mAdMoreGame);
            mLayerFrame.registerTouchArea(mAdMoreGame);
        }
        
        // Example: scale 1.5 and a 75 px banner give 65*1.5 + 75 = 172.5.
        mLevelListBottomMargin = LEVEL_LIST_BOTTOM_MARGIN * GameApp.sScaleFactor + 
            (GameApp.instance.isShowAD() ? mAdMoreGame.getHeightScaled() : 0);

        mTopFade = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_LEVEL_FADE_TOP)) {
            // Reports every touch on the top fade as handled.
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                return true;
            }
        };
        mTopFade.setPosition((mCamera.getWidth() - mTopFade.getWidthScaled()) * 0.5f, 0);
        mLayerFrame.addEntity(mTopFade);
        
        mBottomFade = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_LEVEL_FADE_BOTTOM));
        mBottomFade.setPosition((mCamera.getWidth() - mBottomFade.getWidthScaled()) * 0.5f, 
            mCamera.getHeight() - (GameApp.instance.isShowAD() ? mAdMoreGame.getHeightScaled() : 0) - mBottomFade.getHeightScaled());
        mLayerFrame.addEntity(mBottomFade);
        
        // Placed on the scene's top layer and registered on the scene itself, not on the frame
        // layer.
        mShowCaseSprite = new ShowCaseSprite(TexLib.instance.getTextureRegin(TEX_GAME_ICON_BG)) {
            @Override
            public void onPressed() {
                // Play the pressed sound.
                ResLib.instance.playSound(SOUND_BUBBLE_BURST);
            }            
        };
        mMainScene.getTopLayer().addEntity(mShowCaseSprite);
        mMainScene.registerTouchArea(mShowCaseSprite);
        
        ScaledSprite title = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_LEVEL_LIST));
        // Centered horizontally; its top sits at 45% of the free space left when the title's
        // height is taken from the top fade's height.
        title.setPosition((mCamera.getWidth() - title.getWidthScaled()) * 0.5f, (mTopFade.getHeightScaled() - title.getHeightScaled()) * 0.45f);
        mLayerFrame.addEntity(title);

        mCoin = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_COIN_COST));
        mLayerFrame.addEntity(mCoin);
        
        // Starts as "x"; onAttach replaces it with the CoinBox total, and each launched coin
        // lowers it by one.
        mCoinCount = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE), "x", 0.5f);
        mCoinCount.setScaleCenter(0, 0);
        mCoinCount.setScale(SCORE_FONT_SCALE_FACTOR * GameApp.sScaleFactor);
        mLayerFrame.addEntity(mCoinCount);
        
        // The coin icon sits half its width in from the left edge, half its height below the top
        // of the bottom fade; the count is bottom-aligned to its right.
        mCoin.setPosition(mCoin.getWidthScaled() * 0.5f, mBottomFade.getY() + mCoin.getHeightScaled() * 0.5f);
        mCoinCount.setPosition(mCoin.getX() + mCoin.getWidthScaled(), mCoin.getY() + mCoin.getHeightScaled() - mCoinCount.getHeightScaled());
        
        mTextCoinRank = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_COIN_RANK));
        // Placed 1.1 coin heights below the coin icon's top, with the rank number bottom-aligned
        // to its right.
        mTextCoinRank.setPosition(mCoin.getWidthScaled() * 0.5f, mCoin.getY() + mCoin.getHeightScaled() * 1.1f);

        mLayerFrame.addEntity(mTextCoinRank);

        mCoinRank = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE));
        mCoinRank.setScaleCenter(0, 0);
        mCoinRank.setScale(0.45f * GameApp.sScaleFactor);

        mCoinRank.setPosition(mTextCoinRank.getX() + mTextCoinRank.getWidthScaled(), mTextCoinRank.getY() + mTextCoinRank.getHeightScaled() - mCoinRank.getHeightScaled());
        // Stays "*" until updateRanks receives a rank from the leaderboard.
        mCoinRank.setText("*");
        mLayerFrame.addEntity(mCoinRank);

        // Build the offscreen coin pool
        for(int i = 0; i < RESERVED_COIN_CAPACITY; i++) {
            Coin coin = new Coin();
            // Coins fade in and out through alpha, so they need alpha blending.
            coin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            
            mCoinPool.offer(coin);
        }
        
        mBackButton = new BubbleButton(
                0, 0, 
                TexLib.instance.getTextureRegin(TEX_BT_BACK), 
                SPARK_COLOR_BLUE, 
                new Runnable() {
                    public void run() {
                        // The button callback may come from another thread; finishing the scene is
                        // posted to the update thread, like the other scene changes here.
                        GameApp.instance.runOnUpdateThread(new Runnable() {
                            public void run() {
                                finishGameScene();
                            }
                        });
                    }                    
                }) {
            // Springs the list back first, so a drag that ends on the back button still comes back
            // inside the margins.
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {      
                afterScrollMovement();
                
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }        
        };
        // Right edge 5% of its own width in from the screen edge; its bottom sits at 60% of the
        // bottom fade's height.
        mBackButton.setPosition(mCamera.getWidth()  - mBackButton.getWidthScaled() * 1.05f,
            mBottomFade.getY() + mBottomFade.getHeightScaled() * 0.6f - mBackButton.getHeightScaled());
        mLayerFrame.addEntity(mBackButton);  
        
        // Not added to any layer; it is shown only through the overlay list by showTextMsg.
        mTextNoMoreCoins = new Sprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_NO_MORE_COINS));
        
        mLayerFrame.registerTouchArea(mBackButton);        
        mMainScene.setOnSceneTouchListener(this);
        
        mGameLevelScene.loadScene();
    }
    
    @Override
    public Scene getScene() {
        return mMainScene;
    }
	
	/**
	 * While a level is being opened every touch is swallowed. Otherwise the detector sees the
	 * event first, so on ACTION_UP a fling has already cleared mTouchDown, and only a plain
	 * release (or a tap still waiting for confirmation) reaches circleRoundMovement.
	 */
	@Override public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
	    if(mSelectedLevel) {
	        return true;
	    } else {
	        // The detector's result is the scene's answer; on ACTION_DOWN this is onDown's true.
	        boolean rShapeHandled = mGestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
	        
	        if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
    	       afterScrollMovement();
    	       
    	       if(mTouchDown) {
    	           mTouchDown = false;
    	           
    	           circleRoundMovement();
    	       }
	        }
			
			return rShapeHandled;
	    }
	}
	
	/**
	 * The level scene gets the key first when it is attached. A back press on this scene locks
	 * input and finishes the scene on the update thread. A second back press while locked is
	 * swallowed, so the finish is not posted twice.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if( mGameLevelScene != null 
	     && mGameLevelScene.isAttached() 
	     && mGameLevelScene.onKeyDown(keyCode, event)) {
	        return true;
	    } else if(isAttached() && keyCode == KeyEvent.KEYCODE_BACK) {
            if(mSelectedLevel) {
                return true;
            } else {
                mSelectedLevel = true;

                GameApp.instance.runOnUpdateThread(new Runnable() {
                    public void run() {
                        finishGameScene();
                    }
                });
                
                return true;
            }
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Restarts a message: it is taken out of the overlay list, its old modifiers are cleared, and
	 * it is reset to full alpha. It then grows from 0.2 to 1.0 of the scale factor over 0.3 s,
	 * holds until 1.5 s, and fades out over the last 0.5 s. A separate 2 s delay queues its
	 * removal.
	 */
	private void showTextMsg(final Sprite text) {
	    mEntitiesManaged.remove(text);
	    text.clearShapeModifiers();
	    text.setScaleCenter(text.getWidth() / 2, text.getHeight() / 2);
	    text.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	    text.setScale(GameApp.sScaleFactor);
	    text.setAlpha(1.0f);
	    // X centers the unscaled width, because scaling happens around the sprite's center; the
	    // top edge sits at half the camera height.
	    text.setPosition((mCamera.getWidth() - text.getWidth()) / 2, mCamera.getHeight() / 2);
	    text.addShapeModifier(new ParallelShapeModifier(
                new SequenceShapeModifier(
                    new DelayModifier(ANIMATION_TEXT_SHOW_TIME - ANIMATION_TEXT_FADEOUT_TIME),
                        new FadeOutModifier(ANIMATION_TEXT_FADEOUT_TIME)),
                    new ScaleAtModifier(
                        ANIMATION_TEXT_SCALE,
                        GameApp.sScaleFactor * 0.2f,
                        GameApp.sScaleFactor * 1.0f,
                        text.getWidth() / 2,
                        text.getHeight() / 2)));

        // This timer matches the 1.5 + 0.5 s fade so the sprite leaves the overlay list just as it
        // becomes invisible.
        text.addShapeModifier(new DelayModifier(ANIMATION_TEXT_SHOW_TIME, new IShapeModifierListener() {
            public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape) {
                mEntitiesToBeRemoved.add(text);
            }           
        }));
        mEntitiesToBeAdded.add(text);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	public final void loadLevels() {
        // Builds the list from the loaded levels; the child scene receives the same level data so
        // both index levels the same way.
        mLevelList = new LevelList(ResLib.instance.getFont(FONT_GREEN_SCORE), mCamera, mLevels);

        float topMargin = LEVEL_LIST_TOP_MARGIN * GameApp.sScaleFactor;
        // Uses the smaller of the saved offset and the top margin. With scale 1.5 the margin is
        // 120, so a saved -300 is kept and a saved 200 becomes 120.
        float levelListY = GameApp.instance.getLastLevelListY() < topMargin ?
            GameApp.instance.getLastLevelListY() : topMargin;
        mLevelList.setPosition((mCamera.getWidth() - mLevelList.getWidth()) * 0.5f, levelListY);
        mLayerLevels.addEntity(mLevelList);	   
        
        mGameLevelScene.setLevels(mLevelList.getLevels());
	}
	
	/**
	 * A tap counts only inside the list, with no level pending, and on an open level. It locks the
	 * list and plays the burst sound, and lets the list run its selection effect. The runnable
	 * posts onLevelSelected to the update thread. It always returns false.
	 */
	private boolean onSingleTap(final MotionEvent pMotionEvent) {
	    if(pMotionEvent != null && mLevelList.contains(pMotionEvent.getX(), pMotionEvent.getY()) && !mSelectedLevel) {
            final int levelIndex = mLevelList.selectLevel(pMotionEvent.getY());
            
            Debug.d("Level = " + (levelIndex + 1));
            
            if(mLevelList.isLevelOpen(levelIndex)) {
                mSelectedLevel = true;

                ResLib.instance.playSound(SOUND_BUBBLE_BURST);
                
                mLevelList.onLevelSelected
                (
                    levelIndex,
                    new Runnable() 
                    { 
                        public void run() {
                            
                            GameApp.instance.runOnUpdateThread(new Runnable() {
                                public void run() {
                                    
                                    onLevelSelected(levelIndex);
                                }
                            });
                        }
                    }
                );
            }
	    }
	    
		return false;
	}
	
	/**
	 * Free levels load at once. Paid levels are checked against the shown count. With enough
	 * coins, one delayed coin launch is scheduled per cost unit. The background sprite serves as
	 * the host of these timers, and only the last coin loads the level. Without enough coins the
	 * message is shown and the list unlocks.
	 */
	private void onLevelSelected(final int levelIndex) {
        final Level level = mLevelList.getLevels().getLevel(levelIndex);
        
        if(level.getCoinCount() > 0) {
            if(mCoinCount.getScore() >= level.getCoinCount()) {

                for(int i = 0; i < level.getCoinCount(); i++) {
                    final int order = i;
                    
                    mBackground.addShapeModifier(new DelayModifier(PAY_COIN_DELAY * i, new IShapeModifierListener() {
                        public final void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
                            // The coin lands 38 scaled px in from the list's left edge and 20
                            // scaled px below the top of nail levelIndex. With a 100 px nail,
                            // index 3 and scale 1, that is the list y plus 320.
                            float targetX = mLevelList.getX() + 38.0f * GameApp.sScaleFactor;
                            float targetY = mLevelList.getY() + mLevelList.getLevelNailHeight() * levelIndex 
                                          + 20.0f * GameApp.sScaleFactor;
                            
                            // Only order == cost - 1 carries the flag that spends the coins and
                            // loads the level.
                            showCoinAnimation(
                                targetX, targetY,
                                (order == level.getCoinCount() - 1),
                                levelIndex, level.getCoinCount());
                        }
                    }));
                }                
            } else {
                showTextMsg(mTextNoMoreCoins);

                mSelectedLevel = false;
            }
        } else {
            loadLevel(levelIndex);
        }
	}

	/**
	 * Level IDs are 1-based: index 0 loads level 1.
	 */
	private void loadLevel(final int levelIndex) {
        int levelID = levelIndex + 1;
        
	    if(mGameLevelScene.loadLevel(levelID)) {
            mGameLevelScene.attachToEngine();
        } else {
            // The map could not be read, so the list takes taps again.
            mSelectedLevel = false;
        }
    }

    /**
     * Reusable coin sprites; coins return here when their flight ends.
     */
    private final Queue<Coin>      mCoinPool = new LinkedList<Coin>();
    /**
     * Takes a coin from the pool or builds a new one. Either way the coin starts invisible so its
     * fade-in begins from zero.
     */
    private Coin getPooledCoin() {
        Coin pooledCoin;

        if (!mCoinPool.isEmpty()) {
            pooledCoin = mCoinPool.poll();
        } else {
            
            pooledCoin = new Coin();
            pooledCoin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        
        pooledCoin.setAlpha(0.0f);
        
        return pooledCoin;
    }
    
    private Sprite      mCoin;
    
	/**
	 * Flies one coin from just left of and above the coin icon to the target at 500 scaled px per
	 * second. For example, dx 300 and dy -400 give a length of 500, which takes 1.0 s at scale 1.
	 * The flight is framed by 0.2 s fades, and the shown count drops by one at launch.
	 */
	private void showCoinAnimation(float targetX, float targetY, final boolean isLoadLevel, final int levelIndex, final int coinSpent) {
        final Coin coin = getPooledCoin();
        float coinFromX = mCoin.getX() - mCoin.getWidthScaled() * 0.6f;
        float coinFromY = mCoin.getY() - mCoin.getHeightScaled() * 0.1f;
        coin.setPosition(coinFromX, coinFromY);
        
        float dx = targetX - coinFromX;
        float dy = targetY - coinFromY;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        
        float VELOCITY = 500 * GameApp.sScaleFactor;
        float animationTime = length / VELOCITY;

        coin.addShapeModifier(new SequenceShapeModifier(
            new IShapeModifierListener() {
                // When the flight ends the coin leaves the overlay and returns to the pool, and
                // the pay sound plays. Only the last coin spends the whole cost from the CoinBox
                // and loads the level.
                public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape) {
                    mEntitiesToBeRemoved.add(coin);
                    mCoinPool.offer(coin);
                    ResLib.instance.playSound(SOUND_PAY_COIN);

                    if(isLoadLevel) {
                        CoinBox coinbox = GameApp.instance.getCoinBox();
                        coinbox.spendCoin(coinSpent);
                        
                        loadLevel(levelIndex);
                    }
                }
            },
            new FadeInModifier(0.2f),
            new ParallelShapeModifier(
                new MoveXModifier(animationTime, coinFromX, targetX),
                new MoveYModifier(animationTime, coinFromY, targetY)),
            new FadeOutModifier(0.2f)
        ));
        
        mCoinCount.addScore(-1);
        
        mEntitiesToBeAdded.add(coin);
    }

    /**
     * Converts fling speed into a travel distance measured in nail heights of the nail background
     * texture times the scale factor. It returns 0 when that texture is missing, and the callers
     * then skip the move.
     */
    private float getFlingDistance(final float pVelocityY) {
		TextureRegion levelNailTextureRegion = TexLib.instance.getTextureRegin(TEX_LEVEL_NAIL_BG);

		if (levelNailTextureRegion == null) {
			return 0;
		}

		float flingHeightUnit = levelNailTextureRegion.getHeight() * GameApp.sScaleFactor;
		float flingDistance, absVelocityY = Math.abs(pVelocityY);

		if (absVelocityY < FLINE_VELOCITY_MIN_LIMIT) {
			flingDistance = flingHeightUnit * 4.0f;
		} else if (absVelocityY > FLINE_VELOCITY_MAX_LIMIT) {
			flingDistance = flingHeightUnit * 10.0f;
		} else {
			// Linear between the clamps: FLINE_VELOCITY_MIN_LIMIT (1000 px/s) gives 4 nail heights
			// and FLINE_VELOCITY_MAX_LIMIT (4000 px/s) gives 4 + 3000 / 500 = 10, matching both
			// branches. For example, 2500 px/s moves 7 nail heights.
			flingDistance = flingHeightUnit * (4.0f + (absVelocityY - FLINE_VELOCITY_MIN_LIMIT) / SCROLL_VELOCITY_MAX_LIMIT);
		}

		return flingDistance;
	}

	/**
	 * Duration factor from 0.4 at rest down to 0.3 at 4000 px/s; 2500 px/s gives 0.3 + 0.1*0.375 =
	 * 0.3375.
	 */
	private float getAdjustDuration(final float pVelocityY) {
		return 0.3f + 0.1f * (1.0f - Math.abs(pVelocityY) / FLINE_VELOCITY_MAX_LIMIT);
	}

	/**
	 * Keeps the fling's sign. For example, 2500 px/s becomes 1000 + 1500/3 = 1500, and 4000 px/s
	 * becomes 2000, which matches the upper clamp.
	 */
	private float getAdjustVelocity(final float pVelocityY) {
		int direction = pVelocityY < 0 ? -1 : 1;
		float absVelocityY = Math.abs(pVelocityY);

		/**
		 * Speeds between FLINE_VELOCITY_MIN_LIMIT and FLINE_VELOCITY_MAX_LIMIT map linearly onto
		 * 1000.0f - 2000.0f, slower ones to 1000.0f and faster ones to 2000.0f.
		 */
		if (absVelocityY < FLINE_VELOCITY_MIN_LIMIT) {
			return direction * 1000.0f;
		} else if (absVelocityY > FLINE_VELOCITY_MAX_LIMIT) {
			return direction * 2000.0f;
		} else {
			return direction * (1000.0f + (absVelocityY - FLINE_VELOCITY_MIN_LIMIT) / 3.0f);
		}
	}

	/**
	 * If the list's top is already at or below the top margin, it springs back instead of moving
	 * further down.
	 */
	private boolean onSwipeDown(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventEnd, final float pVelocityX, final float pVelocityY) {
	    if (mLevelList.getY() >= LEVEL_LIST_TOP_MARGIN * GameApp.sScaleFactor) {
	        circleRoundMovement();
		} else {
		    // With 2500 px/s, 100 px nails and scale 1 this asks for 700 px with factor 0.3375,
		    // which gives 700/50*0.08*0.3375 ≈ 0.378 s.
		    downMovement(pVelocityY);
		}

		return false;
	}

	/**
	 * Runs only when a fling distance is available. mMoveListener corrects any overshoot after the
	 * move ends.
	 */
	private void downMovement(final float pVelocityY) {
	    final float distance = getFlingDistance(pVelocityY); 
        if (distance != 0) {
            final float durFactor = getAdjustDuration(pVelocityY);
            
            runMoveYModifierOnUpdateThread(distance, durFactor, true, pVelocityY, mMoveListener);
        }	    
	}
	
	private boolean onSwipeUp(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventEnd, final float pVelocityX, final float pVelocityY) {
	    // The list's bottom edge is already at or above the bottom line, so the list cannot move
	    // further up.
	    if (mLevelList.getY() + mLevelList.getHeight() <= mCamera.getHeight() - mLevelListBottomMargin) {
	        // Already at the bottom margin, spring back
	        circleRoundMovement();
	    } else {
	        UpMovement(pVelocityY);
	    }

		return false;
	}

	/**
	 * The false flag would subtract the distance, but a fling always has a non-zero velocity, so
	 * the move is driven by the adjusted velocity instead.
	 */
	private void UpMovement(final float pVelocityY) {
	    final float distance = getFlingDistance(pVelocityY); 
        if (distance != 0) {
            final float durFactor = getAdjustDuration(pVelocityY);
            
            runMoveYModifierOnUpdateThread(distance, durFactor, false, pVelocityY, mMoveListener);           
        }       
	}
	
	/**
	 * A vertical fling shorter than the minimum swipe distance only returns the list inside its
	 * margins.
	 */
	private boolean onInvalidSwip(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventEnd, final float pVelocityX, final float pVelocityY) {
		circleRoundMovement();

		return false;
	}

	/**
	 * Springs the list back inside the top and bottom margins.
	 */
	private void circleRoundMovement() {
	    // Stays 0 when the list is within both margins, which gives a zero duration that
	    // runMoveYModifierOnUpdateThread returns on.
	    float distance=0;
		
	    if (mLevelList.getY() >= LEVEL_LIST_TOP_MARGIN * GameApp.sScaleFactor) {
			// Negative here, so the list moves up. For example, y 130 at scale 1 gives -50,
			// animated over 50/50*0.08*0.32 = 0.0256 s.
			distance = LEVEL_LIST_TOP_MARGIN * GameApp.sScaleFactor - mLevelList.getY();
			if (distance == 0) {
				return;
			}
		} else if (mLevelList.getY() + mLevelList.getHeight() <= mCamera.getHeight() - mLevelListBottomMargin) {
		    // Positive here, so the list moves down until its bottom edge meets camera height
		    // minus the bottom margin.
		    distance = mCamera.getHeight() - mLevelListBottomMargin - (mLevelList.getY() + mLevelList.getHeight());
			if (distance == 0) {
			    return;
			}
		}

		runMoveYModifierOnUpdateThread(distance, CIRCLE_ROUND_DURATION_FACTOR, true, 0, null);
	}

	/**
	 * Only acts after a drag: it clears both flags, so the ACTION_UP path does not spring back a
	 * second time, and then springs back.
	 */
	private void afterScrollMovement() {
		if (mIsScrolling) {
			mTouchDown = false;
			mIsScrolling = false;

			circleRoundMovement();
		}
	}
	
	/**
	 * Posts the move to the update thread and computes the duration from the distance there. A
	 * non-zero velocity selects a velocity-driven modifier and ignores both the distance's
	 * direction and bAddDistance. A zero velocity moves the list by plus or minus the distance
	 * from its current y.
	 */
	private void runMoveYModifierOnUpdateThread(
	    final float distance, final float durationFactor, final boolean bAddDistance, 
	    final float velocityY, final IShapeModifierListener moveListener) {
	    
        GameApp.instance.runOnUpdateThread(new Runnable() {
            public void run() {
                final float duration = Math.abs(distance) / 50.0f * DURATION_PER_DISTANCE_DEFAULT * durationFactor;

                if(duration <= 0) {
                    return;
                }

                if (velocityY != 0) {
                    if (moveListener != null) {
                        mLevelList.addShapeModifier(new VelocityYModifier(duration, getAdjustVelocity(velocityY), 0, moveListener));
                    } else {
                        mLevelList.addShapeModifier(new VelocityYModifier(duration, getAdjustVelocity(velocityY), 0));
                    }
                } else {
                    if (bAddDistance) {
                        if (moveListener != null) {
                            mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() + distance, moveListener));
                        } else {
                            mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() + distance));
                        }
                    } else {
                        if (moveListener != null) {
                            mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() - distance, moveListener));
                        } else {
                            mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() - distance));
                        }
                    }
                }                
            }
        });	    
	}
	
	/**
	 * Runs after a fling's velocity move. It checks the top overshoot first, then the bottom, and
	 * eases back over the same per-distance timing as circleRoundMovement. For example, 100 px
	 * past the top at scale 1 takes 0.0512 s.
	 */
	private IShapeModifierListener mMoveListener = new IShapeModifierListener() {
	    public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape) {
            // Pull the list back if it went past the top margin
            float distance = mLevelList.getY() - LEVEL_LIST_TOP_MARGIN * GameApp.sScaleFactor;
            if (distance > 0) {
                float duration = distance / 50.0f * DURATION_PER_DISTANCE_DEFAULT * CIRCLE_ROUND_DURATION_FACTOR;
                mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() - distance));
            } else {
                // Otherwise pull it back if it went past the bottom margin
                distance = mCamera.getHeight() - mLevelListBottomMargin - ( mLevelList.getY() + mLevelList.getHeight() );
                if (distance > 0) {
                    float duration = distance / 50.0f * DURATION_PER_DISTANCE_DEFAULT * CIRCLE_ROUND_DURATION_FACTOR;
                    mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() + distance));
                }
            }
        }           
	};
	
	public final void ensureLastLevelVisible(final int levelID) {
        float levelNailHeight = mLevelList.getLevelNailHeight();
        float levelPosY       = levelNailHeight * levelID;
        float levelScreenY    = mLevelList.getY() + levelPosY;
        float levelListTopMargin     = LEVEL_LIST_TOP_MARGIN * GameApp.sScaleFactor;
        float levelListBottomMargin  = mCamera.getHeight() - mLevelListBottomMargin;
        
        if(levelScreenY < levelListTopMargin) {
            float distance = levelListTopMargin - levelScreenY;            
            mLevelList.setPosition(mLevelList.getX(), mLevelList.getY() + distance);
        } else if(levelScreenY > levelListBottomMargin) {
            float distance = levelScreenY - levelListBottomMargin + levelNailHeight;
            mLevelList.setPosition(mLevelList.getX(), mLevelList.getY() - distance );            
        }        
	}
	
	/**
	 * Turns detector callbacks into list moves: tap selection, fling scrolling and
	 * finger-following drags. It shares the outer scene's flags.
	 */
	private class InnerOnGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		private final float mSwipeMinDistance;

		public InnerOnGestureDetectorListener(final float pSwipeMinDistance) {
			this.mSwipeMinDistance = pSwipeMinDistance;
		}

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent pMotionEvent) {
		    // A confirmed tap ends the pending touch, so no springback is also run for it.
		    mTouchDown = false;
			return LevelListScene.this.onSingleTap(pMotionEvent);
		}

		@Override
		public boolean onFling(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventEnd, final float pVelocityX, final float pVelocityY) {
			/** Restrict at least scroll velocity. */
		    if (Math.abs(pVelocityY) < SCROLL_VELOCITY_MAX_LIMIT || mSelectedLevel) {
			    return false;
			}
			
		    mTouchDown = false;
			
		    final float swipeMinDistance = this.mSwipeMinDistance;

			final boolean isVerticalFling = Math.abs(pVelocityY) > Math.abs(pVelocityX);
			if (isVerticalFling && pMotionEventStart != null && pMotionEventEnd != null) {
				if (mIsScrolling) {
					// The fling now drives the move, so the drag flag is cleared; mMoveListener
					// handles any overshoot instead.
					mIsScrolling = false;
				}
				// Screen y grows downward, so a start above the end by more than the threshold
				// means the finger moved up and the list should move up.
				if (pMotionEventStart.getY() - pMotionEventEnd.getY() > swipeMinDistance) {
					return LevelListScene.this.onSwipeUp(pMotionEventStart, pMotionEventEnd, pVelocityX, pVelocityY);
				} else if (pMotionEventEnd.getY() - pMotionEventStart.getY() > swipeMinDistance) {
					return LevelListScene.this.onSwipeDown(pMotionEventStart, pMotionEventEnd, pVelocityX, pVelocityY);
				} else {
					return LevelListScene.this.onInvalidSwip(pMotionEventStart, pMotionEventEnd, pVelocityX, pVelocityY);
				}
			}

			return false;
		}

		/**
		 * Moves the list with the finger only while the finger is down and no level is opening. It
		 * ignores drags that are more horizontal than vertical, measured from the start point. It
		 * always returns false.
		 */
		@Override
		public boolean onScroll(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventCurrent, final float distanceX, final float distanceY) {
			if (!mTouchDown || mSelectedLevel) {
				return false;
			}

			if (pMotionEventStart == null || pMotionEventCurrent == null) {
				return false;
			}
			
			if(Math.abs(pMotionEventCurrent.getX() - pMotionEventStart.getX()) > Math.abs(pMotionEventCurrent.getY() - pMotionEventStart.getY())) {
			    return false;
			}
			
            // The detector gives distanceY as the previous y minus the current y, so subtracting
            // it makes the list follow the finger.
            mLevelList.setPosition(mLevelList.getX(), mLevelList.getY() - distanceY);

			mIsScrolling = true;
			
			return false;
		}

		/**
		 * Marks the finger as down; the true result is what the detector returns for ACTION_DOWN.
		 */
		@Override
		public boolean onDown(final MotionEvent pMotionEvent) {
			mTouchDown = true;

			return true;
		}
	}
	
    /**
     * Makes the shown count equal the CoinBox total again.
     */
    private void updateCoinCount() {
        mCoinCount.setScore(0);
        mCoinCount.addScore(GameApp.instance.getCoinBox().getCoinCount());
	}
    
    /**
     * Runs only when the leaderboard service is initialized, the network is connected and a user
     * is logged in. It first fetches the user's coin-board rank into the rank text. It then walks
     * the levels in order and stops at the first closed one. A level's rank is requested when a
     * forced update is asked for or when it still holds -1.
     */
    public void updateRanks(final boolean isForceUpdate) {
        if(GameApp.instance.isOpenFeintInitialized()
        && OpenFeint.isNetworkConnected() 
        && OpenFeint.isUserLoggedIn()) {
            {
                Leaderboard coinLeadboard = new Leaderboard("861476");
                coinLeadboard.getUserScore(OpenFeint.getCurrentUser(), new Leaderboard.GetUserScoreCB() {
                    @Override
                    public void onSuccess(Score score) {
                        if(score != null) {
                            mCoinRank.setScore(score.rank);
                        }
                    }
                });
            }
            
            for(int i = 0; i < mLevels.getLevelCount(); i++) {
                final Level level = mLevels.getLevel(i);
                
                if(!level.isLevelOpen()) {
                    break;
                }
                
                if(isForceUpdate || level.getRank() == -1) {
                    final LevelNail levelNail = mLevelList.getLevelNail(i);
                    
                    Leaderboard levelLeadboard = new Leaderboard(level.getOPID());
                    levelLeadboard.getUserScore(OpenFeint.getCurrentUser(), new Leaderboard.GetUserScoreCB() {
                        @Override
                        public void onSuccess(Score score) {
                            if(score != null) {
                                // The callback writes the fetched best score and rank into both
                                // the level data and its list entry.
                                level.setBestScore((int)score.score);
                                level.setRank(score.rank);
                                
                                levelNail.setRankAndHighScore(score.rank, (int) score.score);
                            }
                        }
                    });
                }
            }
        }
    }
}
