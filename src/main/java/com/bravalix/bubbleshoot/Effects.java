/*
 * Builds a particle burst emitted from one point. Each grey-tinted sprite flies off with a random
 * velocity under gravity and fades out over a half-second life. The system is returned without
 * being attached to any scene, so callers place and attach it.
 */
package com.bravalix.bubbleshoot;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.GravityParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Effects {
	
	public SpriteParticleSystem fadeBall(float centerX, float centerY, ITextureRegion textureRegion, VertexBufferObjectManager vertexBuffer) {

		/* Particle emitters emit particles from a point. */
		final PointParticleEmitter pointParticleEmtitter = new PointParticleEmitter(centerX, centerY);

		// Spawns 25 to 40 particles per second, with at most 40 alive at once.
		final SpriteParticleSystem particleSystem = new SpriteParticleSystem(pointParticleEmtitter, 25, 40, 40, textureRegion, vertexBuffer);

		/* Initializers are executed once for every particle that is spawned. */
		particleSystem.addParticleInitializer(new ColorParticleInitializer<Sprite>(0.82f, 0.82f, 0.82f));

		// Each axis gets a random speed between -90 and 90 per second.
		particleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(-90, 90, -90, 90));

		particleSystem.addParticleInitializer(new GravityParticleInitializer<Sprite>());

		// Each particle lives 0.5 s.
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<Sprite>(0.5f));

		/* Modifiers are applied on every update of each particle; the first two parameters are the time range they act in. */
		particleSystem.addParticleModifier(new AlphaParticleModifier<Sprite>(0, 0.5f, 1, 0));
		// Over the 0.5 s life the alpha goes from 1 to 0. The scale grows linearly toward 5 over
		// 2.5 s, so at expiry it has only reached 0 + 5 × 0.5 / 2.5 = 1.
		particleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(0, 2.5f, 0, 5));
		particleSystem.addParticleModifier(new ScaleParticleModifier<Sprite>(2.5f, 0, 5, 0));

		return particleSystem;
	}
	
}
