/*
 * Has one static close call, with flags for keeping playback going and for animating.
 */
package c6;

/**
 * The floating video window, which goes on playing a video over other screens. A tap on a list
 * video closes it.
 */
public class VideoFloatController {
    public static void close(boolean keepPlaying, boolean animate) {
    }
}
