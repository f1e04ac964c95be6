// Stand-in for the engine: an RGB colour.
package org.andengine.util.color;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1);
    public static final Color RED = new Color(1, 0, 0);

    /**
     * No alpha here, unlike the engine's colour.
     */
    private final float mRed, mGreen, mBlue;

    public Color(final float pRed, final float pGreen, final float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }
}
