/*
 * Runs an in-game coin shop dialog over the game scene. It shows the coin balance, a button that
 * spends coins to turn off ads, share and rate buttons that each grant coins once, and two paid
 * coin packs. onCreate builds every sprite and button once and places them through
 * updatePositions. onAttach re-reads the app-wide coin box and payment state each time the dialog
 * opens, and it starts payment setup on the first open only. Button and payment callbacks change
 * the coin box, then redraw the balance and fade a status message in and out, with scene changes
 * posted to the engine's update thread.
 */
package com.evtalio.bubblepop2.dialog;

import android.view.KeyEvent;

import com.ezjoynetwork.appext.coin.CoinBox;
import com.ezjoynetwork.appext.font.ScoreText;
import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.util.AppHelper;
import com.mobclick.android.MobclickAgent;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.pay.PayPalHelper;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.ui.BubbleCheckButton;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class MyCoinDialog extends BaseGameDialog implements ResConst{
	
	/**
	 * Multiplied by GameApp.sScaleFactor to size the balance text, so the text follows the same
	 * scaling as the sprites.
	 */
	private static final float SCORE_FONT_SCALE_FACTOR = 0.7f;
	/**
	 * The ad-free button only deducts coins when the balance is at least this value; a smaller
	 * balance shows the failure message instead.
	 */
	public static final int AD_FREE_COIN_COST = 3600;
	public static final int GAIN_COIN_COUNT_BY_SHATE = 50;
	public static final int GAIN_COIN_COUNT_BY_RATE = 50;
	
	/**
	 * Static handle that the constructor sets, so it refers to the most recently constructed
	 * dialog.
	 */
	public static MyCoinDialog instance = null;
	
	private Sprite mBackground;
	private Sprite mTitle;
	private Sprite mCoin;
	private ScoreText mCoinCount;
	
	private BubbleCheckButton mBtADFree;
	
	private Sprite mTextGainCoinVia;
	private BubbleCheckButton mBtShare;
	private BubbleCheckButton mBtRate;
	
	private BubbleCheckButton mBtBuy1500;
	private BubbleCheckButton mBtBuy3500;
	private Sprite mTextInitPayPal;
	
	private BubbleButton mBtClose;
	
	private Sprite mTextAdRemoved;
	private Sprite mTextBuyItemFailed;
	private Sprite mTextBuyCoinSuccess;
	private Sprite mTextBuyCoinFailed;
	
	/**
	 * Makes onAttach call initPaypal on the first attach only, not on every reopen.
	 */
	private boolean mIsPayPalInitializeCalled = false;
	
	public MyCoinDialog(IGameScene gameScene, Camera camera){
		super(gameScene, camera);
		instance = this;
	}
	
	@Override
	public void onCreate() {
		// The background is centred horizontally in the camera and vertically within the dialog
		// height, and updatePositions places every other element relative to it.
		mBackground = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_MY_COIN_DLG_BG));
		mBackground.setPosition((mCamera.getWidth() - mBackground.getWidthScaled()) / 2, 
				(this.getDialogHeight() - mBackground.getHeightScaled()) / 2);
		mMenuScene.getTopLayer().addEntity(mBackground);
		
		mTitle = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_MY_COINS));
		mMenuScene.getTopLayer().addEntity(mTitle);
		
		mCoin = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_COIN_COST));
		mMenuScene.getTopLayer().addEntity(mCoin);
		
		mCoinCount = new ScoreText(ResLib.instance.getFont(FONT_GOLD_SCORE), "x", 0.5f);
		// Scaling from the top-left corner keeps the position set in updatePositions as the text's
		// top-left after scaling.
		mCoinCount.setScaleCenter(0, 0);
		mCoinCount.setScale(SCORE_FONT_SCALE_FACTOR * GameApp.sScaleFactor);
		mMenuScene.getTopLayer().addEntity(mCoinCount);
		
		mTextGainCoinVia = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_GAIN_COINS_VIA));
		mMenuScene.getTopLayer().addEntity(mTextGainCoinVia);
		
		// The four status messages start fully transparent and become visible only through their
		// fade sequences.
		mTextAdRemoved = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_AD_REMOVED));
		mTextAdRemoved.setAlpha(0);
		mMenuScene.getTopLayer().addEntity(mTextAdRemoved);
		
		mTextBuyItemFailed = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_BUY_ITEM_FAILED));
		mTextBuyItemFailed.setAlpha(0);
		mMenuScene.getTopLayer().addEntity(mTextBuyItemFailed);
		
		mTextBuyCoinSuccess = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_BUY_COIN_SUCCESS));
		mTextBuyCoinSuccess.setAlpha(0);
		mMenuScene.getTopLayer().addEntity(mTextBuyCoinSuccess);
		
		mTextBuyCoinFailed = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_BUY_COIN_FAILED));
		mTextBuyCoinFailed.setAlpha(0);
		mMenuScene.getTopLayer().addEntity(mTextBuyCoinFailed);
		
		// The init message starts visible, and onAttach and updateBuyButton hide it once payment
		// setup reports it is ready.
		mTextInitPayPal = new ScaledSprite(0, 0, TexLib.instance.getTextureRegin(TEX_TEXT_INIT_PAYPAL));
		mMenuScene.getTopLayer().addEntity(mTextInitPayPal);
		
		mBtADFree = new BubbleCheckButton(0, 0, 
				TexLib.instance.getTiledTextureRegin(TEX_BT_AD_FREE), SPARK_COLOR_GREEN, SPARK_COLOR_WHITE, new Runnable(){
			@Override
			public void run() {
				CoinBox coinBox = GameApp.instance.getCoinBox();
				
				// The purchase goes through only if ads were not already removed and the balance
				// covers the cost. For example, a balance of 3600 succeeds and leaves 0, while a
				// balance of 3599 takes the failure branch.
				if(!mBtADFree.isChecked() && 
						coinBox.getCoinCount() >= AD_FREE_COIN_COST){
					mBtADFree.setButtonStatus(1);
					mBtADFree.disable();
					
					coinBox.addCoin(-AD_FREE_COIN_COST);
					coinBox.removeAd();
					// Resetting to 0 and then adding the total makes the text show the new
					// absolute balance rather than a change.
					mCoinCount.setScore(0);
					mCoinCount.addScore(coinBox.getCoinCount());
					
					// The failure message sits at the same spot, so it is hidden before the
					// success text fades in.
					mTextBuyItemFailed.setAlpha(0);
					mTextAdRemoved.setAlpha(0);
					// Clearing the old modifiers restarts the fade instead of stacking a second
					// sequence on one still running.
					mTextAdRemoved.clearShapeModifiers();
					// fade in, hold, then fade out
					mTextAdRemoved.addShapeModifier(new SequenceShapeModifier(
						new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(
									IModifier<IShape> pModifier, IShape pItem) {
								// Runs after the 0.5 s fade-in and the 10 s hold, so the message
								// is on screen for about 11 s in total.
								mTextAdRemoved.addShapeModifier(
										new FadeOutModifier(0.5f));
								
							}
						}
						, new FadeInModifier(0.5f)
						, new DelayModifier(10)));

					MobclickAgent.onEvent(GameApp.instance, "ad_remove");
				}
				else{
					// Reached when ads are already off or coins are short. This message holds for
					// 1 s, not 10 s.
					mTextAdRemoved.setAlpha(0);
					
					mTextBuyItemFailed.setAlpha(0);
					mTextBuyItemFailed.clearShapeModifiers();
					mTextBuyItemFailed.addShapeModifier(new SequenceShapeModifier(
						new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(
									IModifier<IShape> pModifier, IShape pItem) {
								mTextBuyItemFailed.addShapeModifier(
										new FadeOutModifier(0.5f));
								
							}
						}
						, new FadeInModifier(0.5f)
						, new DelayModifier(1)));
				}
			}
		});
		
		mMenuScene.getTopLayer().addEntity(mBtADFree);
		mMenuScene.registerTouchArea(mBtADFree);
		
		mBtShare = new BubbleCheckButton(0, 0, 
				TexLib.instance.getTiledTextureRegin(TEX_BT_SHARE_FOR_COIN), SPARK_COLOR_WHITE, SPARK_COLOR_WHITE, new Runnable(){
			@Override
			public void run() {
				// The checked state and disable() stop a second grant while the dialog is open.
				// setShared lets onAttach restore the checked state on later opens.
				if(!mBtShare.isChecked()){
					mBtShare.setButtonStatus(1);
					mBtShare.disable();
					
					CoinBox coinBox = GameApp.instance.getCoinBox();
					// The coins are credited before AppHelper.share is called, so the grant does
					// not depend on the share finishing.
					coinBox.addCoin(GAIN_COIN_COUNT_BY_SHATE);
					coinBox.setShared();
					mCoinCount.setScore(0);
					mCoinCount.addScore(coinBox.getCoinCount());
					
					AppHelper.share("Bubble Pop Plus!", "https://market.android.com/details?id=com.evtalio.bubblepop2");
					
				}
			}
		});
		
		mMenuScene.getTopLayer().addEntity(mBtShare);
		mMenuScene.getTopLayer().registerTouchArea(mBtShare);
		
		mBtRate = new BubbleCheckButton(0, 0, 
				TexLib.instance.getTiledTextureRegin(TEX_BT_RATE_FOR_COIN), SPARK_COLOR_WHITE, SPARK_COLOR_WHITE, new Runnable(){
			@Override
			public void run() {
				// Same one-time pattern as share: the coins are credited and the coin box marks
				// the rating before the rate call.
				if(!mBtRate.isChecked()){
					mBtRate.setButtonStatus(1);
					mBtRate.disable();
					
					CoinBox coinBox = GameApp.instance.getCoinBox();
					coinBox.addCoin(GAIN_COIN_COUNT_BY_RATE);
					coinBox.setRated();
					mCoinCount.setScore(0);
					mCoinCount.addScore(coinBox.getCoinCount());
					AppHelper.rate("https://market.android.com/details?id=com.evtalio.bubblepop2");
				}
				
			}
		});
		
		mMenuScene.getTopLayer().addEntity(mBtRate);
		mMenuScene.getTopLayer().registerTouchArea(mBtRate);
		
		mBtBuy1500 = new BubbleCheckButton(0, 0, 
				TexLib.instance.getTiledTextureRegin(TEX_BT_BUY_COIN_1500), SPARK_COLOR_BLUE, SPARK_COLOR_WHITE, new Runnable(){
			@Override
			public void run() {
				// Asks for 1500 coins at a price of 0.99; buyCoins adds coins only from its
				// success callback.
				buyCoins(1500, 0.99f);
			}
		});
		mMenuScene.getTopLayer().addEntity(mBtBuy1500);
		mMenuScene.registerTouchArea(mBtBuy1500);
		
		mBtBuy3500 = new BubbleCheckButton(0, 0, 
				TexLib.instance.getTiledTextureRegin(TEX_BT_BUY_COIN_3500), SPARK_COLOR_BLUE, SPARK_COLOR_WHITE, new Runnable(){
			@Override
			public void run() {
				buyCoins(3500, 1.99f);
			}
		});
		mMenuScene.getTopLayer().addEntity(mBtBuy3500);
		mMenuScene.registerTouchArea(mBtBuy3500);
		
		mBtClose = new BubbleButton(0, 0, 
				TexLib.instance.getTextureRegin(TEX_BT_CLOSE), SPARK_COLOR_YELLOW, new Runnable(){
			@Override
			public void run() {
				// detach and resumeGame are posted to the update thread so the scene is changed
				// from the engine loop, not from the touch callback.
				GameApp.instance.runOnUpdateThread(new Runnable(){
					@Override
					public void run(){
						detach();
						mGameScene.resumeGame();
					}
				});
				
			}
		});
		mMenuScene.getTopLayer().addEntity(mBtClose);
		mMenuScene.registerTouchArea(mBtClose);
		
		// Layout reads the scaled sizes of all the elements above, so it must run after they
		// exist.
		updatePositions();
	}

	@Override
	protected void onRelease() {

	}
	
	@Override
	protected void onAttach(){
		super.onAttach();
		
		mCoinCount.setScore(0);
		mCoinCount.addScore(GameApp.instance.getCoinBox().getCoinCount());
		// The button is checked when ads are already off (isShowAD false), and a checked button is
		// disabled so it cannot be bought twice.
		mBtADFree.setButtonStatus(GameApp.instance.getCoinBox().isShowAD() ? 0 : 1);
		if(mBtADFree.isChecked()){
			mBtADFree.disable();
		}
		
		mBtShare.setButtonStatus(GameApp.instance.getCoinBox().isShared() ? 1 : 0);
		if(mBtShare.isChecked()){
			mBtShare.disable();
		}
		
		mBtRate.setButtonStatus(GameApp.instance.getCoinBox().isRated() ? 1 : 0);
		if(mBtRate.isChecked()){
			mBtRate.disable();
		}
		
		// The buy buttons are checked and disabled while payment is not initialized. They are
		// explicitly re-enabled otherwise, because an earlier attach may have left them disabled.
		mBtBuy1500.setButtonStatus(GameApp.instance.isPayPalInitialized() ? 0 : 1);
		if(mBtBuy1500.isChecked()){
			mBtBuy1500.disable();
		}
		else{
			mBtBuy1500.enable();
		}
		
		mBtBuy3500.setButtonStatus(GameApp.instance.isPayPalInitialized() ? 0 : 1);
		if(mBtBuy3500.isChecked()){
			mBtBuy3500.disable();
		}
		else{
			mBtBuy3500.enable();
		}
		
		// Clears any status message left mid-fade from the previous visit.
		mTextAdRemoved.setAlpha(0);
		mTextBuyItemFailed.setAlpha(0);
		mTextBuyCoinSuccess.setAlpha(0);
		mTextBuyCoinFailed.setAlpha(0);
		mTextInitPayPal.setAlpha(GameApp.instance.isPayPalInitialized() ? 0 : 1);
		
		updatePositions();
		
		// Payment setup is started after the buttons reflect the current state. updateBuyButton
		// refreshes them when setup state changes.
		if((!mIsPayPalInitializeCalled)){
			GameApp.instance.initPaypal();
			mIsPayPalInitializeCalled = true;
		}
	}
	
	@Override
	protected void onDetach(){
		super.onDetach();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog like the close button, but it calls pauseGame instead of
		// resumeGame. Returning true stops the key from being handled further.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			GameApp.instance.runOnUpdateThread(new Runnable(){
				@Override
				public void run(){
					detach();
					mGameScene.pauseGame();
				}
			});
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Lays elements out top to bottom: off1 mostly tracks the vertical cursor and off2 the left
	 * edge. The title is inset from the background's top-left corner by half its own height.
	 */
	private void updatePositions(){
		float off1 = mTitle.getHeightScaled() * 0.5f;
		float off2 = mBackground.getX() + off1;
		
		mTitle.setPosition(off2, 
				mBackground.getY() + off1);
		
		// The coin icon sits one icon width to the right of the title and is centred on it
		// vertically. The count is bottom-aligned with the icon.
		off1 = mCoin.getWidthScaled() * 1f;
		mCoin.setPosition(mTitle.getX() + mTitle.getWidthScaled() + off1, 
				mTitle.getY() + (mTitle.getHeightScaled() - mCoin.getHeightScaled()) / 2);
		mCoinCount.setPosition(mCoin.getX() + mCoin.getWidthScaled(), 
				mCoin.getY() + mCoin.getHeightScaled() - mCoinCount.getHeightScaled());
		
		// The ad button starts half a title height below the title's bottom edge. For example, a
		// title at y=40 with height 20 gives y=70.
		off1 = mTitle.getY() + mTitle.getHeightScaled() * 1.5f;
		mBtADFree.setPosition((mCamera.getWidth() - mBtADFree.getWidthScaled()) / 2, off1);
		
		off1 = mBtADFree.getY() + mBtADFree.getHeightScaled();
		// Both ad messages share one spot under the ad button, which is why each branch hides the
		// other first.
		mTextAdRemoved.setPosition((mCamera.getWidth() - mTextAdRemoved.getWidthScaled()) / 2, 
				off1);
		mTextBuyItemFailed.setPosition((mCamera.getWidth() - mTextBuyItemFailed.getWidthScaled()) / 2, 
				off1);
		
		off1 = mTextAdRemoved.getY() + mTextAdRemoved.getHeightScaled();
		mTextGainCoinVia.setPosition(off2, off1);
		
		off1 = mTextGainCoinVia.getY() + mTextGainCoinVia.getHeightScaled() * 1.1f;
		// Centres a pair of equal-width buttons in the background. For example, a background at
		// x=0 with width 400 and buttons 150 wide gives off2 = (400 - 300) / 2 = 50.
		off2 = mBackground.getX() + (mBackground.getWidthScaled() - mBtShare.getWidthScaled() * 2) / 2;
		mBtShare.setPosition(off2, off1);
		mBtRate.setPosition(off2 + mBtShare.getWidthScaled(), off1);
		
		off1 = mBtShare.getY() + mBtShare.getHeightScaled() * 1.05f;
		off2 = mBackground.getX() + (mBackground.getWidthScaled() - mBtBuy1500.getWidthScaled() * 2) / 2;
		mBtBuy1500.setPosition(off2, off1);
		mBtBuy3500.setPosition(off2 + mBtBuy1500.getWidthScaled(), off1);
		
		// The three purchase messages share one spot under the buy row; onAttach starts each of
		// them either hidden or, for the init message, visible only until payment is ready.
		mTextBuyCoinSuccess.setPosition(off2, off1 + mBtBuy1500.getHeightScaled());
		mTextBuyCoinFailed.setPosition(off2, off1 + mBtBuy1500.getHeightScaled());
		mTextInitPayPal.setPosition(off2, off1 + mBtBuy1500.getHeightScaled());
		
		// The close button sits in the background's bottom-right corner, inset by 10% of its own
		// width on both axes.
		off1 = mBtClose.getWidthScaled() * 0.1f;
		mBtClose.setPosition(mBackground.getX() + mBackground.getWidthScaled() - off1 - mBtClose.getWidthScaled(), 
				mBackground.getY() + mBackground.getHeightScaled() - off1 - mBtClose.getHeightScaled());
	}
	
	/**
	 * Applies the same buy-button rules as onAttach. The work is posted to the update thread so
	 * this method can be called from outside the engine loop.
	 */
	public final void updateBuyButton(){
		GameApp.instance.runOnUpdateThread(new Runnable(){
			@Override
			public void run(){
				mBtBuy1500.setButtonStatus(GameApp.instance.isPayPalInitialized() ? 0 : 1);
				if(mBtBuy1500.isChecked()){
					mBtBuy1500.disable();
				}
				else{
					mBtBuy1500.enable();
				}
				
				mBtBuy3500.setButtonStatus(GameApp.instance.isPayPalInitialized() ? 0 : 1);
				if(mBtBuy3500.isChecked()){
					mBtBuy3500.disable();
				}
				else{
					mBtBuy3500.enable();
				}
				mTextInitPayPal.setAlpha(GameApp.instance.isPayPalInitialized() ? 0 : 1);
			}
		});
		
	}
	
	/**
	 * Passes the amount and price to the payment dialog along with a success runnable and a
	 * failure runnable. Each runnable posts its UI and coin changes to the update thread.
	 */
	private void buyCoins(final int coinCount, float cost){
		PayPalHelper.showPayDialog(coinCount, cost, new Runnable(){
			@Override
			public void run(){
				GameApp.instance.runOnUpdateThread(new Runnable(){
					@Override
					public void run(){
						mTextBuyCoinSuccess.setAlpha(0);
						mTextBuyCoinSuccess.clearShapeModifiers();
						// Fades in over 0.5 s and holds for 10 s; the listener then adds a 0.5 s
						// fade-out.
						mTextBuyCoinSuccess.addShapeModifier(new SequenceShapeModifier(
							new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(
										IModifier<IShape> pModifier, IShape pItem) {
									mTextBuyCoinSuccess.addShapeModifier(
											new FadeOutModifier(0.5f));
									
								}
							}
							, new FadeInModifier(0.5f)
							, new DelayModifier(10)));
						
						CoinBox coinBox = GameApp.instance.getCoinBox();
						// The coins are credited only here, after success is reported. coinCount
						// is final so both callbacks can capture it.
						coinBox.addCoin(coinCount);
						mCoinCount.setScore(0);
						mCoinCount.addScore(coinBox.getCoinCount());
						MobclickAgent.onEvent(GameApp.instance, "buy_coin_success", "coin_" + coinCount);
					}
				});
			}
		}, new Runnable(){
			@Override
			public void run(){
				GameApp.instance.runOnUpdateThread(new Runnable(){
					@Override
					public void run(){
						// The failure path changes no coins; it only shows the message and logs
						// the event.
						mTextBuyCoinFailed.setAlpha(0);
						mTextBuyCoinFailed.clearShapeModifiers();
						mTextBuyCoinFailed.addShapeModifier(new SequenceShapeModifier(
							new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(
										IModifier<IShape> pModifier, IShape pItem) {
									mTextBuyCoinFailed.addShapeModifier(
											new FadeOutModifier(0.5f));
									
								}
							}
							, new FadeInModifier(0.5f)
							, new DelayModifier(10)));
						// Tags the event with the pack size, for example "coin_3500".
						MobclickAgent.onEvent(GameApp.instance, "buy_coin_failed", "coin_" + coinCount);
					}
				});
			}
		});
	}
}
