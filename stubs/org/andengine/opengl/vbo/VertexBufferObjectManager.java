// Stand-in for the engine: passed to what would be drawn; nothing is.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
