package com.bravalix.bubbleshoot.util.constants;

/**
 * This class contains constants related to drawing aiming line and bottom line
 */
public class LineConstants {
	
	// line
	public static final float AIM_LINE_WIDTH = 2.0f;
	/**
	 * At 3.0 the bottom line is half again as wide as the 2.0 aim line.
	 */
	public static final float BOTTOM_LINE_WIDTH = 3.0f;
}
