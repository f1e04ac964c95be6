// Stand-in for the engine: starts on its first update, applies its eased value, ends at its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Runs an eased modifier: the first update fires the started callback, each update applies the
 * value, and reaching the duration fires the finished callback once.
 */
public abstract class EntityModifier implements IEntityModifier {
    private final float mDuration;
    private final IEntityModifierListener mEntityModifierListener;
    private final IEaseFunction mEaseFunction;
    private float mSecondsElapsed;
    private boolean mStarted, mAutoUnregisterWhenFinished = true;
    protected boolean mFinished;

    protected EntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
        mDuration = pDuration;
        mEntityModifierListener = pEntityModifierListener;
        mEaseFunction = pEaseFunction;
    }

    @Override
    public final float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
        }
        final float used = onStep(pSecondsElapsed, pItem);
        if (mFinished) {
            onModifierFinished(pItem);
        }
        return used;
    }

    /** Moves time on, sets mFinished once the duration is reached and returns the seconds used. */
    protected float onStep(final float pSecondsElapsed, final IEntity pItem) {
        final float left = mDuration - mSecondsElapsed;
        // With a duration of 0.5 and two updates of 0.3 s, the second update sees 0.2 left, so it
        // finishes, applies percentage 1 and returns 0.2.
        mFinished = pSecondsElapsed >= left;
        mSecondsElapsed = mFinished ? mDuration : mSecondsElapsed + pSecondsElapsed;
        onApply(pItem, mFinished ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration));
        return Math.min(pSecondsElapsed, left);
    }

    protected void onApply(final IEntity pItem, final float pPercentage) {
    }

    protected void onModifierStarted(final IEntity pItem) {
        if (mEntityModifierListener != null) {
            mEntityModifierListener.onModifierStarted(this, pItem);
        }
    }

    protected void onModifierFinished(final IEntity pItem) {
        if (mEntityModifierListener != null) {
            mEntityModifierListener.onModifierFinished(this, pItem);
        }
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public boolean isAutoUnregisterWhenFinished() {
        return mAutoUnregisterWhenFinished;
    }

    public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
        mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mStarted = false;
        mFinished = false;
    }
}
