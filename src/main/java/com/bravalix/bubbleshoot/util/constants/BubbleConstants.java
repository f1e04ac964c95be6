/*
 * Holds game tuning values as static final members: float speeds, alpha and timer figures, an int
 * delay, and int menu entry indexes, so no instance is ever needed to read them.
 */
package com.bravalix.bubbleshoot.util.constants;

/**
 * This class contains all bubble related game constants
 */
public class BubbleConstants {
		
	public static final float SPARE_BUBBLE_ALPHA_SPEED = 0.3f;
	public static final float PARTICLE_FADE_SPEED = 1;
	public static final float BUTTON_FADE_SPEED = 0.1f;
	public static final float BUBBLE_TEXT_APPEAR_SPEED = 0.03f;
	public static final float LINE_LOWERING_SPEED = 0.5f;
	public static final float AIM_BUBBLE_ALPHA = 0.5f;
	public static final int RATING_TIME_DELAY = 15;

	/**
	 * Menu indexes run 0 to 5 without gaps, one per entry, so they fit a six-slot array or list.
	 */
	public static final int MENU_RESTART = 0;
	public static final int MENU_LEVELS = 1;
	public static final int MENU_MAIN_MENU = 2;
	public static final int MENU_SOUND = 3;
	public static final int MENU_MUSIC = 4;
	public static final int MENU_HELP = 5;
	
	public static final float GAME_TIMER = 20;
	public static final float BUBBLE_VELOCITY = 1200f;
	public static final float BUBBLE_ROTATION_SPEED = 800f;
	public static final float BUBBLE_MOVEMENT_TO_POSITION = 0.16f;
	public static final float BUBBLE_ERROR_MARGIN = 0.8f;
}
