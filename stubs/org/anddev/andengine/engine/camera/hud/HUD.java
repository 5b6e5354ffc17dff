// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a scene shown by the camera above the engine's scene.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
		super(1);
	}
}
