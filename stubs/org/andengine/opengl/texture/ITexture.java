// Stand-in for the engine.
package org.andengine.opengl.texture;

public interface ITexture {
}
