/*
 * Both lifecycle hooks have empty defaults, so a presenter overrides only the ones it needs.
 */
package com.galvovex.dezhouyun.welcome.presenter;

/**
 * Base of the app's presenters: start() when the screen starts them, onDetach() when it lets them go.
 */
public interface BasePresenter {
    default void start() {
    }

    default void onDetach() {
    }
}
