/*
 * Shows a single splash image for half a second, then hands control to the scene manager's
 * loadEverything. loadResources uploads the image, applyResources places it at the origin, and
 * registerUpdateHandler starts the one-shot timer that ends the scene.
 */
package com.bravalix.bubbleshoot.scenes;

import com.bravalix.bubbleshoot.manager.IManageableScene;
import com.bravalix.bubbleshoot.manager.ManageableScene;
import com.bravalix.bubbleshoot.manager.SceneManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class SplashScene extends ManageableScene implements IManageableScene {

    private BitmapTextureAtlas _splashTexture;
    private ITextureRegion _splashTextureRegion;
    private final float _splashDisplayTime = 0.5F; //half second to display this scene 

    public SplashScene(BaseGameActivity context, SceneManager sceneManager) {
        super(context, sceneManager, -1);
    }

    @Override
    public void loadResources() {

        // This is a plain, non-buildable atlas, so the image is placed by hand at 0,0 and must fit
        // in 512 by 1024.
        _splashTexture = new BitmapTextureAtlas(null, 512, 1024,
                TextureOptions.BILINEAR);
        _splashTextureRegion = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(_splashTexture, _context, "splash_screen.png",
                        0, 0);
        _context.getEngine().getTextureManager().loadTexture(_splashTexture);

    }

    @Override
    public void applyResources() {
        Sprite splashSprite = new Sprite(
                0,
                0,
                _splashTextureRegion,
                _context.getVertexBufferObjectManager());
        this.attachChild(splashSprite);
    }

    /**
     * This no-argument override is separate from the engine's
     * registerUpdateHandler(IUpdateHandler), which it calls inside.
     */
    @Override
    public void registerUpdateHandler() {
        // Passing false means the timer does not reset, so it fires once after _splashDisplayTime
        // seconds.
        this.registerUpdateHandler(new TimerHandler(_splashDisplayTime, false,
                new ITimerCallback() {
                    @Override
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        // The spent handler is removed before loadEverything runs, so the scene
                        // stops updating it.
                        SplashScene.this
                                .unregisterUpdateHandler(pTimerHandler);
                        _scene_manager.loadEverything();
                    }
                }));
    }

}
