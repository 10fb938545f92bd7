/*
 * Process-wide state that every screen reads and writes directly. It holds the storage locations,
 * the three recorded series and their Fourier magnitudes, user adjustments, the verdict and the
 * history lists. Access is not synchronized. f_ini must run before DataManager.f_get_record,
 * because the three history lists stay null until then.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import android.graphics.Rect;
import android.os.PowerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Glb {

	public static File file_sd;
	public static File file_dir;
	public static PowerManager.WakeLock wakeLock;
	public static Rect r_win;

	public static List<Integer> pcm_value_1 = new ArrayList<Integer>();
	public static List<Integer> pcm_value_2 = new ArrayList<Integer>();
	public static List<Integer> pcm_value_3 = new ArrayList<Integer>();
	public static List<Integer> pcm_value_1_fouriered_abs = new ArrayList<Integer>();
	public static List<Integer> pcm_value_2_fouriered_abs = new ArrayList<Integer>();
	public static List<Integer> pcm_value_3_fouriered_abs = new ArrayList<Integer>();
	public static int[] frequency_pcm = new int[3];
	public static int frequency_adjust;
	public static int frequency_result;
	public static int frequency_set;
	public static int sensitivity_adjust;
	public static boolean save_history;
	public static boolean result = false;//false = immature; true = mature;
	public static List<String> lst_time;
	public static List<String> lst_history_date;
	public static List<String> lst_history_time;

	/**
	 * Prober records at SAMPLE_RATE_IN_HZ and keeps every PCM_SELECT_RATE-th sample; Func uses
	 * both when it turns a bin index into Hz.
	 */
	public static final int SAMPLE_RATE_IN_HZ = 8000;
	public static final int PCM_SELECT_RATE = 2;

	public static void f_ini(){
		frequency_adjust = 0;
		sensitivity_adjust = 0;
		// History saving starts on, and both adjustments start at zero, which Config shows as
		// seek-bar progress 100.
		save_history = true;
		for(int i=0;i<frequency_pcm.length;i++){frequency_pcm[i]=0;}
		frequency_result = 0;
		frequency_set = 0;
		lst_time = new ArrayList<String>();
		lst_history_date = new ArrayList<String>();
		lst_history_time = new ArrayList<String>();
	}

}
