/*
 * Adds an optional banner ad to the bottom of a RelativeLayout passed in by the caller. f_ini does
 * nothing; only f_get_layout has an effect, and it depends on the admob_ad switch.
 */
package com.sohu.blog.lzn1007.WatermelonProber;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Ad{

	//admob
	public static final boolean admob_ad = true;
	public static final String admob_key = "YOUR_ADMOB_PUBLISHER_ID";

	//youmi
	public static final boolean youmi_ad = false;

	public static void f_ini(Activity context){
	}
	public static RelativeLayout f_get_layout(Activity context,RelativeLayout rl){
		if(admob_ad == true){
			try{
				RelativeLayout.LayoutParams p_layout=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The banner spans the full width at its own height, pinned to the parent's bottom
				// edge. Any exception while building or loading it is dropped, and rl comes back
				// without the banner.
				p_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				AdView  adView = new AdView(context, AdSize.BANNER, admob_key);
				adView.loadAd(new AdRequest());
				rl.addView(adView,p_layout);
			}catch(Exception e){}
		}

		return rl;
	}
}
