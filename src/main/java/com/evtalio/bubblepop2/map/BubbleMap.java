package com.evtalio.bubblepop2.map;

/**
 * A level map read by {@link BMLoader}: the bubble grid and the level's map properties.
 */
public class BubbleMap {
	int mColCount;
	int mRowCount;
	/** Bubble type per [row][col], -1 for an empty cell. */
	int[][] mBubbles;

	int mProbabilityRainbow;
	int mProbabilityBomb;
	int mProbabilitySteelBall;
	int mProbabilityRed;
	int mProbabilityBlue;
	int mProbabilityYellow;
	int mProbabilityGreen;
	int mProbabilityPurple;

	float mSpeed;

	int mScoreThreshold1;
	int mScoreThreshold2;
	int mScoreThreshold3;

	public int getColCount() {
		return mColCount;
	}

	public int getRowCount() {
		return mRowCount;
	}

	public int getBubble(int row, int col) {
		return mBubbles[row][col];
	}

	/** Chance out of 100 that a shot is a rainbow. */
	public int getProbabilityRainbow() {
		return mProbabilityRainbow;
	}

	/** Chance out of 100 that a shot is a bomb. */
	public int getProbabilityBomb() {
		return mProbabilityBomb;
	}

	/** Chance out of 100 that a shot is a steel ball. */
	public int getProbabilitySteelBall() {
		return mProbabilitySteelBall;
	}

	/** Weight of red among the colored shots. */
	public int getProbabilityRed() {
		return mProbabilityRed;
	}

	public int getProbabilityBlue() {
		return mProbabilityBlue;
	}

	public int getProbabilityYellow() {
		return mProbabilityYellow;
	}

	public int getProbabilityGreen() {
		return mProbabilityGreen;
	}

	public int getProbabilityPurple() {
		return mProbabilityPurple;
	}

	/** Multiplier of the base scroll speed. */
	public float getSpeed() {
		return mSpeed;
	}

	/** Score needed for one star. */
	public int getScoreThreshold1() {
		return mScoreThreshold1;
	}

	public int getScoreThreshold2() {
		return mScoreThreshold2;
	}

	public int getScoreThreshold3() {
		return mScoreThreshold3;
	}
}
