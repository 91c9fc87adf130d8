/*
 * Has one static close call, with flags for keeping playback and for animating.
 */
package c6;

/**
 * The mini player bar at the bottom of the screens. A tap on a list video closes it.
 */
public class MiniPlayerController {
    public static void close(boolean keepPlaying, boolean animate) {
    }
}
