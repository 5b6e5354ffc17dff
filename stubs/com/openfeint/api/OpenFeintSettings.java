// Stand-in for the OpenFeint SDK (com.openfeint.api): the game's credentials and options, unused by the local service.
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {
	public OpenFeintSettings(String pName, String pKey, String pSecret, String pId, Map<String, Object> pOptions) {
	}
}
