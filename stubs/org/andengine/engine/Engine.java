// Stand-in for the engine: holds the camera, scene and managers, runs a frame and dispatches touches.
package org.andengine.engine;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;

public class Engine {
    private final Camera mCamera;
    private Scene mScene;
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final SoundManager mSoundManager = new SoundManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();

    public Engine(final EngineOptions pEngineOptions) {
        mCamera = pEngineOptions.getCamera();
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(final Scene pScene) {
        mScene = pScene;
    }

    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    public MusicManager getMusicManager() {
        return mMusicManager;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    /** One frame: the engine's update handlers, then the scene, then the camera's HUD. */
    public void onUpdate(final float pSecondsElapsed) {
        for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
            handler.onUpdate(pSecondsElapsed);
        }
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
        final HUD hud = mCamera.getHUD();
        if (hud != null) {
            hud.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * Maps a touch on the view to the camera, gives it to the HUD (relative to the camera), then to
     * the scene (in scene coordinates) unless the HUD took it; scene touch areas are skipped when a
     * HUD touch area holds the point.
     */
    public boolean onTouch(final View pView, final MotionEvent pEvent) {
        final int index = pEvent.getActionIndex();
        final float x = pEvent.getX(index) * (pView.getWidth() == 0 ? 1 : mCamera.getWidth() / pView.getWidth());
        final float y = pEvent.getY(index) * (pView.getHeight() == 0 ? 1 : mCamera.getHeight() / pView.getHeight());
        final HUD hud = mCamera.getHUD();
        final int result = hud == null ? 0 : hud.onTouchEvent(new TouchEvent(x, y, pEvent), true);
        if (result < 2 && mScene != null) {
            mScene.onTouchEvent(new TouchEvent(mCamera.getXMin() + x, mCamera.getYMin() + y, pEvent), result == 0);
        }
        return true;
    }
}
