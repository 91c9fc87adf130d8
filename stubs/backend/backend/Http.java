/*
 * Part of the stand-in for the app's backend (see BackendServer): the request and response
 * types its handlers work with, and the parameter decoding.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Request, response, handler and failure types shared by the handlers. */
final class Http {

    private Http() {
    }

    /** One API or page handler. */
    interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Thrown by a handler to answer {"success":false,"msg":message} with status 200. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    /**
     * A decoded request. Parameters merge the query string and a form or JSON body (the body wins).
     * In the query a '+' stays a '+', so a raw Base64 sign survives; in a form body '+' is a space.
     */
    static final class Request {
        final String method;
        final String path;
        final String clientIp;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        private final HttpExchange exchange;

        @SuppressWarnings("unchecked")
        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            this.path = exchange.getRequestURI().getRawPath();
            this.body = exchange.getRequestBody().readAllBytes();
            String forwarded = header("X-Forwarded-For");
            this.clientIp = forwarded != null && !forwarded.isBlank()
                    ? forwarded.split(",")[0].trim()
                    : exchange.getRemoteAddress().getAddress().getHostAddress();
            parseInto(exchange.getRequestURI().getRawQuery(), false, params);
            String type = header("Content-Type");
            if (type != null && body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (type.contains("application/x-www-form-urlencoded")) {
                    parseInto(text, true, params);
                } else if (type.contains("json") && text.trim().startsWith("{")) {
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(text)).entrySet()) {
                        Object v = e.getValue();
                        String value = v instanceof Double ? Json.write(v) : v == null ? null : String.valueOf(v);
                        params.put(e.getKey(), value);
                    }
                }
            }
        }

        String header(String name) {
            List<String> values = exchange.getRequestHeaders().get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The parameter, or null when absent. */
        String param(String name) {
            return params.get(name);
        }

        /** The first present, non-empty parameter of the given names, or "". */
        String text(String... names) {
            for (String name : names) {
                String v = params.get(name);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }

        /** A required, non-empty parameter. */
        String need(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new Fail("missing parameter " + name);
            }
            return v;
        }

        int number(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** Value of a cookie sent in the Cookie header, or null. */
        String cookie(String name) {
            String all = header("Cookie");
            if (all == null) {
                return null;
            }
            for (String part : all.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
            return null;
        }

        private static void parseInto(String raw, boolean plusIsSpace, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(key, plusIsSpace), decode(value, plusIsSpace));
            }
        }

        private static String decode(String s, boolean plusIsSpace) {
            try {
                return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }
    }

    /** An answer: status, content type, bytes and extra headers. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(Object value) {
            return json(200, value);
        }

        static Response json(int status, Object value) {
            return new Response(status, "application/json; charset=utf-8",
                    Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        /** {"success":true,"msg":""} followed by the given name/value pairs. */
        static Response ok(Object... pairs) {
            Map<String, Object> map = Json.obj("success", true, "msg", "");
            map.putAll(Json.obj(pairs));
            return json(map);
        }

        /** {"success":true} plus the entries of the given map (for records that must not carry "msg"). */
        static Response success(Map<String, Object> fields) {
            Map<String, Object> map = Json.obj("success", true);
            map.putAll(fields);
            return json(map);
        }

        static Response fail(String message) {
            return json(Json.obj("success", false, "msg", message));
        }

        static Response html(String text) {
            return new Response(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Response with(String header, String value) {
            headers.put(header, value);
            return this;
        }
    }
}
