// Stand-in for the engine.
package org.andengine.util;

public enum HorizontalAlign {
    CENTER
}
