/*
 * Four callbacks for a detail screen: loading turned on and off, and failures either without text
 * or with a message.
 */
package p6;

/**
 * A detail screen as its presenters see it: the loading state and the errors of its content.
 */
public interface DetailView {
    void showLoading();

    void hideLoading();

    void showNetError();

    void showError(String msg);
}
