// Stand-in for the maker's support library (com.ezjoynetwork.appext): the saved result of one level.
package com.ezjoynetwork.appext.gamescore;

public class ScoreValue {
	public final int lastscore, bestscore, stars;

	public ScoreValue(int pLastScore, int pBestScore, int pStars) {
		lastscore = pLastScore;
		bestscore = pBestScore;
		stars = pStars;
	}
}
