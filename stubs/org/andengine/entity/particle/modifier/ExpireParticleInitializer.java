// Stand-in for the engine: particles are never spawned, so the values are not kept.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.particle.initializer.IParticleInitializer;

public class ExpireParticleInitializer<T> implements IParticleInitializer<T> {
    public ExpireParticleInitializer(final float pLifeTime) {
    }
}
