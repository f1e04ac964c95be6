/*
 * Tests GameOptions on a MenuTest activity that is only created, not started. Each test builds a
 * fresh GameOptions on the same activity to read back what an earlier instance set, with no save
 * call between.
 */
package com.bravalix.bubbleshoot.options;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravalix.bubbleshoot.MenuTest;

import org.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOptionsTest {

	@Test
	public void optionsStartOnExceptColourBlindAndAreStoredAtOnce() {
		BaseGameActivity activity = Robolectric.buildActivity(MenuTest.class).create().get();
		GameOptions options = new GameOptions(activity);
		assertTrue(options.getSoundEffects() && options.getMusicEffects() && options.getAimMode());
		assertFalse(options.getColorBlind());

		options.setSoundEffects(false);
		options.setColorBlind(true);
		GameOptions reread = new GameOptions(activity);
		assertFalse(reread.getSoundEffects());
		assertTrue(reread.getColorBlind());
	}

	@Test
	public void completedLevelsAreKeptPerWorldAndMode() {
		BaseGameActivity activity = Robolectric.buildActivity(MenuTest.class).create().get();
		new GameOptions(activity).setLevelCompletedPuzzle(1, 12, true);
		GameOptions options = new GameOptions(activity);
		assertTrue(options.getLevelCompletedPuzzle(1, 12));
		// Joining the two numbers would give "112" for both (11, 2) and (1, 12), so this checks
		// they stay apart.
		assertFalse(options.getLevelCompletedPuzzle(11, 2));
		assertFalse(options.getLevelCompletedPuzzle(2, 12));
		// The arcade flag is kept apart from the puzzle one.
		assertFalse(options.getLevelCompletedArcade(1, 12));
	}
}
