// Stand-in for the maker's support library (com.ezjoynetwork.appext): per-level results in a local database.
package com.ezjoynetwork.appext.gamescore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalScoreHelper extends SQLiteOpenHelper {
	public LocalScoreHelper(Context pContext) {
		super(pContext, "scores.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase pDatabase) {
		pDatabase.execSQL("CREATE TABLE scores (level INTEGER PRIMARY KEY, last INTEGER, best INTEGER, stars INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion, int pNewVersion) {
	}

	/** null when the level was never passed. */
	public synchronized ScoreValue getLevelScore(int pLevelId) {
		final Cursor c = getReadableDatabase().query("scores", new String[] { "last", "best", "stars" }, "level=?",
				new String[] { String.valueOf(pLevelId) }, null, null, null);
		final ScoreValue value = c.moveToFirst() ? new ScoreValue(c.getInt(0), c.getInt(1), c.getInt(2)) : null;
		c.close();
		return value;
	}

	public synchronized void passedLevel(int pLevelId, int pLastScore, int pBestScore, int pStars) {
		getWritableDatabase().replace("scores", null, values(pLevelId, pLastScore, pBestScore, pStars));
	}

	public synchronized void updateLevel(int pLevelId, int pLastScore, int pBestScore, int pStars) {
		getWritableDatabase().update("scores", values(pLevelId, pLastScore, pBestScore, pStars), "level=?", new String[] { String.valueOf(pLevelId) });
	}

	private static ContentValues values(int pLevelId, int pLastScore, int pBestScore, int pStars) {
		final ContentValues values = new ContentValues();
		values.put("level", pLevelId);
		values.put("last", pLastScore);
		values.put("best", pBestScore);
		values.put("stars", pStars);
		return values;
	}

	public synchronized void closeDatabase() { close(); }
}
