/*
 * Drives the main menu as a user would: by touch events at the centres of its button rectangles,
 * by the Back key and through the options menu. The first test expects a tap on a button to start
 * one activity and a second tap to start nothing until the menu is paused and resumed. The second
 * test checks that leaving goes through a quit dialog.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main menu. */
@RunWith(RobolectricTestRunner.class)
public class SelectMelonTest {

	@Test
	public void eachButtonOpensItsScreenOnceAndTapsElsewhereDoNothing() {
		ActivityController<SelectMelon> controller = AppDriver.menu(AppDriver.launch().get());
		SelectMelon menu = controller.get();

		// A tap in the top-left corner, outside every button, is expected to start nothing.
		assertNull(AppDriver.tap(menu, new Rect(0, 0, 10, 10)));
		assertEquals(Prober.class.getName(), AppDriver.tap(menu, menu.r_prober).getComponent().getClassName());
		// Once Prober has been chosen, a tap on History is ignored.
		assertNull("a second tap while a button is chosen", AppDriver.tap(menu, menu.r_history));

		// Pausing and resuming, as happens on return from the started screen, lets the next tap
		// through.
		controller.pause().resume();
		assertEquals(History.class.getName(), AppDriver.tap(menu, menu.r_history).getComponent().getClassName());
		controller.pause().resume();
		assertEquals(Config.class.getName(), AppDriver.tap(menu, menu.r_config).getComponent().getClassName());
	}

	@Test
	public void backAndQuitAskFirstAndAboutShowsItsText() {
		SelectMelon menu = AppDriver.menu(AppDriver.launch().get()).get();

		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.msg_quit), shadowOf(quit).getMessage());
		// The negative button dismisses the dialog, and the menu stays open.
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(menu.isFinishing());

		Menu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		// Options item 0 is About and item 1 is Quit.
		assertEquals(menu.getString(R.string.str_about), options.getItem(0).getTitle());
		menu.onOptionsItemSelected(options.getItem(0));
		AlertDialog about = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.msg_about), shadowOf(about).getMessage());

		assertEquals(menu.getString(R.string.str_quit), options.getItem(1).getTitle());
		menu.onOptionsItemSelected(options.getItem(1));
		quit = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		// Confirming quit finishes the menu once the looper runs.
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(menu.isFinishing());
	}
}
