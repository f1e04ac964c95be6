/*
 * Checks, under Robolectric, where the shared banner ends up. In the launched game it sits inside
 * the AdsLayout container, reads "AD" and is aligned to the container's bottom. A second
 * Ads.putBanner call adds nothing, and the screen the More button opens shows that same view.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalix.bubbleshoot.GameDriver;
import com.bravalix.bubbleshoot.MenusTest;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void theGameShowsOneBannerAtTheBottomAndPuttingItAgainAddsNoSecond() {
		GameDriver game = new GameDriver();
		ViewGroup content = game.activity.findViewById(android.R.id.content);
		AdsLayout layout = game.activity.findViewById(Ads.bannerViewContainer);
		AdView banner = game.activity.findViewById(Ads.bannerViewId);
		assertSame(layout, banner.getParent());
		assertEquals("AD", banner.getText().toString());
		// An unset rule reads 0, so any other value means the banner is pinned to the bottom.
		assertNotEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		Ads.putBanner(game.activity);
		// After the repeat call the content frame still has two children, and the container has
		// one child, the original banner.
		assertEquals(2, content.getChildCount());
		assertEquals(1, layout.getChildCount());
		assertSame(banner, layout.getChildAt(0));
	}

	@Test
	public void moreOpensThePromoteScreenWithTheSameBanner() {
		GameDriver game = GameDriver.atMainMenu();
		AdView banner = game.activity.findViewById(Ads.bannerViewId);
		game.tap(MenusTest.MENU_X, MenusTest.MORE_Y);
		// Robolectric records the started intent without opening the screen, so AdsPromote is
		// built from that intent here.
		AdsPromote promote = Robolectric.buildActivity(AdsPromote.class,
				shadowOf(game.activity).getNextStartedActivity()).setup().get();
		assertSame(banner, promote.findViewById(Ads.bannerViewId));
		assertNotNull(promote.findViewById(Ads.bannerViewContainer));
	}
}
