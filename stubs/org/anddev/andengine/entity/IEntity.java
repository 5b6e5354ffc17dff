// Stand-in for the AndEngine 2D engine (org.anddev.andengine): anything a scene, layer or parent draws and updates.
package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public interface IEntity {
	public void onDraw(GL10 pGL, Camera pCamera);

	public void onUpdate(float pSecondsElapsed);
}
