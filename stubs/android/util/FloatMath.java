// Stand-in for android.util.FloatMath, which the Android SDK dropped after API 22: float versions of Math.
package android.util;

public final class FloatMath {
    public static float sqrt(final float pValue) {
        return (float) Math.sqrt(pValue);
    }

    public static float floor(final float pValue) {
        return (float) Math.floor(pValue);
    }
}
