/*
 * Stand-in for the AdMob SDK's AdView: no ad service is reached. It is a plain grey view that
 * takes the banner's size, as wide as its parent allows and as high as the banner; loadAd shows
 * no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(
				resolveSize((int)(adSize.width * density), widthMeasureSpec),
				resolveSize((int)(adSize.height * density), heightMeasureSpec));
	}
}
