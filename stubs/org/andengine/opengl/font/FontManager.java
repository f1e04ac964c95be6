// Stand-in for the engine.
package org.andengine.opengl.font;

public class FontManager {
}
