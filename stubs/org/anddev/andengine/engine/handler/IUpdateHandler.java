// Stand-in for the AndEngine 2D engine (org.anddev.andengine): a callback run by the engine on every frame update.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(float pSecondsElapsed);
}
