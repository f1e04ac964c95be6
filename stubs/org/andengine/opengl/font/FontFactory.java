// Stand-in for the engine: gives fonts; one from an asset fails when the asset is missing.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
    private static String sAssetBasePath = "";

    /**
     * Any path is accepted here, while the engine throws IllegalStateException unless the path
     * ends in '/' or is empty.
     */
    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Font create(final FontManager pFontManager, final TextureManager pTextureManager, final int pTextureWidth, final int pTextureHeight, final Typeface pTypeface, final float pSize) {
        return new Font();
    }

    public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
        final String path = sAssetBasePath + pAssetPath;
        try {
            pAssetManager.open(path).close();
        } catch (final IOException e) {
            throw new IllegalArgumentException("Missing font asset: " + path, e);
        }
        return new Font();
    }
}
