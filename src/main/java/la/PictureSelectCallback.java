/*
 * Receives the picker's returned Intent wrapped in a PictureSelectEvent.Result.
 */
package la;

/**
 * Told when the picture picker a web page opened has finished.
 */
public interface PictureSelectCallback {
    void onSelectFinish(PictureSelectEvent.Result result);
}
