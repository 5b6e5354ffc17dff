package com.evtalio.bubblepop2.levels;

import android.content.Context;

import com.ezjoynetwork.appext.gamescore.LocalScoreHelper;
import com.ezjoynetwork.appext.gamescore.ScoreValue;
import com.evtalio.bubblepop2.GameApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.util.Debug;

/**
 * The level list. Index i holds the level with id i + 1.
 *
 * The list asset is plain text with one level per line, "mapPath opid coinCount", fields separated
 * by white space. Empty lines and lines starting with '#' are skipped.
 */
public class Levels {
	private final List<Level> mLevels = new ArrayList<Level>();

	/**
	 * Returns false when the asset cannot be read; the levels read before the error are kept.
	 */
	public boolean loadFromAsset(final Context context, final String assetPath) {
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(context
					.getAssets().open(assetPath), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}

					final String[] fields = line.split("\\s+");
					mLevels.add(new Level(fields[0], fields[1], Integer.parseInt(fields[2])));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Debug.e(e);
			return false;
		}

		return true;
	}

	/**
	 * Applies the saved progress to the existing Level objects, which the level nails keep. Level 1
	 * is always open and level N is open once level N - 1 has a record, so the open levels form an
	 * unbroken run from the start. Ranks are left as they are.
	 */
	public void updateLevelsFromDatabase() {
		final LocalScoreHelper localScoreHelper = GameApp.instance.getLocalScoreHelper();

		boolean isOpen = true;
		for (int i = 0; i < mLevels.size(); i++) {
			final ScoreValue score = localScoreHelper.getLevelScore(i + 1);

			if (score != null) {
				mLevels.get(i).setProgress(isOpen, score.bestscore, score.stars);
			} else {
				mLevels.get(i).setProgress(isOpen, 0, 0);
			}

			isOpen = score != null;
		}
	}

	public int getLevelCount() {
		return mLevels.size();
	}

	public Level getLevel(final int index) {
		return mLevels.get(index);
	}
}
