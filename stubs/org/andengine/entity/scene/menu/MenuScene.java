// Stand-in for the engine: a scene of menu items; a touch that ends on an item clicks it.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
    private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
    private final Camera mCamera;
    /**
     * Null here, so buildAnimations needs setMenuAnimator first; the engine starts with a default
     * animator.
     */
    private IMenuAnimator mMenuAnimator;
    private IOnMenuItemClickListener mOnMenuItemClickListener;

    public MenuScene(final Camera pCamera) {
        mCamera = pCamera;
    }

    public void addMenuItem(final IMenuItem pMenuItem) {
        mMenuItems.add(pMenuItem);
        attachChild(pMenuItem);
        registerTouchArea(pMenuItem);
    }

    public void setMenuAnimator(final IMenuAnimator pMenuAnimator) {
        mMenuAnimator = pMenuAnimator;
    }

    public void buildAnimations() {
        mMenuAnimator.buildAnimations(mMenuItems, mCamera.getWidth(), mCamera.getHeight());
    }

    public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
        mOnMenuItemClickListener = pOnMenuItemClickListener;
    }

    @Override
    protected boolean onAreaTouched(final ITouchArea pTouchArea, final TouchEvent pEvent, final float pLocalX, final float pLocalY) {
        // Down and move select no item here, unlike the engine.
        return pEvent.isActionUp() && mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClicked(this, (IMenuItem) pTouchArea, pLocalX, pLocalY);
    }

    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
    }
}
