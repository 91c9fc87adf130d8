/*
 * Part of the stand-in for the app's backend (see BackendServer): the in-memory data, seeded
 * from backend-data.txt.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every record the server knows. The seed file has one record a line, "kind|name=value|...";
 * lines starting with '#' are comments. In a value, "{base}" becomes the server's base URL
 * without the trailing slash and "\n" a line break. Kinds: config, user, article, askbar,
 * question, askfollow, ip, qr, row, wxmsg, object.
 */
final class Store {

    static final String RESOURCE = "/backend-data.txt";
    static final String FILE = "stubs/backend/backend-data.txt";

    final String base;
    final Map<String, String> config = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Article> articles = new LinkedHashMap<>();
    final Map<Integer, AskBar> askBars = new LinkedHashMap<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<String, Stat> stats = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    /** Feed rows other than articles (notice, ranking, ... rows): columnId, json, optional authorId. */
    final List<Map<String, String>> rows = new ArrayList<>();
    final List<IpRange> ipRanges = new ArrayList<>();
    final List<Map<String, String>> qrCodes = new ArrayList<>();
    final Map<String, Map<String, String>> wxMsgs = new LinkedHashMap<>();
    final Map<String, StoredObject> objects = new HashMap<>();
    final Map<String, Long> appTokens = new HashMap<>();
    final Map<String, Grant> accountTokens = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> wxSubscriptions = new ArrayList<>();
    final List<Map<String, Object>> trackEvents = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    /** An account. session is its nac_h5_cookie; code is its third-party platform id. */
    static final class User {
        int uid, uType, scores, inviteNum;
        Integer invitedBy;
        String mobile, password, nickName, faceUrl, inviteCode, code, unionid = "", owncity = "";
        String session, loginTime = "";
        final Set<Integer> followedAuthors = new HashSet<>();
        final Set<String> awarded = new HashSet<>();
    }

    static final class Article {
        int id, authorId;
        String columnId, title, summary, content, publishTime, pic1, sharePic, videoUrl;
    }

    static final class AskBar {
        int aid;
        String title, description, hostName, imgUrl, beginTime, endTime;
        final Set<String> followers = new HashSet<>();
    }

    /** An ask-bar question; status 1 approved, 0 pending. */
    static final class Question {
        int qid, aid, status;
        String uid, content, askStatus, createTime, answer, answerTime;
    }

    /** Counts of one piece of content (sourceType 0 article, 4 ask-bar question, ...). */
    static final class Stat {
        int click, praise, collect, discuss;
        final Set<String> praisedBy = new HashSet<>();
        final Set<String> collectedBy = new HashSet<>();
    }

    static final class Comment {
        int id;
        boolean published;
        String sourceType, rootId, content, userId, userName, createTime;
    }

    static final class IpRange {
        byte[] network;
        int prefix;
        Map<String, String> place;
    }

    /** An account token: its user and expiry time. */
    static final class Grant {
        final int uid;
        final long expiry;

        Grant(int uid, long expiry) {
            this.uid = uid;
            this.expiry = expiry;
        }
    }

    static final class StoredObject {
        final String type;
        final byte[] bytes;

        StoredObject(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private Store(String base) {
        this.base = base;
    }

    /** Loads the seed from the system property backend.data, the class path, or the repo file. */
    static Store load(String base) throws IOException {
        String text;
        String override = System.getProperty("backend.data");
        if (override != null && !override.isBlank()) {
            text = Files.readString(Path.of(override));
        } else {
            try (InputStream in = Store.class.getResourceAsStream(RESOURCE)) {
                text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                        : Files.readString(Path.of(FILE));
            }
        }
        Store store = new Store(base);
        for (String line : text.split("\r?\n")) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                store.add(line.trim());
            }
        }
        return store;
    }

    private void add(String line) {
        String[] parts = line.split("\\|");
        Map<String, String> f = new LinkedHashMap<>();
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            f.put(kv[0].trim(), kv.length < 2 ? "" : kv[1].replace("{base}", base).replace("\\n", "\n"));
        }
        switch (parts[0]) {
            case "config":
                config.putAll(f);
                break;
            case "user": {
                User u = new User();
                u.uid = num(f, "uid");
                u.uType = num(f, "uType");
                u.scores = num(f, "scores");
                u.mobile = text(f, "mobile");
                u.password = text(f, "password");
                u.nickName = text(f, "nickName");
                u.faceUrl = text(f, "faceUrl");
                u.inviteCode = text(f, "inviteCode");
                u.code = text(f, "code");
                users.put(u.uid, u);
                break;
            }
            case "article": {
                Article a = new Article();
                a.id = num(f, "id");
                a.authorId = num(f, "authorId");
                a.columnId = text(f, "columnId");
                a.title = text(f, "title");
                a.summary = text(f, "abstract");
                a.content = text(f, "content");
                a.publishTime = text(f, "publishTime");
                a.pic1 = text(f, "pic1");
                a.sharePic = f.getOrDefault("sharePic", a.pic1);
                a.videoUrl = text(f, "videoUrl");
                articles.put(a.id, a);
                Stat s = stat("0", String.valueOf(a.id));
                s.click = num(f, "countClick");
                s.praise = num(f, "countPraise");
                s.collect = num(f, "countCollect");
                s.discuss = num(f, "countDiscuss");
                break;
            }
            case "askbar": {
                AskBar b = new AskBar();
                b.aid = num(f, "aid");
                b.title = text(f, "title");
                b.description = text(f, "description");
                b.hostName = text(f, "hostName");
                b.imgUrl = text(f, "imgUrl");
                b.beginTime = text(f, "beginTime");
                b.endTime = text(f, "endTime");
                askBars.put(b.aid, b);
                break;
            }
            case "question": {
                Question q = new Question();
                q.qid = num(f, "qid");
                q.aid = num(f, "aid");
                q.uid = text(f, "uid");
                q.content = text(f, "content");
                q.askStatus = f.getOrDefault("askStatus", "0");
                q.createTime = text(f, "createTime");
                q.status = Integer.parseInt(f.getOrDefault("status", "1"));
                q.answer = text(f, "answer");
                q.answerTime = text(f, "answerTime");
                questions.put(q.qid, q);
                break;
            }
            case "askfollow":
                askBars.get(Integer.parseInt(f.get("aid"))).followers.add(f.get("uid"));
                break;
            case "ip": {
                String[] cidr = f.get("cidr").split("/");
                IpRange range = new IpRange();
                range.network = address(cidr[0]);
                range.prefix = Integer.parseInt(cidr[1]);
                range.place = f;
                ipRanges.add(range);
                break;
            }
            case "qr":
                qrCodes.add(f);
                break;
            case "row":
                rows.add(f);
                break;
            case "wxmsg":
                wxMsgs.put(f.get("wxMsgID"), f);
                break;
            case "object":
                objects.put(f.get("key"), new StoredObject(f.getOrDefault("type", "application/octet-stream"),
                        Base64.getDecoder().decode(f.get("base64"))));
                break;
            default:
                throw new IllegalArgumentException("unknown seed record: " + line);
        }
    }

    private static String text(Map<String, String> fields, String name) {
        return fields.getOrDefault(name, "");
    }

    private static int num(Map<String, String> fields, String name) {
        return Integer.parseInt(fields.getOrDefault(name, "0"));
    }

    String config(String key, String fallback) {
        return config.getOrDefault(key, fallback);
    }

    int configInt(String key, int fallback) {
        try {
            return Integer.parseInt(config.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** True for the sid values the seed config lists under "sites". */
    boolean isSite(String sid) {
        return List.of(config("sites", "").split(",")).contains(sid.trim());
    }

    int newId() {
        return ++nextId;
    }

    String newToken(String prefix) {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder(prefix);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Stat stat(String sourceType, String id) {
        return stats.computeIfAbsent(sourceType + ":" + id, k -> new Stat());
    }

    /** True for the seed's fixed appToken and for tokens from getAppToken that have not expired. */
    boolean isAppToken(String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        if (token.equals(config.get("appToken"))) {
            return true;
        }
        Long expiry = appTokens.get(token);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /** The number in an id text, or -1 when it is not one. */
    static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The user of a uid text, or null (also for "", "0", "-1", "null" and non-numbers). */
    User user(String uid) {
        return users.get(parseId(uid));
    }

    /**
     * Page pageNum (1-based; 0 and below mean 1) of a list, pageSize items a page:
     * {"success":true,"msg":"","haveMore":..,"rowNumber":<total>,"list":[..]}.
     */
    Map<String, Object> page(List<Object> all, int pageNum) {
        int size = Math.max(1, configInt("pageSize", 10));
        int from = Math.min(all.size(), (Math.max(1, pageNum) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return Json.obj("success", true, "msg", "", "haveMore", to < all.size(), "rowNumber", all.size(),
                "list", new ArrayList<>(all.subList(from, to)));
    }

    /** Stands for one reader in praise and collect sets: "u:<uid>" when known, else "d:<deviceID>". */
    String reader(String uid, String deviceId) {
        User u = user(uid);
        return u != null ? "u:" + u.uid : "d:" + deviceId;
    }

    /** Place of the first seeded range holding the address, or null. */
    Map<String, String> place(String ip) {
        byte[] addr;
        try {
            addr = address(ip);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (IpRange r : ipRanges) {
            if (r.network.length == addr.length && samePrefix(r.network, addr, r.prefix)) {
                return r.place;
            }
        }
        return null;
    }

    private static boolean samePrefix(byte[] a, byte[] b, int bits) {
        for (int i = 0; i < bits; i++) {
            int mask = 0x80 >> (i % 8);
            if ((a[i / 8] & mask) != (b[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    /** Bytes of a literal IPv4 or IPv6 address (no name lookup). */
    private static byte[] address(String literal) {
        boolean v4 = literal.matches("\\d{1,3}(\\.\\d{1,3}){3}");
        boolean v6 = literal.contains(":") && literal.matches("[0-9a-fA-F:.%\\w]+");
        if (!v4 && !v6) {
            throw new IllegalArgumentException("not an address literal: " + literal);
        }
        try {
            return InetAddress.getByName(literal.split("%")[0]).getAddress();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
