/*
 * Opens the pause overlay, the game scene's child scene, with Menu or Back, and taps its items at
 * their centres; item looks up entries in it by ID. The checks cover a halted field and Restart
 * reloading the same level. They also cover Sound and Music storing their option and silencing the
 * engine, Help returning to the bare game, Levels opening the list of the game's world, and item 1
 * hidden in an infinite game.
 */
package com.bravalix.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.bravalix.bubbleshoot.options.GameOptions;
import com.bravalix.bubbleshoot.scenes.HelpScene;
import com.bravalix.bubbleshoot.scenes.MainMenuScene;
import com.bravalix.bubbleshoot.scenes.levelselector.ScrollLevelsScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overlay that Menu or Back opens over a game. */
@RunWith(RobolectricTestRunner.class)
public class PauseMenuTest {
	// Four rows centred on the 480 x 804 camera, 5 px apart: Restart, Levels, Main menu, then Sound,
	// Music and Help side by side.
	static final float ROW_X = 240, RESTART_Y = 289.5f, LEVELS_Y = 364.5f, HOME_Y = 439.5f;
	/**
	 * With 70 px rows, the centres work out as 4 × 70 + 3 × 5 = 295, then (804 − 295) / 2 = 254.5,
	 * plus 35 gives 289.5, and each later row is 75 lower. The last row's three items span 220 px
	 * starting at 130, which puts their centres at 165, 240 and 315.
	 */
	static final float LAST_ROW_Y = 514.5f, SOUND_X = 165, MUSIC_X = 240, HELP_X = 315;

	static IMenuItem item(Scene game, int id) {
		Scene menu = game.getChildScene();
		for (int i = 0; i < menu.getChildCount(); i++) {
			IEntity child = menu.getChildByIndex(i);
			if (child instanceof IMenuItem && ((IMenuItem) child).getID() == id) {
				return (IMenuItem) child;
			}
		}
		// A missing ID fails the test here instead of returning null.
		throw new AssertionError("no menu item " + id);
	}

	@Test
	public void menuKeyOpensTheOverlayThatHoldsTheGameAndRestartStartsTheLevelAgain() {
		GameDriver game = GameDriver.atMainMenu();
		game.manager().loadGameScene(7, 2);
		Scene level = game.scene();
		float top = game.bubbles().get(0).getY();
		game.key(KeyEvent.KEYCODE_MENU);
		assertTrue(level.hasChildScene());
		// Twenty-five seconds would lower a running field once, so an unchanged top row shows the
		// overlay halts it.
		game.run(25);
		assertEquals(top, game.bubbles().get(0).getY(), 0);

		game.tap(ROW_X, RESTART_Y);
		assertFalse(level.hasChildScene());
		assertEquals(7, game.manager().currentScene);
		assertEquals(2, game.manager().level_number);
	}

	@Test
	public void overlaySwitchesSoundAndMusicAndOpensHelpLevelsAndHome() {
		GameDriver game = GameDriver.atMainMenu();
		GameOptions options = new GameOptions(game.activity);
		// The arcade list of world 2 is opened first, and Levels later returns to it.
		game.manager().loadScene(4, 2, false);
		game.manager().loadGameScene(8, 102);
		game.key(KeyEvent.KEYCODE_BACK);
		game.tap(SOUND_X, LAST_ROW_Y);
		assertFalse(options.getSoundEffects());
		assertEquals(0f, game.activity.getEngine().getSoundManager().getMasterVolume(), 0);
		// The tile of item 3 drops to 0 once sound is off.
		assertEquals(0, ((AnimatedSpriteMenuItem) item(game.scene(), 3)).getCurrentTileIndex());
		game.tap(MUSIC_X, LAST_ROW_Y);
		assertFalse(options.getMusicEffects());
		assertFalse(game.music().isPlaying());

		game.tap(HELP_X, LAST_ROW_Y);
		assertTrue(game.scene() instanceof HelpScene);
		game.tap(240, 400);
		assertEquals(8, game.manager().currentScene);
		assertFalse(game.scene().hasChildScene());

		game.key(KeyEvent.KEYCODE_MENU);
		game.tap(ROW_X, LEVELS_Y);
		assertTrue(game.scene() instanceof ScrollLevelsScene);
		assertEquals(4, game.manager().currentScene);
		assertEquals(2, game.manager().currentWorld);

		game.manager().loadGameScene(9, 4);
		game.key(KeyEvent.KEYCODE_MENU);
		// In an infinite game the item with ID 1 is hidden, while Main menu still works.
		assertFalse(item(game.scene(), 1).isVisible());
		game.tap(ROW_X, HOME_Y);
		assertTrue(game.scene() instanceof MainMenuScene);
	}
}
