/*
 * Turns a chosen level tile into a game. The base scene's click handling calls executeMenuChoice
 * with the game mode and the level index, and this class asks the scene manager to load a puzzle
 * or arcade game at that index.
 */
package com.bravalix.bubbleshoot.scenes.levelselector;

import com.bravalix.bubbleshoot.manager.SceneManager;

/**
 * Level grid that starts a puzzle or arcade game with the chosen level.
 */
public class ScrollLevelsScene extends ScrollableMenuScene
{
    
    /**
     * Constructor
     */
    public ScrollLevelsScene(ScrollableMenuSettings settings, SceneManager scene_manager)
    {
        // The base constructor runs first; the activity and scene manager are kept so a game can
        // be loaded later.
        super(settings);
        
        _context = settings.getContext();
        _scene_manager = scene_manager;
    }

    /**
     * Execute a level selected
     */
    @Override
    protected void executeMenuChoice(int game_mode, int menuItem)
    {
        super.executeMenuChoice(game_mode,menuItem);
        
        // -1 means no pending choice; modes other than puzzle and arcade load nothing. Level 5 of
        // world 2 arrives here as 105.
        if (menuItem != -1)
            switch (game_mode)
            {
                case SceneManager.GAME_PUZZLE:
                    _scene_manager.loadGameScene(SceneManager.GAME_PUZZLE,menuItem);
                    break;
                case SceneManager.GAME_ARCADE:
                    _scene_manager.loadGameScene(SceneManager.GAME_ARCADE,menuItem);
                    break;

                default:
                    break;
            }
    }
}
