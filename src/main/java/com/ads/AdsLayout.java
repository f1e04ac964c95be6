package com.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Holds the shared banner. A new layout hands itself to Ads, which puts the banner into it.
 */
public class AdsLayout extends RelativeLayout {

	public AdsLayout(Context context) {
		super(context);
		Ads.putBanner(this);
	}
}
