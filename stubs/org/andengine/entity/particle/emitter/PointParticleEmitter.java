// Stand-in for the engine: keeps the point particles would come from.
package org.andengine.entity.particle.emitter;

public class PointParticleEmitter {
    private float mCenterX, mCenterY;

    public PointParticleEmitter(final float pCenterX, final float pCenterY) {
        setCenter(pCenterX, pCenterY);
    }

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenter(final float pCenterX, final float pCenterY) {
        mCenterX = pCenterX;
        mCenterY = pCenterY;
    }
}
