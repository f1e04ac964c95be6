// Stand-in for the engine: runs its modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mIndex;

    public SequenceEntityModifier(final IEntityModifier... pModifiers) {
        super(0, null, null);
        mModifiers = pModifiers;
    }

    @Override
    protected float onStep(final float pSecondsElapsed, final IEntity pItem) {
        float left = pSecondsElapsed;
        while (left > 0 && mIndex < mModifiers.length) {
            left -= mModifiers[mIndex].onUpdate(left, pItem);
            if (mModifiers[mIndex].isFinished()) {
                mIndex++;
            }
        }
        mFinished = mIndex == mModifiers.length;
        return pSecondsElapsed - left;
    }

    @Override
    public void reset() {
        super.reset();
        mIndex = 0;
        for (final IEntityModifier modifier : mModifiers) {
            modifier.reset();
        }
    }
}
