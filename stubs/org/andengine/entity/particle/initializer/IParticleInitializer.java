// Stand-in for the engine: particles are never spawned, so initializers only are kept.
package org.andengine.entity.particle.initializer;

public interface IParticleInitializer<T> {
}
