/*
 * Owns the current scene and switches the engine between screens. loadEverything reads both level
 * sets, builds each reusable scene once, starts the background music and shows the main menu, so
 * it must run before loadScene, loadGameScene or the help calls use those scenes. loadScene and
 * loadGameScene record the scene id and level number and point _loadedScene at the chosen scene,
 * and applySceneToEngine hands it to the engine. The help overlay saves the previous scene and
 * restores it afterwards.
 */
package com.bravalix.bubbleshoot.manager;

import com.bravalix.bubbleshoot.level.LevelManager;
import com.bravalix.bubbleshoot.options.GameOptions;
import com.bravalix.bubbleshoot.scenes.HelpScene;
import com.bravalix.bubbleshoot.scenes.MainMenuScene;
import com.bravalix.bubbleshoot.scenes.SplashScene;
import com.bravalix.bubbleshoot.scenes.game.GameOverScene;
import com.bravalix.bubbleshoot.scenes.game.GamePuzzleScene;
import com.bravalix.bubbleshoot.scenes.levelselector.ScrollLevelsScene;
import com.bravalix.bubbleshoot.scenes.levelselector.ScrollableMenuSettings;
import com.bravalix.bubbleshoot.scenes.levelselector.WorldSelectorScene;
import com.bravalix.bubbleshoot.util.constants.SoundLevelConstants;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

public class SceneManager {
	/**
	 * Scene ids passed to loadScene; GAME_PUZZLE, GAME_ARCADE and GAME_INFINITE also tell the
	 * level and game-over scenes which mode they show.
	 */
	public static final int SCENE_SPLASH = 0;
	public static final int SCENE_SCROLLMENU = 1;
	public static final int SCENE_MAINMENU = 2;
	public static final int PUZZLE_GAME_OVER = 3;
	public static final int ARCADE_ROOT_MENU = 4;
	public static final int ARCADE_GAME_OVER = 5;
	public static final int INFINITE_GAME_OVER = 6;
	public static final int GAME_PUZZLE = 7;
	public static final int GAME_ARCADE = 8;
	public static final int GAME_INFINITE = 9;
	public static final int SCENE_HELP = 10;
	public static final int WORLD_SELECTOR = 11;

	private ScrollLevelsScene scroll_levels_scene;
	private WorldSelectorScene world_selector;
	private GamePuzzleScene game_puzzle;
	private GameOverScene game_over_scene;
	private MainMenuScene main_menu;
	private HelpScene help_scene;
	private ScrollableMenuSettings menuSettings;

	private boolean success; 
	
	/**
	 * The scene and id that loadHelpScene saves and unloadHelpScene restores; only one slot is
	 * kept.
	 */
	private int temporary_scene_id;
	private Scene temporary_scene;
	
	private Scene _loadedScene;
	private BaseGameActivity _context;

	public int currentScene;
	public int currentWorld;
	public int level_number;
	private GameOptions opt;
	private Music mMusic;

	public SceneManager(BaseGameActivity context, int level_number, boolean success) {
		_context = context;
		this.level_number = level_number;
		this.success = success;
		this.opt = new GameOptions(context);
	}

	public Scene getScene() {
		return _loadedScene;
	}

	public void loadEverything() {
		Debug.i("Loading PUZZLE levels.");
		// Puzzle fields have 14 rows and arcade fields 28, both 10 columns wide; if an asset
		// cannot be opened, that manager keeps its zero-filled levels.
		LevelManager levels_puzzle = new LevelManager(14, 10);
		try {
			levels_puzzle.loadFromFile(_context.getAssets().open("levels_puzzle.json"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Debug.i("Loading ARCADE levels.");
		LevelManager levels_arcade = new LevelManager(28, 10);
		try {
			levels_arcade.loadFromFile(_context.getAssets().open("levels_arcade.json"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Debug.i("Loading world selector settings.");
		world_selector = new WorldSelectorScene(_context, this, -1);

		Debug.i("Creating menu settings.");
		menuSettings = new ScrollableMenuSettings(_context, LevelManager.NUMBER_OF_LEVELS);

		Debug.i("Loading puzzle game settings.");
		// The game scene starts on level 1 and receives both level managers; loadGameScene later
		// picks the mode and level.
		game_puzzle = new GamePuzzleScene(_context, this, 1, opt.getColorBlind(), opt.getAimMode(),
				levels_puzzle, levels_arcade);

		Debug.i("Loading puzzle end game settings.");
		game_over_scene = new GameOverScene(_context, this, level_number, success);

		Debug.i("Loading main menu settings.");
		main_menu = new MainMenuScene(_context, this, -1);

		Debug.i("Loading puzzle scroll settings.");
		scroll_levels_scene = new ScrollLevelsScene(menuSettings, this);

		help_scene = new HelpScene(_context, this, 1);

		MusicFactory.setAssetBasePath("mfx/");

		try {
            this.mMusic = MusicFactory.createMusicFromAsset(_context.getMusicManager(), this._context, "background.mp3");
            mMusic.setLooping(true);
            
            // Music plays only when the option is on; the volume is set either way.
            if (opt.getMusicEffects()) 
	            if (!mMusic.isPlaying()) 
	            	mMusic.play();

            mMusic.setVolume(SoundLevelConstants.VOLUME_GAME_MUSIC);
		} catch (final IOException e) {
			  Debug.e("Error", e);
		}
				
		// Show the main menu.
		loadScene(SceneManager.SCENE_MAINMENU, 1, false);
	}

	/**
	 * Loads a scene into the engine. This function is an interface between the
	 * SceneManager class and the ManageableScene classes.
	 * 
	 * @param sceneId
	 *            Scene constant of this class, representing the scene to be
	 *            loaded.
	 * @param level_number
	 *            Level or world number handed to the scene.
	 * @param success
	 *            Whether the last game was won.
	 */
	public void loadScene(int sceneId, int level_number, boolean success) {
		// The arguments are stored before the switch so that the game-over cases can pass
		// this.level_number and this.success on.
		this.level_number = level_number;
		this.success = success;
		
		currentScene = sceneId;

		switch (sceneId) {
		case SceneManager.SCENE_SPLASH:
			Debug.i("Displaying SPLASH scene.");
			_loadedScene = new SplashScene(_context, this);
			break;
		case SceneManager.WORLD_SELECTOR:
			Debug.i("Displaying WORLD SELECTOR scene.");
			world_selector.updateView(level_number);
			_loadedScene = world_selector;
			break;
		// Both scroll cases reuse one scene and only change the mode passed in; level_number here
		// is a world number, saved in currentWorld.
		case SceneManager.SCENE_SCROLLMENU:
			Debug.i("Displaying PUZZLE SCROLL scene.");
			scroll_levels_scene.setHUD();
			scroll_levels_scene.updateLevelImages(
					SceneManager.GAME_PUZZLE, level_number);
			_loadedScene = scroll_levels_scene;
			currentWorld = level_number;
			break;
		case SceneManager.ARCADE_ROOT_MENU:
			Debug.i("Displaying ARCADE SCROLL scene.");
			scroll_levels_scene.setHUD();
			scroll_levels_scene.updateLevelImages(
					SceneManager.GAME_ARCADE, level_number);
			_loadedScene = scroll_levels_scene;
			currentWorld = level_number;
			break;
		case SceneManager.PUZZLE_GAME_OVER:
			Debug.i("Displaying PUZZLE GAME OVER scene.");
			game_over_scene.loadScene(
					SceneManager.GAME_PUZZLE, this.level_number, this.success);
			_loadedScene = game_over_scene;
			break;
		case SceneManager.SCENE_MAINMENU:
			Debug.i("Displaying MAIN MENU scene.");
			main_menu.updateView();
			_loadedScene = main_menu;
			break;
		// GAME_ARCADE, GAME_INFINITE and SCENE_HELP leave _loadedScene as it was, so the previous
		// scene is set on the engine again.
		case SceneManager.GAME_ARCADE:
			break;
		case SceneManager.ARCADE_GAME_OVER:
			Debug.i("Displaying ARCADE GAME OVER scene.");
			game_over_scene.loadScene(
					SceneManager.GAME_ARCADE, this.level_number, this.success);
			_loadedScene = game_over_scene;
			break;
		case SceneManager.INFINITE_GAME_OVER:
			Debug.i("Displaying INFINITE GAME OVER scene.");
			game_over_scene.loadScene(
					SceneManager.GAME_INFINITE, this.level_number, this.success);
			_loadedScene = game_over_scene;
			break;
		case SceneManager.GAME_INFINITE:
			break;
		case SceneManager.SCENE_HELP:
			break;
		}
		
		// The splash scene is built but not applied here; any other id, including unlisted ones,
		// re-applies _loadedScene.
		if (sceneId != SceneManager.SCENE_SPLASH) applySceneToEngine();
	}

	/*
	 * Loads the game_puzzle scene
	 */
	public void loadGameScene(int game_mode, int level) {
		Debug.i("Loading GAME level.");
		game_puzzle.setLevel(game_mode, opt.getColorBlind(), opt.getAimMode(), level);
		// currentScene takes the mode constant, such as GAME_PUZZLE.
		currentScene = game_mode;
		_loadedScene = game_puzzle.getScene();
		
		level_number = level;
		
		// The engine is not switched here, except for level 1, where loadHelpScene applies the
		// help scene over the saved game scene.
		if (level == 1) {
			loadHelpScene();
		}
	}
	
	public void loadHelpScene() {
		// Saving the game scene first lets unloadHelpScene put it back.
		temporary_scene = _loadedScene;
		temporary_scene_id = currentScene;
		_loadedScene = help_scene;
		currentScene = SceneManager.SCENE_HELP;
		applySceneToEngine();
	}
	
	public void unloadHelpScene() {
		// Must follow loadHelpScene, since temporary_scene is null until then.
		_loadedScene = temporary_scene;
		_loadedScene.back();
		currentScene = temporary_scene_id;
		applySceneToEngine();
	}
	
	public void startMusic() {
		// Exceptions are swallowed, so while mMusic is still null (before loadEverything or after
		// a failed load) this and stopMusic do nothing.
		try {
			if (!mMusic.isPlaying()) 
	        	mMusic.play();
		}
		catch (Exception e) {}
	}
	
	public void stopMusic() {
		try {
			mMusic.pause();
		}
		catch (Exception e) {}
	}

	/**
	 * Within this class, only this method changes the engine's scene.
	 */
	void applySceneToEngine() {
		_context.getEngine()
				.setScene(_loadedScene);
	}
}
