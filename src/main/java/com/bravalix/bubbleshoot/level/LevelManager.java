/*
 * Holds an offset-row bubble grid and the level layouts that fill it. loadFromFile reads all the
 * layouts, loadLevel copies one of them into the field, and addBubble, removeBubble and getColor
 * edit or read that field. getChainArray flood-fills same-coloured neighbours into a shared list
 * of "row,col" strings. getUnlinkedChain marks in connArray every bubble reachable from row 0, so
 * coloured cells left at 0 are not connected to it.
 */
package com.bravalix.bubbleshoot.level;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LevelManager {
	public static final int NUMBER_OF_LEVELS = 300;
	public int[][] connArray;
	private int[][] fieldArray;
	private ArrayList<String> chainArray = new ArrayList<String>();
	private int rows;
	private int columns;
	private int[][][] levels;

	public LevelManager(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;

		initializeField();

		levels = new int[NUMBER_OF_LEVELS][rows][columns];
	}

	private void initializeField() {
		// The field and connection grids have two rows more than a level, so rows and rows+1 exist
		// even though loadLevel never fills them.
		fieldArray = new int[rows + 2][columns];
		connArray = new int[rows + 2][columns];

		for (int i = 0; i < rows + 2; i++) {
			for (int j = 0; j < columns; j++) {
				fieldArray[i][j] = 0;
				connArray[i][j] = 0;
			}
		}
	}

	public int[][] getLevel() {
		return fieldArray;
	}
	
	public void loadFromFile(InputStream in) {
		ObjectMapper mapper = new ObjectMapper();

		try {
			JsonLevels json_levels = mapper.readValue(in, JsonLevels.class);
			// On any failure this assignment is skipped and levels keeps its earlier contents; on
			// success its size comes from the file, not from NUMBER_OF_LEVELS.
			levels = json_levels.getLevels();
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the field array with values that correspond to bubble colors from
	 * the level number specified as a parameter.
	 * 
	 * @param lvl
	 *            Level number to be used.
	 */
	public void loadLevel(int lvl) {
		initializeField();

		// For each row
		for (int i = 0; i < rows; i++) {
			// For each column in ith row
			for (int j = 0; j < ((i % 2 == 0) ? columns : columns - 1); j++) {
				fieldArray[i][j] = levels[lvl - 1][i][j];
			}
		}
	}

	public void addBubble(int row, int col, int color) {
		fieldArray[row][col] = color;
	}

	public void removeBubble(int row, int col) {
		fieldArray[row][col] = 0;
	}

	public int getColor(int row, int col) {
		// Any out-of-range index yields -1, which both neighbour checks treat as no match or no
		// bubble, so walks off the grid stop here instead of throwing.
		int i = -1;
		try {
			i = fieldArray[row][col];
		} catch (Exception e) {
		}
		return i;
	}

	private boolean isNewChain(int row, int col, int val) {
		return ((val == getColor(row, col)) && (chainArray.indexOf("" + row
				+ "," + col) == -1));
	}

	public ArrayList<String> getChainArray(int row, int col) {
		// Clearing first matters because getChain appends to this same list, and isNewChain skips
		// cells already in it.
		chainArray.clear();
		getChain(row, col);
		return chainArray;
	}

	public ArrayList<String> getChain(int row, int col) {
		chainArray.add("" + row + "," + col);

		int odd = row % 2;
		int match = fieldArray[row][col];

		// Check each adjacent bubble
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				// Ignore the center bubble
				if (i == 0 && j == 0) {
					continue;
				}

				// Ignore diagonal cells that are not neighbours in the
				// offset row layout.
				if (!((i == 0) || (j == 0)
						|| (j == -1 && odd == 0) || (j == 1 && odd == 1))) {
					continue;
				}

				if (isNewChain(row + i, col + j, match)) {
					getChain(row + i, col + j);
				}
			}
		}

		return chainArray;
	}

	private boolean isNewConnection(int row, int col) {
		return ((getColor(row, col) > 0) && (connArray[row][col] == 0));
	}

	private void resetConnArray() {
		for (int i = 0; i < rows + 2; i++) {
			for (int j = 0; j < columns; j++) {
				connArray[i][j] = 0;
			}
		}
	}

	public int[][] getUnlinkedChain() {

		resetConnArray();

		for (int jj = 0; jj < columns; jj++) {
			if (getColor(0, jj) > 0) {
				getConnections(0, jj);
			}
		}

		return connArray;
	}

	public void getConnections(int row, int col) {

		connArray[row][col] = 1;

		int odd = row % 2;

		// Check each adjacent bubble
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				// Ignore the center bubble
				if (i == 0 && j == 0)
					continue;

				// Only follow cells that are neighbours in the offset row
				// layout.
				if (i == 0 || j == 0 || (j == -1 && odd == 0)
						|| (j == 1 && odd == 1)) {
					if (isNewConnection(row + i, col + j)) {
						// Row 0 cells are not recursed into from below, because the top-row loop
						// in getUnlinkedChain already starts a walk from each coloured one.
						if (row + i != 0) {
							getConnections(row + i, col + j);
						}
					}
				}
			}
		}

	}
}
