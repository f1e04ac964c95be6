// Stand-in for the engine: particles are never spawned, so modifiers only are kept.
package org.andengine.entity.particle.modifier;

public interface IParticleModifier<T> {
}
