// Stand-in for the OpenFeint SDK (com.openfeint.api): the sign-in service; signs the one local player in at once, the same player at every start.
package com.openfeint.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeint {
	private static CurrentUser sCurrentUser;

	public static void initialize(Context pContext, OpenFeintSettings pSettings, final OpenFeintDelegate pDelegate) {
		final CurrentUser user;
		synchronized (OpenFeint.class) {
			if (sCurrentUser == null) {
				sCurrentUser = new CurrentUser();
			}
			user = sCurrentUser;
		}
		// The login is reported on the UI thread, as the service's own callback would be.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				pDelegate.userLoggedIn(user);
			}
		});
	}

	/** The service is local, so it is always reachable. */
	public static boolean isNetworkConnected() {
		return true;
	}

	public static synchronized boolean isUserLoggedIn() {
		return sCurrentUser != null;
	}

	public static synchronized CurrentUser getCurrentUser() {
		return sCurrentUser;
	}
}
