// Stand-in for the engine: a tiled menu item.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Unlike the engine's, built on TiledSprite, so it cannot animate.
 */
public class AnimatedSpriteMenuItem extends TiledSprite implements IMenuItem {
    private final int mID;

    public AnimatedSpriteMenuItem(final int pID, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0, 0, pTiledTextureRegion, pVertexBufferObjectManager);
        mID = pID;
    }

    @Override
    public int getID() {
        return mID;
    }
}
