/*
 * Part of the stand-in for the app's backend (see BackendServer): the ask bar (info, question
 * lists, asking, follows, question detail).
 */
package backend;

import backend.Http.Fail;
import backend.Http.Handler;
import backend.Http.Request;
import backend.Http.Response;
import backend.Store.AskBar;
import backend.Store.Question;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Ask-bar calls; question lists are newest first (highest qid first). */
final class AskBarApi {

    private final Store store;
    private final ContentApi content;

    AskBarApi(Store store, ContentApi content) {
        this.store = store;
        this.content = content;
    }

    void register(Map<String, Handler> routes) {
        routes.put("getQuaneRioPlusDetailDy", this::detail);
        routes.put("getAskPlusQuestionListDy", this::questionList);
        routes.put("addQuaneRioPlusQuestionDy", this::addQuestion);
        routes.put("submitQuaneRioPlusFollow", this::follow);
        routes.put("getQuaneRioPlusQuestionDetail", this::questionDetail);
        routes.put("getMyQuaneRioPlusFollowsDy", this::myFollows);
        routes.put("getMyAskPlusQuestionListDy", this::myQuestions);
    }

    /** The ask bar of an aid text; an empty aid means the first seeded one. */
    private AskBar bar(String aid) {
        AskBar b = aid.isEmpty() ? store.askBars.values().stream().findFirst().orElse(null)
                : store.askBars.get(Store.parseId(aid));
        if (b == null) {
            throw new Fail("ask bar not found: " + aid);
        }
        return b;
    }

    private Map<String, Object> barJson(AskBar b, String uid) {
        int approved = 0;
        for (Question q : store.questions.values()) {
            approved += q.aid == b.aid && q.status == 1 ? 1 : 0;
        }
        return Json.obj("aid", b.aid, "title", b.title, "description", b.description, "hostName", b.hostName,
                "imgUrl", b.imgUrl, "beginTime", b.beginTime, "endTime", b.endTime,
                "followCount", b.followers.size(), "questionCount", approved,
                "isFollow", b.followers.contains(uid) ? 1 : 0);
    }

    private Map<String, Object> questionJson(Question q) {
        User asker = store.user(q.uid);
        AskBar b = store.askBars.get(q.aid);
        Store.Stat s = store.stat("4", String.valueOf(q.qid));
        return Json.obj("qid", q.qid, "askID", q.aid, "askTitle", b == null ? "" : b.title,
                "uid", q.uid, "nickName", asker == null ? store.config("guestName", "Guest") : asker.nickName,
                "faceUrl", asker == null ? "" : asker.faceUrl, "content", q.content, "askStatus", q.askStatus,
                "status", q.status, "createTime", q.createTime, "answer", q.answer, "answerTime", q.answerTime,
                "answerName", b == null || q.answer.isEmpty() ? "" : b.hostName,
                "countDiscuss", s.discuss, "countPraise", s.praise);
    }

    /** GET getQuaneRioPlusDetailDy?sid=&aid=&uid= */
    private Response detail(Request r) {
        Map<String, Object> json = Json.obj("success", true, "msg", "");
        json.putAll(barJson(bar(r.text("aid")), r.text("uid")));
        return Response.json(json);
    }

    /** GET getAskPlusQuestionListDy?sid=&askID=&pageNum=&uid=&deviceID=&source=&sign= (signed). */
    private Response questionList(Request r) {
        String error = Signer.checkSigned(r, store, "getAskPlusQuestionListDy", "askID", "uid", "pageNum");
        if (error != null) {
            return Response.fail(error);
        }
        int aid = r.text("askID").isEmpty() ? -1 : bar(r.text("askID")).aid;
        List<Object> all = new ArrayList<>();
        for (Question q : newestFirst()) {
            if (q.status == 1 && (aid < 0 || q.aid == aid)) {
                all.add(questionJson(q));
            }
        }
        Map<String, Object> page = store.page(all, r.number("pageNum", 1));
        List<?> list = (List<?>) page.get("list");
        page.put("lastFileID", list.isEmpty() ? 0 : ((Map<?, ?>) list.get(list.size() - 1)).get("qid"));
        return Response.json(page);
    }

    private List<Question> newestFirst() {
        List<Question> list = new ArrayList<>(store.questions.values());
        list.sort((a, b) -> Integer.compare(b.qid, a.qid));
        return list;
    }

    /** POST addQuaneRioPlusQuestionDy sid, content, uid, askStatus, aid, deviceID, source, sign (signed). */
    private Response addQuestion(Request r) {
        String error = Signer.checkSigned(r, store, "addQuaneRioPlusQuestionDy", "uid", "aid", "content");
        if (error != null) {
            return Response.fail(error);
        }
        Question q = new Question();
        q.aid = bar(r.need("aid")).aid;
        q.uid = r.need("uid");
        q.content = r.need("content").trim();
        if (q.content.isEmpty()) {
            throw new Fail("empty question");
        }
        q.askStatus = r.text("askStatus").isEmpty() ? "0" : r.text("askStatus");
        q.createTime = Store.now();
        q.answer = "";
        q.answerTime = "";
        q.status = store.configInt("autoApprove", 1) == 1 ? 1 : 0;
        q.qid = store.newId();
        store.questions.put(q.qid, q);
        return Response.ok("qid", q.qid, "status", q.status);
    }

    /** POST submitQuaneRioPlusFollow sid, aid, uid, type (1 follow, 0 unfollow), sign = sign(signKey, sid+uid+aid). */
    private Response follow(Request r) {
        String uid = r.need("uid");
        String aid = r.need("aid");
        String data = r.text("sid") + uid + aid;
        if (!Signer.matches(Signer.sign(store.config("signKey", ""), data), r.param("sign"))) {
            return Response.fail(Signer.SIGN_ERROR);
        }
        AskBar b = bar(aid);
        if ("1".equals(r.need("type"))) {
            b.followers.add(uid);
        } else {
            b.followers.remove(uid);
        }
        return Response.ok("isFollow", b.followers.contains(uid) ? 1 : 0, "followCount", b.followers.size());
    }

    /** GET getQuaneRioPlusQuestionDetail?sid=&qid= : one flat question plus its published replies. */
    private Response questionDetail(Request r) {
        Question q = store.questions.get(Store.parseId(r.need("qid")));
        if (q == null) {
            throw new Fail("question not found: " + r.param("qid"));
        }
        Map<String, Object> json = Json.obj("success", true, "msg", "");
        json.putAll(questionJson(q));
        json.put("replies", content.commentsOf("4", String.valueOf(q.qid)));
        return Response.json(json);
    }

    /** GET getMyQuaneRioPlusFollowsDy?sid=&pageNum=&uid= : the ask bars uid follows. */
    private Response myFollows(Request r) {
        String uid = r.need("uid");
        List<Object> all = new ArrayList<>();
        for (AskBar b : store.askBars.values()) {
            if (b.followers.contains(uid)) {
                all.add(barJson(b, uid));
            }
        }
        return Response.json(store.page(all, r.number("pageNum", 1)));
    }

    /** GET getMyAskPlusQuestionListDy?sid=&pageNum=&uid= : every question uid asked, any status. */
    private Response myQuestions(Request r) {
        String uid = r.need("uid");
        List<Object> all = new ArrayList<>();
        for (Question q : newestFirst()) {
            if (q.uid.equals(uid)) {
                all.add(questionJson(q));
            }
        }
        return Response.json(store.page(all, r.number("pageNum", 1)));
    }
}
