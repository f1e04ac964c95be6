// Stand-in for the engine: a node of the scene graph; it keeps its state and runs its updates.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
    private Entity mParent;
    private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
    private float mX, mY, mAlpha = 1, mScale = 1, mRotation, mRotationCenterX, mRotationCenterY;
    private boolean mVisible = true, mIgnoreUpdate;
    private Color mColor = Color.WHITE;
    private int mZIndex, mTag;

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(final boolean pVisible) {
        mVisible = pVisible;
    }

    @Override
    public float getAlpha() {
        return mAlpha;
    }

    @Override
    public void setAlpha(final float pAlpha) {
        mAlpha = pAlpha;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        mColor = new Color(pRed, pGreen, pBlue);
    }

    public void setColor(final Color pColor) {
        // Keeps the given object itself; AndEngine copies its values into the entity's own colour.
        mColor = pColor;
    }

    @Override
    public void setScale(final float pScale) {
        mScale = pScale;
    }

    @Override
    public float getRotation() {
        return mRotation;
    }

    @Override
    public void setRotation(final float pRotation) {
        mRotation = pRotation;
    }

    public void setRotationCenter(final float pX, final float pY) {
        mRotationCenterX = pX;
        mRotationCenterY = pY;
    }

    @Override
    public boolean isIgnoreUpdate() {
        return mIgnoreUpdate;
    }

    public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
        mIgnoreUpdate = pIgnoreUpdate;
    }

    public void setZIndex(final int pZIndex) {
        mZIndex = pZIndex;
    }

    @Override
    public int getTag() {
        return mTag;
    }

    @Override
    public void setTag(final int pTag) {
        mTag = pTag;
    }

    @Override
    public IEntity getParent() {
        return mParent;
    }

    public boolean hasParent() {
        return mParent != null;
    }

    @Override
    public int getChildCount() {
        return mChildren.size();
    }

    @Override
    public IEntity getChildByIndex(final int pIndex) {
        return mChildren.get(pIndex);
    }

    @Override
    public IEntity getLastChild() {
        return mChildren.get(mChildren.size() - 1);
    }

    /**
     * An entity that already has a parent is attached again without leaving its old parent's list;
     * AndEngine throws IllegalStateException instead.
     */
    public void attachChild(final IEntity pEntity) {
        final Entity entity = (Entity) pEntity;
        entity.mParent = this;
        mChildren.add(entity);
    }

    public void detachChild(final IEntity pEntity) {
        if (mChildren.remove(pEntity)) {
            ((Entity) pEntity).mParent = null;
        }
    }

    public void detachChildren() {
        for (final Entity child : mChildren) {
            child.mParent = null;
        }
        mChildren.clear();
    }

    public void detachSelf() {
        if (mParent != null) {
            mParent.detachChild(this);
        }
    }

    /** Stable: children with the same z-index keep their order. */
    public void sortChildren() {
        mChildren.sort(Comparator.comparingInt(pEntity -> pEntity.mZIndex));
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.remove(pUpdateHandler);
    }

    public void clearUpdateHandlers() {
        mUpdateHandlers.clear();
    }

    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    public void clearEntityModifiers() {
        mEntityModifiers.clear();
    }

    /** The point relative to this entity's absolute position (rotation and scale are not applied). */
    public float[] convertSceneToLocalCoordinates(float pX, float pY) {
        for (Entity entity = this; entity != null; entity = entity.mParent) {
            pX -= entity.mX;
            pY -= entity.mY;
        }
        return new float[] { pX, pY };
    }

    /** Keeps its modifiers and update handlers registered, but resets them. */
    public void reset() {
        mVisible = true;
        mIgnoreUpdate = false;
        mColor = Color.WHITE;
        mAlpha = 1;
        mScale = 1;
        mRotation = 0;
        for (final IEntityModifier modifier : mEntityModifiers) {
            modifier.reset();
        }
        for (final IUpdateHandler handler : mUpdateHandlers) {
            handler.reset();
        }
    }

    /** Handlers, then modifiers, then children, each over a copy since callbacks change the lists. */
    public void onUpdate(final float pSecondsElapsed) {
        if (mIgnoreUpdate) {
            return;
        }
        for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
            handler.onUpdate(pSecondsElapsed);
        }
        for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
                mEntityModifiers.remove(modifier);
            }
        }
        for (final Entity child : new ArrayList<Entity>(mChildren)) {
            child.onUpdate(pSecondsElapsed);
        }
    }
}
