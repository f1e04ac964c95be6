/*
 * Runs the game inside AndEngine's layout-based activity, which calls onCreateEngineOptions, then
 * onCreateResources, then onCreateScene. The first fits the camera to the screen's aspect ratio
 * while holding back a 50 dp strip for the banner. The second packs the pause-menu images into one
 * atlas. The third applies the saved sound setting, starts the scene manager on the splash scene,
 * builds the pause menu and places the banner. Menu and Back presses are routed by the scene
 * manager's current scene; in scenes without their own handling they open or close the pause menu,
 * whose clicks return to onMenuItemClicked.
 */
package com.bravalix.bubbleshoot;

import android.opengl.GLES20;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;

import com.ads.Ads;
import com.bravalix.bubbleshoot.manager.SceneManager;
import com.bravalix.bubbleshoot.menu.CustomMenuAnimator;
import com.bravalix.bubbleshoot.menu.CustomMenuScene;
import com.bravalix.bubbleshoot.options.GameOptions;
import com.bravalix.bubbleshoot.score.ScoreManager;
import com.bravalix.bubbleshoot.util.constants.BubbleConstants;

import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.debug.Debug;

public class BubbleShoot extends SimpleLayoutGameActivity implements MenuScene.IOnMenuItemClickListener {

	/**
	 * These are public and static, and onCreateEngineOptions overwrites them. Code reading them
	 * after engine setup sees the fitted camera size rather than 480 by 800, and a later activity
	 * in the same process starts from the already fitted values.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 800;

	// ===========================================================
	// Fields
	// ===========================================================

	private SceneManager _sceneManager;
	private ZoomCamera mCamera;

	protected TiledTextureRegion mMenuSoundTextureRegion;
	protected TiledTextureRegion mMenuMusicTextureRegion;
	protected ITextureRegion mMenuRestartTextureRegion;
	protected ITextureRegion mMenuHelpTextureRegion;
	protected ITextureRegion mMenuLevelsTextureRegion;
	protected ITextureRegion mMenuMainMenuTextureRegion;
	protected ITextureRegion decorationTextureRegion;
	private BuildableBitmapTextureAtlas mMenuTextureAtlas;
	protected CustomMenuScene mMenuScene;

	private AnimatedSpriteMenuItem soundMenuItem;
	private AnimatedSpriteMenuItem musicMenuItem;
	private SpriteMenuItem levelsMenuItem;
	
	private GameOptions game_options;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.game_renderSurfaceView;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Height of the banner strip in pixels; at a density of 2.0 the 50 dp become 100 px.
		int mDeltaAddsPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		
		Display display = getWindowManager().getDefaultDisplay();
		// Example: a 720 by 1280 screen at density 2.0 gives 720 / 1180 ≈ 0.610 here, and 480 /
		// 700 ≈ 0.686 on the next line.
		float wantedRatio = (1.0f*display.getWidth()) / (display.getHeight()-mDeltaAddsPx); 
		float currentWantedRatio = (1.0f*CAMERA_WIDTH)/(CAMERA_HEIGHT-mDeltaAddsPx);
		
		// A screen narrower than the camera keeps the width and stretches the height; in the
		// example, 480 / 0.610 gives a height of 786. A wider screen keeps the height and widens
		// the camera instead.
		if(wantedRatio <= currentWantedRatio){
			CAMERA_HEIGHT = (int) ((CAMERA_WIDTH)/wantedRatio); 
		}else{
			CAMERA_WIDTH = (int) ((CAMERA_HEIGHT-mDeltaAddsPx)*wantedRatio);
		}
	
		// The resolution policy gets the same fitted size, so the surface keeps that ratio on
		// screen.
		this.mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT),
				mCamera);
		// Sound and music support are both switched on so the scenes and the sound manager used
		// below can play audio.
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}
 
	@Override
	public Scene onCreateScene() {
		// Turns off AndEngine debug logging from here on.
		Debug.setDebugLevel(Debug.DebugLevel.NONE);
		// Created only for its constructor's effect; the reference is not kept.
		new ScoreManager(301);
		game_options = new GameOptions(this);
		// Sets an all-or-nothing master volume from the saved setting before any scene plays,
		// matching what the Sound menu item sets.
		if(game_options.getSoundEffects()){
			getEngine().getSoundManager().setMasterVolume(1.0f);
		}else{
			getEngine().getSoundManager().setMasterVolume(0.0f);
		}
		_sceneManager = new SceneManager(this, 1, false);
		_sceneManager.loadScene(SceneManager.SCENE_SPLASH, 1, false);
		// Needs the texture regions from onCreateResources and the camera from
		// onCreateEngineOptions, both of which the engine has run by this point.
		createMenuScene();
		// The banner overlay is added on the UI thread through Ads.putBanner.
		Ads.putBanner(this);
		// The splash scene loaded above becomes the engine's first scene.
		return _sceneManager.getScene();
	}

	@Override
	public void onCreateResources() {

		// Must come before the createFromAsset calls, which resolve their file names under this
		// prefix.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// One 512 by 1024 atlas holds all seven menu images. The factory calls below only reserve
		// regions until build packs them.
		this.mMenuTextureAtlas = new BuildableBitmapTextureAtlas(this.getTextureManager(), 512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		this.mMenuRestartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "game_restart.png");
		this.mMenuLevelsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "game_levels.png");
		this.mMenuMainMenuTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "game_home.png");
		// Tiled as 1 column by 2 rows, giving two frames: tile 1 is shown when the setting is on
		// and tile 0 when it is off, as the key and click handlers set them.
		this.mMenuSoundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTextureAtlas, this, "game_sound.png", 1, 2);
		this.mMenuMusicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTextureAtlas, this, "game_music.png", 1, 2);
		this.mMenuHelpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "game_help.png");
		
		this.decorationTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuTextureAtlas, this, "game_menu.png");

		// If packing fails, the error is only logged and load below still runs.
		try {
			this.mMenuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 2, 1));
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		this.mMenuTextureAtlas.load();
		
	    // Applies to sounds created after this point.
	    SoundFactory.setAssetBasePath("mfx/");
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Only the press of Menu or Back is handled, and it is always consumed by returning true,
		// even in scenes that ignore it. As a result the system's default Back handling never runs
		// here; other keys and key releases go to the superclass.
		if((pKeyCode == KeyEvent.KEYCODE_MENU && pEvent.getAction() == KeyEvent.ACTION_DOWN)
				|| (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			// Null until onCreateScene has run; the key is still consumed in that case.
			if(_sceneManager != null){
				
				// The splash and game over scenes ignore both keys. In the level lists, the world
				// selector and the main menu only Back acts, and in the main menu it closes the
				// activity.
				switch (this._sceneManager.currentScene) {
					// Help closes on either key.
					case SceneManager.SCENE_HELP:
						_sceneManager.unloadHelpScene();
						break;
					case SceneManager.ARCADE_ROOT_MENU:
						if(pKeyCode == KeyEvent.KEYCODE_BACK){
							_sceneManager.loadScene(SceneManager.WORLD_SELECTOR, 2, false);
						}
						break;
					case SceneManager.WORLD_SELECTOR:
						if(pKeyCode == KeyEvent.KEYCODE_BACK){
							_sceneManager.loadScene(SceneManager.SCENE_MAINMENU, 1, false);
						}
						break;
					case SceneManager.SCENE_MAINMENU:
						if(pKeyCode == KeyEvent.KEYCODE_BACK){
							finish();
						}
						break;
					case SceneManager.SCENE_SCROLLMENU:
						if(pKeyCode == KeyEvent.KEYCODE_BACK){
							_sceneManager.loadScene(SceneManager.WORLD_SELECTOR, 1, false);
						}
						break;
					case SceneManager.SCENE_SPLASH:
					
						break;
					case SceneManager.PUZZLE_GAME_OVER:
					
						break;
					case SceneManager.ARCADE_GAME_OVER:
					
						break;
					case SceneManager.INFINITE_GAME_OVER:
					
						break;
					// Any scene not listed above, such as a game scene, toggles the pause menu. If
					// a child scene is attached it is taken down with back(); otherwise the menu
					// is shown.
					default:
						if(this.getEngine().getScene().hasChildScene()) {
							/* Remove the menu and reset it. */
							this.mMenuScene.back();
			          
						} else {
							/* Attach the menu. */
							if (game_options.getSoundEffects()==true) {
							// Here, and for music below, the icon frame is synced to the saved
							// setting each time the menu opens.
							soundMenuItem.setCurrentTileIndex(1);
							}else{
								soundMenuItem.setCurrentTileIndex(0);
							}
							if (game_options.getMusicEffects()==true) {
								musicMenuItem.setCurrentTileIndex(1);
							}else{
								musicMenuItem.setCurrentTileIndex(0);
							}
							// Levels is hidden in infinite mode because onMenuItemClicked only
							// handles Levels for puzzle and arcade games.
							if(this._sceneManager.currentScene == SceneManager.GAME_INFINITE){
								levelsMenuItem.setVisible(false);
							}else{
								levelsMenuItem.setVisible(true);
							}
							// The menu is not modal for drawing, so the game stays visible behind
							// it. It is modal for updates and touch, so the game scene is paused
							// and receives no touches while the menu is open.
							this.getEngine().getScene().setChildScene(this.mMenuScene, false, true, true);
						}
							break;
						}
			}
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}
	
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene,IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// These IDs are the ones given to the items in createMenuScene.
		switch(pMenuItem.getID()) {
			case BubbleConstants.MENU_RESTART:
				/* Restart. */
				_sceneManager.loadGameScene(_sceneManager.currentScene,_sceneManager.level_number);
				return true;
			case BubbleConstants.MENU_LEVELS:
				/* Levels. */
				if(_sceneManager.currentScene == SceneManager.GAME_PUZZLE){
					_sceneManager.loadScene(SceneManager.SCENE_SCROLLMENU,_sceneManager.currentWorld, false);
				}else if(_sceneManager.currentScene == SceneManager.GAME_ARCADE){
					_sceneManager.loadScene(SceneManager.ARCADE_ROOT_MENU,_sceneManager.currentWorld, false);
				}
				return true;
			case BubbleConstants.MENU_MAIN_MENU:
				/* Main menu. */
				_sceneManager.loadScene(SceneManager.SCENE_MAINMENU, 1, false);
				return true;
			// Flips the saved flag, the icon frame and the master volume together, so the volume
			// matches what onCreateScene sets from the same flag at startup.
			case BubbleConstants.MENU_SOUND:
				/* Sound */
				if (game_options.getSoundEffects()==true) {
					game_options.setSoundEffects(false);
					soundMenuItem.setCurrentTileIndex(0);
					getEngine().getSoundManager().setMasterVolume(0.0f);
				}else{
					game_options.setSoundEffects(true);
					soundMenuItem.setCurrentTileIndex(1);
					getEngine().getSoundManager().setMasterVolume(1.0f);
				}
				return true;
			case BubbleConstants.MENU_MUSIC:		
				// Music is stopped or started before the flag is saved. onResume and onPause read
				// the same flag to resume or pause it.
				if (game_options.getMusicEffects()==true) {
					_sceneManager.stopMusic();
					game_options.setMusicEffects(false);
					musicMenuItem.setCurrentTileIndex(0);
				}else{
					_sceneManager.startMusic();
					game_options.setMusicEffects(true);
					musicMenuItem.setCurrentTileIndex(1);
				}	
				return true;
			case BubbleConstants.MENU_HELP:		 				
				_sceneManager.loadHelpScene();
				return true;
			// Unknown IDs are reported as not handled.
			default:
				return false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both fields are null until onCreateScene runs, so a resume before that starts nothing.
		if(_sceneManager != null && game_options != null)
			if(game_options.getMusicEffects())
				_sceneManager.startMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses music only when it is enabled, pairing with onResume.
		if(_sceneManager != null && game_options != null)
			if(game_options.getMusicEffects())
				_sceneManager.stopMusic();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void createMenuScene() {
		// Built once per scene creation and reused each time the pause menu opens.
		this.mMenuScene = new CustomMenuScene(this.mCamera);
		

		// A full-camera black rectangle at 70% opacity dims the game behind the menu.
		final Rectangle rect = new Rectangle(0, 0,CAMERA_WIDTH, CAMERA_HEIGHT, this.getVertexBufferObjectManager());
		rect.setColor(0f, 0f, 0f);
		rect.setAlpha(0.7f);
		final Sprite decoration = new Sprite(0,0,decorationTextureRegion,this.getVertexBufferObjectManager());
		// Centered on the fitted camera; for example, a 300 by 400 image on a 480 by 786 camera
		// lands at (90, 193).
		decoration.setPosition(BubbleShoot.CAMERA_WIDTH/2-decoration.getWidth()/2, BubbleShoot.CAMERA_HEIGHT/2-decoration.getHeight()/2);
		rect.attachChild(decoration);
		this.mMenuScene.attachChild(rect);
		
		SpriteMenuItem restartMenuItem = new SpriteMenuItem(BubbleConstants.MENU_RESTART,this.mMenuRestartTextureRegion, this.getVertexBufferObjectManager());
		restartMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.add(restartMenuItem);
		
		this.mMenuScene.br();
		
		levelsMenuItem=new SpriteMenuItem(BubbleConstants.MENU_LEVELS,this.mMenuLevelsTextureRegion, this.getVertexBufferObjectManager());
		levelsMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.add(levelsMenuItem);
		
		this.mMenuScene.br();
		
		SpriteMenuItem mainMenuItem=new SpriteMenuItem(BubbleConstants.MENU_MAIN_MENU,this.mMenuMainMenuTextureRegion, this.getVertexBufferObjectManager());
		mainMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.add(mainMenuItem);
		
		this.mMenuScene.br();
			
		soundMenuItem =new AnimatedSpriteMenuItem(BubbleConstants.MENU_SOUND,this.mMenuSoundTextureRegion, this.getVertexBufferObjectManager());
		soundMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.add(soundMenuItem);
		
		musicMenuItem = new AnimatedSpriteMenuItem(BubbleConstants.MENU_MUSIC,this.mMenuMusicTextureRegion, this.getVertexBufferObjectManager());
		musicMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.add(musicMenuItem);
		
		SpriteMenuItem helpMenuItem =new SpriteMenuItem(BubbleConstants.MENU_HELP,this.mMenuHelpTextureRegion, this.getVertexBufferObjectManager());
		helpMenuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.mMenuScene.add(helpMenuItem);
		
		this.mMenuScene.setMenuAnimator(new CustomMenuAnimator(5));
		
		// Runs after all items are added and the animator is set.
		this.mMenuScene.buildAnimations();

		// With its own background off, only the dimming rectangle covers the game scene.
		this.mMenuScene.setBackgroundEnabled(false);

		// Item clicks go to onMenuItemClicked.
		this.mMenuScene.setOnMenuItemClickListener(this);
	}
}
