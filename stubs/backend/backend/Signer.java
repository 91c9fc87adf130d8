/*
 * Part of the stand-in for the app's backend (see BackendServer): the sign rules it checks.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sign rules, shared with the app's signing helpers:
 * <ul>
 * <li>sign(key, data) = standard Base64 (with padding) of HmacSHA256, key and data as UTF-8.</li>
 * <li>joinPath(token, "/api/name") = token + "/api/name" (one '/' dropped if both sides have it).</li>
 * <li>hash(text) = lowercase hex MD5 of the UTF-8 text.</li>
 * <li>Signed "Dy" calls: sign(joinPath(token, "/api/name"), tenant + nonce + timeStamp + version +
 * appVersion + resVersion + middle fields + deviceID + source), where the token, tenant, nonce,
 * timeStamp and version come from the request headers of those names.</li>
 * </ul>
 */
final class Signer {

    static final String TOKEN_INVALID = "token invalid";
    static final String SIGN_ERROR = "sign error";

    private Signer() {
    }

    static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String joinPath(String token, String path) {
        return token.endsWith("/") && path.startsWith("/") ? token + path.substring(1) : token + path;
    }

    static String hash(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Compares a received sign, repairing a '+' that a form decoder turned into a space. */
    static boolean matches(String expected, String received) {
        return received != null && expected.equals(received.trim().replace(' ', '+'));
    }

    /**
     * Checks a signed "Dy" call. Returns null when it passes, else the failure message:
     * {@link #TOKEN_INVALID} when the token header (or token parameter) is not a live app token,
     * {@link #SIGN_ERROR} when no accepted reading of the fields gives the received sign.
     * A parameter that is absent enters the data as "" or as "null" (both are tried), a header
     * that is absent as "null"; appVersion and resVersion are taken from headers of those names
     * when sent, else from the seed config; source is tried as sent and as the seed config's value.
     */
    static String checkSigned(Http.Request r, Store store, String api, String... middleParams) {
        String token = r.header("token") != null ? r.header("token") : r.param("token");
        if (!store.isAppToken(token)) {
            return TOKEN_INVALID;
        }
        String prefix = headerOrNull(r, "tenant") + headerOrNull(r, "nonce") + headerOrNull(r, "timeStamp")
                + headerOrNull(r, "version")
                + (r.header("appVersion") != null ? r.header("appVersion") : store.config("appVersion", ""))
                + (r.header("resVersion") != null ? r.header("resVersion") : store.config("resVersion", ""));
        List<String> heads = List.of(prefix);
        for (String name : middleParams) {
            heads = extend(heads, valuesOf(r, name));
        }
        heads = extend(heads, valuesOf(r, "deviceID"));
        Set<String> sources = new LinkedHashSet<>(valuesOf(r, "source"));
        sources.add(store.config("source", ""));
        String key = joinPath(token, "/api/" + api);
        for (String data : extend(heads, new ArrayList<>(sources))) {
            if (matches(sign(key, data), r.param("sign"))) {
                return null;
            }
        }
        return SIGN_ERROR;
    }

    private static String headerOrNull(Http.Request r, String name) {
        return String.valueOf(r.header(name));
    }

    private static List<String> valuesOf(Http.Request r, String name) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? List.of("", "null") : List.of(v);
    }

    private static List<String> extend(List<String> heads, List<String> tails) {
        List<String> out = new ArrayList<>();
        for (String head : heads) {
            for (String tail : tails) {
                out.add(head + tail);
            }
        }
        return out;
    }
}
