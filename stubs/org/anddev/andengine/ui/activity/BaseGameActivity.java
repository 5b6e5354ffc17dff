// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the activity that loads the engine, its resources and first scene, then starts the frames.
package org.anddev.andengine.ui.activity;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.util.Debug;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		try {
			mEngine = onLoadEngine();
			mEngine.setErrorHandler(this::onError);
			onSetContentView();
			onLoadResources();
			mEngine.setScene(onLoadScene());
			onLoadComplete();
			mEngine.start();
		} catch (final Exception e) {
			onError(e);
		}
	}

	@Override
	protected void onDestroy() {
		mEngine.stop();
		onUnloadResources();
		super.onDestroy();
	}

	/** Shows the engine's view; subclasses may set their own content view after this. */
	protected void onSetContentView() {
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		setContentView(mRenderSurfaceView);
	}

	public void onUnloadResources() {
	}

	/** Called when a load step or a frame throws; the engine is stopped then. */
	public void onError(final Exception pException) {
		Debug.e(pException);
	}

	public Engine getEngine() { return mEngine; }

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}
}
