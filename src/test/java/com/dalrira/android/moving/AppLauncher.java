/*
 * Walks through the app's screens the way a user starting it would see them. It resolves the
 * launcher activity, builds each activity with Robolectric and lets the main looper run, then
 * prints the visible texts and saves a PNG. The next screen is whichever activity the current one
 * started. If it started none, the first visible clickable view whose id name ends in _next is
 * clicked to get one. The walk ends when nothing is started or after MAX_SCREENS screens.
 */
package com.dalrira.android.moving;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import com.dalrira.android.moving.server.MovingServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a launcher would, under Robolectric: the manifest's Application, then the
 * MAIN/LAUNCHER activity, then each activity the screens start. Prints each screen's visible texts
 * and writes a PNG of it. Run: mvn -q test -Dtest=AppLauncher
 * The replacement server (MovingServer) is started first and the host setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	/**
	 * Caps the walk, so screens that keep starting each other still let the test end.
	 */
	private static final int MAX_SCREENS = 8;

	private static MovingServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = MovingServer.start(0);
		System.out.println("Server: " + server.host());
		// the host plays no sound: every raw sound is a short silent one
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		if (launchers.isEmpty()) {
			throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
		}
		// When the manifest has several launcher activities, the first match is used.
		Intent intent = main.setClassName(app, launchers.get(0).activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Runs posted and delayed work due within 3 s, such as a splash screen's timed start
			// of the next activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			System.out.println("== Screen " + screen + ": " + type.getName());
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			// Screen 3 showing MainActivity is saved as 03-MainActivity.png.
			File png = new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName()));
			writePng(root, png);
			System.out.println("   picture: " + png.getAbsolutePath());
			// Consumes the intent, so the same start is not seen again on the next screen.
			intent = shadowOf(app).getNextStartedActivity();
			View next = intent == null ? findNext(root) : null;
			if (next != null) {
				// a guide screen goes on through its Next button
				System.out.println("   click: " + next.getResources().getResourceEntryName(next.getId()));
				next.performClick();
				// If the click starts nothing, intent is null and the walk ends.
				intent = shadowOf(app).getNextStartedActivity();
			}
		}
	}

	/**
	 * Searches depth-first, each parent before its children, so the first match in layout order
	 * wins.
	 */
	private static View findNext(View view) {
		if (view.isShown() && view.getId() > 0 && view.hasOnClickListeners()
				&& view.getResources().getResourceEntryName(view.getId()).endsWith("_next")) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findNext(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so none of its texts are printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println("   text: " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	private static void writePng(View root, File file) throws Exception {
		// A view that was never laid out has zero size, so 480×800 is used to give createBitmap a
		// valid size.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
