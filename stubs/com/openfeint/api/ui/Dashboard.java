// Stand-in for the OpenFeint SDK (com.openfeint.api): the service's own screens; shows nothing and logs the call.
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {
	private static final String TAG = "OpenFeint";

	public static void open() {
		Log.i(TAG, "Dashboard.open");
	}

	public static void openLeaderboard(String pLeaderboardID) {
		Log.i(TAG, "Dashboard.openLeaderboard " + pLeaderboardID);
	}
}
