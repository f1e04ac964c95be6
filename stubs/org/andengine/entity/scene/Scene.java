// Stand-in for the engine: the root of what is on screen, with touch areas and a child scene.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
    private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private IOnSceneTouchListener mOnSceneTouchListener;
    private boolean mOnAreaTouchTraversalFrontToBack;
    private Scene mChildScene, mParentScene;
    private boolean mChildSceneModalUpdate, mChildSceneModalTouch;
    private Background mBackground;
    private boolean mBackgroundEnabled = true;

    public void setBackground(final Background pBackground) {
        mBackground = pBackground;
    }

    public void setBackgroundEnabled(final boolean pBackgroundEnabled) {
        mBackgroundEnabled = pBackgroundEnabled;
    }

    /** Nothing is drawn, so modal drawing has no effect. */
    public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
        clearChildScene();
        pChildScene.mParentScene = this;
        mChildScene = pChildScene;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public boolean hasChildScene() {
        return mChildScene != null;
    }

    public Scene getChildScene() {
        return mChildScene;
    }

    private void clearChildScene() {
        if (mChildScene != null) {
            mChildScene.mParentScene = null;
            mChildScene = null;
        }
    }

    /** Drops this scene's child scene and takes this scene off its parent scene. */
    public void back() {
        clearChildScene();
        if (mParentScene != null) {
            mParentScene.clearChildScene();
        }
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public void clearTouchAreas() {
        mTouchAreas.clear();
    }

    public void setOnAreaTouchTraversalFrontToBack() {
        mOnAreaTouchTraversalFrontToBack = true;
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
        mOnSceneTouchListener = pOnSceneTouchListener;
    }

    /** Touches are not bound to what got the down: every event is dispatched by its position. */
    public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
    }

    public void setTouchAreaBindingOnActionMoveEnabled(final boolean pEnabled) {
    }

    public void setOnSceneTouchListenerBindingOnActionDownEnabled(final boolean pEnabled) {
    }

    @Override
    public void reset() {
        super.reset();
        clearChildScene();
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (mChildScene == null || !mChildSceneModalUpdate) {
            super.onUpdate(pSecondsElapsed);
        }
        if (mChildScene != null) {
            mChildScene.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * Hands a touch to the child scene, then to the touch areas holding the point (when pAreas)
     * and then to the scene touch listener. Returns 2 once one of them took it, 1 when only a
     * touch area held the point, else 0.
     */
    public int onTouchEvent(final TouchEvent pEvent, final boolean pAreas) {
        if (mChildScene != null) {
            final int result = mChildScene.onTouchEvent(pEvent, pAreas);
            if (result == 2 || mChildSceneModalTouch) {
                return result;
            }
        }
        int result = 0;
        if (pAreas) {
            final ArrayList<ITouchArea> touchAreas = new ArrayList<ITouchArea>(mTouchAreas);
            if (!mOnAreaTouchTraversalFrontToBack) {
                Collections.reverse(touchAreas);
            }
            for (final ITouchArea touchArea : touchAreas) {
                if (touchArea.contains(pEvent.getX(), pEvent.getY())) {
                    result = 1;
                    final float[] local = touchArea.convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY());
                    if (onAreaTouched(touchArea, pEvent, local[0], local[1])) {
                        return 2;
                    }
                }
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pEvent) ? 2 : result;
    }

    protected boolean onAreaTouched(final ITouchArea pTouchArea, final TouchEvent pEvent, final float pLocalX, final float pLocalY) {
        return pTouchArea.onAreaTouched(pEvent, pLocalX, pLocalY);
    }
}
