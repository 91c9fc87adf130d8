package com.galvovex.dezhouyun.audio.manager;

/**
 * The app's audio player state (articles read aloud). A video that starts pauses it.
 */
public class AudioPlayerManager {
    public static boolean isPlaying;
    /** Whether the user paused it (else the app did, for a video). */
    public static boolean pausedByUser;

    public static void setPaused(boolean byUser) {
        isPlaying = false;
        pausedByUser = byUser;
    }
}
