// Stand-in for the engine: steps through its tiles on updates.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
    private final int mTileCount;
    private long mFrameDurationEach;
    private int mLoopCount, mLoop;
    private float mSecondsElapsed;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mTileCount = pTiledTextureRegion.getTileCount();
    }

    /** Shows every tile for pFrameDurationEach ms, in 1 + pLoopCount passes. */
    public void animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
        mFrameDurationEach = pFrameDurationEach;
        mLoopCount = pLoopCount;
        mLoop = 0;
        mSecondsElapsed = 0;
        mAnimationListener = pAnimationListener;
        setCurrentTileIndex(0);
        // A null listener throws here; the engine accepts null.
        pAnimationListener.onAnimationStarted(this, pLoopCount);
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        final IAnimationListener listener = mAnimationListener;
        if (listener == null || isIgnoreUpdate()) {
            return;
        }
        mSecondsElapsed += pSecondsElapsed;
        final int frame = (int) (mSecondsElapsed * 1000 / mFrameDurationEach);
        if (frame / mTileCount > mLoop) {
            listener.onAnimationLoopFinished(this, mLoopCount - mLoop, mLoopCount);
            mLoop = frame / mTileCount;
        }
        // A loop count of -1 ends at the first update here; in the engine -1 loops for ever.
        if (mLoop > mLoopCount) {
            mAnimationListener = null;
            listener.onAnimationFinished(this);
            return;
        }
        final int oldTile = getCurrentTileIndex();
        if (oldTile != frame % mTileCount) {
            setCurrentTileIndex(frame % mTileCount);
            listener.onAnimationFrameChanged(this, oldTile, frame % mTileCount);
        }
    }

    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
