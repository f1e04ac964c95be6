// Stand-in for the engine.
package org.andengine.engine.options;

/**
 * Unlike AndEngine, stores both flags with no getters.
 */
public class AudioOptions {
    private boolean mNeedsSound, mNeedsMusic;

    public void setNeedsSound(final boolean pNeedsSound) {
        mNeedsSound = pNeedsSound;
    }

    public void setNeedsMusic(final boolean pNeedsMusic) {
        mNeedsMusic = pNeedsMusic;
    }
}
