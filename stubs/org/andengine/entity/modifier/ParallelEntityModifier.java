// Stand-in for the engine: runs its modifiers side by side until all are finished.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
    private final IEntityModifier[] mModifiers;

    public ParallelEntityModifier(final IEntityModifier... pModifiers) {
        super(0, null, null);
        mModifiers = pModifiers;
    }

    @Override
    protected float onStep(final float pSecondsElapsed, final IEntity pItem) {
        float used = 0;
        boolean finished = true;
        for (final IEntityModifier modifier : mModifiers) {
            used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
            finished &= modifier.isFinished();
        }
        mFinished = finished;
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        for (final IEntityModifier modifier : mModifiers) {
            modifier.reset();
        }
    }
}
