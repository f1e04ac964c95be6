/*
 * Drives the MenuTest activity: its scene holds 60 children, a tap on a level box or on the HUD
 * box shows a toast, and drags scroll the camera.
 */
package com.bravalix.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTestScreenTest {

	@Test
	public void levelBoxesScrollAndTapsNameTheirLevelAndTheHudBoxSaysBack() {
		GameDriver screen = new GameDriver(MenuTest.class);
		assertEquals(60, screen.scene().getChildCount());

		// Boxes are 100 high, 30 apart, from y 30: the third spans 290 to 390.
		screen.tap(240, 340);
		assertEquals("Loading the 3 level!", ShadowToast.getTextOfLatestToast());
		// A tap in the margin beside it loads nothing.
		screen.tap(10, 340);
		// There is still only one toast, so x 10 lies outside the box.
		assertEquals(1, ShadowToast.shownToastCount());
		screen.tap(60, 740);
		assertEquals("BACK", ShadowToast.getTextOfLatestToast());

		screen.drag(240, 600, 240, 300, true);
		assertTrue(screen.camera().getCenterY() > 600);
		screen.drag(240, 200, 240, 700, true);
		// After a drag of 300 px up and one of 500 px down, the centre is back at exactly 400, so
		// scrolling stops at the start.
		assertEquals(400, screen.camera().getCenterY(), 0);
	}
}
