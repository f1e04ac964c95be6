// Stand-in for the engine: a touch at a point, with the motion event it came from.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    private final float mX, mY;
    private final int mAction, mPointerID;
    private final MotionEvent mMotionEvent;

    public TouchEvent(final float pX, final float pY, final MotionEvent pMotionEvent) {
        mX = pX;
        mY = pY;
        mAction = pMotionEvent.getActionMasked();
        mPointerID = pMotionEvent.getPointerId(pMotionEvent.getActionIndex());
        mMotionEvent = pMotionEvent;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getPointerID() {
        return mPointerID;
    }

    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }

    public boolean isActionDown() {
        return mAction == MotionEvent.ACTION_DOWN;
    }

    public boolean isActionMove() {
        return mAction == MotionEvent.ACTION_MOVE;
    }

    public boolean isActionUp() {
        return mAction == MotionEvent.ACTION_UP;
    }
}
