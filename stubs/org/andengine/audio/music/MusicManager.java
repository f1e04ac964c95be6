// Stand-in for the engine.
package org.andengine.audio.music;

public class MusicManager {
}
