// Stand-in for the engine.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
    private final float mWidth, mHeight;

    /**
     * Stores the ratio only; AndEngine's policy sizes the view to it.
     */
    public RatioResolutionPolicy(final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }
}
