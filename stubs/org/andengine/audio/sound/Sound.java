// Stand-in for the engine: keeps its volume; no audio is played.
package org.andengine.audio.sound;

public class Sound {
    private float mVolume = 1;

    public void play() {
    }

    public void setVolume(final float pVolume) {
        mVolume = pVolume;
    }
}
