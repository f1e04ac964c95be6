/*
 * Defines thirteen distinct int constants numbered 1 through 13 without gaps, so no code uses 0;
 * the eight plain colour names come first and five SPECIAL_ names follow.
 */
package com.bravalix.bubbleshoot.util;

/**
 * This class represents possible color values
 */
public class BubbleColor {

	public static final int WHITE = 1;
	public static final int BLUE = 2;
	public static final int GREEN = 3;
	public static final int YELLOW = 4;
	public static final int VIOLET = 5;
	public static final int RED = 6;
	public static final int ORANGE = 7;
	public static final int BLACK = 8;
	/**
	 * The SPECIAL_ codes start at 9, right after BLACK, so plain colours occupy exactly the range
	 * 1 to 8.
	 */
	public static final int SPECIAL_ENDLEVEL = 9;
	public static final int SPECIAL_NEUTRAL = 10;
	public static final int SPECIAL_BOMB = 11;
	public static final int SPECIAL_IRON = 12;
	public static final int SPECIAL_DESTROY_SAME_COLOR = 13;	
			
}
