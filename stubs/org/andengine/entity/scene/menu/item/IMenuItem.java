// Stand-in for the engine: a menu item is a sized entity and a touch area with an id.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IMenuItem extends IEntity, ITouchArea {
    int getID();

    float getWidth();

    float getHeight();
}
