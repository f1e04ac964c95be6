// Stand-in for the engine: keeps its playing, looping and volume state; no audio is played.
package org.andengine.audio.music;

public class Music {
    private boolean mPlaying, mLooping;
    private float mVolume = 1;

    public boolean isPlaying() {
        return mPlaying;
    }

    public void play() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void setLooping(final boolean pLooping) {
        mLooping = pLooping;
    }

    public void setVolume(final float pVolume) {
        mVolume = pVolume;
    }
}
