/*
 * Builds the invite page URL from the server's base URL, the site id, and the current account's
 * invite code and count.
 */
package com.galvovex.dezhouyun.util;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.memberCenter.beans.Account;

import u6.ServerConfig;

/**
 * The invite page of the logged-in account.
 */
public class InviteUrlHelper {
    public static String getInviteUrl() {
        Account account = ReaderApplication.getInstace().getAccountInfo();
        // With no account the code is empty and the count is 0, so a URL is built even when logged
        // out.
        return ServerConfig.getInstance().getBaseUrl() + "/invitecode?sid=" + AccountInfoHelper.SITE_ID
                + "&code=" + (account == null || account.inviteCode == null ? "" : account.inviteCode)
                + "&inviteNum=" + (account == null ? 0 : account.getInviteNum());
    }
}
