/*
 * Pools the particle systems built by Effects.fadeBall so bursts reuse them instead of allocating
 * new ones. Every item shares the texture and vertex buffer manager given here and starts at (0,
 * 0). Both obtain and recycle reset an item and turn spawning off, so after obtaining one the
 * caller must position it and enable spawning.
 */
package com.bravalix.bubbleshoot;

import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class EffectsPool extends GenericPool<SpriteParticleSystem> {
	private ITextureRegion mTextureRegion;
	private Effects effects;
	private VertexBufferObjectManager vertexBuffer;

	public EffectsPool(final ITextureRegion particleEmitterTexture, VertexBufferObjectManager vertexBuffer) {
		// A null texture is rejected here rather than at the first allocation.
		if(particleEmitterTexture == null) {
			throw new IllegalArgumentException("The texture region must not be NULL");
		}
		this.mTextureRegion = particleEmitterTexture;
		this.vertexBuffer=vertexBuffer;
		this.effects = new Effects();
	}

	@Override
	protected SpriteParticleSystem onAllocatePoolItem() {
		return effects.fadeBall(0, 0, this.mTextureRegion, vertexBuffer);
	}

	@Override
	protected void onHandleRecycleItem(SpriteParticleSystem particle) {
		particle.reset();
		particle.setParticlesSpawnEnabled(false);
	}

	@Override
	protected void onHandleObtainItem(SpriteParticleSystem particle) {
		particle.reset();
		particle.setParticlesSpawnEnabled(false);
	}
}
