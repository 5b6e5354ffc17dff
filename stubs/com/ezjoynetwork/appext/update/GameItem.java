// Stand-in for the maker's support library (com.ezjoynetwork.appext): one promoted game and whether it is installed.
package com.ezjoynetwork.appext.update;

import android.content.pm.PackageInfo;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class GameItem {
	/** A catalogue line. */
	public static class AppDef {
		public int appID, gameSuggestion, updateMode, versionCode;
		public String packageName, activityName, apkURL, marketURL, icon;
	}

	public final AppDef appDef = new AppDef();
	public TextureRegion iconTex, descTex;
	/** 0 not installed, 1 installed but older than the catalogue's version, 2 installed. */
	public int gameStatus;

	/** pFields: appID, gameSuggestion, packageName, activityName, updateMode, apkURL, marketURL, icon, versionCode. */
	GameItem(String[] pFields) {
		appDef.appID = Integer.parseInt(pFields[0]);
		appDef.gameSuggestion = Integer.parseInt(pFields[1]);
		appDef.packageName = pFields[2];
		appDef.activityName = pFields[3];
		appDef.updateMode = Integer.parseInt(pFields[4]);
		appDef.apkURL = pFields[5];
		appDef.marketURL = pFields[6];
		appDef.icon = pFields[7];
		appDef.versionCode = Integer.parseInt(pFields[8]);
	}

	public void refreshGameStatus() {
		final PackageInfo info = GameUpdate.getInstalled(appDef.packageName);
		gameStatus = info == null ? 0 : info.versionCode < appDef.versionCode ? 1 : 2;
	}
}
