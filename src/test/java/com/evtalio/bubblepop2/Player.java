/*
 * Drives the game under Robolectric as a player would. start builds GameApp through its launch
 * life cycle, and every other method reads the controller it keeps, so start must come first. tap,
 * drag and back send input to the Android dialog if one is showing and to the activity otherwise,
 * then advance the main looper so the game reacts. look rebuilds the screen list on each call from
 * the engine's scene tree, reflected dialog fields, the Android dialog's text views, started
 * activities and new download requests. tap(String) finds its target by parsing the lines that
 * look writes.
 */
package com.evtalio.bubblepop2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtalio.bubblepop2.moregames.GameListScene;
import com.evtalio.bubblepop2.moregames.GameNail;
import com.evtalio.bubblepop2.scene.GameLevelScene;
import com.evtalio.bubblepop2.scene.LevelListScene;
import com.evtalio.bubblepop2.scene.MainMenuScene;
import com.evtalio.bubblepop2.ui.LevelList;
import com.ezjoynetwork.appext.font.ScoreText;
import com.evtalio.bubblepop2.levels.Level;
import com.ezjoynetwork.appext.scene.IGameScene;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game in Robolectric as a person would: starts GameApp as Android does, runs the engine's
 * frames on the game clock, touches the screen, presses Back, and describes what is on the screen.
 * Used by the launcher and the tests.
 */
public class Player {
	/** Time the game runs after a touch or key, so that its answer shows. */
	public static final float SETTLE = 1f;

	/**
	 * Set only by start; every other method dereferences it.
	 */
	private ActivityController<GameApp> mController;
	/**
	 * Count of download requests already listed; it persists across look calls, so each request is
	 * listed once.
	 */
	private int mDownloads;
	/** What a player sees: one line each; touchable things as "what at l,t - r,b". */
	public final List<String> screen = new ArrayList<String>();

	public GameApp start() {
		// setup() runs the activity through create, start, resume and making it visible.
		mController = Robolectric.buildActivity(GameApp.class).setup();
		return mController.get();
	}

	public GameApp app() {
		return mController.get();
	}

	public void run(double seconds) {
		// The cast truncates to whole milliseconds, so 0.05 s runs 50 ms and anything under 1 ms
		// runs nothing.
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/** Finishes the game as Android does when the player leaves it. */
	public void quit() {
		mController.pause().stop().destroy();
	}

	private void touch(int action, long downTime, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View decor = dialog.getWindow().getDecorView();
			int[] at = new int[2];
			decor.getLocationOnScreen(at);
			// The coordinates are screen coordinates, but the dialog's decor view expects its own.
			// With the decor at 40,100, a touch at 140,300 arrives as 100,200.
			e.offsetLocation(-at[0], -at[1]);
			decor.dispatchTouchEvent(e);
		} else {
			app().dispatchTouchEvent(e);
		}
		// The event is not used after dispatch, so it goes back to the pool.
		e.recycle();
	}

	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		run(0.05);
		touch(MotionEvent.ACTION_UP, down, x, y);
		run(SETTLE);
	}

	/** Taps the middle of the touchable thing showing this texture file, or of the Android dialog button with this label. */
	public void tap(String texture) {
		look();
		for (String line : screen) {
			// && binds tighter than ||. A touchable line must contain the texture with a space on
			// each side, and a button's label must match exactly. The first matching line wins, so
			// tap("3") hits the first line containing " 3 ", such as "level 3 open".
			if (line.startsWith("touchable: ") && line.contains(" " + texture + " ") || line.startsWith("button \"" + texture + "\"")) {
				// Everything after the last " at " is "l,t - r,b". For example, "10,20 - 110,70"
				// becomes 10,20,110,70 and the tap lands at 60,45.
				String[] r = line.substring(line.lastIndexOf(" at ") + 4).replace(" - ", ",").split(",");
				tap((Float.parseFloat(r[0]) + Float.parseFloat(r[2])) / 2, (Float.parseFloat(r[1]) + Float.parseFloat(r[3])) / 2);
				return;
			}
		}
		throw new AssertionError(texture + " is not on the screen:\n" + String.join("\n", screen));
	}

	public void drag(float x1, float y1, float x2, float y2, float seconds) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x1, y1);
		// Sends 36 moves per second: a 0.5 s drag gives 18 steps. There is at least one step, so a
		// zero-length drag still moves. The last step lands exactly on x2,y2.
		int steps = Math.max(1, Math.round(seconds * 36));
		for (int i = 1; i <= steps; i++) {
			run(seconds / steps);
			touch(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, down, x2, y2);
		run(SETTLE);
	}

	public void back() {
		// The dialog is looked up once, but isShowing is checked for each event. If the down
		// closes the dialog, the up goes to the activity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog != null && dialog.isShowing()) {
				dialog.dispatchKeyEvent(e);
			} else {
				app().dispatchKeyEvent(e);
			}
		}
		run(SETTLE);
	}

	// ---------------------------------------------------------------- what the player sees
	/** Fills {@link #screen}; an activity of the app started for a result (the payment stand-in) runs and answers. */
	public List<String> look() {
		screen.clear();
		GameApp app = app();
		// Once the game is finishing or destroyed, nothing else is read.
		if (app.isFinishing() || app.isDestroyed()) {
			screen.add("the game has ended");
			return screen;
		}
		List<String> started = new ArrayList<String>();
		// Each call takes the next intent off Robolectric's queue, so a start is reported once.
		// These lines are appended after the scene lines.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			started.add("started activity: " + i + (i.getExtras() != null ? " " + i.getExtras() : ""));
		}
		for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
			// Only activities of this app's package are run and answered.
			if (r.intent.getComponent() != null && r.intent.getComponent().getPackageName().equals(app.getPackageName())) {
				try {
					// The child gets the request intent and is set up, so whatever result it sets
					// while starting is ready to read.
					Activity child = Robolectric.buildActivity(Class.forName(r.intent.getComponent().getClassName()).asSubclass(Activity.class), r.intent).setup().get();
					started.add(child.getClass().getSimpleName() + " answered " + shadowOf(child).getResultCode());
					// Delivers the child's code and data to the game as if the child had finished,
					// then runs the game so it can react.
					shadowOf(app).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
					run(SETTLE);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		Scene scene = app.getEngine().getScene();
		IGameScene shown = null;
		// Matches the engine's current Scene against each singleton's scene. If none matches, the
		// scene is reported as SplashLogoScene.
		for (IGameScene s : new IGameScene[] { MainMenuScene.instance, LevelListScene.instance, GameLevelScene.instance, GameListScene.instance }) {
			if (s != null && s.getScene() == scene) {
				shown = s;
			}
		}
		screen.add("scene: " + (shown != null ? shown.getClass().getSimpleName() : "SplashLogoScene"));
		if (shown != null) {
			findDialogs(shown, 0);
		}
		// Dialogs take every touch, so only the scene on top is listed.
		Scene s = scene;
		while (s.getChildScene() != null) {
			s = s.getChildScene();
		}
		for (int i = 0; i < s.getTouchAreas().size(); i++) {
			area(s.getTouchAreas().get(i), 0, 0, "touchable: ");
		}
		// Goes from the last layer to the first, so items drawn on top are listed first and
		// tap(String) hits them first.
		for (int l = s.getLayerCount() - 1; l >= 0; l--) {
			ILayer layer = s.getLayer(l);
			for (int i = 0; i < layer.getTouchAreas().size(); i++) {
				area(layer.getTouchAreas().get(i), 0, 0, "touchable: ");
			}
			for (int i = 0; i < layer.getEntityCount(); i++) {
				IEntity e = layer.getEntity(i);
				// On a child scene, visible numbers and sprites that are not touch areas are
				// listed. Sprites that are touch areas were already listed above. On the main
				// scene, only GameNail and LevelList entries add lines here.
				if (s != scene && e instanceof ScoreText && ((ScoreText) e).isVisible()) {
					screen.add("shows number " + ((ScoreText) e).getScore());
				} else if (s != scene && (e instanceof Sprite || e instanceof TiledSprite) && !s.getTouchAreas().contains(e) && !layer.getTouchAreas().contains(e)) {
					area(e, 0, 0, "shows: ");
				} else if (e instanceof GameNail) {
					area(e, 0, 0, "touchable: ");
				} else if (e instanceof LevelList) {
					LevelList list = (LevelList) e;
					for (int n = 0; n < list.getLevels().getLevelCount(); n++) {
						Level level = list.getLevels().getLevel(n);
						// Level nails are placed relative to the list, so the list's x,y is added.
						// The label ends in a space, so its words can be matched with spaces on
						// both sides.
						area(list.getLevelNail(n), list.getX(), list.getY(), "touchable: level " + (n + 1) + (!level.isLevelOpen() ? " locked "
								: level.getCoinCount() > 0 ? " costs " + level.getCoinCount() + " coins " : " open "));
					}
				}
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			screen.add("android dialog:");
			views(dialog.getWindow().getDecorView());
		}
		screen.addAll(started);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		for (int n = shadowOf(dm).getRequestCount(); mDownloads < n; mDownloads++) {
			screen.add("download: " + shadowOf(shadowOf(dm).getRequest(mDownloads)).getUri());
		}
		return screen;
	}

	/** Dialogs are fields of the scenes (sub-dialogs fields of the dialogs) that say they are attached. */
	private void findDialogs(Object owner, int depth) {
		// Walks the class and each superclass up to Object, so inherited fields are searched too.
		for (Class<?> c = owner.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				try {
					field.setAccessible(true);
					Object v = field.get(owner);
					// Skips scenes, so the search does not wander into other screens, and skips
					// any class outside the game's package prefix.
					if (v == null || v instanceof IGameScene || !v.getClass().getName().startsWith("com.evtalio")) {
						continue;
					}
					// getMethod finds only a public isAttached. Without one it throws, and the
					// catch below treats the field as not a dialog.
					Method attached = v.getClass().getMethod("isAttached");
					String name = "dialog: " + v.getClass().getSimpleName();
					// A class name is listed once even if two fields hold that class. The depth
					// limit stops after three levels of dialogs below the scene.
					if (Boolean.TRUE.equals(attached.invoke(v)) && !screen.contains(name)) {
						screen.add(name);
						if (depth < 2) {
							findDialogs(v, depth + 1);
						}
					}
				} catch (ReflectiveOperationException | RuntimeException e) {
					// Not a dialog.
				}
			}
		}
	}

	private void area(Object area, float dx, float dy, String label) {
		// Skips objects that are not shapes, hidden shapes and shapes with an alpha of exactly 0.
		if (!(area instanceof IShape) || !((IShape) area).isVisible() || ((IShape) area).getAlpha() == 0) {
			return;
		}
		IShape shape = (IShape) area;
		String what = area.getClass().getSimpleName();
		if (area instanceof Sprite) {
			what = ((Sprite) area).getTextureRegion().getSource();
		} else if (area instanceof TiledSprite) {
			what = ((TiledSprite) area).getTextureRegion().getSource() + " tile " + ((TiledSprite) area).getCurrentTileIndex();
		}
		// Converts the local corners 0,0 and width,height to scene coordinates. min and max then
		// order them, so a flipped shape still gives left <= right.
		float[] a = shape.convertLocalToSceneCoordinates(0, 0);
		float[] b = shape.convertLocalToSceneCoordinates(shape.getWidth(), shape.getHeight());
		if (a == null || b == null) {
			return;
		}
		float w = app().getEngine().getCamera().getWidth(), h = app().getEngine().getCamera().getHeight();
		float l = Math.min(a[0], b[0]) + dx, t = Math.min(a[1], b[1]) + dy, r = Math.max(a[0], b[0]) + dx, btm = Math.max(a[1], b[1]) + dy;
		// Lists the shape only if it overlaps the camera. With a 480 px wide camera, a shape from
		// 470 to 530 is kept, but one from 480 to 530 is dropped. The corners are truncated to
		// int.
		if (r > 0 && btm > 0 && l < w && t < h) {
			screen.add(String.format("%s%s at %d,%d - %d,%d", label, what, (int) l, (int) t, (int) r, (int) btm));
		}
	}

	private void views(View v) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			int[] at = new int[2];
			v.getLocationOnScreen(at);
			screen.add(String.format("%s \"%s\" at %d,%d - %d,%d", v.isClickable() ? "button" : "text",
					((TextView) v).getText(), at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()));
		}
	}
}
