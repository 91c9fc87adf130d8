/*
 * Part of the stand-in for the app's backend (see BackendServer): articles, their counts,
 * comments, author follows, QR-code lookup, article pages, the upload store, the start-up config
 * and its points-mall page.
 */
package backend;

import backend.Http.Fail;
import backend.Http.Handler;
import backend.Http.Request;
import backend.Http.Response;
import backend.Store.Article;
import backend.Store.Comment;
import backend.Store.Stat;
import backend.Store.StoredObject;
import backend.Store.User;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Content calls: getArticle, getArticles, getArticleStatCount, submitEvent, comments, follows, QR, uploads, getConfig. */
final class ContentApi {

    private static final Pattern NEWS_ID = Pattern.compile("newsid=(\\d+)");

    private final Store store;

    ContentApi(Store store) {
        this.store = store;
    }

    void register(Map<String, Handler> routes) {
        routes.put("getArticle", this::getArticle);
        routes.put("getArticles", this::getArticles);
        routes.put("getArticleStatCount", this::getArticleStatCount);
        routes.put("submitEvent", this::submitEvent);
        routes.put("commitComment", this::commitComment);
        routes.put("getCommentList", this::getCommentList);
        routes.put("submitFollow", this::submitFollow);
        routes.put("scanQrCode", this::scanQrCode);
        routes.put("link_detail", this::articlePage);
        routes.put("uploadFile", this::uploadFile);
        routes.put("getConfig", this::getConfig);
        routes.put("pointsMall", this::pointsMall);
    }

    // ---- articles -------------------------------------------------------------------------------

    private Article article(String id) {
        Article a = store.articles.get(Store.parseId(id));
        if (a == null) {
            throw new Fail("article not found: " + id);
        }
        return a;
    }

    /** The article as getArticle, the page's gArticleJson and the feed give it. */
    Map<String, Object> articleJson(Article a) {
        Stat s = store.stat("0", String.valueOf(a.id));
        User author = store.users.get(a.authorId);
        return Json.obj(
                "fileID", a.id, "title", a.title, "abstract", a.summary, "content", a.content,
                "columnID", a.columnId, "publishTime", a.publishTime, "pic1", a.pic1, "sharePic", a.sharePic,
                "authorID", a.authorId, "author", author == null ? "" : author.nickName,
                "pageUrl", store.base + "/link_detail?newsid=" + a.id + "_dzy",
                "videoUrl", a.videoUrl,
                "videos", a.videoUrl.isEmpty() ? List.of()
                        : List.of(Json.obj("videoUrl", a.videoUrl, "picUrl", a.pic1)),
                "countClick", s.click, "countPraise", s.praise, "countCollect", s.collect, "countDiscuss", s.discuss);
    }

    /** GET getArticle?aid=&sid=&source= : the article, or success:false for an unknown aid. */
    private Response getArticle(Request r) {
        Map<String, Object> json = Json.obj("success", true);
        json.putAll(articleJson(article(r.text("aid", "id"))));
        return Response.json(json);
    }

    /**
     * GET getArticles?columnId=&uid=&pageNum= : the column's feed, its other rows (seed "row"
     * records) before its articles; userInfo is JSON text with isFollow.
     */
    @SuppressWarnings("unchecked")
    private Response getArticles(Request r) {
        String columnId = r.text("columnId", "columnID");
        User reader = store.user(r.text("uid"));
        List<Object> all = new ArrayList<>();
        for (Map<String, String> row : store.rows) {
            if (columnId.equals(row.get("columnId"))) {
                Map<String, Object> item = (Map<String, Object>) Json.parse(row.get("json"));
                if (row.containsKey("authorId")) {
                    int authorId = Integer.parseInt(row.get("authorId"));
                    item.put("authorID", authorId);
                    item.put("userInfo", userInfo(authorId, reader));
                }
                all.add(item);
            }
        }
        for (Article a : store.articles.values()) {
            if (columnId.isEmpty() || columnId.equals(a.columnId)) {
                Map<String, Object> item = articleJson(a);
                item.remove("content");
                item.put("userInfo", userInfo(a.authorId, reader));
                all.add(item);
            }
        }
        return Response.json(store.page(all, r.number("pageNum", 1)));
    }

    /** The author's feed userInfo: uid, nickName, faceUrl, fansCount and the reader's isFollow. */
    private String userInfo(int authorId, User reader) {
        User author = store.users.get(authorId);
        int fans = 0;
        for (User other : store.users.values()) {
            fans += other.followedAuthors.contains(authorId) ? 1 : 0;
        }
        return Json.write(Json.obj(
                "uid", authorId,
                "nickName", author == null ? "" : author.nickName,
                "faceUrl", author == null ? "" : author.faceUrl,
                "fansCount", fans,
                "isFollow", reader != null && reader.followedAuthors.contains(authorId) ? 1 : 0));
    }

    private Stat statOf(String sourceType, String id) {
        if ("0".equals(sourceType)) {
            article(id);
        } else if ("4".equals(sourceType) && !store.questions.containsKey(Store.parseId(id))) {
            throw new Fail("question not found: " + id);
        }
        return store.stat(sourceType, id);
    }

    private Map<String, Object> statJson(Stat s, String reader) {
        return Json.obj("countClick", s.click, "countPraise", s.praise, "countCollect", s.collect,
                "countDiscuss", s.discuss,
                "isPraise", s.praisedBy.contains(reader) ? 1 : 0,
                "isCollect", s.collectedBy.contains(reader) ? 1 : 0);
    }

    /** GET getArticleStatCount?sid=&sourceType=0&aid=&uid=&deviceID= */
    private Response getArticleStatCount(Request r) {
        String sourceType = r.text("sourceType").isEmpty() ? "0" : r.text("sourceType");
        Stat s = statOf(sourceType, r.text("aid", "id"));
        Map<String, Object> json = Json.obj("success", true, "msg", "");
        json.putAll(statJson(s, store.reader(r.text("uid"), r.text("deviceID"))));
        return Response.json(json);
    }

    /** POST submitEvent sid, aid, sourceType, type (0 read, 2 praise, 6 collect, 7 uncollect), extra, uid, deviceID. */
    private Response submitEvent(Request r) {
        String sourceType = r.text("sourceType").isEmpty() ? "0" : r.text("sourceType");
        Stat s = statOf(sourceType, r.text("aid", "id"));
        String reader = store.reader(r.text("uid"), r.text("deviceID"));
        String type = r.need("type");
        switch (type) {
            case "0":
                s.click++;
                break;
            case "2":
                if (!s.praisedBy.add(reader)) {
                    throw new Fail("already praised");
                }
                s.praise++;
                break;
            case "6":
            case "7":
                if (store.user(r.text("uid")) == null) {
                    throw new Fail("login required");
                }
                if ("6".equals(type) ? s.collectedBy.add(reader) : s.collectedBy.remove(reader)) {
                    s.collect += "6".equals(type) ? 1 : -1;
                }
                break;
            default:
                throw new Fail("unknown event type " + type);
        }
        Map<String, Object> json = Json.obj("success", true, "msg", "");
        json.putAll(statJson(s, reader));
        return Response.json(json);
    }

    // ---- comments and follows -------------------------------------------------------------------

    /** POST commitComment sid, rootID, sourceType, articleType, topic, content, userID, userName, deviceID. */
    private Response commitComment(Request r) {
        Comment c = new Comment();
        c.sourceType = r.text("sourceType").isEmpty() ? "0" : r.text("sourceType");
        c.rootId = r.need("rootID");
        c.content = r.need("content");
        Stat s = statOf(c.sourceType, c.rootId);
        User u = store.user(r.text("userID", "uid"));
        c.userId = u == null ? "-1" : String.valueOf(u.uid);
        c.userName = !r.text("userName").isEmpty() ? r.text("userName")
                : u == null ? store.config("guestName", "Guest") : u.nickName;
        c.createTime = Store.now();
        c.id = store.newId();
        int strategy = store.configInt("commentStrategy", 1);
        c.published = strategy == 1;
        store.comments.add(c);
        if (c.published) {
            s.discuss++;
        }
        return Response.ok("msg", c.published ? "comment published" : "comment awaiting review",
                "commentID", c.id, "commentStrategy", strategy);
    }

    /** Published comments of (sourceType, rootID), newest first, as JSON maps. */
    List<Object> commentsOf(String sourceType, String rootId) {
        List<Object> list = new ArrayList<>();
        for (int i = store.comments.size() - 1; i >= 0; i--) {
            Comment c = store.comments.get(i);
            if (c.published && c.sourceType.equals(sourceType) && c.rootId.equals(rootId)) {
                list.add(Json.obj("commentID", c.id, "rootID", c.rootId, "sourceType", c.sourceType,
                        "content", c.content, "userID", c.userId, "userName", c.userName, "createTime", c.createTime));
            }
        }
        return list;
    }

    /** GET getCommentList?sourceType=&rootID=&pageNum= */
    private Response getCommentList(Request r) {
        String sourceType = r.text("sourceType").isEmpty() ? "0" : r.text("sourceType");
        return Response.json(store.page(commentsOf(sourceType, r.need("rootID")), r.number("pageNum", 1)));
    }

    /** POST submitFollow sid, uid, followID, type=follow|unfollow (also 1|0). */
    private Response submitFollow(Request r) {
        User u = store.user(r.text("uid", "userId"));
        if (u == null) {
            throw new Fail("login required");
        }
        User author = store.user(r.text("followID", "authorId"));
        if (author == null) {
            throw new Fail("author not found");
        }
        String type = r.need("type");
        boolean follow = "follow".equals(type) || "1".equals(type);
        if (follow) {
            u.followedAuthors.add(author.uid);
        } else {
            u.followedAuthors.remove(author.uid);
        }
        int fans = 0;
        for (User other : store.users.values()) {
            fans += other.followedAuthors.contains(author.uid) ? 1 : 0;
        }
        return Response.ok("isFollow", follow ? 1 : 0, "fansCount", fans);
    }

    // ---- QR codes and pages ---------------------------------------------------------------------

    /** GET scanQrCode?sid=&type=&data= : list of {title,url} the scanned content leads to. */
    private Response scanQrCode(Request r) {
        String data = r.need("data").trim();
        for (Map<String, String> qr : store.qrCodes) {
            if (qr.get("data").equals(data)) {
                return Response.ok("list", List.of(Json.obj("title", qr.get("title"), "url", qr.get("url"))));
            }
        }
        Matcher m = NEWS_ID.matcher(data);
        if (data.contains("link_detail") && m.find() && store.articles.containsKey(Store.parseId(m.group(1)))) {
            Article a = store.articles.get(Store.parseId(m.group(1)));
            return Response.ok("list", List.of(Json.obj("title", a.title, "url", articleJson(a).get("pageUrl"))));
        }
        if (data.startsWith("http://") || data.startsWith("https://")) {
            String title = store.config("qrLinkTitle", "Open link");
            return Response.ok("list", List.of(Json.obj("title", title, "url", data)));
        }
        return Response.json(Json.obj("success", false, "msg", "unknown code", "list", List.of()));
    }

    /** GET link_detail?newsid=<id>_dzy : the article page, holding "var gArticleJson = {...};". */
    private Response articlePage(Request r) {
        Article a = article(r.text("newsid", "id").split("_")[0]);
        String json = Json.write(articleJson(a));
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(a.title)
                + "</title><script>var gArticleJson = " + json + ";</script></head><body><h1>" + escape(a.title)
                + "</h1><div>" + escape(a.content) + "</div></body></html>");
    }

    /** GET getConfig : the start-up config, the points-mall page (seed mallUrl) and the theme colour. */
    private Response getConfig(Request r) {
        return Response.success(Json.obj("duibaMallUrl", store.config("mallUrl", store.base + "/pointsMall"),
                "theme", Json.obj("themeColor", store.config("themeColor", "#C62828"))));
    }

    /** The points-mall page (seed mallTitle). */
    private Response pointsMall(Request r) {
        String title = escape(store.config("mallTitle", "Points mall"));
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- uploads --------------------------------------------------------------------------------

    private String bucket() {
        return store.config("ossBucket", "media");
    }

    /** POST uploadFile?folder=activity&kind=pic&name=a.png, raw bytes as the body. */
    private Response uploadFile(Request r) {
        if (r.body.length == 0) {
            throw new Fail("empty upload");
        }
        String name = r.text("name", "fileName");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String key = (r.text("folder").isEmpty() ? "activity" : r.text("folder")) + "/"
                + (r.text("kind").isEmpty() ? "pic" : r.text("kind")) + "/"
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + UUID.randomUUID() + ext;
        store.objects.put(key, new StoredObject(contentType(r.header("Content-Type"), key), r.body));
        return Response.ok("key", key, "url", store.base + "/oss/" + bucket() + "/" + key);
    }

    /** PUT (or POST) /oss/<bucket>/<key> stores the body; GET serves it, with ?x-oss-process=image/info. */
    Response object(Request r) throws Exception {
        String prefix = "/oss/" + bucket() + "/";
        if (!r.path.startsWith(prefix) || r.path.length() == prefix.length()) {
            // A path outside the configured bucket gets a 404 with a JSON success:false body here,
            // unlike OSS, which answers an unknown bucket with an XML error (NoSuchBucket).
            return Response.json(404, Json.obj("success", false, "msg", "no such bucket"));
        }
        String key = java.net.URLDecoder.decode(r.path.substring(prefix.length()).replace("+", "%2B"), "UTF-8");
        // A POST here stores its raw body as the object, as a PUT does, unlike OSS, whose
        // PostObject upload expects a multipart form with the file in a form field.
        if (r.method.equals("PUT") || r.method.equals("POST")) {
            store.objects.put(key, new StoredObject(contentType(r.header("Content-Type"), key), r.body));
            // OSS answers a simple PutObject with an empty body and an ETag header holding the
            // quoted upper-case MD5 hex of the content; this stub sets the same ETag but also
            // sends a JSON body with key and url.
            return Response.ok("key", key, "url", store.base + prefix + key)
                    .with("ETag", "\"" + Signer.md5Hex(r.body).toUpperCase() + "\"");
        }
        StoredObject o = store.objects.get(key);
        if (o == null) {
            // A missing key gets a 404 with a JSON success:false body in this stub, unlike OSS,
            // which answers with an XML error (NoSuchKey).
            return Response.json(404, Json.obj("success", false, "msg", "no such key: " + key));
        }
        if ("image/info".equals(r.param("x-oss-process"))) {
            return imageInfo(o);
        }
        return new Response(200, o.type, o.bytes);
    }

    private static Response imageInfo(StoredObject o) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(o.bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return Response.json(400, Json.obj("success", false, "msg", "not an image"));
            }
            ImageReader reader = readers.next();
            reader.setInput(in);
            return Response.json(Json.obj(
                    "FileSize", Json.obj("value", String.valueOf(o.bytes.length)),
                    "Format", Json.obj("value", reader.getFormatName().toLowerCase()),
                    "ImageHeight", Json.obj("value", String.valueOf(reader.getHeight(0))),
                    "ImageWidth", Json.obj("value", String.valueOf(reader.getWidth(0)))));
        }
    }

    private static String contentType(String sent, String key) {
        if (sent != null && !sent.isBlank() && !sent.startsWith("application/x-www-form-urlencoded")) {
            return sent;
        }
        String k = key.toLowerCase();
        return k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                : k.endsWith(".gif") ? "image/gif" : k.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }
}
