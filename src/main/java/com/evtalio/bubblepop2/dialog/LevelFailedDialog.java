/*
 * Level-failed overlay offering a quit button and, unless turned off, a retry button. onCreate
 * builds the title and both buttons in the menu scene's top layer. Each attach lays them out
 * inside the area above the banner and fades the buttons in. Button taps and the back key post
 * their work to the update thread, where the dialog detaches before reloading the level or leaving
 * the game scene.
 */
package com.evtalio.bubblepop2.dialog;

import android.view.KeyEvent;

import com.ezjoynetwork.appext.scene.IGameScene;
import com.ezjoynetwork.appext.ui.ScaledSprite;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.scene.GameLevelScene;
import com.evtalio.bubblepop2.ui.BubbleButton;
import com.evtalio.bubblepop2.util.ResConst;
import com.evtalio.bubblepop2.util.TexLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class LevelFailedDialog extends BaseGameDialog implements ResConst
{
    private Sprite mTitle;
    private BubbleButton mBtReTry;
    private BubbleButton mBtQuit;
    
    /**
     * Read only in updatePositions, so a change takes effect the next time the layout runs, on
     * create or on attach.
     */
    private boolean mIsShowRestartButton = true;
    public LevelFailedDialog(final IGameScene gameScene, final Camera camera)
    {
        super(gameScene, camera);
    }
    
    public final void setShowRestartButton(boolean isShown)
    {
        this.mIsShowRestartButton = isShown;
    }
    
    @Override
    public void onCreate()
    {
        mTitle = new ScaledSprite( 0, 0, TexLib.instance.getTextureRegin(TEX_TITLE_LEVEL_FAILED));
        mMenuScene.getTopLayer().addEntity(mTitle);
        
        mBtReTry = new BubbleButton( 0, 0, TexLib.instance.getTextureRegin(TEX_BUTTON_RETRY),
        		SPARK_COLOR_YELLOW, 
                new Runnable()
        {
            @Override
            public void run()
            {
                GameApp.instance.runOnUpdateThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Requires the game scene to be a GameLevelScene; any other type throws
                        // ClassCastException here.
                        detach();
                        ((GameLevelScene)mGameScene).reloadLevel();
                    }
                });
            }
        });
        mMenuScene.getTopLayer().addEntity(mBtReTry);
        mMenuScene.registerTouchArea(mBtReTry);
        
        mBtQuit = new BubbleButton( 0, 0, TexLib.instance.getTextureRegin(TEX_BUTTON_QUIT),
        		SPARK_COLOR_RED,
                new Runnable()
        {
            @Override
            public void run()
            {
                GameApp.instance.runOnUpdateThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // detach() resumes the game through onDetach, so the game is paused again
                        // before the scene is finished.
                        detach();
                        mGameScene.pauseGame();
                        mGameScene.finishGameScene();
                    }
                });
            }
        });
        mMenuScene.getTopLayer().addEntity(mBtQuit);
        mMenuScene.registerTouchArea(mBtQuit);
        
        updatePositions();
    }

    @Override
    protected void onRelease()
    {
    }

    @Override
    protected void onAttach()
    {
        super.onAttach();

        // Layout runs on each attach as well as in onCreate, so create() must come first or these
        // sprites are still null.
        updatePositions();
        showAnimation();
    }

    @Override
    protected void onDetach()
    {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        boolean ret;
        // Back behaves like the quit button and is reported as handled; other keys fall through to
        // the base class, which returns false.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            GameApp.instance.runOnUpdateThread( new Runnable()
            {
                @Override
                public void run()
                {
                    detach();
                    mGameScene.pauseGame();
                    mGameScene.finishGameScene();
                }
            });
            
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        
        return ret;
    }
    
    // === private functions =========================================================
    
    private void updatePositions()
    {
        // Worked example with title height 100, dialog height 725 and button height 100: GAP_Y is
        // 200, PADDING_Y is 0.35 × (725 − 100 − 200 − 150) = 96.25, and the buttons' top is 100 +
        // 96.25 + 200 = 396.25.
        final float GAP_Y = mTitle.getHeightScaled()*2.0f;
        final float PADDING_Y = 0.35f * (getDialogHeight() - mTitle.getHeightScaled() - GAP_Y - mBtQuit.getHeightScaled()*1.5f);
        final float TOP_BUTTON_Y = mTitle.getHeightScaled() + PADDING_Y + GAP_Y;
        // The two buttons meet at the screen centre, quit to the left and retry to the right; quit
        // is dropped half a button height lower.
        final float TOP_BUTTON_LEFT_X = mCamera.getWidth()/2.0f - mBtReTry.getWidthScaled();
        final float TOP_BUTTON_RIGHT_X = mCamera.getWidth()/2.0f;
        
        mTitle.setPosition( (mCamera.getWidth()-mTitle.getWidthScaled())/2.0f, PADDING_Y);
        if (mIsShowRestartButton)
        {
            mBtReTry.setPosition( TOP_BUTTON_RIGHT_X, TOP_BUTTON_Y );
            mBtReTry.setVisible(true);
        }
        else
        {
            // Besides being made invisible, a hidden retry button is moved to just past the right
            // edge of the camera.
            mBtReTry.setPosition( mCamera.getWidth(), 0);
            mBtReTry.setVisible(false);
        }
        mBtQuit.setPosition( TOP_BUTTON_LEFT_X, TOP_BUTTON_Y + mBtQuit.getHeightScaled()*0.5f);
    }
    
    private void showAnimation()
    {
        mBtReTry.setAlpha(0);
        mBtQuit.setAlpha(0);
        // Old modifiers are cleared so that fades from earlier attaches don't stack on the new
        // one.
        mBtReTry.clearShapeModifiers();
        mBtQuit.clearShapeModifiers();
        
        final float ANIMATION_TIME = 0.5f;
        mBtReTry.addShapeModifier( new FadeInModifier(ANIMATION_TIME) );
        mBtQuit.addShapeModifier( new FadeInModifier(ANIMATION_TIME) );
    }
}
