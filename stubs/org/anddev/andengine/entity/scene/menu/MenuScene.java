// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a one-layer scene shown as a child scene over another; it holds no menu items here.
package org.anddev.andengine.entity.scene.menu;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

public class MenuScene extends Scene {
	public MenuScene(final Camera pCamera) {
		super(1);
	}

	/** Lays out menu items; there are none. */
	public void buildAnimations() {
	}
}
