/*
 * Runs an AndEngine game activity in portrait mode. The camera is sized to the display in pixels,
 * the engine is capped at 36 fps, and the first scene is a splash scene; key presses go to the
 * current scene before the base class. onSetContentView inflates the layout, binds the render view
 * to the engine, opens the score and coin stores, and creates the ad presenter only when the coin
 * box reports that ads should show. Sound and music switches and the level-list scroll position
 * are kept in SharedPreferences: they are read while loading and written while unloading.
 * OpenFeint and PayPal are set up on request, their ready flags are guarded by the activity's
 * lock, and payment results for request code 1 are passed to a registered delegate.
 */
package com.evtalio.bubblepop2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.ezjoynetwork.appext.activity.BaseGameApp;
import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.gamescore.LocalScoreHelper;
import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.AdStaticPresenter;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.CurrentUser;
import com.paypal.android.MEP.PayPal;
import com.evtalio.bubblepop2.dialog.MyCoinDialog;
import com.evtalio.bubblepop2.pay.PaymentResultDelegate;
import com.evtalio.bubblepop2.scene.LevelListScene;
import com.evtalio.bubblepop2.scene.SplashLogoScene;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.util.Debug;

//-----------------------------------------------------------------------------------------------------//
//----------------------------------- Game Application Class ------------------------------------------//
//-----------------------------------------------------------------------------------------------------//
public class GameApp extends BaseGameApp {
	/**
	 * Set by the constructor to the most recently created activity, so inner callbacks such as the
	 * OpenFeint delegate reach the activity through it.
	 */
	public static GameApp instance;

	/** Game package name */
	public static final String APP_PACKAGE = "com.evtalio.bubblepop2";
	/** Application id */
	public static final int APP_ID = 5;
	public static final int APP_TYPE = 0;
	/** Vender Coin Lead Board ID */
	public static final String COIN_LEAD_BOARD_ID = "861476";
	
	/** Game name for Vender 3rd part services */
	public static final String GAME_NAME = "Bubble Pop Plus!";
	/** OpenFeint Key */
	private static final String GAME_OP_KEY = "YOUR_OPENFEINT_KEY";
	/** OpenFeint Secret */
	private static final String GAME_OP_SECRET = "YOUR_OPENFEINT_SECRET";
	/** OpenFeint game id */
	private static final String GAME_OP_ID = "YOUR_OPENFEINT_GAME_ID";
	/** App page in the web market */
	public static final String URI_APP_IN_WEB_MARKET = "https://market.android.com/details?id=" + GameApp.APP_PACKAGE;
	
	/** AD unit id */
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/** Paypal on-line server */
	private static final int PAYPAL_SERVER = 1;
	/** Paypal application id */
	private static final String PAYPAL_APPID = "YOUR_PAYPAL_APP_ID";
	
	/** Preference State Key */
	public static final String PREFERENCE_STATE_KEY = "Ezjoy.BubblePopPlus!";
	/** Preference Music Status Key */
	private static final String PREFERENCE_MUSIC_SWITCH = "MusicSwitch";
	/** Preference Sound Status Key */
	private static final String PREFERENCE_SOUND_SWITCH = "SoundSwitch";
	/** Preference last played level's position key */
	private static final String PREFERENCE_LAST_LEVEL_POS_Y_KEY = "LastLevelListPosY";
		
	/** Asset scale factor */
	public static final float sAssetScaleFactor = 1f;
	/**
	 * Marks "no saved position": the load uses it as the preference default, and
	 * saveLastPlayedLevelPos writes only values below it.
	 */
	private static final float DEFAULT_LAST_POS = 99999;
	
	/**
	 * Shared by onError, which requests the dialog, and onCreateDialog, which builds it.
	 */
	private static final int DIALOG_ON_ERROR_EXIT = 101;	
	
	private AdStaticPresenter mAdPresenter = null;	
	private LocalScoreHelper mLocalScoreHelper = null;
	private CoinBox mCoinBox = null;
	
	private IGameScene mMainScene;
	private Camera mCamera;
	/**
	 * Holds the sentinel until onLoadResources replaces it with the stored value.
	 */
	private float mLastLevelListPosY = DEFAULT_LAST_POS;
	
	/**
	 * Both flags are read and written under this activity's monitor, because the OpenFeint
	 * callback and the PayPal thread set them off the UI thread.
	 */
	private boolean mIsOpenFeintInitialized = false;
	private boolean mIsPayPalInitialized = false;
	/**
	 * Receives the outcome of request code 1 in onActivityResult; it stays null until
	 * setPaymentResultDelegate is called, and while null, payment results are dropped.
	 */
	private PaymentResultDelegate mPaymentResultDelegate = null;
	
	public GameApp(){		
		instance = this;
	}
	
	public final AdStaticPresenter getAdPresenter(){
		return mAdPresenter;
	}
	
	public final LocalScoreHelper getLocalScoreHelper(){
		return mLocalScoreHelper;
	}
	
	public final CoinBox getCoinBox(){
		return mCoinBox;
	}
		
	public float getLastLevelListY(){
		return mLastLevelListPosY;
	}
	
	public void setLastLevelListY(float posY){
		mLastLevelListPosY = posY;
	}
	
	public void saveLastPlayedLevelPos(){
		// With the default 99999 nothing is written; after setLastLevelListY(120.5f) the value
		// 120.5 is stored and read back on the next start.
		if ( mLastLevelListPosY < DEFAULT_LAST_POS ){
			// Save last played level list position y
			SharedPreferences setting = this.getSharedPreferences(
					PREFERENCE_STATE_KEY, 
					Context.MODE_PRIVATE);		
			SharedPreferences.Editor editor = setting.edit();
			editor.putFloat(PREFERENCE_LAST_LEVEL_POS_Y_KEY, mLastLevelListPosY);
			// Commit all
			editor.commit();
		}
	}
	
	public final boolean isShowAD(){
		// mCoinBox is created in onSetContentView, so this may only be called after that has run.
		return mCoinBox.isShowAD();
	}
	
	public final synchronized boolean isOpenFeintInitialized(){
		return mIsOpenFeintInitialized;
	}
	
	public final synchronized boolean isPayPalInitialized(){
		return mIsPayPalInitialized;
	}
	
	public final synchronized void setPaymentResultDelegate(PaymentResultDelegate paymentResultDelegate){
		mPaymentResultDelegate = paymentResultDelegate;
	}
	
	// ---------------------------------------------------------------------------------------------------//
	//------------------------------------- AndEngine Core Methods ---------------------------------------//
	//----------------------------------------------------------------------------------------------------//
	@Override
	public Engine onLoadEngine() {		
		// GET CAMERA RESOLUTION
		DisplayMetrics dm = this.getApplicationContext().getResources().getDisplayMetrics();
		// The camera uses raw pixel dimensions, so on a 480x800 display scene coordinates match
		// screen pixels one to one.
		final float cameraWidth = dm.widthPixels;
		final float cameraHeight = dm.heightPixels;
						
		this.mCamera = new Camera(0, 0, cameraWidth, cameraHeight);
		this.mCamera.setZClippingPlanes(-100.0f, 100.0f);		
		// ENGINE OPTIONS
		EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
				new FillResolutionPolicy(), this.mCamera).setNeedsMusic(true).setNeedsSound(true);
		// Touch events are handled on the update thread, so scene touch handlers run on the same
		// thread as scene updates.
		engineOptions.getTouchOptions().enableRunOnUpdateThread();
		// Frame updates are capped at 36 per second.
		Engine engine = new LimitedFPSEngine(engineOptions, 36);
		Debug.setDebugLevel(Debug.DebugLevel.NONE);
				
		return engine;
	}
	 
	@Override
	public void onLoadResources() {
		// Instance main scene
		mMainScene = new SplashLogoScene(null, this, mEngine);
		// Load all the resources of main scene
		mMainScene.loadResources();
		
		// Get last played level list position
		mLastLevelListPosY = this.getSharedPreferences(PREFERENCE_STATE_KEY, Context.MODE_PRIVATE)
		        .getFloat(PREFERENCE_LAST_LEVEL_POS_Y_KEY, DEFAULT_LAST_POS);				
	}
 
	@Override
	public Scene onLoadScene() {
		// Load the scene and its children scene
		mMainScene.loadScene();
		// Return the main scene instance of scene
		return mMainScene.getScene();
	}
 
	@Override
	public void onLoadComplete() {
	// Nothing extra is needed once loading completes.
	return;
	}
	
	@Override
	public void onUnloadResources() {
		// Any exception is swallowed, but it also skips every later step in this block, including
		// the two preference saves.
		try {
			super.onUnloadResources();
			
			// After this is nulled, onKeyDown stops forwarding keys to the scene.
			if ( mMainScene != null ){
				mMainScene.unloadResources();
				mMainScene = null;
			}
			ResLib.instance.unloadResource(mEngine);
			TexLib.instance.unloadResource(mEngine.getTextureManager());
			
			// The presenter exists only when ads were shown at startup, so it may be null here.
			if ( mAdPresenter != null ){
				mAdPresenter.shutdown();
			}
			if ( mLocalScoreHelper != null ){
				mLocalScoreHelper.closeDatabase();
			}
			if ( mCoinBox != null ){
				mCoinBox.closeDatabase();
			}
			
			// Save last played level list position
			saveLastPlayedLevelPos();
			
			// Save sound and music's status.
			saveSoundAndMusicStatus();
			
			Debug.d("Unload system resources!");
			Debug.d("[EXIT GAME] Loaded Texture Count : " + mEngine.getTextureManager().getLoadedTextureCount());
		 	Debug.d("[EXIT GAME] Loaded Buffer Object Count : " + BufferObjectManager.getActiveInstance().getLoadedBufferObjectCount());
		} 
		catch (Exception ex) {
			// Do nothing..
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The scene gets the key first; if it returns true, the base class never sees the event.
		if ( mMainScene != null ){
			if ( mMainScene.onKeyDown(keyCode, event) ){
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSetContentView() {
		super.onSetContentView();
		
		// Set content view to support the AD layout.
		this.setContentView(R.layout.main);
		
		// Create the glsurface view.
		mRenderSurfaceView = (RenderSurfaceView)this.findViewById(R.id.game_view);
		// false asks the GL view for a configuration without a depth buffer.
		mRenderSurfaceView.setEGLConfigChooser(false);
		mRenderSurfaceView.setRenderer(mEngine);		

		// Instance local-score-helper.
		mLocalScoreHelper = new LocalScoreHelper(this);
		
		// Instance and load coin box manager.
		mCoinBox = new CoinBox(this, COIN_LEAD_BOARD_ID);
		// The coin box is loaded before isShowAD is queried below, which decides whether ads are
		// created.
		mCoinBox.load();
		
		// Instance ad presenter.
		if ( mCoinBox.isShowAD() ){
			// The ad layout is sized with the camera's pixel width and height; this uses mCamera,
			// so it relies on onLoadEngine having run first.
			mAdPresenter = new AdStaticPresenter(
					AD_UNIT_ID, this, 
					R.id.ad_layout_top, 
					R.id.ad_layout_bottom, 
					(int)this.mCamera.getWidth(),
					(int)this.mCamera.getHeight());
		}
	}
	
	@Override
	public final void onError(final Exception pException) {
		// onError can be called off the UI thread, and showDialog must run on the UI thread, hence
		// the post.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameApp.this.showDialog(DIALOG_ON_ERROR_EXIT);
		}});
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		// Any id other than the error dialog leaves dialog null.
		switch(id) {
			case DIALOG_ON_ERROR_EXIT:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.on_error_text)
	                .setPositiveButton(R.string.on_exit, new DialogInterface.OnClickListener() {
	                    // Choosing exit closes the activity.
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	GameApp.this.finish();
	                    }
						
	                })
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Dismissing the dialog with back also closes the activity, so there
							// is no way to continue after an error.
							GameApp.this.finish();
						}
					});
		        dialog = builder.create();
				break;
			}			
		}
		
		return dialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only request code 1 is handled; results for other requests are ignored.
		if ( requestCode == 1 ){
			if ( mPaymentResultDelegate != null ){
				switch (resultCode) {
		            case Activity.RESULT_OK:
		            	mPaymentResultDelegate.onPaymentSucceeded();
		                break;
		            case Activity.RESULT_CANCELED:
		            	mPaymentResultDelegate.onPaymentCanceled();
		                break;
		            // Result code 2 is reported as a failure; any other result code is dropped
		            // silently.
		            case 2:
		            	// Payment failure
		            	mPaymentResultDelegate.onPaymentFailed();
		                break;		            
		        }
			}	
		}		
	}
	
	//----------------------------------------------------------------------------------------------------//
	//-------------------------------------------------------------------------------------- AndEngine --//
	//---------------------------------------------------------------------------------------------------//
	public final void loadSoundAndMusicStatus(){
		// Load state of sound and music by default sound/music state are on.
		SharedPreferences setting = this.getSharedPreferences(PREFERENCE_STATE_KEY, Context.MODE_PRIVATE);		
		// A missing key counts as on; a switch is toggled only when its stored value is false.
		boolean soundOn = setting.getBoolean(PREFERENCE_SOUND_SWITCH, true);
		if ( !soundOn ){
			ResLib.instance.toggleSound();
		}	
		boolean musicOn = setting.getBoolean(PREFERENCE_MUSIC_SWITCH, true);
		if ( !musicOn ){
			ResLib.instance.toggleMusic();
		}		
	}
	
	private void saveSoundAndMusicStatus(){
		// Save sound and music's status
		SharedPreferences setting = this.getSharedPreferences(PREFERENCE_STATE_KEY, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = setting.edit();
		// Stores the current ResLib states, so the next loadSoundAndMusicStatus call restores
		// them.
		editor.putBoolean(PREFERENCE_SOUND_SWITCH, ResLib.instance.isSoundOn());
		editor.putBoolean(PREFERENCE_MUSIC_SWITCH, ResLib.instance.isMusicOn());
		// Commit all edit preference
		editor.commit();
	}

	
	public final void initOpenFeint(){
		// The flag becomes true only inside userLoggedIn, so a call made before any login runs
		// initialization again.
		if ( mIsOpenFeintInitialized == false ){
			Map<String, Object> options = new HashMap<String, Object>();
			options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
			options.put("RequestedOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			OpenFeintSettings settings = new OpenFeintSettings(GAME_NAME, GAME_OP_KEY, GAME_OP_SECRET, GAME_OP_ID, options);			
			OpenFeint.initialize(this, settings, new OpenFeintDelegate(){
				@Override
				public void userLoggedIn(CurrentUser currentUser) {
					synchronized (GameApp.this) {
						mIsOpenFeintInitialized = true;
					}					
					// The rank update is posted to the engine's update thread rather than run on
					// the thread that delivered the login callback.
					GameApp.instance.runOnUpdateThread(new Runnable(){
						@Override
						public void run(){
							// Update rank visual object's state
							LevelListScene.instance.updateRanks(true);
						}	
					});
			}});
		}
	}	
	
	public final void initPaypal(){
		// Thread Check Paypal is initialized.
		Thread paypalInitializationThread = new Thread() {
			public void run() {
		        PayPal pp = PayPal.getInstance();
	            // An existing PayPal instance is reused; configuration happens only when no
	            // instance exists yet.
	            if(pp == null) {
	            	// Initialize PayPal Activity.
	                pp = PayPal.initWithAppID(GameApp.this, GameApp.PAYPAL_APPID, GameApp.PAYPAL_SERVER);
	                pp.setLanguage("en_US");
	                pp.setFeesPayer(1);
	                pp.setShippingEnabled(false);
	                pp.setDynamicAmountCalculationEnabled(false);
	            }
	            // If the library is not initialized, the flag stays false and this method does not
	            // retry.
	            if ( PayPal.getInstance().isLibraryInitialized() ){                    
                    // The flag is set and the coin dialog's buy button refreshed under the
                    // activity lock, on this background thread.
                    synchronized (GameApp.this) {
						mIsPayPalInitialized = true; 
						if ( MyCoinDialog.instance != null ){
							MyCoinDialog.instance.updateBuyButton();
						}
					}
                } 
			}
        }; 
        paypalInitializationThread.start();
	}
}
