// Stand-in for the engine: no glyphs are made.
package org.andengine.opengl.font;

public class Font {
    public void load() {
    }
}
