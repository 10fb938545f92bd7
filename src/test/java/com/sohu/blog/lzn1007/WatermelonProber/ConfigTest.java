/*
 * Drives the settings screen along the app's own path: the launcher starts the menu, and a tap on
 * the menu's config area opens Config, where the test moves both seek bars and clicks the
 * checkbox. It then hands the menu's result back to the launcher, which stores the settings. After
 * a relaunch, a fresh Config screen must show the same values.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen, and the launcher keeping its values across starts. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void settingsShowGlbGoIntoGlbAndComeBackAfterRestart() {
		WatermelonProber launcher = AppDriver.launch().get();
		// Peeking leaves the intent queued, so AppDriver.menu can still take it. The intent is
		// also kept here so that the menu's result can be handed back later.
		Intent menuIntent = shadowOf(launcher).peekNextStartedActivityForResult().intent;
		SelectMelon menu = AppDriver.menu(launcher).get();
		Config config = AppDriver.start(Config.class, AppDriver.tap(menu, menu.r_config));
		assertValues(config, 0, 0, true);

		((SeekBar)config.findViewById(R.id.config_rl_adjust_sb)).setProgress(130);
		((SeekBar)config.findViewById(R.id.config_adjust_sensitivity_sb)).setProgress(0);
		// The checkbox starts checked, so one click turns history saving off.
		config.findViewById(R.id.config_cb_write).performClick();
		// Seek bar progress is the value plus 100: progress 130 gives 30, and progress 0 gives
		// -100.
		assertEquals(30, Glb.frequency_adjust);
		assertEquals(-100, Glb.sensitivity_adjust);
		assertFalse(Glb.save_history);
		assertValues(config, 30, -100, false);

		shadowOf(launcher).receiveResult(menuIntent, Activity.RESULT_CANCELED, null);
		Glb.f_ini();
		launcher = AppDriver.launch().get();
		menu = AppDriver.menu(launcher).get();
		assertValues(AppDriver.start(Config.class, AppDriver.tap(menu, menu.r_config)), 30, -100, false);
	}

	private static void assertValues(Config config, int frequency, int sensitivity, boolean save) {
		assertEquals(frequency + 100, ((SeekBar)config.findViewById(R.id.config_rl_adjust_sb)).getProgress());
		assertEquals(sensitivity + 100, ((SeekBar)config.findViewById(R.id.config_adjust_sensitivity_sb)).getProgress());
		assertEquals(String.valueOf(frequency), ((EditText)config.findViewById(R.id.config_rl_adjust_et)).getText().toString());
		assertEquals(String.valueOf(sensitivity),
				((EditText)config.findViewById(R.id.config_rl_adjust_sensitivity_et)).getText().toString());
		assertEquals(save, ((CheckBox)config.findViewById(R.id.config_cb_write)).isChecked());
	}
}
