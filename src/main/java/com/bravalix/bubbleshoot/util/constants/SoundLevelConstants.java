/*
 * Holds float volume levels, all between 0.1 and 1.0, for win, lose, collision, pop and explosion
 * sounds and for game music.
 */
package com.bravalix.bubbleshoot.util.constants;

/**
 * This class contains all game volume constants
 */
public class SoundLevelConstants {

	public static final float VOLUME_WIN_SOUND = 1.0f;
	public static final float VOLUME_LOSE_SOUND = 1.0f;
	
	public static final float VOLUME_COLLISION_SOUND = 0.5f;
	public static final float VOLUME_POP_SOUND = 0.1f;
	public static final float VOLUME_EXPLOSION_SOUND = 0.5f;
	
	public static final float VOLUME_GAME_MUSIC = 0.4f;
}
