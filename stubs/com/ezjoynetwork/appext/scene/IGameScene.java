// Stand-in for the maker's support library (com.ezjoynetwork.appext): what a game screen offers its owner.
package com.ezjoynetwork.appext.scene;

import android.view.KeyEvent;

import org.anddev.andengine.entity.scene.Scene;

public interface IGameScene {
	void loadResources();
	void loadScene();
	void unloadResources();
	Scene getScene();
	boolean onKeyDown(int pKeyCode, KeyEvent pEvent);
	void pauseGame();
	void resumeGame();
	void attachToEngine(IGameScene pFrom);
	boolean isAttached();
	void finishGameScene();
}
