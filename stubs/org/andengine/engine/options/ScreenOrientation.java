// Stand-in for the engine.
package org.andengine.engine.options;

public enum ScreenOrientation {
    PORTRAIT_FIXED
}
