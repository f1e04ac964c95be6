// Stand-in for the engine: a camera (zoom is not used).
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
    public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }
}
