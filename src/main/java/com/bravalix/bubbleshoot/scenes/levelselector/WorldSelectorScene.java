/*
 * Shows a screen for picking one of three worlds or going back to the main menu. loadResources
 * packs five images into one texture atlas and uploads it, and it must run before applyResources,
 * which reads those regions to build the sprites. Touching a sprite only records its number in
 * option_clicked. Scene touches are passed to a ClickDetector, and when it reports a click,
 * onClick fades the recorded sprite and then asks the scene manager for the next scene. The target
 * scene depends on game_type, which is set to 1 in applyResources and replaced by updateView.
 */
package com.bravalix.bubbleshoot.scenes.levelselector;

import javax.microedition.khronos.opengles.GL10;

import com.bravalix.bubbleshoot.BubbleShoot;
import com.bravalix.bubbleshoot.manager.ManageableScene;
import com.bravalix.bubbleshoot.manager.SceneManager;
import com.bravalix.bubbleshoot.util.constants.BubbleConstants;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class WorldSelectorScene extends ManageableScene implements ClickDetector.IClickDetectorListener, IOnSceneTouchListener {

	// Texture atlas
	private BuildableBitmapTextureAtlas backgroundTextureAtlas ;
	
	// Texture regions
	private ITextureRegion backgroundTextureRegion;
	private ITextureRegion firstWorldTextureRegion;
	private ITextureRegion secondWorldTextureRegion;
	private ITextureRegion thirdWorldTextureRegion;
	private ITextureRegion backButtonTextureRegion;
	
	// Sprites
	private Sprite firstWorldSprite;
	private Sprite secondWorldSprite;
	private Sprite thirdWorldSprite;
	private Sprite buttonBackSprite;
	
	// Detector
	private ClickDetector _clickDetector;
	
	// Game type
	private int game_type;
	
	// Option clicked
	private int option_clicked;
	
	// HUD
	private HUD disableHUD;
		
	/* ==================================== PUBLIC METHODS ======================================== */
	
	public WorldSelectorScene(BaseGameActivity _context, SceneManager _scene_manager, int game_type) {
		super(_context, _scene_manager, -1);
	}

	@Override
	public void loadResources() {
		
		// A single 1024x1024 atlas holds the background, the three world images and the back
		// button, so together they must fit that area once they are packed.
		backgroundTextureAtlas = new BuildableBitmapTextureAtlas (null, 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset (backgroundTextureAtlas, this._context, "menu_background.png");

		firstWorldTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset (backgroundTextureAtlas, this._context, "world_first.png");
		secondWorldTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset (backgroundTextureAtlas, this._context, "world_second.png");
		thirdWorldTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset (backgroundTextureAtlas, this._context, "world_third.png");
		backButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset (backgroundTextureAtlas, this._context, "world_back.png");
		
		try {
			// The build has to come after every createFromAsset call so that each region gets a
			// place in the atlas, and before loadTexture. The arguments are the builder's border
			// spacing, source spacing and source padding.
			backgroundTextureAtlas.build (new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BuildableBitmapTextureAtlas> (1, 2, 1));
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			// If the build fails, the error is only logged and the atlas is still loaded below.
			Debug.e (e);
		}
		_context.getEngine().getTextureManager().loadTexture(backgroundTextureAtlas);
	}

	@Override
	public void applyResources() {
		
		// This HUD has no children. updateView puts it on the camera in place of whatever HUD was
		// set before.
		disableHUD = new HUD();
		
		// Clears any selection left over and makes campaign mode (game_type 1) the default until
		// updateView is called.
		this.option_clicked = 0;
		this.game_type = 1;
		
		// Each button below is centred on this x by subtracting half of its own region width.
		float w = BubbleShoot.CAMERA_WIDTH/2;
		
		Sprite backgroundSprite = new Sprite (0, 0, this.backgroundTextureRegion, this._context.getVertexBufferObjectManager()); 
		this.attachChild (backgroundSprite);
		
		
		// The first world sits at y 345. Each later sprite is moved down by a multiple of its own
		// region height, so the column only stacks evenly if all four images are the same height.
		this.firstWorldSprite = new Sprite (w - firstWorldTextureRegion.getWidth()/2, 345, this.firstWorldTextureRegion, this._context.getVertexBufferObjectManager()) {
			// Only records the choice and returns false, so the event is not consumed and still
			// reaches onSceneTouchEvent, where the ClickDetector decides whether it was a click.
			public boolean onAreaTouched (TouchEvent ev, float x, float y) {
				WorldSelectorScene.this.option_clicked = 1;
				return false;
			}
		};
		this.registerTouchArea (this.firstWorldSprite);
		// Uses standard alpha blending so that the AlphaModifier fade started in onClick shows on
		// screen.
		this.firstWorldSprite.setBlendFunction (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(this.firstWorldSprite);
		
		// For example, with images 80 pixels tall the second world goes at y 425, the third at 505
		// and the back button at 585.
		float h = 345+secondWorldTextureRegion.getHeight();
		this.secondWorldSprite = new Sprite (w - secondWorldTextureRegion.getWidth()/2, h, this.secondWorldTextureRegion, this._context.getVertexBufferObjectManager()) {
			public boolean onAreaTouched (TouchEvent ev, float x, float y) {
				WorldSelectorScene.this.option_clicked = 2;
				return false;
			}
		};
		this.registerTouchArea (this.secondWorldSprite);
		this.secondWorldSprite.setBlendFunction (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(this.secondWorldSprite);
		
		h = 345+2*thirdWorldTextureRegion.getHeight();
		this.thirdWorldSprite = new Sprite (w - thirdWorldTextureRegion.getWidth()/2, h, this.thirdWorldTextureRegion, this._context.getVertexBufferObjectManager()) {
			public boolean onAreaTouched (TouchEvent ev, float x, float y) {
				WorldSelectorScene.this.option_clicked = 3;
				return false;
			}
		};
		this.registerTouchArea (this.thirdWorldSprite);
		this.thirdWorldSprite.setBlendFunction (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(this.thirdWorldSprite);
		
		h = 345+3*backButtonTextureRegion.getHeight();
		this.buttonBackSprite = new Sprite (w - backButtonTextureRegion.getWidth()/2, h, this.backButtonTextureRegion, this._context.getVertexBufferObjectManager()) {
			public boolean onAreaTouched (TouchEvent ev, float x, float y) {
				WorldSelectorScene.this.option_clicked = 4;
				return false;
			}
		};
		this.registerTouchArea (this.buttonBackSprite);
		this.buttonBackSprite.setBlendFunction (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(this.buttonBackSprite);
		
		// Click detector
		this._clickDetector = new ClickDetector (this);
        // The scene listener is what feeds the ClickDetector, so without this line onClick is
        // never called.
        this.setOnSceneTouchListener(this);
        
        // With binding on action down, the move and up events of a gesture go to the touch area
        // and listener that got the down, even if the finger leaves the sprite.
        this.setTouchAreaBindingOnActionDownEnabled (true);
        this.setOnSceneTouchListenerBindingOnActionDownEnabled (true);
	}
	
	@Override
	public void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY) {
		
		// option_clicked was set earlier in the same touch sequence by a sprite's onAreaTouched.
		// It is 0 when the click landed outside every button, and then nothing happens.
		switch (this.option_clicked) {
		
		case 1:
			// Fades the first world from fully opaque to invisible over BUTTON_FADE_SPEED, and
			// changes scene only once the fade has finished.
			this.firstWorldSprite.registerEntityModifier (
					new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED, 1f, 0f,
							new IEntityModifier.IEntityModifierListener() {
									public void onModifierFinished (IModifier< IEntity > arg0, IEntity arg1) {
									   // Puts the alpha back to full so the button is visible if
									   // this scene is shown again.
									   WorldSelectorScene.this.firstWorldSprite.setAlpha (1.0f);
									   
									   // World 1 opens the scroll menu in campaign mode; any other
									   // game_type opens the arcade root menu. Both are given
									   // world number 1.
									   if (WorldSelectorScene.this.game_type == 1) {
										   WorldSelectorScene.this._scene_manager.loadScene(SceneManager.SCENE_SCROLLMENU, 1, false);
									   }
									   else {
										   WorldSelectorScene.this._scene_manager.loadScene(SceneManager.ARCADE_ROOT_MENU, 1, false);
									   }
									}
	
									public void onModifierStarted (IModifier< IEntity > arg0, IEntity arg1) {

									}
							}));
			break;
		
		case 2:
			this.secondWorldSprite.registerEntityModifier (
					new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED, 1f, 0f,
							new IEntityModifier.IEntityModifierListener() {
									public void onModifierFinished (IModifier< IEntity > arg0, IEntity arg1) {
									   WorldSelectorScene.this.secondWorldSprite.setAlpha (1.0f);
									   if (WorldSelectorScene.this.game_type == 1) {
										   WorldSelectorScene.this._scene_manager.loadScene(SceneManager.SCENE_SCROLLMENU, 2, false);
									   }
									   else {
										   WorldSelectorScene.this._scene_manager.loadScene(SceneManager.ARCADE_ROOT_MENU, 2, false);
									   }
									}
	
									public void onModifierStarted (IModifier< IEntity > arg0, IEntity arg1) {

									}
							}));
			break;
		
		case 3:
			this.thirdWorldSprite.registerEntityModifier (
					new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED, 1f, 0f,
							new IEntityModifier.IEntityModifierListener() {
									public void onModifierFinished (IModifier< IEntity > arg0, IEntity arg1) {
									   WorldSelectorScene.this.thirdWorldSprite.setAlpha (1.0f);
									   if (WorldSelectorScene.this.game_type == 1) {
										   WorldSelectorScene.this._scene_manager.loadScene(SceneManager.SCENE_SCROLLMENU, 3, false);
									   }
									   else {
										   WorldSelectorScene.this._scene_manager.loadScene(SceneManager.ARCADE_ROOT_MENU, 3, false);
									   }
									}
	
									public void onModifierStarted (IModifier< IEntity > arg0, IEntity arg1) {

									}
							}));
			break;
			
		// The back button always goes to the main menu, whatever the game_type.
		case 4:
			this.buttonBackSprite.registerEntityModifier (
					new AlphaModifier(BubbleConstants.BUTTON_FADE_SPEED, 1f, 0f,
							new IEntityModifier.IEntityModifierListener() {
									public void onModifierFinished (IModifier< IEntity > arg0, IEntity arg1) {
										WorldSelectorScene.this.buttonBackSprite.setAlpha (1.0f);
									   WorldSelectorScene.this._scene_manager.loadScene(SceneManager.SCENE_MAINMENU, 1, false);
									}
	
									public void onModifierStarted (IModifier< IEntity > arg0, IEntity arg1) {

									}
							}));
			break;
		}
		
		// Clears the selection right away, even though the fade and the scene change are still
		// pending. A click elsewhere after this does nothing.
		this.option_clicked = 0;
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The detector calls onClick from inside this call when it recognises a click, so onClick
		// runs before the action-up reset below.
		this._clickDetector.onTouchEvent (pSceneTouchEvent);
		// A release that made no click forgets the world, so a later tap elsewhere does nothing.
		if (pSceneTouchEvent.isActionUp())
			this.option_clicked = 0;
		// Returning false leaves the event unconsumed.
		return false;
	}
	
	/**
	 * Update the scene view
	 */
	public void updateView (int game_type) {
		// Picks where the world buttons lead: 1 goes to the scroll menu and any other value goes
		// to the arcade root menu.
		this.game_type = game_type;
		
		this._camera.setHUD (this.disableHUD);
		// Puts the camera back at the centre of the screen so the buttons, which were laid out in
		// camera coordinates, show in place.
		this._camera.setCenter (BubbleShoot.CAMERA_WIDTH/2, BubbleShoot.CAMERA_HEIGHT/2);
	}
}
