// Stand-in for the engine.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;

public class ScaleModifier extends EntityModifier {
    private final float mFromScale, mToScale;

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
        super(pDuration, null, EaseLinear.getInstance());
        mFromScale = pFromScale;
        mToScale = pToScale;
    }

    @Override
    protected void onApply(final IEntity pItem, final float pPercentage) {
        pItem.setScale(mFromScale + (mToScale - mFromScale) * pPercentage);
    }
}
