package com.bravalix.bubbleshoot.score;

/**
 * Represents a score for a specific level
 */
public class LevelScore {
	
	// Level number
	private int level = 0;
	
	// Last shoot
	private int last_shoot = 0;
	
	// Combo shoot
	private int combo_shoot = 0;
	
	// Best score
	private int best_score = 0;

	/* ==================================== PUBLIC METHODS ======================================== */
	
	public LevelScore (int num_level) {
		// The level number is fixed at construction. Best score, last shoot and combo stay 0 until
		// set.
		this.level = num_level;
	}
	
	/**
	 * Best score
	 * @return
	 */
	public int getBest_score() {
		return best_score;
	}
	
	/**
	 * Combo shoot
	 * @return
	 */
	public int getCombo_shoot() {
		return combo_shoot;
	}
	
	/**
	 * Last shoot
	 * @return
	 */
	public int getLast_shoot() {
		return last_shoot;
	}
	
	
	/**
	 * Best score
	 * @param best_score
	 */
	public void setBest_score(int best_score) {
		// No comparison is made here; the caller decides whether the value beats the stored one.
		this.best_score = best_score;
	}
	
	/**
	 * Combo shoot
	 * @param best_shoot
	 */
	public void setCombo_shoot(int best_shoot) {
		// The value is stored as combo_shoot.
		this.combo_shoot = best_shoot;
	}
	
	/**
	 * Last shoot
	 * @param last_shoot
	 */
	public void setLast_shoot(int last_shoot) {
		this.last_shoot = last_shoot;
	}
	
	/**
	 * Level
	 * @return
	 */
	public int getLevel() {
		return level;
	}
	
}
