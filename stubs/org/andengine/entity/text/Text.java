// Stand-in for the engine: keeps its text; nothing is drawn.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private CharSequence mText;

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, null, pVertexBufferObjectManager);
    }

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
        setPosition(pX, pY);
        mText = pText;
    }

    public CharSequence getText() {
        return mText;
    }

    /**
     * Any length is kept here; the engine's Text throws past its initial length.
     */
    public void setText(final CharSequence pText) {
        mText = pText;
    }
}
