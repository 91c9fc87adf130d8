package callback;

/**
 * Told of a special-topics row's scroll (no row sets one).
 */
public interface ScrollCallback {
}
