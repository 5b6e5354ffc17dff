package com.evtalio.bubblepop2.levels;

import com.evtalio.bubblepop2.ui.LevelNail;

/**
 * One entry of the level list. The definition comes from level_list.def; open state, best score
 * and stars are applied from the saved progress by {@link Levels#updateLevelsFromDatabase()}. The
 * rank is -1 until the leaderboard reports one and is never saved.
 */
public class Level {
	private final String mFilePath;
	private final String mOPID;
	private final int mCoinCount;

	private boolean mIsOpen = false;
	private int mBestScore = 0;
	private int mStarCount = 0;
	private int mRank = -1;

	Level(String filePath, String opid, int coinCount) {
		mFilePath = filePath;
		mOPID = opid;
		mCoinCount = coinCount;
	}

	final void setProgress(boolean isOpen, int bestScore, int starCount) {
		mIsOpen = isOpen;
		mBestScore = bestScore;
		mStarCount = starCount;
	}

	/** Map asset path; may hold a %d that is filled with the 1-based level id. */
	public String getFilePath() {
		return mFilePath;
	}

	/** Leaderboard id of this level. */
	public String getOPID() {
		return mOPID;
	}

	/** Coins paid on every entry; 0 for a free level. */
	public int getCoinCount() {
		return mCoinCount;
	}

	public boolean isLevelOpen() {
		return mIsOpen;
	}

	public int getLevelStatus() {
		return mIsOpen ? LevelNail.LEVEL_STATUS_OPEN : LevelNail.LEVEL_STATUS_LOCK;
	}

	public int getStarCount() {
		return mStarCount;
	}

	public int getBestScore() {
		return mBestScore;
	}

	public void setBestScore(int bestScore) {
		mBestScore = bestScore;
	}

	public int getRank() {
		return mRank;
	}

	public void setRank(int rank) {
		mRank = rank;
	}
}
