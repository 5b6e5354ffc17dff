// Stand-in for the AndEngine 2D engine (org.anddev.andengine): what a scene draws before its layers.
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public interface IBackground {
	public void onDraw(GL10 pGL, Camera pCamera);

	public void onUpdate(float pSecondsElapsed);
}
