/*
 * Launches the game through GameDriver and taps the main menu, world selector and level list at
 * fixed camera points. Each check reads which screen is on show from the scene object or from the
 * SceneManager's currentScene, currentWorld and level_number. Options are read back through
 * GameOptions and toasts, and music through the manager's Music field. The toggle test relies on
 * the stored options carrying over into a second launch.
 */
package com.bravalix.bubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.bravalix.bubbleshoot.options.GameOptions;
import com.bravalix.bubbleshoot.scenes.HelpScene;
import com.bravalix.bubbleshoot.scenes.MainMenuScene;
import com.bravalix.bubbleshoot.scenes.SplashScene;
import com.bravalix.bubbleshoot.scenes.levelselector.ScrollLevelsScene;
import com.bravalix.bubbleshoot.scenes.levelselector.WorldSelectorScene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The menus around the game: splash, main menu, world selector, level list, keys and music. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	// Main menu buttons (200 x 80 from y 310) and toggles (56 x 56 tiles at the right edge from y 341).
	public static final float MENU_X = 240, PUZZLE_Y = 350, ARCADE_Y = 430, INFINITE_Y = 510, HELP_Y = 590, MORE_Y = 660;
	/**
	 * Toggles stack with no gap, with tops at 341, 397, 453 and 509, so each centre is 28 lower,
	 * and x 452 is the middle of 424 to 480. A menu button's centre is 40 below its top, so Puzzle
	 * is at 310 + 40 = 350.
	 */
	public static final float TOGGLE_X = 452, SOUND_Y = 369, MUSIC_Y = 425, COLOUR_Y = 481, AIM_Y = 537;
	// World selector rows, 100 high from y 345.
	public static final float WORLD_1_Y = 395, WORLD_2_Y = 495, WORLD_3_Y = 595, WORLD_BACK_Y = 695;

	@Test
	public void splashShowsHalfASecondThenTheMainMenuWithMusic() {
		GameDriver game = new GameDriver();
		assertTrue(game.scene() instanceof SplashScene);
		game.run(0.4);
		assertTrue(game.scene() instanceof SplashScene);
		// The splash gives way after 0.4 s and by 0.7 s, which the one second wait in atMainMenu
		// covers.
		game.run(0.3);
		assertTrue(game.scene() instanceof MainMenuScene);
		assertTrue(game.music().isPlaying());
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens() {
		GameDriver game = GameDriver.atMainMenu();
		game.tap(MENU_X, PUZZLE_Y);
		assertTrue(game.scene() instanceof WorldSelectorScene);
		game.tap(MENU_X, WORLD_BACK_Y);
		game.tap(MENU_X, ARCADE_Y);
		game.tap(MENU_X, WORLD_1_Y);
		// Scene 4 is the arcade level list; the puzzle level list reads 1.
		assertEquals(4, game.manager().currentScene);
		// The first Back leaves the level list for the world selector, and the second reaches the
		// main menu.
		game.key(KeyEvent.KEYCODE_BACK);
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.scene() instanceof MainMenuScene);

		game.tap(MENU_X, HELP_Y);
		assertTrue(game.scene() instanceof HelpScene);
		game.tap(240, 400);
		assertTrue(game.scene() instanceof MainMenuScene);

		game.tap(MENU_X, INFINITE_Y);
		assertEquals(9, game.manager().currentScene);
		assertEquals(4, game.manager().level_number);
		assertFalse(game.bubbles().isEmpty());
	}

	@Test
	public void togglesFlipTheStoredOptionTheirTileAndTheSound() {
		GameDriver game = GameDriver.atMainMenu();
		GameOptions options = new GameOptions(game.activity);

		game.tap(TOGGLE_X, SOUND_Y);
		assertFalse(options.getSoundEffects());
		assertEquals("Sound: OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(0f, game.activity.getEngine().getSoundManager().getMasterVolume(), 0);
		game.tap(TOGGLE_X, MUSIC_Y);
		assertFalse(options.getMusicEffects());
		assertFalse(game.music().isPlaying());
		game.tap(TOGGLE_X, COLOUR_Y);
		assertTrue(options.getColorBlind());
		game.tap(TOGGLE_X, AIM_Y);
		assertFalse(options.getAimMode());
		assertEquals("Aim Mode: OFF", ShadowToast.getTextOfLatestToast());
		// Each toggle was tapped once: sound off, music off, colour-blind on, aim off. A tile
		// therefore shows 1 when its option is on.
		assertEquals(List.of(0, 0, 1, 0), toggleTiles(game));

		game.tap(TOGGLE_X, MUSIC_Y);
		assertTrue(game.music().isPlaying());
		assertEquals("Music: ON", ShadowToast.getTextOfLatestToast());

		// A new launch reads the stored options into the toggles.
		GameDriver again = GameDriver.atMainMenu();
		// Only music was switched back on, so only its tile changed; sound stays off and keeps the
		// master volume at 0.
		assertEquals(List.of(0, 1, 1, 0), toggleTiles(again));
		assertEquals(0f, again.activity.getEngine().getSoundManager().getMasterVolume(), 0);
	}

	/** Tiles of the sound, music, colour-blind and aim toggles, in that order (56 px at the right edge). */
	private static List<Integer> toggleTiles(GameDriver game) {
		List<Integer> tiles = new ArrayList<Integer>();
		for (float y : new float[] {SOUND_Y, MUSIC_Y, COLOUR_Y, AIM_Y}) {
			// Sprites are found by their top left corner: 480 − 56 = 424 across, and the centre
			// less half a tile down, as in 369 − 28 = 341 for sound.
			tiles.add(game.child(TiledSprite.class, 424, y - 28).getCurrentTileIndex());
		}
		return tiles;
	}

	@Test
	public void worldSelectorOpensTheLevelListOfItsModeAndWorld() {
		GameDriver game = GameDriver.atMainMenu();
		game.tap(MENU_X, PUZZLE_Y);
		game.tap(MENU_X, WORLD_2_Y);
		assertTrue(game.scene() instanceof ScrollLevelsScene);
		assertEquals(1, game.manager().currentScene);
		assertEquals(2, game.manager().currentWorld);

		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.scene() instanceof WorldSelectorScene);
		game.key(KeyEvent.KEYCODE_BACK);
		game.tap(MENU_X, ARCADE_Y);
		game.tap(MENU_X, WORLD_3_Y);
		assertEquals(4, game.manager().currentScene);
		assertEquals(3, game.manager().currentWorld);

		game.key(KeyEvent.KEYCODE_BACK);
		game.tap(MENU_X, WORLD_1_Y);
		assertEquals(4, game.manager().currentScene);
		game.key(KeyEvent.KEYCODE_BACK);
		game.tap(MENU_X, WORLD_BACK_Y);
		assertTrue(game.scene() instanceof MainMenuScene);
	}

	/** Level tiles are 88 px with 6 px gaps, five a row, from (6, 160). */
	static float levelX(int level) {
		// Each step is one tile and one gap, 88 + 6 = 94, and 44 more reaches the centre, so level
		// 7 gives 6 + 94 + 44 = 144.
		return 6 + 94 * ((level - 1) % 5) + 44;
	}

	static float levelY(int level) {
		// Level 7 is on the second row: 160 + 94 + 44 = 298.
		return 160 + 94 * ((level - 1) / 5) + 44;
	}

	@Test
	public void levelListOpensLevelsAfterCompletedOnesScrollsAndStartsTheTappedLevel() {
		GameDriver game = GameDriver.atMainMenu();
		new GameOptions(game.activity).setLevelCompletedPuzzle(2, 6, true);
		game.tap(MENU_X, PUZZLE_Y);
		game.tap(MENU_X, WORLD_2_Y);

		List<TiledSprite> tiles = game.children(TiledSprite.class);
		assertEquals(99, tiles.size());
		// Index 1 falls on level 1 and on level 7, the level after the completed level 6; levels 2
		// to 6 and level 8 show 0.
		assertEquals(List.of(1, 0, 0, 0, 0, 0, 1, 0), List.of(tiles.get(0).getCurrentTileIndex(),
				tiles.get(1).getCurrentTileIndex(), tiles.get(2).getCurrentTileIndex(), tiles.get(3).getCurrentTileIndex(),
				tiles.get(4).getCurrentTileIndex(), tiles.get(5).getCurrentTileIndex(), tiles.get(6).getCurrentTileIndex(),
				tiles.get(7).getCurrentTileIndex()));
		assertFalse(tiles.get(1).getLastChild().isVisible());

		// A locked tile does nothing.
		game.tap(levelX(2), levelY(2));
		game.run(1);
		assertTrue(game.scene() instanceof ScrollLevelsScene);

		// The list scrolls with the finger, but not above its top or below its last row.
		game.drag(240, 300, 240, 600, true);
		// The first drag pulls the list down from its top, and the camera does not move above 0.
		assertEquals(0, game.camera().getYMin(), 0.01);
		game.drag(240, 600, 240, 300, true);
		assertTrue(game.camera().getYMin() > 250);
		for (int i = 0; i < 5; i++) {
			game.drag(240, 600, 240, 300, true);
		}
		// Six drags that each moved the list more than 250 end at no more than 1400, so the list
		// stops at its last row.
		assertTrue(game.camera().getYMin() > 1300 && game.camera().getYMin() <= 1400);
		for (int i = 0; i < 6; i++) {
			game.drag(240, 300, 240, 600, true);
		}
		assertTrue(game.camera().getYMin() < 70);

		// The tap is in screen units, so the scroll offset is subtracted from the level's place in
		// the list.
		game.tap(levelX(7), levelY(7) - game.camera().getYMin());
		assertEquals(7, game.manager().currentScene);
		// Level 7 of world 2 reads as 107.
		assertEquals(107, game.manager().level_number);

		// The locked tile tapped before starts nothing when its level opens later.
		new GameOptions(game.activity).setLevelCompletedPuzzle(2, 1, true);
		// Level 1 of world 2 is now completed, so reopening scene 1, the puzzle level list, opens
		// level 2; the earlier tap must not start it.
		game.manager().loadScene(1, 2, false);
		game.run(1);
		assertTrue(game.scene() instanceof ScrollLevelsScene);
	}

	@Test
	public void aTouchThatMadeNoClickLeavesNoChoiceForALaterTapOnEmptySpace() {
		GameDriver game = GameDriver.atMainMenu();
		// A 0.3 s press on Puzzle followed by a tap on empty space must leave the main menu on
		// show.
		game.press(MENU_X, PUZZLE_Y, 0.3);
		game.tap(40, 200);
		assertTrue(game.scene() instanceof MainMenuScene);

		game.tap(MENU_X, PUZZLE_Y);
		game.press(MENU_X, WORLD_2_Y, 0.3);
		game.tap(40, 200);
		assertTrue(game.scene() instanceof WorldSelectorScene);

		// In the level list: a drag that starts on an open tile, then a tap in the gap between two tiles.
		GameOptions options = new GameOptions(game.activity);
		for (int level = 1; level <= 20; level++) {
			options.setLevelCompletedPuzzle(1, level, true);
		}
		game.tap(MENU_X, WORLD_1_Y);
		// With levels 1 to 20 completed, level 11 is open. The drag starts on its row (y 392) and
		// runs 94 px up to the row of level 6 (y 298).
		game.drag(levelX(1), levelY(11), levelX(1), levelY(6), true);
		// x 97 is the middle of the 6 px gap between the first tile, which spans 6 to 94, and the
		// second, which starts at 100.
		game.tap(97, 300);
		game.run(1);
		assertTrue(game.scene() instanceof ScrollLevelsScene);
	}

	@Test
	public void levelListBackButtonReturnsToTheWorldSelectorOfItsMode() {
		GameDriver game = GameDriver.atMainMenu();
		game.tap(MENU_X, ARCADE_Y);
		game.tap(MENU_X, WORLD_1_Y);
		game.tap(240, 700);
		assertTrue(game.scene() instanceof WorldSelectorScene);
		game.tap(MENU_X, WORLD_1_Y);
		assertEquals(4, game.manager().currentScene);
	}

	@Test
	public void backAndMenuKeysFollowTheScreenOnShow() {
		GameDriver game = new GameDriver();
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.scene() instanceof SplashScene);
		game.run(1);
		// Menu on the main menu neither changes the scene nor closes the activity.
		game.key(KeyEvent.KEYCODE_MENU);
		assertTrue(game.scene() instanceof MainMenuScene);
		assertFalse(game.activity.isFinishing());

		game.manager().loadHelpScene();
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(game.scene() instanceof MainMenuScene);

		game.manager().loadGameScene(7, 2);
		game.key(KeyEvent.KEYCODE_MENU);
		// Menu over a game opens the overlay as a child scene, and Back closes it.
		assertTrue(game.scene().hasChildScene());
		game.key(KeyEvent.KEYCODE_BACK);
		assertFalse(game.scene().hasChildScene());

		game.manager().loadScene(3, 2, false);
		game.key(KeyEvent.KEYCODE_BACK);
		// Back on scene 3, the end screen, leaves scene 3 current.
		assertEquals(3, game.manager().currentScene);

		game.manager().loadScene(2, 1, false);
		game.key(KeyEvent.KEYCODE_BACK);
		// Back on scene 2 finishes the activity.
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void musicPausesWithTheActivityAndResumesOnlyWhenSwitchedOn() {
		GameDriver game = GameDriver.atMainMenu();
		game.controller.pause();
		assertFalse(game.music().isPlaying());
		game.controller.resume();
		assertTrue(game.music().isPlaying());

		// With music switched off, a pause and resume leave it silent.
		game.tap(TOGGLE_X, MUSIC_Y);
		game.controller.pause();
		game.controller.resume();
		assertFalse(game.music().isPlaying());
	}
}
