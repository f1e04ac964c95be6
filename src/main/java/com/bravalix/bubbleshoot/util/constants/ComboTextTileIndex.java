/*
 * Lists twelve int tile indexes, 0 through 11 in sequence, for combo and result text held in a
 * texture; each constant's value follows the one declared before it.
 */
package com.bravalix.bubbleshoot.util.constants;

/**
 * This class contains combo text tile indexes in texture
 */
public class ComboTextTileIndex {

	public static final int TILE_COMBO_PLAY = 0;
	public static final int TILE_COMBO_NICE = 1;
	public static final int TILE_COMBO_GOOD = 2;
	public static final int TILE_COMBO_VERY_GOOD = 3;
	public static final int TILE_COMBO_EXCELENT = 4;
	public static final int TILE_COMBO_SUPERB = 5;
	public static final int TILE_COMBO_EXTREME = 6;
	public static final int TILE_COMBO_OUTRAGEOUS = 7;
	public static final int TILE_COMBO_AWESOME = 8;
	public static final int TILE_COMBO_SPECTACULAR = 9;
	/**
	 * The win and lose tiles follow the ten combo tiles at 10 and 11, so combo tiles alone fill
	 * indexes 0 to 9.
	 */
	public static final int TILE_COMBO_YOU_WON = 10;
	public static final int TILE_COMBO_YOU_LOST = 11;
}
