// Stand-in for the maker's support library (com.ezjoynetwork.appext): the player's coins and ad/rated/shared flags, kept in a local database.
package com.ezjoynetwork.appext.coin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ezjoynetwork.appext.util.AppHelper;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

/** Every change is written at once; the coin total also goes to the leaderboard while a player is logged in. */
public class CoinBox extends SQLiteOpenHelper {
	private final String mLeaderboardId;
	private int mCoins;
	private boolean mShowAd = true, mRated, mShared;

	public CoinBox(Context pContext, String pLeaderboardId) {
		super(pContext, "coinbox.db", null, 1);
		mLeaderboardId = pLeaderboardId;
	}

	@Override
	public void onCreate(SQLiteDatabase pDatabase) {
		pDatabase.execSQL("CREATE TABLE box (id INTEGER PRIMARY KEY, coins INTEGER, ad INTEGER, rated INTEGER, shared INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion, int pNewVersion) {
	}

	public synchronized void load() {
		final Cursor c = getReadableDatabase().query("box", new String[] { "coins", "ad", "rated", "shared" }, null, null, null, null, null);
		if(c.moveToFirst()) {
			mCoins = c.getInt(0);
			mShowAd = c.getInt(1) != 0;
			mRated = c.getInt(2) != 0;
			mShared = c.getInt(3) != 0;
		}
		c.close();
	}

	private void save() {
		final ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("coins", mCoins);
		values.put("ad", mShowAd);
		values.put("rated", mRated);
		values.put("shared", mShared);
		getWritableDatabase().replace("box", null, values);
	}

	public synchronized int getCoinCount() { return mCoins; }

	/** pCount may be negative. */
	public synchronized void addCoin(int pCount) {
		mCoins += pCount;
		save();
		if(OpenFeint.isUserLoggedIn()) {
			new Score(mCoins, AppHelper.translateScoreText(mCoins)).submitTo(new Leaderboard(mLeaderboardId), new Score.SubmitToCB() {
				@Override
				public void onSuccess(boolean pNewHighScore) {
				}
			});
		}
	}

	public void spendCoin(int pCount) { addCoin(-pCount); }

	public synchronized boolean isShowAD() { return mShowAd; }

	public synchronized void removeAd() {
		mShowAd = false;
		save();
	}

	public synchronized boolean isRated() { return mRated; }

	public synchronized void setRated() {
		mRated = true;
		save();
	}

	public synchronized boolean isShared() { return mShared; }

	public synchronized void setShared() {
		mShared = true;
		save();
	}

	public synchronized void closeDatabase() { close(); }
}
