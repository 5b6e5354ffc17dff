// Stand-in for the maker's support library (com.ezjoynetwork.appext): a number after a prefix, counting up to its value.
package com.ezjoynetwork.appext.font;

public class ScoreText extends TexText {
	private final String mPrefix;
	private final float mCountTime;
	private int mScore;
	private float mShown, mSpeed;

	public ScoreText(TexFont pFont) {
		this(pFont, "");
	}

	public ScoreText(TexFont pFont, String pPrefix) {
		this(pFont, pPrefix, 0);
	}

	/** After addScore the shown figure takes pCountTime seconds to reach the score (0: at once). */
	public ScoreText(TexFont pFont, String pPrefix, float pCountTime) {
		super(pFont, pPrefix + 0);
		mPrefix = pPrefix;
		mCountTime = pCountTime;
	}

	/** The value, whatever is shown yet. */
	public int getScore() {
		return mScore;
	}

	public void setScore(int pScore) {
		mScore = pScore;
		show(pScore);
	}

	public void addScore(int pDelta) {
		mScore += pDelta;
		if(mCountTime > 0) {
			mSpeed = (mScore - mShown) / mCountTime;
		} else {
			show(mScore);
		}
	}

	/** Only the score goes back to 0; position, scale and colour stay. */
	@Override
	public void reset() {
		setScore(0);
	}

	/** Shows pText (a placeholder) until the score next changes. */
	public void setText(String pText) {
		mShown = mScore;
		setText(mFont, pText);
	}

	private void show(float pShown) {
		mShown = pShown;
		setText(mFont, mPrefix + (int) pShown);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(mShown != mScore) {
			final float next = mShown + mSpeed * pSecondsElapsed;
			show((mSpeed > 0) == (next < mScore) ? next : mScore);
		}
	}
}
