/*
 * Holds a complex number: real part r, imaginary part i, defaulting to zero.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

class complex {
	double r;
	double i;
	public complex(){
		r=0;
		i=0;
	}
	public complex(double r,double i){
		this.r=r;
		this.i=i;
	}
}
