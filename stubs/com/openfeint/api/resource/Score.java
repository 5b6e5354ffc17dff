// Stand-in for the OpenFeint SDK (com.openfeint.api): a score; submitting keeps the player's best per leaderboard.
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import com.openfeint.api.OpenFeint;

import java.util.HashMap;
import java.util.Map;

public class Score {
	public int rank;
	public long score;

	public Score(long pScore, String pDisplayText) {
		score = pScore;
	}

	public void submitTo(Leaderboard pLeaderboard, final SubmitToCB pCB) {
		final CurrentUser user = OpenFeint.getCurrentUser();
		boolean newHighScore = false;
		if (user != null) {
			synchronized (Leaderboard.sBoards) {
				Map<CurrentUser, Long> board = Leaderboard.sBoards.get(pLeaderboard.mID);
				if (board == null) {
					board = new HashMap<CurrentUser, Long>();
					Leaderboard.sBoards.put(pLeaderboard.mID, board);
				}
				final Long best = board.get(user);
				newHighScore = best == null || score > best;
				if (newHighScore) {
					// The best score lives only in this static map, so it is lost when the process
					// ends; the OpenFeint service keeps submitted scores on its servers.
					board.put(user, score);
				}
			}
		}
		// Answered later on the UI thread, as a network reply would be.
		final boolean isNewHighScore = newHighScore;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					pCB.onFailure("No user is logged in");
				} else {
					pCB.onSuccess(isNewHighScore);
				}
			}
		});
	}

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean pNewHighScore);

		public void onFailure(String pExceptionMessage) {
		}
	}
}
