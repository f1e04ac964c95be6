// Stand-in for the engine: particles are never spawned, so the values are not kept.
package org.andengine.entity.particle.modifier;

public class ScaleParticleModifier<T> implements IParticleModifier<T> {
    public ScaleParticleModifier(final float pFromTime, final float pToTime, final float pFromScale, final float pToScale) {
    }
}
