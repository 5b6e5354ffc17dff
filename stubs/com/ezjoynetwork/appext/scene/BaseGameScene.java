// Stand-in for the maker's support library (com.ezjoynetwork.appext): a game screen's load/show/finish life cycle.
package com.ezjoynetwork.appext.scene;

import android.content.Context;
import android.view.KeyEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

/**
 * attachToEngine hides the scene it returns to (its onDetach, if that one is shown) and shows this one;
 * finishGameScene hides this one and shows the return scene again (onAttach), so the hooks always alternate.
 * A scene stays attached under its own children; under a scene opened from it that is not its child
 * (attachToEngine(from)) it and its ancestors up to that scene's parent report not attached, so keys reach that scene.
 */
public abstract class BaseGameScene implements IGameScene {
	protected final Engine mEngine;
	protected final Camera mCamera;
	protected final Context mContext;
	private final IGameScene mParent;
	private BaseGameScene mReturnScene;
	private boolean mLoaded, mAttached, mShown, mCovered;

	public BaseGameScene(IGameScene pParent, Context pContext, Engine pEngine) {
		mParent = pParent;
		mContext = pContext;
		mEngine = pEngine;
		mCamera = pEngine.getCamera();
	}

	protected abstract void onLoadResources();
	protected abstract void onUnloadResources();
	protected abstract void onLoadScene();
	protected abstract void onClearScene();
	protected abstract void onAttach();
	protected abstract void onDetach();
	public abstract Scene getScene();

	public void loadResources() { onLoadResources(); }

	public void loadScene() {
		mLoaded = true;
		onLoadScene();
	}

	public void clearScene() { onClearScene(); }

	/** Skipped when the scene was never loaded. */
	public void unloadResources() {
		if(mLoaded) {
			onUnloadResources();
		}
	}

	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) { return false; }
	public void onChildSceneFinished() {}
	public void pauseGame() {}
	public void resumeGame() {}

	public boolean isAttached() { return mAttached && !mCovered; }

	public void attachToEngine() { attachToEngine(mParent); }

	/** Like attachToEngine(), but finishing returns to pFrom. */
	public void attachToEngine(IGameScene pFrom) {
		mReturnScene = (BaseGameScene) pFrom;
		mReturnScene.hide();
		cover(true);
		mAttached = true;
		show();
	}

	public void finishGameScene() {
		hide();
		mAttached = false;
		cover(false);
		mReturnScene.show();
		mReturnScene.onChildSceneFinished();
	}

	private void cover(boolean pCovered) {
		for(BaseGameScene scene = mReturnScene; scene != mParent; scene = (BaseGameScene) scene.mParent) {
			scene.mCovered = pCovered;
		}
	}

	private void show() {
		if(!mShown) {
			mShown = true;
			onAttach();
		}
	}

	private void hide() {
		if(mShown) {
			mShown = false;
			onDetach();
		}
	}
}
