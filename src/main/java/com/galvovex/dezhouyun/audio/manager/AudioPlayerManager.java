package com.galvovex.dezhouyun.audio.manager;

/**
 * The app's audio player (articles read aloud). A video that starts pauses it.
 */
public class AudioPlayerManager {
    /** byUser: whether the user paused it (else the app did, for a video). */
    public static void setPaused(boolean byUser) {
    }
}
