/*
 * Turns Fourier magnitude series into a dominant frequency, and merges three such readings into
 * one. f_search_wave_frequency only considers bins from 25 upward. f_cal_result keeps the closest
 * pair of the three readings and averages it.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import java.util.List;

public class Func {

	public static int f_search_wave_frequency(List<Integer> wave){
		int f = 25;

		//Find the max value in the fourier waveform(not useful part)
		long max = 0;
		for(int i=25;i<wave.size();i++){
			long w = wave.get(i);
			if(w>max){
				max = w;
			}
		}
		//Normalize all the value to avoid inference of noise
		float min_rate = 0.25f;
		int[] m_wave = new int[wave.size()];
		for(int i=0;i<m_wave.length;i++){
			m_wave[i] = (int)(wave.get(i) - max*min_rate);
		}
		//Find the max value in a window
		int search_num = 10;
		for(int i=25;i<wave.size()-search_num;i++){
			if(m_wave[i]>0){
                int max_window = 0;
                int h = 0;
                for(int j=0;j<search_num;j++){
                    if(i+j<wave.size()&&m_wave[i+j]>max_window){max_window = m_wave[i+j];h = j;}
                }
                // The climb stops at the first 10-bin window whose best bin does not beat the
                // current f. Otherwise f jumps to that window's peak, and the scan resumes just
                // past it.
                if(max_window<=m_wave[f]){
                    // Converts a bin to Hz. With 8000 Hz and 512 bins, bin 100 gives 100*4000/1024
                    // = 390.
                    return f*(Glb.SAMPLE_RATE_IN_HZ/Glb.PCM_SELECT_RATE)/(wave.size()*2);
                }else{
                    f = i + h ;
                    i = f;
                }
            }
		}
		f = f*(Glb.SAMPLE_RATE_IN_HZ/Glb.PCM_SELECT_RATE)/(wave.size()*2);
		return f;
	}

	public static int f_cal_result(int f0,int f1,int f2){
		int frequency_cal = f1;
		int[] f = {f0,f1,f2};
		//sort frequency
		for(int i=0;i<2;i++){
			for(int j=i;j<3;j++){
				int tmp;
				if(f[i]>f[j]){
					tmp = f[i];
					f[i] = f[j];
					f[j] = tmp;
				}
			}
		}
		//find the stablest part & get the middle frequency from the part
		if(f[1]-f[0]<f[2]-f[1]){
			frequency_cal = (f[1]+f[0])/2;
		}else{
			frequency_cal = (f[2]+f[1])/2;
		}
		return frequency_cal;
	}
}
