// Stand-in for the AndEngine 2D engine (org.anddev.andengine): runs the frames (on the Android main looper) and passes touches to the scene.
package org.anddev.andengine.engine;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.util.Debug;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class Engine {
	/** Nothing is drawn on a GPU: every GL call does nothing and returns its type's default. */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(pProxy, pMethod, pArgs) -> {
				final Class<?> type = pMethod.getReturnType();
				return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
			});

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
	private final ArrayList<TouchEvent> mTouchEvents = new ArrayList<TouchEvent>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * In this stub each frame is posted this fixed delay after the previous one ends, so the rate
	 * stays below 60 per second; AndEngine's update thread loops without a set pause.
	 */
	protected long mFrameMillis = 1000 / 60;
	private Consumer<Exception> mErrorHandler = Debug::e;
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - mLastTick) / 1000f;
			mLastTick = now;
			try {
				onUpdate(secondsElapsed);
			} catch (final Exception e) {
				stop();
				mErrorHandler.accept(e);
			}
			if(mRunning) {
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, mFrameMillis);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public Camera getCamera() { return mEngineOptions.getCamera(); }
	public TextureManager getTextureManager() { return mTextureManager; }
	public Scene getScene() { return mScene; }
	public void setScene(final Scene pScene) { mScene = pScene; }

	/** Receives any exception thrown inside a frame; the engine has stopped by then. */
	public void setErrorHandler(final Consumer<Exception> pErrorHandler) { mErrorHandler = pErrorHandler; }

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

	/** Runs at the start of the next frame update, whatever thread this is called from. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized(mRunnables) {
			mRunnables.add(pRunnable);
		}
	}

	public void start() {
		if(!mRunning) {
			mRunning = true;
			mLastTick = SystemClock.uptimeMillis();
			mHandler.postDelayed(mFrame, mFrameMillis);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mFrame);
	}

	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if(!mRunning) {
			return false;
		}
		final float[] scene = getCamera().convertSurfaceToSceneCoordinates(pMotionEvent.getX(), pMotionEvent.getY(), pView.getWidth(), pView.getHeight());
		final TouchEvent touchEvent = new TouchEvent(pMotionEvent.getAction(), scene[0], scene[1], MotionEvent.obtain(pMotionEvent));
		if(mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
			synchronized(mTouchEvents) {
				mTouchEvents.add(touchEvent);
			}
		} else {
			onSceneTouch(touchEvent);
		}
		return true;
	}

	private void onSceneTouch(final TouchEvent pTouchEvent) {
		final Scene scene = mScene;
		if(scene != null) {
			scene.onSceneTouchEvent(pTouchEvent);
		}
	}

	/** One frame: queued runnables, queued touches, update handlers, scene update, then the scene is drawn. */
	protected void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized(mRunnables) {
			runnables = mRunnables.toArray(new Runnable[0]);
			mRunnables.clear();
		}
		for(final Runnable runnable : runnables) {
			runnable.run();
		}
		final TouchEvent[] touchEvents;
		synchronized(mTouchEvents) {
			touchEvents = mTouchEvents.toArray(new TouchEvent[0]);
			mTouchEvents.clear();
		}
		for(final TouchEvent touchEvent : touchEvents) {
			onSceneTouch(touchEvent);
		}
		for(final IUpdateHandler updateHandler : mUpdateHandlers) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		final Camera camera = getCamera();
		final Scene scene = mScene;
		if(scene != null) {
			scene.onUpdate(pSecondsElapsed);
			// Here the draw runs inside the same update step on the main looper and goes to the
			// do-nothing GL proxy; AndEngine draws on its GL renderer thread, apart from updates.
			scene.onDraw(GL, camera);
		}
	}
}
