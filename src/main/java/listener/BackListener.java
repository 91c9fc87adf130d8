/*
 * One callback, called when the toolbar's back button is pressed.
 */
package listener;

/**
 * The toolbar's back button was pressed.
 */
public interface BackListener {
    void onBack();
}
