/*
 * Jackson binding target holding the levels, indexed by level, row and column.
 */
package com.bravalix.bubbleshoot.level;

public class JsonLevels {
	private int[][][] levels;
	public int[][][] getLevels() {
		return levels;
	}
	public void setLevels(int[][][] levels) {
		this.levels = levels;
	}
}
