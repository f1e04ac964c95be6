package com.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that Ads.showPromote opens: it shows the shared banner.
 */
public class AdsPromote extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Ads.putBanner(this);
	}
}
