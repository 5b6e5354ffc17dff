/*
 * Shows a modal overlay on top of a game scene: each dialog owns a menu scene with a translucent
 * black mask and, when ads are enabled, a banner along the bottom edge. attach() swaps that menu
 * scene in as the child scene and hides the camera HUD, remembering both so that detach() can put
 * them back. Subclasses hook in through onCreate, onAttach, onDetach and onRelease. Attaching
 * pauses the game and detaching resumes it.
 */
package com.evtalio.bubblepop2.dialog;

import javax.microedition.khronos.opengles.GL10;

import android.view.KeyEvent;

import com.ezjoynetwork.appext.scene.IGameScene;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.ui.MoreGamesBanner;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * The base game dialog for all the game scene overlay dialog to be based on
 * 
 */
public abstract class BaseGameDialog implements IGameDialog, ResConst
{
    /**
     * Seconds the mask takes to fade from fully clear to MASK_LAYER_ALPHA on each attach.
     */
    private static final float MASK_LAYER_ANIMATION_TIME = 0.5f;
    private static final float MASK_LAYER_ALPHA = 0.5f;

    private Sprite mAdMoreGame;
    protected final Camera mCamera;
    protected final IGameScene mGameScene;
    protected final MenuScene mMenuScene;
    private HUD mLastCameraHUD;
    protected Scene mLastChildScene;
    private Rectangle mMaskAlphaLayer;

    /**
     * Camera height minus the banner height when ads show, so subclasses lay out only in the area
     * the banner leaves uncovered.
     */
    private float mClientHeight;
    private boolean mIsAttached = false;

    public BaseGameDialog(final IGameScene gameScene, final Camera camera)
    {
        super();

        mGameScene = gameScene;
        mCamera = camera;

        mMenuScene = new MenuScene(mCamera);
        
        int w = (int)mCamera.getWidth();
        int h = (int)mCamera.getHeight();
        // Full-screen rectangle sized to the camera; it sits in the bottom layer so dialog content
        // in the top layer draws over it.
        mMaskAlphaLayer = new Rectangle(0, 0, w, h, TexLib.instance.getVertexBuffer(w, h));
        mMaskAlphaLayer.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mMaskAlphaLayer.setColor(0.0f, 0.0f, 0.0f, MASK_LAYER_ALPHA);
        mMenuScene.getBottomLayer().addEntity(mMaskAlphaLayer);

        // The banner is always built, but it is only added and made touchable when ads are shown.
        mAdMoreGame = new MoreGamesBanner(gameScene);
        if (GameApp.instance.isShowAD()) {
	        mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
	        mMenuScene.getBottomLayer().addEntity(mAdMoreGame);
	        mMenuScene.registerTouchArea(mAdMoreGame);
        }

        // For example, a camera 800 units high with a 75 unit banner gives a client height of 725;
        // without ads it stays 800.
        mClientHeight = mCamera.getHeight() - (GameApp.instance.isShowAD() ? mAdMoreGame.getHeightScaled() : 0f);
    }

    @Override
    public boolean isAttached()
    {
        return mIsAttached;
    }

    public float getDialogHeight()
    {
        return mClientHeight;
    }

    public float getDialogaWidth()
    {
        return mCamera.getWidth();
    }

    public Scene getScene()
    {

        return mMenuScene;
    }

    protected void onAttach()
    {
        mGameScene.pauseGame();
    }

    protected void onDetach()
    {

        mGameScene.resumeGame();
    }

    @Override
    public void release()
    {
        onRelease();
    }

    public void onSubDialogDetach()
    {

        //NOOP
    }

    @Override
    public final void attach()
    {
        // Repeated calls while already attached, or calls with no game scene available, do
        // nothing.
        Scene scene = mGameScene.getScene();
        if (!mIsAttached && scene != null)
        {
            mMenuScene.buildAnimations();
            mMenuScene.setBackgroundEnabled(false);

            // The previous child scene is kept so detach() can restore it instead of clearing. The
            // menu scene is set so the game scene still draws beneath it but no longer updates or
            // receives touches.
            mLastChildScene = scene.getChildScene();
            scene.setChildScene(mMenuScene, false, true, true);

            mLastCameraHUD = mCamera.getHUD();
            mCamera.removeHUD();

            // Animation the alpha layer
            mMaskAlphaLayer.setAlpha(0);
            mMaskAlphaLayer.addShapeModifier( new AlphaModifier( MASK_LAYER_ANIMATION_TIME, 0.0f, MASK_LAYER_ALPHA));

            mIsAttached = true;

            onAttach();
        }
    }

    @Override
    public final void detach()
    {
        Scene scene = mGameScene.getScene();
        if (mIsAttached && scene != null)
        {
            if (mLastChildScene != null)
            {
                scene.setChildScene(mLastChildScene, false, false, false);
            }
            else
            {
                scene.clearChildScene();
            }

            // The HUD is restored only if one existed at attach time; otherwise the camera is left
            // without a HUD.
            if (mLastCameraHUD != null)
            {
                mCamera.setHUD(mLastCameraHUD);
            }

            mIsAttached = false;

            onDetach();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        return false;
    }

    @Override
    public final void create()
    {
        onCreate();
    }

    protected abstract void onCreate();

    protected abstract void onRelease();
}
