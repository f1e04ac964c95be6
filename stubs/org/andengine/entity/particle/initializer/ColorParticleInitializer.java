// Stand-in for the engine: particles are never spawned, so the values are not kept.
package org.andengine.entity.particle.initializer;

public class ColorParticleInitializer<T> implements IParticleInitializer<T> {
    public ColorParticleInitializer(final float pRed, final float pGreen, final float pBlue) {
    }
}
