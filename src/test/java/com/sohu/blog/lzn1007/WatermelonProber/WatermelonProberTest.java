/*
 * Checks the launcher's whole cycle. It loads three settings from the "WatermelonProber" shared
 * preferences into Glb, sets the storage folder and the wake lock, and starts the menu for a
 * result. When the menu returns, it finishes and writes Glb's current values back.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher. The README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class WatermelonProberTest {

	@Test
	public void launchLoadsSettingsStartsMenuAndSavesThemWhenMenuReturns() {
		SharedPreferences sp = RuntimeEnvironment.getApplication()
				.getSharedPreferences("WatermelonProber", Context.MODE_PRIVATE);
		// commit writes at once, so the values are in place before launch reads them.
		sp.edit().putInt("frequency_adjust", -40).putInt("sensitivity_adjust", 30)
				.putBoolean("save_history", false).commit();

		// Clearing the wake lock first means the non-null check proves that launch created it.
		Glb.wakeLock = null;
		WatermelonProber launcher = AppDriver.launch().get();
		assertEquals(-40, Glb.frequency_adjust);
		assertEquals(30, Glb.sensitivity_adjust);
		assertFalse(Glb.save_history);
		assertTrue(Glb.file_dir.getPath().endsWith("/WatermelonProber"));
		assertNotNull(Glb.wakeLock);
		Intent menu = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(SelectMelon.class.getName(), menu.getComponent().getClassName());

		// These new values differ from the stored ones, so the preferences match them only if the
		// launcher writes them when the menu returns.
		Glb.frequency_adjust = 12;
		Glb.sensitivity_adjust = -5;
		Glb.save_history = true;
		shadowOf(launcher).receiveResult(menu, Activity.RESULT_CANCELED, null);
		assertTrue(launcher.isFinishing());
		assertEquals(12, sp.getInt("frequency_adjust", 0));
		assertEquals(-5, sp.getInt("sensitivity_adjust", 0));
		assertTrue(sp.getBoolean("save_history", false));
	}
}
