// Stand-in for the engine: particles are never spawned, so gravity is not applied.
package org.andengine.entity.particle.initializer;

public class GravityParticleInitializer<T> implements IParticleInitializer<T> {
}
