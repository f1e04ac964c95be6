/*
 * Keeps one banner ad view and shows it bottom-centered in an activity's content.
 * putBanner(Activity) overlays a full-size AdsLayout unless a view with the container id is
 * already found. putBanner(AdsLayout) reuses the banner found by id or held by the static weak
 * reference, or else creates one. It then moves the banner into the layout and requests an ad.
 * Both overloads do their view work inside runOnUiThread.
 */
package com.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.lang.ref.WeakReference;

public class Ads{
	
	/**
	 * Holds the last banner seen or created, shared by every call. It is weak so a banner can be
	 * collected; after that get() returns null and a new banner is made.
	 */
	static WeakReference<AdView> adsHolder;
	/**
	 * These fixed ids are looked up with findViewById. The container id is given to a layout in
	 * addAdviewToRelativeLayout, and the banner id is given in createBanner.
	 */
	static final int bannerViewContainer = 1713033991;
	static final int bannerViewId = 1713033990;
	
	public static void putBanner(final Activity activity){
		activity.runOnUiThread(new Runnable(){
			public void run(){
				AdsLayout newDady = (AdsLayout)activity.findViewById(bannerViewContainer);
				if(newDady == null){
					newDady = new AdsLayout(activity);
					activity.addContentView(newDady, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					newDady.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			}
		});
	}
	
	public static void putBanner(final AdsLayout newDady){
		final Activity activity = (Activity)newDady.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdView adBanner = searchForAdview(activity);				
				if(adBanner == null){
					adBanner = createBanner(activity);
				}
				addAdviewToRelativeLayout(newDady, adBanner);
				requestAd(adBanner);
			}
		});
	}
	
	/**
	 * Prefers the banner in this activity's views, and refreshes the weak reference when it points
	 * to another view. Otherwise it falls back to the held banner, which may be null.
	 */
	private static AdView searchForAdview(Activity activity){
		AdView adBanner = (AdView)activity.findViewById(bannerViewId);
		if(adBanner == null){
			if(adsHolder != null){
				adBanner = adsHolder.get();
			}
		}else{
			if(adsHolder == null){
				adsHolder = new WeakReference<AdView>(adBanner);
			}else{
				if(!adBanner.equals(adsHolder.get())){
					adsHolder = new WeakReference<AdView>(adBanner);
				}
			}
		}
		return adBanner;
	}
	
	private static void addAdviewToRelativeLayout(final AdsLayout layout, final AdView adBanner){
		layout.setId(bannerViewContainer);
		// A view that has a parent cannot be added to another ViewGroup, so it is detached first.
		// Returning early when it already sits in this layout avoids adding it twice.
		if(adBanner != null && adBanner.getParent() != null && adBanner.getParent() instanceof ViewGroup){
			if(adBanner.getParent().equals(layout)){
				return;
			}else{
				((ViewGroup)adBanner.getParent()).removeView(adBanner);
			}
		}
		//sets the ad gravity
		RelativeLayout.LayoutParams adsLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adsLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		layout.addView(adBanner, adsLayout);
		adBanner.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	private static AdView createBanner(final Activity activity){
		AdView adview = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adview.setId(bannerViewId);
		adsHolder = new WeakReference<AdView>(adview);
		return adview;
	}
	
	/**
	 * Each call loads a fresh ad, so a reused banner also gets a new request whenever
	 * putBanner(AdsLayout) runs.
	 */
	private static void requestAd(AdView adview){
//		create ad request
		AdRequest adRequest = new AdRequest();
//		request the ad
		adview.loadAd(adRequest);
	}
	
	public static void showPromote(Context ctx){
		Intent intent = new Intent(ctx,AdsPromote.class);
		ctx.startActivity(intent);
	}
}
