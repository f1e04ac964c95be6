package com.bravalix.bubbleshoot;

import static com.bravalix.bubbleshoot.GameDriver.cells;
import static com.bravalix.bubbleshoot.GameDriver.fill;
import static com.bravalix.bubbleshoot.GameDriver.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import com.bravalix.bubbleshoot.options.GameOptions;
import com.bravalix.bubbleshoot.scenes.HelpScene;
import com.bravalix.bubbleshoot.scenes.MainMenuScene;
import com.bravalix.bubbleshoot.scenes.game.GameOverScene;
import com.bravalix.bubbleshoot.sprite.Bubble;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A game as it is played: bubbles load, the cannon aims and shoots, chains pop, levels end. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
	/** Height between two rows of 48 px bubbles. */
	static final float D = 24 * (float) Math.sqrt(3);
	/** Where the ball waits in the cannon, and where the next ball waits in its panel (camera 480 x 804). */
	static final float ACTIVE_X = 216, ACTIVE_Y = 756, SPARE_X = 406, SPARE_Y = 689;

	/** Starts a game of the given mode (7 puzzle, 8 arcade) at a level made of the given rows. */
	static GameDriver play(int mode, int levelNumber, int[]... rows) {
		GameDriver game = GameDriver.atMainMenu();
		game.levels(mode == 8 ? "arcade" : "puzzle", level(mode == 8 ? 28 : 14, rows), levelNumber + 1);
		game.manager().loadGameScene(mode, levelNumber);
		game.run(0.5);
		return game;
	}

	/** Gives the ball in the cannon a colour, shoots it straight up and waits for it to land. */
	static void shootStraightUp(GameDriver game, int colour) {
		game.bubbleAt(ACTIVE_X, ACTIVE_Y).setBubbleColor(colour);
		game.tap(240, 400);
		game.run(1.5);
	}

	static int[][] rows(int count, int colour) {
		int[][] rows = new int[count][];
		for (int i = 0; i < count; i++) {
			rows[i] = fill(colour, i % 2 == 0 ? 10 : 9);
		}
		return rows;
	}

	@Test
	public void levelOneShowsHelpFirstAndClearingTheTopRowWinsAndIsSaved() {
		GameDriver game = GameDriver.atMainMenu();
		game.levels("puzzle", level(14, rows(2, 1)), 1);
		game.manager().loadGameScene(7, 1);
		assertTrue(game.scene() instanceof HelpScene);
		game.tap(240, 400);
		assertEquals(19 + 2, game.bubbles().size());

		// A swap, then a long press on the spare panel: the next tap on the field still shoots.
		game.tap(430, 698);
		game.press(430, 698, 0.3);
		game.tap(240, 400);
		game.run(3);
		assertTrue(game.scene() instanceof GameOverScene);
		assertTrue(new GameOptions(game.activity).getLevelCompletedPuzzle(1, 1));
		assertFalse(new GameOptions(game.activity).getLevelCompletedPuzzle(1, 2));
	}

	@Test
	public void swapAimAndShotPopThreeOfAColourAndDropWhatHungFromThem() {
		// Row 0 of colour 1; (1,4) and (2,4) of colour 2; (3,3) of colour 3 hangs from (2,4) alone.
		GameDriver game = play(7, 2, fill(1, 10), cells(9, 2, 4), cells(10, 2, 4), cells(9, 3, 3));
		Bubble active = game.bubbleAt(ACTIVE_X, ACTIVE_Y);
		Bubble spare = game.bubbleAt(SPARE_X, SPARE_Y);
		active.setBubbleColor(3);
		spare.setBubbleColor(2);
		game.tap(430, 698);
		assertEquals(2, active.getBubbleColor());
		assertEquals(3, spare.getBubbleColor());
		assertSame(active, game.bubbleAt(ACTIVE_X, ACTIVE_Y));

		game.drag(240, 700, 100, 400, false);
		assertNotEquals(0f, game.child(Sprite.class, 216, 684).getRotation(), 1);
		assertTrue(game.children(Line.class).size() > 2);
		game.touch(MotionEvent.ACTION_MOVE, 240, 400);
		game.touch(MotionEvent.ACTION_UP, 240, 400);
		game.run(2);

		assertNull(game.bubbleAt(216, D));
		assertNull(game.bubbleAt(192, 2 * D));
		assertNull(game.bubbleAt(168, 3 * D));
		assertEquals(10 + 2, game.bubbles().size());
		assertTrue(texts(game).contains("   300"));
	}

	static List<String> texts(GameDriver game) {
		List<String> texts = new ArrayList<String>();
		for (Text text : game.children(Text.class)) {
			texts.add(text.getText().toString());
		}
		return texts;
	}

	@Test
	public void fieldLowersEveryTwentySecondsAndPassingTheBottomLineLoses() {
		GameDriver game = play(7, 2, rows(13, 4));
		Bubble corner = game.bubbleAt(0, 0);
		game.run(20.5);
		assertEquals(D, corner.getY(), 0.5);
		assertEquals(7, game.manager().currentScene);

		game.run(22.5);
		assertTrue(game.scene() instanceof GameOverScene);
		assertNotNull(game.child(Sprite.class, 103, 106));
		assertFalse(new GameOptions(game.activity).getLevelCompletedPuzzle(1, 2));
	}

	@Test
	public void arcadeLevelSlidesInLowersAsRowsClearAndTouchingTheEndBubbleWins() {
		int[][] rows = rows(10, 1);
		rows[0] = fill(9, 10);
		GameDriver game = play(8, 2, rows);
		game.run(2.5);
		assertNotNull(game.bubbleAt(216, 7 * D));
		assertNull(game.bubbleAt(216, 9 * D));

		shootStraightUp(game, 1);
		assertEquals(10 + 2, game.bubbles().size());
		assertNotNull(game.bubbleAt(0, 0));

		shootStraightUp(game, 1);
		game.run(1.5);
		assertTrue(game.scene() instanceof GameOverScene);
		assertTrue(new GameOptions(game.activity).getLevelCompletedArcade(1, 2));
	}

	@Test
	public void infiniteGameRefillsFromTheTopAndEndsOnlyAtTheBottomLine() {
		GameDriver game = GameDriver.atMainMenu();
		game.levels("puzzle", level(14, rows(6, 5)), 4);
		game.tap(MenusTest.MENU_X, MenusTest.INFINITE_Y);
		assertEquals(4, game.manager().level_number);

		shootStraightUp(game, 5);
		assertEquals(9, game.manager().currentScene);
		assertEquals(19 + 2, game.bubbles().size());

		game.levels("puzzle", level(14, rows(12, 5)), 4);
		game.manager().loadGameScene(9, 4);
		game.run(41);
		assertEquals(9, game.manager().currentScene);
		game.run(2);
		assertEquals(6, game.manager().currentScene);
	}

	@Test
	public void specialBubblesBombNeutralSameColourAndIron() {
		// Bomb: clears the two colour-2 bubbles it lands under, not the one beside them.
		GameDriver game = play(7, 2, fill(1, 10), cells(9, 2, 3, 4, 5));
		shootStraightUp(game, 11);
		assertNull(game.bubbleAt(216, D));
		assertNull(game.bubbleAt(264, D));
		assertNotNull(game.bubbleAt(168, D));
		assertNull(game.bubbleAt(240, 2 * D));

		// Neutral: joins the two colour-2 bubbles above it into a chain of three.
		game.levels("puzzle", level(14, fill(1, 10), cells(9, 2, 4, 5)), 2);
		game.manager().loadGameScene(7, 2);
		game.run(0.5);
		shootStraightUp(game, 10);
		assertNull(game.bubbleAt(216, D));
		assertNull(game.bubbleAt(264, D));
		assertEquals(10 + 2, game.bubbles().size());

		// Same colour: clears every bubble of the colour it hits, wherever it is.
		game.levels("puzzle", level(14, fill(1, 10), cells(9, 2, 0, 4)), 2);
		game.manager().loadGameScene(7, 2);
		game.run(0.5);
		shootStraightUp(game, 13);
		assertEquals(10 + 2, game.bubbles().size());

		// Iron: stays where it lands.
		game.levels("puzzle", level(14, fill(1, 10)), 2);
		game.manager().loadGameScene(7, 2);
		game.run(0.5);
		shootStraightUp(game, 12);
		assertEquals(12, game.bubbleAt(216, D).getBubbleColor());
	}

	@Test
	public void endScreenAfterAWinShowsTheScoreAsksForARatingOnceAndNextOpensTheNextLevel() {
		GameDriver game = play(7, 9, rows(2, 1));
		shootStraightUp(game, 1);
		game.run(2);
		assertTrue(game.scene() instanceof GameOverScene);
		assertTrue(texts(game).containsAll(List.of("2000", "1", "0")));
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rating.isShowing());
		rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		game.run(0.1);
		assertFalse(rating.isShowing());

		game.tap(145, 447);
		assertEquals(7, game.manager().currentScene);
		assertEquals(10, game.manager().level_number);

		// The next milestone within 15 minutes does not ask again; after level 99 Next goes home.
		game.manager().loadScene(3, 29, true);
		assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());
		game.manager().loadScene(3, 99, true);
		game.tap(145, 447);
		assertTrue(game.scene() instanceof MainMenuScene);

		GameDriver again = GameDriver.atMainMenu();
		again.manager().loadScene(5, 59, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		again.run(0.1);
		assertEquals("market://details?id=com.bravalix.bubbleshoot",
				shadowOf(again.activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void endScreenAfterALossShowsTheLostImageAndOnlyRestartAndHomeAct() {
		GameDriver game = GameDriver.atMainMenu();
		game.manager().loadScene(3, 5, false);
		assertNotNull(game.child(Sprite.class, 103, 106));
		game.tap(120, 447);
		game.run(1);
		assertTrue(game.scene() instanceof GameOverScene);

		game.tap(225, 447);
		assertEquals(7, game.manager().currentScene);
		assertEquals(5, game.manager().level_number);

		// Restart also acts where the hidden Next lies under its left part.
		game.manager().loadScene(3, 5, false);
		game.tap(175, 447);
		assertEquals(7, game.manager().currentScene);

		game.manager().loadScene(3, 5, false);
		game.tap(310, 447);
		assertTrue(game.scene() instanceof MainMenuScene);
	}
}
