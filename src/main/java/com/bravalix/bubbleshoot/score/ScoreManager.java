package com.bravalix.bubbleshoot.score;

/**
 * Global score manager
 */
public class ScoreManager {

	/**
	 * Static and shared by every instance. Constructing a new ScoreManager replaces the array and
	 * drops all stored scores.
	 */
	private static LevelScore[] scores;
	
	/* ==================================== PUBLIC METHODS ======================================== */
	
	public ScoreManager (int number_of_levels) {
		scores = new LevelScore[number_of_levels];
	}
	
	/**
	 * Get level score
	 * @return
	 */
	public static LevelScore getLevelScore (int level) {
		// A missing entry returns a new LevelScore that is not stored, so changes to it are lost
		// unless passed to setLevelScore. Valid levels run from 0 to number_of_levels - 1.
		return scores[level] == null ? new LevelScore(level) : scores[level];
	}
	
	/**
	 * Modify the level score
	 * @param level
	 * @param new_score
	 */
	public static void setLevelScore (int level, LevelScore new_score) {
		 scores[level] = new_score;
	}
}
