// Stand-in for the maker's support library (com.ezjoynetwork.appext): rating, sharing and score text for the running game.
package com.ezjoynetwork.appext.util;

import android.content.Intent;
import android.net.Uri;

import com.ezjoynetwork.appext.activity.BaseGameApp;

import java.util.Locale;

public class AppHelper {
	/** Opens the store page. */
	public static void rate(String pUrl) {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
	}

	public static void share(String pSubject, String pUrl) {
		final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, pSubject).putExtra(Intent.EXTRA_TEXT, pUrl);
		start(Intent.createChooser(send, pSubject));
	}

	private static void start(final Intent pIntent) {
		final BaseGameApp app = BaseGameApp.sInstance;
		app.runOnUiThread(() -> app.startActivity(pIntent));
	}

	/** 12345 -> "12,345". */
	public static String translateScoreText(int pScore) {
		return String.format(Locale.US, "%,d", pScore);
	}
}
