package com.bravalix.bubbleshoot.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

/*
 * Bubble pool
 * 
 * Maintain the instance of the bubble pool of 
 * available bubble that the scene can use.
 * 
 */
public class BubblePool extends GenericPool<Bubble> {
	
	// The texture region reference that the pool allocate
	private TiledTextureRegion mTextureRegion;
	private VertexBufferObjectManager vertexBuffer;
	
	/* ====================================== POOL METHODS ====================================== */
	
	/**
	 * Constructor
	 * @param pTextureRegion The texture region to use
	 */
    public BubblePool (TiledTextureRegion pTextureRegion, VertexBufferObjectManager vertexBuffer)
    {
        // Every bubble this pool allocates uses this region, so null is rejected up front. The
        // vertex buffer manager is not checked.
        if (pTextureRegion == null)
            throw new IllegalArgumentException ("The texture region must not be NULL");
        this.mTextureRegion = pTextureRegion;
        this.vertexBuffer = vertexBuffer;
    }

    /**
     * Allocate a new bubble object
     */
    @Override
    protected Bubble onAllocatePoolItem ()
    {
        Bubble bubble = new Bubble (0, 0, this.mTextureRegion, this.vertexBuffer);
        return bubble;
    }
    
    /**
     * If the item must be recycled shut down 
     * the update and disable the visibility
     */
    @Override
    protected void onHandleRecycleItem (final Bubble pBubble)
    {
        // Recycled bubbles stop updating, so the physics handler no longer moves them. They are
        // also hidden until obtained and shown again.
        pBubble.setIgnoreUpdate (true);
        pBubble.setVisible (false);
    }
    
    /**
     * If the item must be obtained restore the initial 
     * configuration
     */
    @Override
    protected void onHandleObtainItem (final Bubble pBubble)
    {
    	// reset() runs first, so the settings below override whatever it restores.
    	pBubble.reset();
    	
        // Reset color to white
        pBubble.setColor (0, 0, 0);
        pBubble.setColor (1, 1, 1);
        pBubble.setActive (false);
        
        // Clears any spin left from the bubble's previous use.
        pBubble.setBubbleRotation (0);
        
        // An obtained bubble stays hidden and inactive until the caller shows and activates it.
        pBubble.setVisible (false);
        pBubble.clearEntityModifiers();
    }
}
