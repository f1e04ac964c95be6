// Stand-in for the engine: detects scrolls in view pixels, so a moving camera does not feed back.
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class SurfaceScrollDetector extends ScrollDetector {
    private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;

    private final IScrollDetectorListener mScrollDetectorListener;
    private int mPointerID = -1;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mTriggering;

    public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
        mScrollDetectorListener = pScrollDetectorListener;
    }

    public void onTouchEvent(final TouchEvent pSceneTouchEvent) {
        final MotionEvent event = pSceneTouchEvent.getMotionEvent();
        final float x = event.getX(event.getActionIndex()), y = event.getY(event.getActionIndex());
        if (pSceneTouchEvent.isActionDown()) {
            mPointerID = pSceneTouchEvent.getPointerID();
            mDownX = mLastX = x;
            mDownY = mLastY = y;
            mTriggering = false;
            return;
        }
        if (pSceneTouchEvent.getPointerID() != mPointerID) {
            return;
        }
        final float dX = x - mLastX, dY = y - mLastY;
        mLastX = x;
        mLastY = y;
        if (pSceneTouchEvent.isActionMove()) {
            if (!mTriggering && Math.hypot(x - mDownX, y - mDownY) > TRIGGER_SCROLL_MINIMUM_DISTANCE) {
                mTriggering = true;
                mScrollDetectorListener.onScrollStarted(this, mPointerID, dX, dY);
            }
            if (mTriggering) {
                mScrollDetectorListener.onScroll(this, mPointerID, dX, dY);
            }
        } else if (pSceneTouchEvent.isActionUp()) {
            if (mTriggering) {
                mScrollDetectorListener.onScrollFinished(this, mPointerID, dX, dY);
            }
            mPointerID = -1;
        }
    }
}
