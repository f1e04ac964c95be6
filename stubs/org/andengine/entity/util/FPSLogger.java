// Stand-in for the engine: logs the frame rate through Debug once a second.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.debug.Debug;

public class FPSLogger implements IUpdateHandler {
    private int mFrames;
    private float mSecondsElapsed;

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        mFrames++;
        mSecondsElapsed += pSecondsElapsed;
        if (mSecondsElapsed >= 1) {
            Debug.i("FPS: " + mFrames / mSecondsElapsed);
            reset();
        }
    }

    @Override
    public void reset() {
        mFrames = 0;
        mSecondsElapsed = 0;
    }
}
