/*
 * Checks the pure computations that need no Android: Fourier.f_fft against the defining sum of
 * each bin, Func.f_search_wave_frequency on hand-built spectra of 512 bins, and Func.f_cal_result
 * on three readings.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** The rules that probing rests on: the transform, the main frequency and the combined one. */
public class AnalysisTest {

	@Test
	public void fftGivesTheDefiningSumOfEachBin() {
		int n = 16;
		// A fixed seed gives the same 16 integer samples, from -100 to 99, on every run.
		Random random = new Random(3);
		double[] r = new double[n], i = new double[n];
		for (int k = 0; k < n; k++) {
			r[k] = random.nextInt(200) - 100;
			i[k] = random.nextInt(200) - 100;
		}
		// The copies keep the input, because f_fft overwrites r and i in place.
		double[] r0 = r.clone(), i0 = i.clone();
		Fourier.f_fft(r, i);
		for (int k = 0; k < n; k++) {
			double sr = 0, si = 0;
			for (int m = 0; m < n; m++) {
				double a = -2 * Math.PI * k * m / n;
				// These are the real and imaginary parts of x[m]*e^(ia), with a = -2*pi*k*m/n,
				// written out by hand.
				sr += r0[m] * Math.cos(a) - i0[m] * Math.sin(a);
				si += r0[m] * Math.sin(a) + i0[m] * Math.cos(a);
			}
			assertEquals(sr, r[k], 1e-9);
			assertEquals(si, i[k], 1e-9);
		}
	}

	@Test
	public void mainFrequencyClimbsThePeaksAboveAQuarterOfTheMaximumFromBin25() {
		// 512 bins of a 4000 Hz spectrum: bin b is b*4000/1024 Hz.
		List<Integer> wave = spectrum(512, 10);
		wave.set(100, 1000);
		// The maximum is 1000 at bin 100, and 100*4000/1024 = 390.625 truncates to 390.
		assertEquals(390, Func.f_search_wave_frequency(wave));
		wave.set(5, 100000);
		assertEquals("bins below 25 are not considered", 390, Func.f_search_wave_frequency(wave));
		wave.set(60, 400);
		assertEquals("a higher later peak takes over", 390, Func.f_search_wave_frequency(wave));
		wave.set(80, 300);
		// Bin 60 holds 400, which is above a quarter of 1000. The next peak, at bin 80, is lower,
		// so the climb stops at 60, and 60*4000/1024 gives 234.
		assertEquals("a lower peak after it ends the climb", 60 * 4000 / 1024, Func.f_search_wave_frequency(wave));
		wave.set(60, 200);
		wave.set(80, 200);
		assertEquals("peaks under a quarter are noise", 390, Func.f_search_wave_frequency(wave));

		assertEquals("flat", 25 * 4000 / 1024, Func.f_search_wave_frequency(spectrum(512, 7)));
		assertEquals("silent", 25 * 4000 / 1024, Func.f_search_wave_frequency(spectrum(512, 0)));
	}

	@Test
	public void combinedFrequencyAveragesTheClosestPairOfReadings() {
		assertEquals(105, Func.f_cal_result(300, 100, 110));
		assertEquals(295, Func.f_cal_result(300, 100, 290));
		// 200 and 300 differ by 100, and so do 200 and 100, so the expected 250 is the mean of the
		// higher pair.
		assertEquals("a tie takes the upper pair", 250, Func.f_cal_result(200, 300, 100));
	}

	private static List<Integer> spectrum(int size, int level) {
		return new ArrayList<Integer>(Collections.nCopies(size, level));
	}
}
