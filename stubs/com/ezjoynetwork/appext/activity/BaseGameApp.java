// Stand-in for the maker's support library (com.ezjoynetwork.appext): the game activity; sets the UI scale and is reachable statically.
package com.ezjoynetwork.appext.activity;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public abstract class BaseGameApp extends BaseGameActivity {
	/** Camera width over the 480 px design width. */
	public static float sScaleFactor = 1;
	/** The running activity, for the helpers that get no Context. */
	public static BaseGameApp sInstance;

	public BaseGameApp() {
		sInstance = this;
	}

	@Override
	protected void onSetContentView() {
		super.onSetContentView();
		sScaleFactor = mEngine.getCamera().getWidth() / 480f;
	}
}
