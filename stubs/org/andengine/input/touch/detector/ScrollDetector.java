// Stand-in for the engine: the listener shape of scroll detectors.
package org.andengine.input.touch.detector;

public abstract class ScrollDetector {
    public interface IScrollDetectorListener {
        void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

        void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

        void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
    }
}
