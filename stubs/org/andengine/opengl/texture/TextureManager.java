// Stand-in for the engine: records the textures loaded; nothing goes to a GPU.
package org.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
    private final ArrayList<ITexture> mTexturesLoaded = new ArrayList<ITexture>();

    public void loadTexture(final ITexture pTexture) {
        mTexturesLoaded.add(pTexture);
    }
}
