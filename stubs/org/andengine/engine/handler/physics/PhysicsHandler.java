// Stand-in for the engine: turns its entity by its angular velocity (degrees per second).
package org.andengine.engine.handler.physics;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler {
    private final IEntity mEntity;
    private float mAngularVelocity;

    public PhysicsHandler(final IEntity pEntity) {
        mEntity = pEntity;
    }

    public void setAngularVelocity(final float pAngularVelocity) {
        mAngularVelocity = pAngularVelocity;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        // Only rotation moves here; AndEngine's handler also applies linear velocity and
        // acceleration to position.
        mEntity.setRotation(mEntity.getRotation() + mAngularVelocity * pSecondsElapsed);
    }

    @Override
    public void reset() {
        mAngularVelocity = 0;
    }
}
