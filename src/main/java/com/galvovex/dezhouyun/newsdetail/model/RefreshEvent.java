/*
 * A plain value object whose one public field is set by the constructor and can still be changed
 * by any holder.
 */
package com.galvovex.dezhouyun.newsdetail.model;

/**
 * Bus event: the login state changed; isLoginSuccess when the user has just logged in.
 */
public class RefreshEvent {
    public boolean isLoginSuccess;

    public RefreshEvent(boolean isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }
}
