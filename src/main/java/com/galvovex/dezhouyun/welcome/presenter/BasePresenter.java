package com.galvovex.dezhouyun.welcome.presenter;

/**
 * Base of the app's presenters.
 */
public interface BasePresenter {
    default void start() {
    }
}
