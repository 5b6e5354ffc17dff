/*
 * Shows a centred logo on a white background while the game's texture and sound libraries and the
 * main menu load. onLoadResources points TextureRegionFactory at compressed assets under texes/
 * and loads only the logo texture. onLoadScene builds the splash scene and queues the heavy
 * loading on the engine update thread, which ends by attaching the main menu and so replacing this
 * scene. Key presses are forwarded to the menu once it is attached.
 */
package com.evtalio.bubblepop2.scene;

import android.content.Context;
import android.view.KeyEvent;

import com.ezjoynetwork.appext.scene.BaseGameScene;
import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.ezjoynetwork.appext.util.ZipTexCompressor;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.util.ResLib;
import com.evtalio.bubblepop2.util.TexLib;

import java.io.InputStream;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSourceTranslator;

public class SplashLogoScene extends BaseGameScene{
	private Texture mTexture;
	private TextureRegion mLogoTextureRegion;
	private Sprite mLogo;
	private Scene mMainScene;
	
	private MainMenuScene mMainMenuScene;

	public SplashLogoScene(IGameScene parentGameScene, Context context,
			Engine engine) {
		super(parentGameScene, context, engine);
		// The menu is built here, before any loading, so its constructor also builds its child
		// scenes; its resources and scene load later in switchToMainMenu.
		mMainMenuScene = new MainMenuScene(this, GameApp.instance, mEngine);
	}

	@Override
	protected void onLoadResources() {
		// Texture assets are stored compressed and decompressed while loading.
		TextureRegionFactory.setTranslator(new ITextureSourceTranslator() {

			@Override
			public InputStream translate(InputStream is) {
				return ZipTexCompressor
						.getDecompressedStream(is);
			}
		});
		TextureRegionFactory.setAssetBasePath("texes/");
        // The logo is placed at the texture's top-left corner, so its image must fit within 512 by
        // 512.
        this.mTexture = new Texture(512, 512, TextureOptions.BILINEAR);
        this.mLogoTextureRegion = TextureRegionFactory.createFromAsset(this.mTexture, mContext, "logo_splash.tex", 0, 0);
        this.mEngine.getTextureManager().loadTextures(this.mTexture);
	}

	@Override
	protected void onUnloadResources() {
		// Uses mLogo, so it requires onLoadScene to have run first.
		final BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
        bufferObjectManager.unloadBufferObject(this.mLogo.getVertexBuffer());
        this.mLogoTextureRegion.release();
        this.mEngine.getTextureManager().unloadTextures(this.mTexture);
	}

	@Override
	protected void onLoadScene() {
		mMainScene = new Scene(1);
		mMainScene.setBackground(new ColorBackground(1,1,1));
		
		mLogo = new ScaledSprite(0,0, mLogoTextureRegion);
		mLogo.setPosition((mCamera.getWidth()-mLogo.getWidthScaled()) / 2.0f, (mCamera.getHeight()-mLogo.getHeightScaled())/2.0f);
		
		mMainScene.registerTouchArea(mLogo);
		mMainScene.getTopLayer().addEntity(mLogo);
		
		// Called last, so the logo is already on the scene before the queued loading starts.
		switchToMainMenu();
	}

	@Override
	protected void onClearScene() {
		mMainScene = null;
	}

	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);
	}

	@Override
	protected void onDetach() {

	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Forwarded to the menu only while it is attached; otherwise the base scene handles the
		// key.
		if(mMainMenuScene!=null && mMainMenuScene.isAttached() && mMainMenuScene.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);		
	}

	private void switchToMainMenu() {
		// Queued on the update thread so the work runs outside this onLoadScene call. Textures
		// load before ResLib, which is given TexLib, and the saved sound and music status loads
		// before the menu's onAttach reads it.
		GameApp.instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				TexLib.instance.load(GameApp.instance, mEngine.getTextureManager(), "texes/");
				ResLib.instance.load(GameApp.instance, mEngine, TexLib.instance, "sounds/");
				GameApp.instance.loadSoundAndMusicStatus();
				
				mMainMenuScene.loadResources();
				mMainMenuScene.loadScene();
				mMainMenuScene.attachToEngine();
			}
		});
	}
	
	

}
