/*
 * Writes records to external storage as Prober writes them, opens History from the menu, and
 * checks its banner, its rows and each way a record can be removed: the row's delete button, the
 * long-press context menu and the Clear option. Rows are looked up through Glb.lst_time, so the
 * tests assume no order of their own. A second test checks that a key which is a prefix of another
 * key stays separate from it, and that repeated reads release their files.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The history screen, opened from the menu, over records saved as Prober saves them, and its banner. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * Each key is six underscore-separated numbers, date then time; fields of one digit test the
	 * zero padding in the time column.
	 */
	static final String A = "2026_1_2_3_4_5", B = "2026_12_18_10_45_9", C = "2025_7_30_23_0_59";

	History history;
	ListView lv;

	@Test
	public void listsOpensDeletesAndClearsRecords() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SelectMelon menu = AppDriver.menu(AppDriver.launch().get()).get();
		AppDriver.saveRecord(A, true, 1);
		AppDriver.saveRecord(B, false, 2);
		AppDriver.saveRecord(C, true, 3);
		history = AppDriver.start(History.class, AppDriver.tap(menu, menu.r_history));
		lv = (ListView)history.findViewById(R.id.history_lv);

		LinearLayout adLayout = (LinearLayout)history.findViewById(R.id.adLayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		// The banner is 50 dp high, which is 50 times the screen density in pixels, allowing one
		// pixel of rounding.
		assertEquals(50 * history.getResources().getDisplayMetrics().density, adLayout.getChildAt(0).getHeight(), 1);

		assertEquals(3, lv.getChildCount());
		assertRow(A, "2026-1-2", "03:04:05", "Mature");
		assertRow(B, "2026-12-18", "10:45:09", "Immature");
		assertRow(C, "2025-7-30", "23:00:59", "Mature");

		// The row's position in the window gives a tap point 10 pixels in from its left edge, at
		// half its height.
		int[] at = new int[2];
		row(B).getLocationInWindow(at);
		AppDriver.tap(history, at[0] + 10, at[1] + row(B).getHeight() / 2);
		// Advancing the main looper by a second runs any work the tap posted with a delay before
		// the started activity is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent result = shadowOf(history).getNextStartedActivity();
		assertEquals(ShowResult.class.getName(), result.getComponent().getClassName());
		// Record B was saved with seed 2, so its first series holds 201 to 203. Its third Fourier
		// series, the sixth file in AppDriver's order, holds 251 to 253.
		assertEquals(Arrays.asList(201, 202, 203), Glb.pcm_value_1);
		assertEquals(Arrays.asList(251, 252, 253), Glb.pcm_value_3_fouriered_abs);
		// B was saved as immature.
		assertFalse(Glb.result);

		row(A).findViewById(R.id.item_ib_delete).performClick();
		assertRecords(B, C);

		lv.showContextMenuForChild(row(B));
		AlertDialog contextMenu = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete", contextMenu.getListView().getAdapter().getItem(0).toString());
		shadowOf(contextMenu).clickOnItem(0);
		assertRecords(C);

		Menu options = new RoboMenu(history);
		history.onCreateOptionsMenu(options);
		assertEquals("Clear", options.getItem(0).getTitle());
		history.onOptionsItemSelected(options.getItem(0));
		((AlertDialog)ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertRecords(C);
		history.onOptionsItemSelected(options.getItem(0));
		((AlertDialog)ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertRecords();
		// Clearing also removes result.data, so the folder ends up empty.
		assertEquals(0, Glb.file_dir.list().length);
	}

	@Test
	public void keyThatPrefixesAnotherKeepsItsOwnVerdictAndFilesAndReadsLeaveNoFileOpen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SelectMelon menu = AppDriver.menu(AppDriver.launch().get()).get();
		// The second key adds one digit to the last field of the first, so the first key is a
		// prefix of the second key and of each of its file names.
		String first = "2026_12_18_13_5_1", sixteenth = first + "6";
		AppDriver.saveRecord(sixteenth, false, 1);
		AppDriver.saveRecord(first, true, 2);
		history = AppDriver.start(History.class, AppDriver.tap(menu, menu.r_history));
		lv = (ListView)history.findViewById(R.id.history_lv);
		assertRow(first, "2026-12-18", "13:05:01", "Mature");
		assertRow(sixteenth, "2026-12-18", "13:05:16", "Immature");

		// /proc/self/fd lists the descriptors the process holds open. Twenty rounds of two reads
		// may add fewer than ten, so the check fails if either read leaves its file open each
		// time.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			DataManager.f_read_result(first);
			DataManager.f_read_file(first + "_n1_data.txt", new ArrayList<Integer>());
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);

		// Deleting the shorter key must leave the longer key's six files and its row in place.
		row(first).findViewById(R.id.item_ib_delete).performClick();
		assertRecords(sixteenth);
	}

	private View row(String key) {
		// A child's index matches its list position only while the list shows every row from the
		// top, which holds for these few rows.
		return lv.getChildAt(Glb.lst_time.indexOf(key));
	}

	private void assertRow(String key, String date, String time, String verdict) {
		View row = row(key);
		// The index column is the one-based position padded to three digits, so the first row
		// reads 001.
		assertEquals(String.format("%03d", Glb.lst_time.indexOf(key) + 1), text(row, R.id.item_tv_index));
		assertEquals(date, text(row, R.id.item_tv_date));
		assertEquals(time, text(row, R.id.item_tv_time));
		assertEquals(verdict, text(row, R.id.item_tv_result));
	}

	/** Only the given records are left, in storage and as rows of the list. */
	private void assertRecords(String... keys) {
		// Running the main looper first lets any posted list refresh happen before the rows are
		// counted.
		ShadowLooper.idleMainLooper();
		assertEquals(keys.length, lv.getChildCount());
		for (String key : keys) {
			assertTrue(row(key) != null && new File(Glb.file_dir, key + "_n3_fourier.txt").exists());
		}
		// Each record owns six series files; result.data does not end in .txt, so it is not
		// counted.
		assertEquals(keys.length * 6, Glb.file_dir.list((dir, name) -> name.endsWith(".txt")).length);
	}

	private static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}
}
