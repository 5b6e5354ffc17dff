// Stand-in for the OpenFeint SDK (com.openfeint.api): a leaderboard holding the player's best score in memory.
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Leaderboard {
	/** Best score per leaderboard id and player. */
	static final Map<String, Map<CurrentUser, Long>> sBoards = new HashMap<String, Map<CurrentUser, Long>>();

	final String mID;

	public Leaderboard(String pResourceID) {
		mID = pResourceID;
	}

	public void getUserScore(CurrentUser pUser, final GetUserScoreCB pCB) {
		Score score = null;
		synchronized (sBoards) {
			final Map<CurrentUser, Long> board = sBoards.get(mID);
			if (board != null && board.containsKey(pUser)) {
				final long best = board.get(pUser);
				score = new Score(best, null);
				score.rank = 1;
				for (long other : board.values()) {
					if (other > best) {
						score.rank++;
					}
				}
			}
		}
		// Answered later on the UI thread, as a network reply would be.
		final Score result = score;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				pCB.onSuccess(result);
			}
		});
	}

	public static abstract class GetUserScoreCB {
		public abstract void onSuccess(Score pScore);
	}
}
