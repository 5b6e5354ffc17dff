// Stand-in for the AndEngine 2D engine (org.anddev.andengine): logging at a chosen level.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	/**
	 * This stub has just three levels, whereas AndEngine's enum also has WARNING, INFO and
	 * VERBOSE.
	 */
	public enum DebugLevel { NONE, ERROR, DEBUG }

	private static final String TAG = "AndEngine";
	private static DebugLevel sDebugLevel = DebugLevel.DEBUG;

	public static void setDebugLevel(final DebugLevel pDebugLevel) { sDebugLevel = pDebugLevel; }

	public static void d(final String pMessage) {
		if(sDebugLevel.compareTo(DebugLevel.DEBUG) >= 0) {
			Log.d(TAG, pMessage);
		}
	}

	public static void e(final Throwable pThrowable) {
		if(sDebugLevel.compareTo(DebugLevel.ERROR) >= 0) {
			Log.e(TAG, pThrowable.toString(), pThrowable);
		}
	}
}
