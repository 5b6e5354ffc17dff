// Stand-in for the maker's support library (com.ezjoynetwork.appext): the promoted games of the last catalogue check.
package com.ezjoynetwork.appext.update;

import java.util.ArrayList;
import java.util.List;

public class AppCase {
	/** null until a check succeeds. */
	public static AppCase instance;

	private final List<GameItem> mGameItems = new ArrayList<GameItem>();

	public List<GameItem> getGameItems() {
		return mGameItems;
	}
}
