// Stand-in for the engine: the visible part of the scene, and the HUD shown over it.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
    private float mXMin, mYMin;
    private final float mWidth, mHeight;
    private HUD mHUD;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        mXMin = pX;
        mYMin = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getCenterX() {
        return mXMin + mWidth / 2;
    }

    public float getCenterY() {
        return mYMin + mHeight / 2;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        mXMin = pCenterX - mWidth / 2;
        mYMin = pCenterY - mHeight / 2;
    }

    public void offsetCenter(final float pX, final float pY) {
        mXMin += pX;
        mYMin += pY;
    }

    public HUD getHUD() {
        return mHUD;
    }

    /**
     * Only stores the HUD; AndEngine also sets this camera on it.
     */
    public void setHUD(final HUD pHUD) {
        mHUD = pHUD;
    }
}
