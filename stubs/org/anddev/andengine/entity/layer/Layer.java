// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the layer of a scene; its lists may change while they are being drawn, updated or touched.
package org.anddev.andengine.entity.layer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public class Layer implements ILayer {
	private final List<IEntity> mEntities = new CopyOnWriteArrayList<IEntity>();
	private final List<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();

	@Override public void addEntity(final IEntity pEntity) { mEntities.add(pEntity); }
	@Override public boolean removeEntity(final IEntity pEntity) { return mEntities.remove(pEntity); }
	@Override public int getEntityCount() { return mEntities.size(); }
	@Override public IEntity getEntity(final int pIndex) { return mEntities.get(pIndex); }
	@Override public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	@Override public List<ITouchArea> getTouchAreas() { return mTouchAreas; }

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		for(final IEntity entity : mEntities) {
			entity.onDraw(pGL, pCamera);
		}
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for(final IEntity entity : mEntities) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
