/*
 * Forward discrete Fourier transform, unscaled, computed in place by the radix-2 fast Fourier
 * transform: afterwards bin k holds the sum over n of x[n]*e^(-2*pi*i*k*n/N). The length of r and i
 * must be a power of two, which Prober ensures by zero padding first.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

public class Fourier {

	public static void f_fft(double[] r, double[] i){
		int n = r.length;
		//reorder the series into bit-reversed index order
		for(int k=1,j=0;k<n;k++){
			int bit = n>>1;
			for(;(j&bit)!=0;bit>>=1) j^=bit;
			j^=bit;
			if(k<j){
				double t = r[k]; r[k] = r[j]; r[j] = t;
				t = i[k]; i[k] = i[j]; i[j] = t;
			}
		}
		//merge transforms of length len/2 into transforms of length len
		for(int len=2;len<=n;len<<=1){
			double angle = -2*Math.PI/len;
			for(int k=0;k<len/2;k++){
				complex w = new complex(Math.cos(angle*k), Math.sin(angle*k));
				for(int s=0;s<n;s+=len){
					int p = s+k;
					int q = s+k+len/2;
					double tr = w.r*r[q]-w.i*i[q];
					double ti = w.r*i[q]+w.i*r[q];
					r[q] = r[p]-tr;
					i[q] = i[p]-ti;
					r[p] += tr;
					i[p] += ti;
				}
			}
		}
	}
}
