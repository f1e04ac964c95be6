/*
 * Keeps one shared ad layout behind a weak reference, moves it into whichever LinearLayout asks,
 * and rebuilds it once collected. The first placement starts a timer that calls verifyAds every 10
 * seconds, which asks the UI thread to rotate while no ad is active.
 */
package adder.place;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AdsHolder {

	/**
	 * Weak, so a layout held by nothing else can be collected; putAdsHere then builds a fresh one.
	 */
	public static WeakReference<AdWhirlLayout> mAds;

	static boolean mTimerSet = false;

	public static void putAdsHere(final ViewGroup newDady) {
		LinearLayout.LayoutParams adWhirlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		AdWhirlLayout ads = null;
		if (mAds != null)
			ads = mAds.get();

		if (ads == null) {
			// It's null. Make a new one;
			ads = new AdWhirlLayout((Activity) newDady.getContext(), "YOUR_ADWHIRL_KEY");
			mAds = new WeakReference<AdWhirlLayout>(ads);
		}

		// Detach the ads view from its previous parent, if it has one.
		LinearLayout oldParent = (LinearLayout) ads.getParent();
		// The old parent must be a LinearLayout, and all its children are removed, not only the
		// ads view.
		if (oldParent != null)
			oldParent.removeAllViews();

		((LinearLayout) newDady).addView(ads, adWhirlLayoutParams);

		// The flag stops later placements from starting a second timer; the first run is
		// immediate.
		if (!mTimerSet) {
			int period = 10000;
			final Timer timer = new Timer();
			TimerTask t = new TimerTask() {
				@Override
				public void run() {
					verifyAds();
				}
			};
			timer.scheduleAtFixedRate(t, 0, period);
			mTimerSet = true;
		}
	}

	public static void verifyAds() {

		AdWhirlLayout adPlacement = null;
		if (mAds != null)
			adPlacement = mAds.get();

		if (adPlacement == null)
			return;

		if (adPlacement.activeRation == null) {
			// We don't have an ad yet! Make one.
			Activity app = ((Activity) adPlacement.getContext());

			if (app != null)
				app.runOnUiThread(new Runnable() {
					public void run() {

						// Read again because the layout may be collected between the timer check
						// and this run.
						AdWhirlLayout ads = null;
						if (mAds != null)
							ads = mAds.get();

						if (ads != null)
							ads.rotateThreadedNow();
					}
				});
		}
	}


	public static void clearStatics() {
	}

}
