/*
 * The method called gives the direction, and dx gives the distance.
 */
package event;

/**
 * A row that follows the horizontal scroll of the list's linked rows: how far it went on.
 */
public interface ScrollEventListener {
    void onScrollForward(int dx);

    void onScrollBackward(int dx);
}
