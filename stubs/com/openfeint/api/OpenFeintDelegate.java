// Stand-in for the OpenFeint SDK (com.openfeint.api): callbacks the service makes to the game.
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;

public abstract class OpenFeintDelegate {
	public void userLoggedIn(CurrentUser pCurrentUser) {
	}
}
