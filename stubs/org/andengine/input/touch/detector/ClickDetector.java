// Stand-in for the engine: a down and an up of the same pointer within 200 ms is a click.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ClickDetector {
    private static final long TRIGGER_CLICK_MAXIMUM_MILLISECONDS = 200;

    private final IClickDetectorListener mClickDetectorListener;
    private int mPointerID = -1;
    private long mDownTime;

    public ClickDetector(final IClickDetectorListener pClickDetectorListener) {
        mClickDetectorListener = pClickDetectorListener;
    }

    public void onTouchEvent(final TouchEvent pSceneTouchEvent) {
        final long time = pSceneTouchEvent.getMotionEvent().getEventTime();
        if (pSceneTouchEvent.isActionDown()) {
            mPointerID = pSceneTouchEvent.getPointerID();
            mDownTime = time;
        } else if (pSceneTouchEvent.isActionUp()) {
            if (pSceneTouchEvent.getPointerID() == mPointerID && time - mDownTime <= TRIGGER_CLICK_MAXIMUM_MILLISECONDS) {
                mClickDetectorListener.onClick(this, mPointerID, pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
            }
            mPointerID = -1;
        }
    }

    public interface IClickDetectorListener {
        void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY);
    }
}
