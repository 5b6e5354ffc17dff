// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a list of entities drawn and updated in the order they were added, with its own touch areas.
package org.anddev.andengine.entity.layer;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;

public interface ILayer {
	public void addEntity(IEntity pEntity);

	public boolean removeEntity(IEntity pEntity);

	public int getEntityCount();

	public IEntity getEntity(int pIndex);

	public void registerTouchArea(ITouchArea pTouchArea);

	public List<ITouchArea> getTouchAreas();

	public void onDraw(GL10 pGL, Camera pCamera);

	public void onUpdate(float pSecondsElapsed);
}
