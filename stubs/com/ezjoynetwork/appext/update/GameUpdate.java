// Stand-in for the maker's support library (com.ezjoynetwork.appext): reads the promoted-games catalogue, finds the market, downloads APKs.
package com.ezjoynetwork.appext.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ezjoynetwork.appext.activity.BaseGameApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

/**
 * The catalogue (system property "appext.catalogue", a URL, else the catalogue.txt resource next to this class) has one
 * game per line, fields split by '|' as GameItem reads them; '#' starts a comment line. Icons are named relative to it.
 */
public class GameUpdate {
	public static GameUpdate instance;

	private boolean mChecked;

	public GameUpdate(String pPackageName, int pAppId, int pAppType) {
		instance = this;
	}

	public boolean isChecked() {
		return mChecked;
	}

	/** Reads the catalogue on its own thread; on success sets AppCase.instance and runs pOnDone on the update thread. */
	public void checkUpdate(final Runnable pOnDone) {
		final BaseGameApp app = BaseGameApp.sInstance;
		new Thread(() -> {
			try {
				final String setting = System.getProperty("appext.catalogue");
				final URL catalogue = setting != null ? new URL(setting) : GameUpdate.class.getResource("catalogue.txt");
				final AppCase appCase = new AppCase();
				final List<Texture> textures = new ArrayList<Texture>();
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(catalogue.openStream(), "UTF-8"))) {
					for(String line; (line = reader.readLine()) != null; ) {
						if(line.isEmpty() || line.startsWith("#")) {
							continue;
						}
						final GameItem item = new GameItem(line.split("\\|"));
						final Texture texture = new Texture(256, 256, TextureOptions.BILINEAR);
						try (InputStream in = new URL(catalogue, item.appDef.icon).openStream()) {
							item.iconTex = TextureRegionFactory.createFromStream(texture, in, item.appDef.icon, 0, 0);
						}
						item.refreshGameStatus();
						textures.add(texture);
						appCase.getGameItems().add(item);
					}
				}
				app.runOnUpdateThread(() -> {
					app.getEngine().getTextureManager().loadTextures(textures.toArray(new Texture[textures.size()]));
					AppCase.instance = appCase;
					mChecked = true;
					pOnDone.run();
				});
			} catch(IOException e) {
				// No catalogue: nothing is promoted.
			}
		}).start();
	}

	/** Hands the download to the system; pFileName becomes its title. */
	public void downloadAPK(String pUrl, Context pContext, String pFileName) {
		((DownloadManager) pContext.getSystemService(Context.DOWNLOAD_SERVICE))
				.enqueue(new DownloadManager.Request(Uri.parse(pUrl)).setTitle(pFileName));
	}

	public static boolean isGoogleMarketExisted() {
		return getInstalled("com.android.vending") != null;
	}

	/** null when pPackageName is not installed. */
	static PackageInfo getInstalled(String pPackageName) {
		try {
			return BaseGameApp.sInstance.getPackageManager().getPackageInfo(pPackageName, 0);
		} catch(PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
