// Stand-in for the AndEngine 2D engine (org.anddev.andengine): counts frames and reports the rate once per averaging period.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.util.Debug;

public class FPSLogger implements IUpdateHandler {
	private final float mAverageDuration;
	private float mSecondsElapsed;
	private int mFrames;

	public FPSLogger(final float pAverageDuration) {
		mAverageDuration = pAverageDuration;
	}

	/** Called once per averaging period of update time. */
	protected void onLogFPS() {
		Debug.d("FPS: " + mFrames / mSecondsElapsed);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mFrames++;
		mSecondsElapsed += pSecondsElapsed;
		if(mSecondsElapsed >= mAverageDuration) {
			onLogFPS();
			mSecondsElapsed -= mAverageDuration;
			mFrames = 0;
		}
	}
}
