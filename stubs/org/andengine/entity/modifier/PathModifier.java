// Stand-in for the engine: walks a path by length, at a constant share of the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class PathModifier extends EntityModifier {
    private final Path mPath;
    private final IPathModifierListener mPathModifierListener;

    public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pEntityModifierListener, final IPathModifierListener pPathModifierListener, final IEaseFunction pEaseFunction) {
        // The engine's PathModifier throws an IllegalArgumentException for a path with fewer than
        // two waypoints, but this stub does not check the path's size.
        super(pDuration, pEntityModifierListener, pEaseFunction);
        mPath = pPath;
        mPathModifierListener = pPathModifierListener;
    }

    @Override
    protected void onApply(final IEntity pItem, final float pPercentage) {
        final Path path = mPath;
        float distance = pPercentage * path.getLength();
        float length = path.getSegmentLength(0);
        int i = 0;
        while (i < path.mCount - 2 && (pPercentage >= 1 || distance > length)) {
            distance -= length;
            length = path.getSegmentLength(++i);
        }
        final float share = pPercentage >= 1 || length == 0 ? 1 : Math.min(1, distance / length);
        pItem.setPosition(path.mXs[i] + (path.mXs[i + 1] - path.mXs[i]) * share, path.mYs[i] + (path.mYs[i + 1] - path.mYs[i]) * share);
    }

    @Override
    protected void onModifierStarted(final IEntity pItem) {
        super.onModifierStarted(pItem);
        if (mPathModifierListener != null) {
            mPathModifierListener.onPathStarted(this, pItem);
        }
    }

    @Override
    protected void onModifierFinished(final IEntity pItem) {
        super.onModifierFinished(pItem);
        if (mPathModifierListener != null) {
            mPathModifierListener.onPathFinished(this, pItem);
        }
    }

    /** The waypoint calls are part of the shape callers implement; this stand-in makes none. */
    public interface IPathModifierListener {
        void onPathStarted(PathModifier pPathModifier, IEntity pEntity);

        void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

        void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex);

        void onPathFinished(PathModifier pPathModifier, IEntity pEntity);
    }

    public static class Path {
        private final float[] mXs, mYs;
        private int mCount;

        public Path(final int pLength) {
            mXs = new float[pLength];
            mYs = new float[pLength];
        }

        public Path to(final float pX, final float pY) {
            mXs[mCount] = pX;
            mYs[mCount++] = pY;
            return this;
        }

        public float getLength() {
            float length = 0;
            for (int i = 0; i < mCount - 1; i++) {
                length += getSegmentLength(i);
            }
            return length;
        }

        private float getSegmentLength(final int pIndex) {
            return (float) Math.hypot(mXs[pIndex + 1] - mXs[pIndex], mYs[pIndex + 1] - mYs[pIndex]);
        }
    }
}
