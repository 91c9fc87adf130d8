/*
 * Implementers react to the shared horizontal scroll, with one call per event and no arguments.
 */
package scroll;

/**
 * A row that follows the horizontal scroll of the list's linked rows: back to the start, or stopped.
 */
public interface ScrollEventHandler {
    void onScrollReset();

    void onScrollStop();
}
