// Stand-in for the AndEngine 2D engine (org.anddev.andengine): the camera's heads-up display; the game only saves and restores it.
package org.anddev.andengine.engine.camera.hud;

public class HUD {
}
