// Stand-in for the engine: what callers read and set on any entity.
package org.andengine.entity;

public interface IEntity {
    float getX();

    float getY();

    void setPosition(float pX, float pY);

    boolean isVisible();

    void setVisible(boolean pVisible);

    float getAlpha();

    void setAlpha(float pAlpha);

    void setScale(float pScale);

    float getRotation();

    void setRotation(float pRotation);

    boolean isIgnoreUpdate();

    int getTag();

    void setTag(int pTag);

    IEntity getParent();

    int getChildCount();

    IEntity getChildByIndex(int pIndex);

    IEntity getLastChild();
}
