// Stand-in for the OpenFeint SDK (com.openfeint.api): an achievement whose progress is kept in memory.
package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.Map;

public class Achievement {
	/** Progress in percent per achievement id; 100 means unlocked. */
	private static final Map<String, Float> sProgress = new HashMap<String, Float>();

	private final String mID;

	public Achievement(String pResourceID) {
		mID = pResourceID;
	}

	public void unlock(Object pCB) {
		updateProgression(100f, pCB);
	}

	/** Progress only ever rises, as on the service. */
	public void updateProgression(float pPercentComplete, Object pCB) {
		synchronized (sProgress) {
			final Float old = sProgress.get(mID);
			if (old == null || pPercentComplete > old) {
				sProgress.put(mID, pPercentComplete);
			}
		}
	}
}
