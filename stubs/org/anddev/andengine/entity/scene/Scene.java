// Stand-in for the AndEngine 2D engine (org.anddev.andengine): layers of entities over a background, touch areas and an optional child scene.
package org.anddev.andengine.entity.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.scene.background.IBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene {
	public interface ITouchArea {
		public boolean contains(float pX, float pY);

		public float[] convertSceneToLocalCoordinates(float pX, float pY);

		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	private final ILayer[] mLayers;
	private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
	private Scene mChildScene;
	private boolean mChildSceneModalDraw, mChildSceneModalUpdate, mChildSceneModalTouch;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private IBackground mBackground = new ColorBackground(0, 0, 0);
	private boolean mBackgroundEnabled = true;

	public Scene(final int pLayerCount) {
		mLayers = new ILayer[pLayerCount];
		for(int i = 0; i < pLayerCount; i++) {
			mLayers[i] = new Layer();
		}
	}

	public int getLayerCount() { return mLayers.length; }
	public ILayer getLayer(final int pLayerIndex) { return mLayers[pLayerIndex]; }
	public ILayer getBottomLayer() { return mLayers[0]; }
	public ILayer getTopLayer() { return mLayers[mLayers.length - 1]; }

	public void setBackground(final IBackground pBackground) { mBackground = pBackground; }
	public void setBackgroundEnabled(final boolean pEnabled) { mBackgroundEnabled = pEnabled; }
	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

	public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public boolean unregisterTouchArea(final ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }
	public List<ITouchArea> getTouchAreas() { return mTouchAreas; }

	public Scene getChildScene() { return mChildScene; }
	public void clearChildScene() { mChildScene = null; }

	/** A modal flag stops this scene's own drawing, updating or touch handling while the child is shown. */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		mChildScene = pChildScene;
		mChildSceneModalDraw = pModalDraw;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
		final Scene childScene = mChildScene;
		if(childScene == null || !mChildSceneModalDraw) {
			if(mBackgroundEnabled) {
				mBackground.onDraw(pGL, pCamera);
			}
			onManagedDraw(pGL, pCamera);
		}
		if(childScene != null) {
			childScene.onDraw(pGL, pCamera);
		}
	}

	/**
	 * AndEngine's Scene also runs its registered update handlers at this point; this stub has none
	 * to run.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		final Scene childScene = mChildScene;
		if(childScene == null || !mChildSceneModalUpdate) {
			mBackground.onUpdate(pSecondsElapsed);
			onManagedUpdate(pSecondsElapsed);
		}
		if(childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Draws the layers, bottom first. */
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		for(final ILayer layer : mLayers) {
			layer.onDraw(pGL, pCamera);
		}
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(final ILayer layer : mLayers) {
			layer.onUpdate(pSecondsElapsed);
		}
	}

	/** Child scene first; then touch areas under the point (the scene's, then each layer's from the top, newest first); then the listener. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = mChildScene;
		// A modal child that leaves the touch unhandled makes this return true here, whereas
		// AndEngine's Scene returns false in that case.
		if(childScene != null && (childScene.onSceneTouchEvent(pSceneTouchEvent) || mChildSceneModalTouch)) {
			return true;
		}
		if(onAreaTouchEvent(mTouchAreas, pSceneTouchEvent)) {
			return true;
		}
		for(int i = mLayers.length - 1; i >= 0; i--) {
			if(onAreaTouchEvent(mLayers[i].getTouchAreas(), pSceneTouchEvent)) {
				return true;
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private static boolean onAreaTouchEvent(final List<ITouchArea> pTouchAreas, final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final ITouchArea[] touchAreas = pTouchAreas.toArray(new ITouchArea[0]);
		for(int i = touchAreas.length - 1; i >= 0; i--) {
			if(touchAreas[i].contains(x, y)) {
				final float[] local = touchAreas[i].convertSceneToLocalCoordinates(x, y);
				if(touchAreas[i].onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					return true;
				}
			}
		}
		return false;
	}
}
