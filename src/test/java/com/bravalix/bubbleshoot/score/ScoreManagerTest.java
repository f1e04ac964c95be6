/*
 * Checks that ScoreManager.getLevelScore hands out a fresh LevelScore until one is stored with
 * setLevelScore, and that building a new ScoreManager drops what was stored.
 */
package com.bravalix.bubbleshoot.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ScoreManagerTest {

	@Test
	public void onlyStoredScoresAreKeptAndANewManagerDropsThem() {
		new ScoreManager(10);
		LevelScore score = ScoreManager.getLevelScore(3);
		assertEquals(3, score.getLevel());
		score.setBest_score(500);
		assertEquals(0, ScoreManager.getLevelScore(3).getBest_score());

		ScoreManager.setLevelScore(3, score);
		assertSame(score, ScoreManager.getLevelScore(3));

		new ScoreManager(10);
		assertNotSame(score, ScoreManager.getLevelScore(3));
	}
}
