// Stand-in for the engine: places the menu items for the camera's size.
package org.andengine.entity.scene.menu.animator;

import java.util.ArrayList;

import org.andengine.entity.scene.menu.item.IMenuItem;

public interface IMenuAnimator {
    void buildAnimations(ArrayList<IMenuItem> pMenuItems, float pCameraWidth, float pCameraHeight);
}
