/*
 * Stores game settings and per-level completion flags as booleans in a private SharedPreferences
 * file. The constructor opens the file and keeps one editor that every setter reuses, and each
 * setter puts one value and commits it synchronously. Getters read straight from the preferences,
 * falling back to true for sound, music and aim mode, and to false for color blindness and for
 * levels.
 */
package com.bravalix.bubbleshoot.options;

import android.content.Context;
import android.content.SharedPreferences;

import org.andengine.ui.activity.BaseGameActivity;

public class GameOptions {

	private SharedPreferences options;
	 
	private static final String SOUND_LABEL = "chkSound";
	private static final String MUSIC_LABEL = "chkMusic";
	private static final String COLORBLIND_LABEL = "chkColorBlind";
	private static final String AIM_MODE_LABEL = "chkAimMode";
	
	private static final String LEVEL_COMPLETED_PUZZLE = "puzzlelevel";
	private static final String LEVEL_COMPLETED_ARCADE = "arcadelevel";

	private static final String OPTIONS_DB_NAME = "BubbleOptions";
	private SharedPreferences.Editor mOptionsDbEditor;
	public GameOptions(BaseGameActivity context) {

		// MODE_PRIVATE limits the preferences file to this app.
		options = context.getSharedPreferences(OPTIONS_DB_NAME, Context.MODE_PRIVATE);
		mOptionsDbEditor = options.edit();
		
	}
	
	public boolean getSoundEffects()
	{
		return options.getBoolean(SOUND_LABEL, true);
	}
	
	public boolean getMusicEffects()
	{
		return options.getBoolean(MUSIC_LABEL, true);
	}
	
	
	public boolean getColorBlind()
	{
		return options.getBoolean(COLORBLIND_LABEL, false);
	}
	public void setColorBlind(boolean value)
	{

		mOptionsDbEditor.putBoolean(COLORBLIND_LABEL, value);
        mOptionsDbEditor.commit();
	}
	
	public boolean getAimMode()
	{
		return options.getBoolean(AIM_MODE_LABEL, true);
	}
	public void setAimMode(boolean value)
	{

		mOptionsDbEditor.putBoolean(AIM_MODE_LABEL, value);
        mOptionsDbEditor.commit();
	}
	
	
	public void setSoundEffects(boolean value)
	{
		  
		mOptionsDbEditor.putBoolean(SOUND_LABEL, value);
        mOptionsDbEditor.commit();
	}
	
	public void setMusicEffects(boolean value)
	{
		
		mOptionsDbEditor.putBoolean(MUSIC_LABEL, value);
        mOptionsDbEditor.commit();
	}
	
	public void setLevelCompletedPuzzle(int worldid, int levelid, boolean value)
	{

		// The key joins the world id, the puzzle label and the level id as text, so world 2 level
		// 15 is stored under 2puzzlelevel15, and the getter must build exactly the same key.
		mOptionsDbEditor.putBoolean(worldid + LEVEL_COMPLETED_PUZZLE+levelid, value);
        mOptionsDbEditor.commit();
	}
	
	public boolean getLevelCompletedPuzzle(int worldid, int levelid)
	{		
		// A level that was never saved reads as false, meaning not completed.
		return options.getBoolean(worldid + LEVEL_COMPLETED_PUZZLE+levelid, false);
	}
	
	public void setLevelCompletedArcade(int worldid, int levelid, boolean value)
	{

		// Arcade keys use their own label, so world 2 level 15 becomes 2arcadelevel15 and never
		// touches the puzzle flag for the same level.
		mOptionsDbEditor.putBoolean(worldid + LEVEL_COMPLETED_ARCADE+levelid, value);
        mOptionsDbEditor.commit();
	}
	
	public boolean getLevelCompletedArcade(int worldid, int levelid)
	{		
		return options.getBoolean(worldid + LEVEL_COMPLETED_ARCADE+levelid, false);
	}
	
}
