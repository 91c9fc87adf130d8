package com.galvovex.dezhouyun.common;

/**
 * Reports account actions to the server.
 */
public class AccountReporter {
    private static volatile AccountReporter instance;

    public static AccountReporter getInstance() {
        if (instance == null) {
            synchronized (AccountReporter.class) {
                if (instance == null) {
                    instance = new AccountReporter();
                }
            }
        }
        return instance;
    }
}
