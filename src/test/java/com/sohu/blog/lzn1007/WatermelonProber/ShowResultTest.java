/*
 * Opens the result screen the way a user does, through a History row over a saved record. It then
 * checks the pixel colour of the verdict label, the help dialog, zooming a wave, and the banner's
 * place at the bottom. Native graphics mode makes drawing into a Bitmap produce real colours.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The result screen, opened from a History row, and its banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowResultTest {

	@Test
	public void showsVerdictHelpZoomAndBanner() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SelectMelon menu = AppDriver.menu(AppDriver.launch().get()).get();
		AppDriver.saveRecord("2026_6_1_12_0_0", true, 1);
		History history = AppDriver.start(History.class, AppDriver.tap(menu, menu.r_history));
		// The saved record is the only row, at position 0.
		shadowOf((ListView)history.findViewById(R.id.history_lv)).performItemClick(0);
		ShowResult result = AppDriver.start(ShowResult.class, shadowOf(history).getNextStartedActivity());

		assertEquals("the mature label", Color.rgb(0x2E, 0x7D, 0x32), pixelOfLabel(result));
		// The test expects the label to follow Glb.result on the next redraw, without restarting
		// the screen.
		Glb.result = false;
		assertEquals("the immature label", Color.rgb(0xE6, 0x51, 0x00), pixelOfLabel(result));

		AppDriver.tap(result, result.r_information);
		AlertDialog help = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(result.getString(R.string.msg_result_help), shadowOf(help).getMessage());
		// show_information stays true while the dialog is up, and its positive button clears it.
		assertTrue(result.show_information);
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(help.isShowing());
		assertFalse(result.show_information);

		AppDriver.tap(result, result.r_wave_1);
		// A tap on the first wave zooms it; a later tap on the zoom base sets show_zoom_wave back
		// to -1.
		assertEquals(result.WAVE_INDEX_1, result.show_zoom_wave);
		Thread.sleep(700);
		AppDriver.tap(result, result.r_zoom_base);
		assertEquals(-1, result.show_zoom_wave);

		// The content view's first child is the screen layout, and the banner is that layout's
		// second child.
		ViewGroup screen = (ViewGroup)((ViewGroup)result.findViewById(android.R.id.content)).getChildAt(0);
		View banner = screen.getChildAt(1);
		assertTrue(banner instanceof AdView);
		assertEquals(50 * result.getResources().getDisplayMetrics().density, banner.getHeight(), 1);
		// A banner bottom equal to the layout's height means the banner sits on the bottom edge.
		assertEquals(screen.getHeight(), banner.getBottom());
	}

	/** The colour that the screen shows just inside the corner of the verdict label. */
	private static int pixelOfLabel(ShowResult result) {
		View screen = result.getWindow().getDecorView();
		// The bitmap covers the whole window, and ARGB_8888 keeps each colour exact for
		// comparison.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap.getPixel(result.r_result.left + 2, result.r_result.top + 2);
	}
}
