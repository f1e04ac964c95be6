/*
 * Base scene for the game's screens. Each constructor copies what it is given (activity, camera,
 * scene manager, level number, options or level managers) into protected fields, then calls
 * loadResources, applyResources and registerUpdateHandler in that order. The hooks are empty here
 * and run from inside this constructor, so a subclass override executes before that subclass's own
 * field initializers and constructor body.
 */
package com.bravalix.bubbleshoot.manager;

import com.bravalix.bubbleshoot.level.LevelManager;
import com.bravalix.bubbleshoot.scenes.levelselector.ScrollableMenuSettings;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

public class ManageableScene extends Scene implements IManageableScene {
	/**
	 * LEVEL NUMBER
	 */
	protected int level_number = 0;

	protected float _boundsMinY = 0;
	protected float _boundsMaxY = 0;
	protected float _boundsCurrentY = 0;

	protected int _itemClickIndex = -1;
	protected boolean _colorblind_mode = false;
	protected boolean _aim_mode = false;

	protected BaseGameActivity _context;
	protected Camera _camera;

	/**
	 * Only the settings constructor sets the camera size, padding and item count; the other two
	 * constructors leave them at 0.
	 */
	protected float _cameraWidth;

	protected float _cameraHeight;
	protected int _padding;

	protected int _game_mode;
	protected int _menuItemCount;

	protected SceneManager _scene_manager;
	protected LevelManager _level_manager_puzzle;
	protected LevelManager _level_manager_arcade;

	public ManageableScene(ScrollableMenuSettings settings) {
		_context = settings._context;
		_camera = _context.getEngine().getCamera();
		_cameraWidth = _camera.getWidth();
		_cameraHeight = _camera.getHeight();
		_padding = settings._padding;
		_menuItemCount = settings._menuItemCount;

		this.loadResources();
		this.applyResources();
		this.registerUpdateHandler();
	}

	public ManageableScene(BaseGameActivity context, SceneManager scene_manager,
			int level_number) {
		_context = context;
		this.level_number = level_number;
		_camera = context.getEngine().getCamera();

		_scene_manager = scene_manager;

		this.loadResources();
		this.applyResources();
		this.registerUpdateHandler();
	}

	public ManageableScene(BaseGameActivity context, SceneManager scene_manager,
			int level_number, boolean _colorblind_mode, boolean _aim_mode,
			LevelManager _level_manager_puzzle,
			LevelManager _level_manager_arcade) {
		_context = context;
		this.level_number = level_number;
		_camera = context.getEngine().getCamera();

		// The options and both level managers are set only by this constructor; the other two
		// leave them false or null.
		this._colorblind_mode = _colorblind_mode;
		this._aim_mode = _aim_mode;

		_scene_manager = scene_manager;

		this._level_manager_puzzle = _level_manager_puzzle;
		this._level_manager_arcade = _level_manager_arcade;

		this.loadResources();
		this.applyResources();
		this.registerUpdateHandler();
	}

	@Override
	public void applyResources() {
	}

	@Override
	public void loadResources() {
	}

	@Override
	public void registerUpdateHandler() {
	}

}
