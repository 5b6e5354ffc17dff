// Stand-in for the Umeng analytics SDK (com.mobclick.android): logs each event instead of sending it.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context pContext, String pEventID) {
		Log.i(TAG, pEventID);
	}

	public static void onEvent(Context pContext, String pEventID, String pLabel) {
		Log.i(TAG, pEventID + " " + pLabel);
	}
}
