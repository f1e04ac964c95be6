package com.bravalix.bubbleshoot.sprite;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

/*
 * Text Pool
 * 
 * Maintain the instance of a text pool of 
 * available text that the scene can use.
 * 
 */

public class TextPool extends GenericPool<Sprite> {

	// Combo text
	private ITextureRegion comboTextureRegion;
	private VertexBufferObjectManager vertexBuffer;
	
	/* ====================================== POOL METHODS ====================================== */
	
	/**
	 * Constructor
	 * @param pTextureRegion TextureRegion The textures to allocate
	 * @param vertexBuffer VertexBufferObject The vertex buffer manager
	 */
	public TextPool (ITextureRegion pTextureRegion, VertexBufferObjectManager vertexBuffer) {
        // Every sprite this pool allocates uses this region, so null is rejected up front.
        if (pTextureRegion == null)
            throw new IllegalArgumentException ("The texture must not be NULL");
        this.comboTextureRegion = pTextureRegion;
        this.vertexBuffer = vertexBuffer;
	}
	
	@Override
	protected Sprite onAllocatePoolItem() {
        Sprite text = new Sprite (0, 0, this.comboTextureRegion, this.vertexBuffer);
        // New sprites start fully transparent and stay invisible until a modifier or the caller
        // raises alpha.
        text.setAlpha (0f);
        return text;
    }
	
	@Override
	protected void onHandleRecycleItem (final Sprite pText) {
        // Stops updates, hides the sprite and drops its modifiers and handlers, so a reused sprite
        // carries no animation from its last use.
        pText.setIgnoreUpdate (true);
        pText.setVisible (false);
        pText.clearEntityModifiers();
        pText.clearUpdateHandlers();
    }
	
	/**
     * If the item must be obtained restore the initial 
     * configuration
     */
	@Override
	protected void onHandleObtainItem (Sprite pText) {
		// A reused sprite only gets reset(). The 0 alpha set at allocation is not reapplied here.
		pText.reset();
	}

}
