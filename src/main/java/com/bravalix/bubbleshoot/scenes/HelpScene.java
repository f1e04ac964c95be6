/*
 * Shows a single full-screen help image and closes on the first tap. loadResources must run before
 * applyResources, because the sprite built there uses the texture region loaded first. Every scene
 * touch is passed to a ClickDetector, and a completed click asks the scene manager to unload this
 * help scene.
 */
package com.bravalix.bubbleshoot.scenes;

import com.bravalix.bubbleshoot.manager.ManageableScene;
import com.bravalix.bubbleshoot.manager.SceneManager;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ClickDetector;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class HelpScene extends ManageableScene implements
		ClickDetector.IClickDetectorListener, IOnSceneTouchListener {

	private ClickDetector _clickDetector;

	public HelpScene(BaseGameActivity context, SceneManager scene_manager,
			int level_number) {
		super(context, scene_manager, level_number);
	}

	private BitmapTextureAtlas backgroundTextureAtlas;

	private ITextureRegion backgroundTextureRegion;

	public void loadResources() {

		// The 512 by 1024 atlas must be at least as large as help_background.png, which is placed
		// at its top-left corner.
		backgroundTextureAtlas = new BitmapTextureAtlas(null, 512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.backgroundTextureAtlas,
						this._context, "help_background.png", 0, 0);

		this._context.getEngine().getTextureManager()
				.loadTexture(this.backgroundTextureAtlas);
	}

	public void applyResources() {
		Sprite backgroundSprite = new Sprite(0.0f, 0.0f,
				this.backgroundTextureRegion,
				_context.getVertexBufferObjectManager());
		attachChild(backgroundSprite);
		
		this._clickDetector = new ClickDetector(this);
		setOnSceneTouchListener(this);
		// With binding on action down, the later moves and the release of a touch go to the same
		// target that got the press, so the detector sees the whole click.
		setTouchAreaBindingOnActionDownEnabled(true);
		setOnSceneTouchListenerBindingOnActionDownEnabled(true);
	}

	protected void executeMenuChoice(int id) {

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		this._clickDetector.onTouchEvent(pSceneTouchEvent);

		// Returning false reports the touch as not consumed; the click itself is handled in the
		// detector's onClick callback.
		return false;
	}

	@Override
	public void onClick(ClickDetector pClickDetector, int pPointerID,
			float pSceneX, float pSceneY) {
		_scene_manager.unloadHelpScene();
	}
}
