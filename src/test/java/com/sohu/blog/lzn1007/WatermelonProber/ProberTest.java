/*
 * Runs a whole probe through the app. probe() launches the app, sets two settings in Glb, installs
 * KnockSource as the microphone, taps Probe and waits in real time for Prober to open the result
 * screen. The probe tests then check the frequency against the tone, the verdict against the
 * frequency_adjust threshold, and what was stored. BusyMicrophone makes the recorder fail so that
 * the error path can be checked.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** Probing a melon from the menu's Probe button, with a microphone that the test feeds. */
@RunWith(RobolectricTestRunner.class)
public class ProberTest {

	@Before
	public void mountStorage() {
		// Storage is mounted before each test because, with history saving on, Prober writes its
		// records to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void threeKnocksGiveFrequencyVerdictHistoryAndResultScreen() throws Exception {
		probe(150, 0, true);
		// The combined frequency may differ from the tone by up to 8 Hz.
		assertEquals(150, Glb.frequency_result, 8);
		assertTrue("below frequency_adjust/2+190 is mature", Glb.result);

		String[] names = Glb.file_dir.list();
		Arrays.sort(names);
		// Keys begin with a digit and so sort before result.data. The first sorted name is
		// therefore a series file, and its text before _n1 is the key.
		String key = names[0].substring(0, names[0].indexOf("_n1"));
		String[] expected = {key + "_n1_data.txt", key + "_n1_fourier.txt", key + "_n2_data.txt",
				key + "_n2_fourier.txt", key + "_n3_data.txt", key + "_n3_fourier.txt", "result.data"};
		Arrays.sort(expected);
		assertArrayEquals(expected, names);
		assertEquals("[" + key + " true]",
				new String(Files.readAllBytes(new File(Glb.file_dir, "result.data").toPath())));
		// The second Fourier file holds one space-separated value for each entry of the list in
		// Glb.
		assertEquals(Glb.pcm_value_2_fouriered_abs.size(),
				new String(Files.readAllBytes(new File(Glb.file_dir, key + "_n2_fourier.txt").toPath())).split(" ").length);
	}

	@Test
	public void lowerFrequencyAdjustTurnsVerdictImmatureAndUncheckedHistorySavesNothing() throws Exception {
		probe(150, -100, false);
		assertEquals(150, Glb.frequency_result, 8);
		// With frequency_adjust at -100, the threshold is -100/2+190 = 140, so a result of about
		// 150 Hz is immature.
		assertFalse("140 is the threshold at frequency_adjust -100", Glb.result);
		// With saving off, not even the folder is created.
		assertFalse(Glb.file_dir.exists());
	}

	@Test
	@Config(shadows = ProberTest.BusyMicrophone.class)
	public void microphoneThatCannotOpenShowsErrorAndStartsNoRecording() {
		SelectMelon menu = AppDriver.menu(AppDriver.launch().get()).get();
		Prober prober = AppDriver.start(Prober.class, AppDriver.tap(menu, menu.r_prober));
		assertEquals(prober.getString(R.string.msg_record_error), ShadowToast.getTextOfLatestToast());
		assertNull("no background dialog waits for a recording that never starts", ShadowDialog.getLatestDialog());
	}

	/** A microphone that another app holds: the recorder is left uninitialized, as Android leaves it. */
	@Implements(AudioRecord.class)
	public static class BusyMicrophone {
		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channelCount, int format) {
			// AudioRecord.getMinBufferSize then reports this size rather than an error code.
			return 640;
		}

		@Implementation
		protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
				int format, int bufferSize, int[] session, Parcel attributionSource, long nativeRecord, int historyMs, int flags) {
			// An error from native setup leaves the recorder's state uninitialized.
			return AudioRecord.ERROR;
		}
	}

	/** Starts the app, sets the two settings, taps Probe, knocks three times and waits for the result screen. */
	private static void probe(double toneHz, int frequencyAdjust, boolean saveHistory) throws Exception {
		SelectMelon menu = AppDriver.menu(AppDriver.launch().get()).get();
		// These are set after launch, because launching loads the saved settings into Glb and
		// would overwrite any earlier values.
		Glb.frequency_adjust = frequencyAdjust;
		Glb.save_history = saveHistory;
		// The source is set before Prober starts, so that the recorder Prober opens reads from
		// KnockSource.
		ShadowAudioRecord.setSource(new KnockSource(toneHz));
		Prober prober = AppDriver.start(Prober.class, AppDriver.tap(menu, menu.r_prober));

		Intent result = null;
		// Knocks arrive at 4, 5.5 and 7 s of real time. The loop polls every 50 ms for up to 30 s
		// and runs the main looper each time, so that work posted to the main thread gets done.
		for (long end = System.currentTimeMillis() + 30000; result == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			result = shadowOf(prober).getNextStartedActivity();
		}
		assertNotNull("the result screen opens", result);
		assertEquals(ShowResult.class.getName(), result.getComponent().getClassName());
		assertTrue(prober.isFinishing());
		assertEquals(3, prober.watermelon_detected_num);
	}

	/**
	 * A microphone at 8000 Hz, 16 bit: quiet noise, then three knocks 1.5 s apart from 4 s on, each
	 * a tone that decays within a second. It hands out samples no faster than real time.
	 */
	static class KnockSource implements ShadowAudioRecord.AudioRecordSource {
		final double toneHz;
		final Random random = new Random(7);
		long samples;
		long startNanos;

		KnockSource(double toneHz) {
			this.toneHz = toneHz;
		}

		@Override
		public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
			// The clock starts at the first read, so pacing counts from when recording began.
			if (samples == 0) startNanos = System.nanoTime();
			// Each sample takes two bytes; an odd last byte in the range is left unwritten.
			for (int b = offset; b + 1 < offset + size; b += 2) {
				double t = samples++ / 8000.0;
				double v = random.nextInt(201) - 100;
				for (double knock = 4; knock < 8; knock += 1.5) {
					// With a 0.2 s time constant, a knock decays from 8000 to 8000*e^-5, about 54,
					// within one second, which is under the noise. Peaks near 8100 still fit in 16
					// bits.
					if (t >= knock) v += 8000 * Math.exp(-(t - knock) / 0.2) * Math.sin(2 * Math.PI * toneHz * (t - knock));
				}
				// The sample is stored little-endian, low byte first.
				data[b] = (byte)(int)v;
				data[b + 1] = (byte)((int)v >> 8);
			}
			// At 8000 Hz one sample lasts 125000 ns. The wait is how far the samples handed out so
			// far run ahead of the wall clock.
			long wait = startNanos + samples * 125000 - System.nanoTime();
			try {
				if (wait > 0) Thread.sleep(wait / 1000000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the reading thread can still see it.
				Thread.currentThread().interrupt();
			}
			// Reports every requested byte as read.
			return size;
		}
	}
}
