// Stand-in for the engine: its size is that of one tile.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
    private final int mTileCount;

    public TiledTextureRegion(final float pTileWidth, final float pTileHeight, final int pTileCount) {
        super(pTileWidth, pTileHeight);
        mTileCount = pTileCount;
    }

    public int getTileCount() {
        return mTileCount;
    }
}
