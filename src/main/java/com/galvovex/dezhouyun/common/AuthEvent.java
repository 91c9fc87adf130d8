/*
 * Event objects for EventBus. Subscribers choose events by class, so every nested class is its own
 * event type, and any fields carry that event's data. Classes without fields, such as LogoutEvent,
 * RedirectAuthEvent and VideoNotificationEvent, signal by their type alone. Posters create the
 * object, set its public fields and post it; nothing on the objects is synchronized, so fields
 * should not change after posting.
 */
package com.galvovex.dezhouyun.common;

import android.content.Intent;
import android.graphics.Bitmap;

import com.galvovex.dezhouyun.memberCenter.beans.AccountBaseInfo;
import com.galvovex.dezhouyun.memberCenter.beans.Account;

/**
 * The app's bus events (org.greenrobot EventBus): an AuthEvent itself carries a message text (posted with a type),
 * the nested classes are the other events.
 */
public class AuthEvent {
    public String msg;

    public AuthEvent(int type, String msg) {
        this.msg = msg;
    }

    /** The user's points, invites or interaction counts changed. */
    public static class JiFenMessageEvent {
        /**
         * All three counts are 0 unless the poster sets them, and interactionEntity is null by
         * default.
         */
        public int scoreDelta;
        public int scores;
        public int inviteNum;
        public AccountBaseInfo.InteractionEntity interactionEntity;
    }

    /** The sport page asks the sport navigation or home page to show a page. */
    public static class SportStatusEvent {
        public SportStatusEvent(String type, String subType, String jumpUrl) {
        }
    }

    public static class LoginEvent {
        /**
         * This holds the account the login produced, exactly as it was passed in.
         */
        public Account account;

        public LoginEvent(Account account) {
            this.account = account;
        }
    }

    public static class LogoutEvent {
    }

    public static class RedirectAuthEvent {
    }

    public static class InviteRedirectEvent {
        /**
         * success is false and inviteCode is null unless set.
         */
        public boolean success;
        public String inviteCode;
    }

    /** The result of a WeChat subscribe-message authorisation. */
    public static class WxSubmsgData {
        public String openId;
        public String templateId;
        public String reserved;
        public String scene;
    }

    /** WeChat Pay's result (its errCode: 0 paid, -1 failed, -2 cancelled). */
    public static class WxPayEvent {
        public String orderStatus;

        public WxPayEvent(String orderStatus) {
            this.orderStatus = orderStatus;
        }
    }

    public static class VideoNotificationEvent {
    }

    public static class OlderVersionEvent {
        public OlderVersionEvent(boolean olderVersion) {
        }
    }

    public static class LoginRefreshEvent {
        public LoginRefreshEvent(boolean isLoginSuccess) {
        }
    }

    public static class UserInfoUpdateEvent {
        /**
         * This is false by default, so a poster must set it to true to ask for a refresh.
         */
        public boolean needRefresh;
    }

    public static class UserPicEvent {
        public Bitmap bitmap;
    }

    /** Go back to the home column. */
    public static class GoHomeEvent {
        public GoHomeEvent(boolean goHome) {
        }
    }

    /** The home screen switched from column lastIndex to currentIndex. */
    public static class ColumnSwitchEvent {
        /**
         * Both indexes are 0 unless set, so an unset event reads as a switch from column 0 to
         * column 0.
         */
        public int lastIndex;
        public int currentIndex;
    }

    /** Media picked for a page's file input. */
    public static class SelectFinishEvent {
        /**
         * This is the result intent that came back from the media picker, to be handed on to the
         * page's input.
         */
        public Intent data;
    }
}
