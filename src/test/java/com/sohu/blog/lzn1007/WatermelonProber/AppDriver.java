package com.sohu.blog.lzn1007.WatermelonProber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does and reaches its screens the way the app itself does. */
class AppDriver {

	/** The launcher, set up as Android starts it; it has started the menu for a result. */
	static ActivityController<WatermelonProber> launch() {
		return Robolectric.buildActivity(WatermelonProber.class).setup();
	}

	/** The menu activity that the launcher started. */
	static ActivityController<SelectMelon> menu(WatermelonProber launcher) {
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		return Robolectric.buildActivity(SelectMelon.class, intent).setup();
	}

	/** Taps the centre of rect on the activity's window and returns the activity it started, if any. */
	static Intent tap(Activity activity, Rect rect) {
		tap(activity, rect.centerX(), rect.centerY());
		return shadowOf(activity).getNextStartedActivity();
	}

	static void tap(Activity activity, int x, int y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Starts the activity that the intent names, as Android does. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Saves a record on external storage as Prober does: six series files named by the time key,
	 * series j of the record holding seed*100+j*10+1 to +3, and the record's entry in result.data.
	 */
	static void saveRecord(String key, boolean mature, int seed) throws IOException {
		Glb.file_dir.mkdirs();
		String[] names = {"_n1_data", "_n2_data", "_n3_data", "_n1_fourier", "_n2_fourier", "_n3_fourier"};
		for (int j = 0; j < names.length; j++) {
			int v = seed * 100 + j * 10;
			String text = (v + 1) + " " + (v + 2) + " " + (v + 3) + " ";
			Files.write(new File(Glb.file_dir, key + names[j] + ".txt").toPath(), text.getBytes());
		}
		Files.write(new File(Glb.file_dir, "result.data").toPath(), ("[" + key + " " + mature + "]").getBytes(),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
