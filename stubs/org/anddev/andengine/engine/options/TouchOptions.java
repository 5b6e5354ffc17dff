// Stand-in for the AndEngine 2D engine (org.anddev.andengine): whether touches wait for the next frame update or are handled at once.
package org.anddev.andengine.engine.options;

public class TouchOptions {
	private boolean mRunOnUpdateThread;

	public TouchOptions enableRunOnUpdateThread() {
		mRunOnUpdateThread = true;
		return this;
	}

	public boolean isRunOnUpdateThread() { return mRunOnUpdateThread; }
}
