/*
 * Feeds level JSON from strings or the shipped asset files into LevelManager and checks the grid
 * loadLevel builds, getColor lookups, same-colour chains and top-row links. The load helper always
 * builds a 4 by 4 manager and loads level 1, so a test wanting another level calls loadLevel
 * again.
 */
package com.bravalix.bubbleshoot.level;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LevelManagerTest {

	private static LevelManager load(String json) {
		LevelManager manager = new LevelManager(4, 4);
		manager.loadFromFile(new ByteArrayInputStream(json.getBytes()));
		manager.loadLevel(1);
		return manager;
	}

	/**
	 * Copies before sorting, so chains compare without regard to order and the returned list is
	 * left untouched.
	 */
	private static List<String> sorted(List<String> cells) {
		List<String> copy = new ArrayList<String>(cells);
		Collections.sort(copy);
		return copy;
	}

	@Test
	public void shippedLevelFilesHoldThreeHundredLevelsOfTheRightShape() throws IOException {
		LevelManager puzzle = new LevelManager(14, 10);
		// The asset paths are relative, so the files are only found when the test runs from the
		// project root.
		puzzle.loadFromFile(new FileInputStream("src/main/assets/levels_puzzle.json"));
		LevelManager arcade = new LevelManager(28, 10);
		arcade.loadFromFile(new FileInputStream("src/main/assets/levels_arcade.json"));
		for (int level = 1; level <= LevelManager.NUMBER_OF_LEVELS; level++) {
			puzzle.loadLevel(level);
			boolean topRowFilled = false;
			for (int cell : puzzle.getLevel()[0]) {
				topRowFilled |= cell > 0 && cell <= 8;
			}
			assertTrue("puzzle level " + level, topRowFilled);

			arcade.loadLevel(level);
			boolean endBubble = false;
			for (int cell : arcade.getLevel()[0]) {
				endBubble |= cell == 9;
			}
			assertTrue("arcade level " + level, endBubble);
		}
	}

	@Test
	public void loadLevelCopiesNineCellsOfOddRowsAndKeepsTwoSpareRows() {
		LevelManager manager = load("{\"levels\":[[[1,1,1,1],[2,2,2,2],[3,3,3,3],[4,4,4,4]],"
				+ "[[5,0,0,0],[0,0,0,0],[0,0,0,0],[0,0,0,0]]]}");
		assertArrayEquals(new int[] {1, 1, 1, 1}, manager.getLevel()[0]);
		// Row 1 is odd: only its first three cells are copied, so the fourth stays 0 although the
		// JSON gives 2.
		assertArrayEquals(new int[] {2, 2, 2, 0}, manager.getLevel()[1]);
		assertArrayEquals(new int[] {0, 0, 0, 0}, manager.getLevel()[5]);
		manager.loadLevel(2);
		assertEquals(5, manager.getColor(0, 0));
		// Row 6 lies past rows 0 to 5 and column -1 before column 0, so both lookups give -1.
		assertEquals(-1, manager.getColor(6, 0));
		assertEquals(-1, manager.getColor(0, -1));
	}

	@Test
	public void badJsonKeepsTheLevelsLoadedBefore() {
		LevelManager manager = load("{\"levels\":[[[7,0,0,0],[0,0,0],[0,0,0,0],[0,0,0]]]}");
		manager.loadFromFile(new ByteArrayInputStream("{\"levels\":".getBytes()));
		manager.loadLevel(1);
		// The truncated JSON fails to parse, yet level 1 from the first load still reads 7.
		assertEquals(7, manager.getColor(0, 0));
	}

	@Test
	public void chainsFollowTheOffsetRowNeighbours() {
		// Row 1 is odd, so (1,1) touches (0,1) and (0,2) above it, not (0,0).
		LevelManager manager = load("{\"levels\":[[[3,0,3,0],[0,3,0],[0,3,0,0],[0,0,0]]]}");
		// The chain holds the start cell too, and (2,1) below joins it; each entry reads
		// "row,column".
		assertEquals(sorted(List.of("0,2", "1,1", "2,1")), sorted(manager.getChainArray(1, 1)));

		// Row 2 is even, so (2,1) reaches (1,0) but not (1,2).
		manager = load("{\"levels\":[[[0,0,0,0],[2,0,2],[0,2,0,0],[0,0,0]]]}");
		assertEquals(sorted(List.of("1,0", "2,1")), sorted(manager.getChainArray(2, 1)));

		// A colour stops the chain even when the same colour lies beyond it.
		manager = load("{\"levels\":[[[4,5,4,0],[0,0,0],[0,0,0,0],[0,0,0]]]}");
		assertEquals(List.of("0,0"), manager.getChainArray(0, 0));
	}

	@Test
	public void unlinkedChainMarksOnlyBubblesHangingFromTheTopRow() {
		LevelManager manager = load("{\"levels\":[[[1,0,0,0],[2,0,0],[0,0,3,0],[0,0,4]]]}");
		manager.addBubble(4, 3, 5);
		int[][] links = manager.getUnlinkedChain();
		// 1 marks a bubble linked to row 0: (1,0) on odd row 1 touches (0,0), while the 3, the 4
		// and the added 5 touch nothing above them.
		assertEquals(1, links[0][0]);
		assertEquals(1, links[1][0]);
		assertEquals(0, links[2][2]);
		assertEquals(0, links[3][2]);
		assertEquals(0, links[4][3]);

		manager.removeBubble(0, 0);
		links = manager.getUnlinkedChain();
		// With (0,0) gone, (1,0) has no path to row 0 and drops to 0.
		assertEquals(0, links[1][0]);
	}
}
