// Stand-in for the ad SDK: a banner view that shows a plain placeholder instead of fetching an ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdRequest mAdRequest;

    public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
        super(pActivity);
        final float density = pActivity.getResources().getDisplayMetrics().density;
        this.setWidth((int) (pAdSize.getWidth() * density));
        this.setHeight((int) (pAdSize.getHeight() * density));
    }

    /** Records the request and shows the placeholder banner; no server is called. */
    public void loadAd(final AdRequest pAdRequest) {
        this.mAdRequest = pAdRequest;
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.DKGRAY);
        this.setTextColor(Color.WHITE);
        this.setText("AD");
    }
}
