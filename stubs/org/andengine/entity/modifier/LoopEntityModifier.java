// Stand-in for the engine: repeats its modifier for ever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {
    private final IEntityModifier mModifier;

    public LoopEntityModifier(final IEntityModifier pModifier) {
        super(0, null, null);
        mModifier = pModifier;
    }

    @Override
    protected float onStep(final float pSecondsElapsed, final IEntity pItem) {
        for (float left = pSecondsElapsed; left > 0; ) {
            left -= mModifier.onUpdate(left, pItem);
            if (mModifier.isFinished()) {
                mModifier.reset();
            }
        }
        return pSecondsElapsed;
    }

    @Override
    public void reset() {
        super.reset();
        mModifier.reset();
    }
}
