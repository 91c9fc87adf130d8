/*
 * Keeps one shared list of scroll listeners. register ignores a listener that is already present,
 * so each listener appears at most once, and unregister removes it.
 */
package event;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows that follow the linked horizontal scroll, each registered while it is on screen.
 */
public class ScrollEventBus {
    private static final ScrollEventBus instance = new ScrollEventBus();
    private final List<ScrollEventListener> listeners = new ArrayList<>();

    public static ScrollEventBus getInstance() {
        return instance;
    }

    public void register(ScrollEventListener listener) {
        // contains uses equals, so the listener's own equality decides what counts as a duplicate.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ScrollEventListener listener) {
        listeners.remove(listener);
    }
}
