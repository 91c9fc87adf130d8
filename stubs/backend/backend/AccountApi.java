/*
 * Part of the stand-in for the app's backend (see BackendServer): tokens, accounts, IP location,
 * behaviour reports, invites, wx subscribe messages and tracking.
 */
package backend;

import backend.Http.Fail;
import backend.Http.Handler;
import backend.Http.Request;
import backend.Http.Response;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Account and service calls. */
final class AccountApi {

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Handler> routes) {
        routes.put("getAppToken", this::getAppToken);
        routes.put("login", this::login);
        routes.put("thirdPartyLogin", this::thirdPartyLogin);
        routes.put("getUserBaseInfoDy", this::userBaseInfo);
        routes.put("getAccountToken", this::getAccountToken);
        routes.put("getAuthRedirectUrl", this::authRedirectUrl);
        routes.put("appIPLBSAddress", this::ipLocation);
        routes.put("userBehaviorReport", this::behaviorReport);
        routes.put("activateInvite", this::activateInvite);
        routes.put("sendWxSubMsg", this::sendWxSubMsg);
        routes.put("getWxSubMsgList", this::wxSubMsgList);
        routes.put("trackEvent", this::trackEvent);
    }

    // ---- tokens ---------------------------------------------------------------------------------

    /** GET getAppToken?tenant=&deviceID=&nonce=&timeStamp=&version= : a sign-seed token, live for tokenSeconds. */
    private Response getAppToken(Request r) {
        int seconds = store.configInt("tokenSeconds", 7200);
        String token = store.newToken("at-");
        store.appTokens.put(token, System.currentTimeMillis() + seconds * 1000L);
        return Response.ok("token", token, "expires", seconds);
    }

    /** The user named by uid, else by the nac_h5_cookie parameter or cookie. */
    private User sessionUser(Request r) {
        User u = store.user(r.text("uid"));
        String cookie = !r.text("nac_h5_cookie").isEmpty() ? r.text("nac_h5_cookie") : r.cookie("nac_h5_cookie");
        for (User other : store.users.values()) {
            u = u == null && cookie != null && cookie.equals(other.session) ? other : u;
        }
        if (u == null) {
            throw new Fail("user not found");
        }
        return u;
    }

    /** GET getAccountToken?sid=&uid=&deviceID= : a token bound to the user, live for tokenSeconds. */
    private Response getAccountToken(Request r) {
        User u = sessionUser(r);
        openSession(u, false);
        return Response.ok("token", grant(u), "uid", u.uid, "expires", store.configInt("tokenSeconds", 7200));
    }

    /** Issues an account token for the user, live for tokenSeconds. */
    private String grant(User u) {
        String token = store.newToken("ut-");
        store.accountTokens.put(token,
                new Store.Grant(u.uid, System.currentTimeMillis() + store.configInt("tokenSeconds", 7200) * 1000L));
        return token;
    }

    /** GET getAuthRedirectUrl?url=&uid= : the url with uid and a fresh account token appended. */
    private Response authRedirectUrl(Request r) {
        String url = r.need("url");
        User u = sessionUser(r);
        return Response.ok("url", url + (url.contains("?") ? "&" : "?") + "uid=" + u.uid + "&token=" + grant(u));
    }

    // ---- accounts -------------------------------------------------------------------------------

    private void openSession(User u, boolean fresh) {
        if (fresh || u.session == null) {
            u.session = store.newToken("nac-");
            u.loginTime = Store.now();
        }
    }

    /** The account as the app keeps it (pref "login"): Gson names of its Account class. */
    private Map<String, Object> accountJson(User u, boolean created) {
        return Json.obj("success", true, "isSuccess", true, "msg", "",
                "isFirstRegister", created, "firstRegister", created,
                "uid", u.uid, "uType", u.uType, "mobile", u.mobile, "nickName", u.nickName, "scores", u.scores,
                "faceUrl", u.faceUrl, "inviteCode", u.inviteCode, "inviteNum", u.inviteNum,
                "userID", u.code.isEmpty() ? String.valueOf(u.uid) : u.code);
    }

    /** POST login sid, uid (or mobile), password, encryptMode (1: password is hash(plain password)). */
    private Response login(Request r) {
        User u = store.user(r.text("uid"));
        for (User other : store.users.values()) {
            u = u == null && !other.mobile.isEmpty() && other.mobile.equals(r.text("mobile")) ? other : u;
        }
        String given = r.text("password");
        boolean ok = u != null && !given.isEmpty() && ("1".equals(r.text("encryptMode"))
                ? given.equalsIgnoreCase(Signer.hash(u.password)) : given.equals(u.password));
        if (u != null && !ok && !u.code.isEmpty() && given.equals(u.code)) {
            ok = true; // a third-party account logs in with its platform code (its userID)
        }
        if (!ok) {
            throw new Fail("wrong account or password");
        }
        openSession(u, true);
        return Response.json(accountJson(u, false));
    }

    /** POST thirdPartyLogin sid, code, uType (1..4), nickName, owncity, unionid, faceUrl: finds or creates. */
    private Response thirdPartyLogin(Request r) {
        String code = r.need("code");
        int uType = Store.parseId(r.need("uType"));
        if (uType < 1 || uType > 4) {
            throw new Fail("unknown uType " + r.param("uType"));
        }
        String unionid = r.text("unionid");
        User u = null;
        for (User other : store.users.values()) {
            boolean sameUnion = !unionid.isEmpty() && other.unionid.equals(unionid);
            if (other.uType == uType && (other.code.equals(code) || sameUnion)) {
                u = other;
            }
        }
        boolean created = u == null;
        if (created) {
            u = new User();
            u.uid = store.newId();
            u.uType = uType;
            u.code = code;
            u.nickName = r.text("nickName");
            u.mobile = "";
            u.password = "";
            u.faceUrl = "";
            u.inviteCode = "IV" + u.uid;
            u.scores = store.configInt("points.register", 0);
            store.users.put(u.uid, u);
        }
        u.unionid = unionid.isEmpty() ? u.unionid : unionid;
        u.faceUrl = r.text("faceUrl", "userPhoto").isEmpty() ? u.faceUrl : r.text("faceUrl", "userPhoto");
        u.owncity = r.text("owncity").isEmpty() ? u.owncity : r.text("owncity");
        openSession(u, true);
        return Response.json(accountJson(u, created));
    }

    /** GET/POST getUserBaseInfoDy?sid=&uid=&deviceID=&source= : base info with the session's nac_h5_cookie. */
    private Response userBaseInfo(Request r) {
        User u = sessionUser(r);
        openSession(u, false);
        int praises = 0;
        int collects = 0;
        for (Store.Stat s : store.stats.values()) {
            praises += s.praisedBy.contains("u:" + u.uid) ? 1 : 0;
            collects += s.collectedBy.contains("u:" + u.uid) ? 1 : 0;
        }
        int comments = 0;
        for (Store.Comment c : store.comments) {
            comments += c.userId.equals(String.valueOf(u.uid)) ? 1 : 0;
        }
        int questions = 0;
        for (Store.Question q : store.questions.values()) {
            questions += q.uid.equals(String.valueOf(u.uid)) ? 1 : 0;
        }
        return Response.ok("uid", u.uid, "nickName", u.nickName, "mobile", u.mobile, "faceUrl", u.faceUrl,
                "scores", u.scores, "inviteCode", u.inviteCode, "inviteNum", u.inviteNum, "loginTime", u.loginTime,
                "nac_h5_cookie", u.session,
                "interaction", Json.obj("countPraise", praises, "countCollect", collects, "countDiscuss", comments,
                        "countFollow", u.followedAuthors.size(), "countQuestion", questions));
    }

    // ---- IP location ----------------------------------------------------------------------------

    /** GET appIPLBSAddress?sid=&deviceID=&source=4&sign= (signed): the place of the caller's address. */
    private Response ipLocation(Request r) {
        String error = Signer.checkSigned(r, store, "appIPLBSAddress");
        if (error != null) {
            return Response.fail(error);
        }
        Map<String, String> place = store.place(r.clientIp);
        if (place == null) {
            return Response.fail("not found");
        }
        return Response.success(Json.obj("ip", r.clientIp, "nation", place.get("nation"),
                "province", place.get("province"), "city", place.get("city"), "district", place.get("district")));
    }

    // ---- reports and invites --------------------------------------------------------------------

    /** POST userBehaviorReport sid, uid, deviceID, type (5 read, 1 register, 2 login), id: recorded, points once. */
    private Response behaviorReport(Request r) {
        String type = r.need("type");
        String id = r.text("id").isEmpty() ? "0" : r.text("id");
        User u = store.user(r.text("uid"));
        int delta = u != null && u.awarded.add(type + ":" + id) ? store.configInt("points." + type, 0) : 0;
        if (u != null) {
            u.scores += delta;
        }
        store.reports.add(Json.obj("uid", r.text("uid"), "deviceID", r.text("deviceID"), "type", type, "id", id,
                "scoreDelta", delta, "time", Store.now()));
        return Response.ok("scoreDelta", delta, "scores", u == null ? 0 : u.scores);
    }

    /** POST activateInvite sid, uid, inviteCode : links the invitee to the inviter once. */
    private Response activateInvite(Request r) {
        User invitee = store.user(r.need("uid"));
        if (invitee == null) {
            throw new Fail("user not found");
        }
        String code = r.need("inviteCode");
        User inviter = null;
        for (User other : store.users.values()) {
            inviter = code.equalsIgnoreCase(other.inviteCode) ? other : inviter;
        }
        if (inviter == null) {
            throw new Fail("unknown invite code");
        }
        if (inviter == invitee) {
            throw new Fail("own invite code");
        }
        if (invitee.invitedBy != null) {
            throw new Fail("already invited");
        }
        invitee.invitedBy = inviter.uid;
        inviter.inviteNum++;
        inviter.scores += store.configInt("points.invite", 0);
        return Response.ok("inviteCode", inviter.inviteCode, "inviteNum", inviter.inviteNum);
    }

    // ---- wx subscribe messages ------------------------------------------------------------------

    /** POST sendWxSubMsg sid, uid, wxMsgID, openid, template_id, scene, wx_appid, deviceid, sign (the WeChat app secret stays on the server). */
    private Response sendWxSubMsg(Request r) {
        String uid = r.text("uid").isEmpty() ? "0" : r.text("uid");
        String wxMsgId = r.need("wxMsgID");
        String expected = Signer.sign(store.config("signKey", ""), Signer.hash(r.text("sid") + uid + wxMsgId));
        if (!Signer.matches(expected, r.param("sign"))) {
            return Response.fail(Signer.SIGN_ERROR);
        }
        if (!store.wxMsgs.containsKey(wxMsgId)) {
            return Response.fail("unknown wxMsgID " + wxMsgId);
        }
        store.wxSubscriptions.add(Json.obj("uid", uid, "wxMsgID", wxMsgId, "openid", r.need("openid"),
                "template_id", r.text("template_id"), "scene", r.text("scene"), "deviceid", r.text("deviceid"),
                "status", "sent", "time", Store.now()));
        return Response.ok();
    }

    /** GET getWxSubMsgList?wxMsgID=&uid= : the recorded subscriptions. */
    private Response wxSubMsgList(Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : store.wxSubscriptions) {
            if ((r.text("wxMsgID").isEmpty() || r.text("wxMsgID").equals(s.get("wxMsgID")))
                    && (r.text("uid").isEmpty() || r.text("uid").equals(s.get("uid")))) {
                list.add(s);
            }
        }
        return Response.ok("list", list);
    }

    // ---- tracking -------------------------------------------------------------------

    /** POST trackEvent event, params, uid, deviceID : recorded; count = events of that name so far. */
    private Response trackEvent(Request r) {
        String event = r.need("event");
        store.trackEvents.add(Json.obj("event", event, "params", r.text("params"), "uid", r.text("uid"),
                "deviceID", r.text("deviceID"), "time", Store.now()));
        long count = store.trackEvents.stream().filter(e -> event.equals(e.get("event"))).count();
        return Response.ok("count", count);
    }
}
