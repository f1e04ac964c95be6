// Stand-in for the engine.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;

/**
 * Fades the alpha linearly from the first value to the second over the duration.
 */
public class AlphaModifier extends EntityModifier {
    private final float mFromAlpha, mToAlpha;

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
        this(pDuration, pFromAlpha, pToAlpha, null);
    }

    public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha, final IEntityModifierListener pEntityModifierListener) {
        super(pDuration, pEntityModifierListener, EaseLinear.getInstance());
        mFromAlpha = pFromAlpha;
        mToAlpha = pToAlpha;
    }

    @Override
    protected void onApply(final IEntity pItem, final float pPercentage) {
        pItem.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * pPercentage);
    }
}
