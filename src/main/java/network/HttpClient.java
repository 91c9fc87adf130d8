/*
 * A lazily created singleton that wraps one Retrofit ApiService and turns its callbacks into
 * ResponseCallback calls. get and post just report the body or the error text. cachedGet and
 * request store each good body in preferences under apiPath_key; after failures they retry and
 * then fall back to the stored body. The token calls and login succeed only on a JSON answer with
 * success true. uploadFile runs synchronously and throws instead of calling back.
 */
package network;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.RequestParams;
import com.galvovex.dezhouyun.util.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;
import callback.ResponseCallback;
import prefs.PreferenceHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import u6.ServerConfig;

/**
 * The app's HTTP calls (one singleton over ApiService). Each call reports onStart, then
 * onSuccess or onFailure with a String, on the main thread. Requests for the hosts written in
 * the code reach ServerConfig's base URL (ApiFactory).
 */
public class HttpClient {
    private static final int MAX_TRIES = 3;
    private static final String APP_TOKEN = "app_token";

    private static volatile HttpClient instance;

    /** Requests sent for the current cachedGet/request load; callers set it to 0 before a new load. */
    public int requestSeq = 0;

    private final ApiService apiService = ApiFactory.create(ApiService.class);

    public static HttpClient getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /** GET url; the body text goes to onSuccess. */
    public Call<String> get(String url, ResponseCallback callback) {
        // The caller may cancel the returned Call; send then stays silent instead of reporting a
        // failure.
        Call<String> call = apiService.get(url);
        send(call, callback);
        return call;
    }

    /** POST the params as a form to url; the body text goes to onSuccess. */
    public Call<String> post(String url, HashMap params, ResponseCallback callback) {
        Call<String> call = apiService.post(url, params);
        send(call, callback);
        return call;
    }

    /**
     * GET url (a relative url is taken under the base URL's "/api/"). A failed request is sent
     * again until requestSeq reaches MAX_TRIES; then the last answer stored for apiPath and
     * cacheKey goes to onSuccess, or, with none, the failure to onFailure.
     */
    public Call<String> cachedGet(String apiPath, String url, String cacheKey, ResponseCallback callback) {
        // For example, "news/list" becomes the base URL + "/api/news/list", while anything
        // containing "://" is used unchanged.
        String fullUrl = url.contains("://") ? url : ServerConfig.getInstance().getBaseUrl() + "/api/" + url;
        Call<String> call = apiService.get(fullUrl);
        callback.onStart();
        // The cache key joins the path and key with an underscore, for example "/api/list" and "7"
        // give "/api/list_7".
        sendCached(call, apiPath + "_" + cacheKey, callback);
        return call;
    }

    /** The account call apiPath with params, as a GET or a form POST, cached under key like cachedGet. */
    public Call<String> request(String apiPath, RequestParams params, String key, ResponseCallback callback) {
        String url = ServerConfig.getInstance().getBaseUrl() + apiPath;
        // params.post picks the method; for a GET the params are encoded into the URL.
        Call<String> call = params.post ? apiService.post(url, params.params)
                : apiService.get(StringUtils.encodeParams(url, params.params));
        callback.onStart();
        sendCached(call, apiPath + "_" + key, callback);
        return call;
    }

    /** The app token that signed calls are keyed with: the stored one, else a new one from the backend. */
    public void fetchSignInfo(ResponseCallback callback) {
        PreferenceHelper preferences = PreferenceHelper.getInstance(ReaderApplication.getInstace());
        String token = preferences.getString(APP_TOKEN);
        callback.onStart();
        // A stored token answers at once on the calling thread, with no request.
        if (!StringUtils.isEmpty(token)) {
            callback.onSuccess(token);
            return;
        }
        HashMap<String, String> info = AccountInfoHelper.getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        // Only these five fields of the user info are sent; a missing field is put in as null.
        for (String name : new String[]{"tenant", "deviceID", "nonce", "timeStamp", "version"}) {
            params.put(name, info.get(name));
        }
        apiService.get(StringUtils.encodeParams(ServerConfig.getInstance().getBaseUrl() + "/api/getAppToken", params))
                .enqueue(new TokenCallback(callback) {
                    @Override
                    void onToken(String token) {
                        // Stored before reporting, so the next fetchSignInfo finds it and skips
                        // the request.
                        preferences.putString(APP_TOKEN, token);
                        super.onToken(token);
                    }
                });
    }

    /** A token of the logged-in account for the H5 pages' sign. */
    public void getAccountToken(ResponseCallback callback) {
        HashMap<String, String> info = AccountInfoHelper.getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        // Nothing is cached here, so every call asks the backend again.
        for (String name : new String[]{"sid", "uid", "deviceID"}) {
            params.put(name, info.get(name));
        }
        callback.onStart();
        apiService.get(StringUtils.encodeParams(ServerConfig.getInstance().getBaseUrl() + "/api/getAccountToken", params))
                .enqueue(new TokenCallback(callback));
    }

    /** Logs the account in again with the params (sid, uid, password, encryptMode); the account JSON goes to onSuccess. */
    public void login(HashMap params, ResponseCallback callback) {
        callback.onStart();
        apiService.post(ServerConfig.getInstance().getBaseUrl() + "/api/login", params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JSONObject answer = parse(response);
                // A good HTTP status is not enough: the body must parse as JSON with success true,
                // and then the raw body text, not the parsed object, is passed on.
                if (answer != null && answer.optBoolean("success")) {
                    callback.onSuccess(response.body());
                } else {
                    // With no JSON (an HTTP error or an unparsable body), the error body or "HTTP
                    // code" is reported; otherwise the server's msg is.
                    callback.onFailure(answer == null ? failureText(response) : answer.optString("msg"));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailure(String.valueOf(t.getMessage()));
            }
        });
    }

    private void send(Call<String> call, ResponseCallback callback) {
        // onStart is called here for get and post, so those methods do not call it themselves.
        callback.onStart();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // A null body becomes "", so onSuccess never gets null.
                    callback.onSuccess(response.body() == null ? "" : response.body());
                } else {
                    callback.onFailure(failureText(response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A cancelled call also ends here; skipping it keeps a cancel silent.
                if (!call.isCanceled()) {
                    callback.onFailure(String.valueOf(t.getMessage()));
                }
            }
        });
    }

    private void sendCached(Call<String> call, String cacheKey, ResponseCallback callback) {
        // Counted per attempt, not per load: the first try raises it to 1, and each retry adds
        // one.
        requestSeq++;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String body = response.body() == null ? "" : response.body();
                    // Each good body overwrites the stored copy that later failures fall back on.
                    PreferenceHelper.getInstance(ReaderApplication.getInstace()).putString(cacheKey, body);
                    callback.onSuccess(body);
                } else {
                    failed(call, failureText(response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!call.isCanceled()) {
                    failed(call, String.valueOf(t.getMessage()));
                }
            }

            private void failed(Call<String> call, String message) {
                // Example with a fresh load (requestSeq 0): attempts 1 and 2 fail and are retried;
                // attempt 3 fails with requestSeq at 3. The stored body then goes to onSuccess if
                // it is not empty; otherwise the message goes to onFailure.
                String cached = PreferenceHelper.getInstance(ReaderApplication.getInstace()).getString(cacheKey);
                if (requestSeq < MAX_TRIES) {
                    // clone() is needed because a Retrofit Call that has run cannot be enqueued
                    // again.
                    sendCached(call.clone(), cacheKey, callback);
                } else if (!StringUtils.isEmpty(cached)) {
                    callback.onSuccess(cached);
                } else {
                    callback.onFailure(message);
                }
            }
        });
    }

    private static JSONObject parse(Response<String> response) {
        try {
            // A failed status, a null body or a parse error gives null, which callers answer with
            // failureText.
            return response.isSuccessful() && response.body() != null ? new JSONObject(response.body()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String failureText(Response<String> response) {
        try {
            // Reads the error body's text; an error while reading falls back to the status, for
            // example "HTTP 404".
            return response.errorBody() != null ? response.errorBody().string() : "HTTP " + response.code();
        } catch (Exception e) {
            return "HTTP " + response.code();
        }
    }

    /** Answers {"success":true,"token":...} with the token, anything else with its msg. */
    private static class TokenCallback implements Callback<String> {
        final ResponseCallback callback;

        TokenCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        void onToken(String token) {
            callback.onSuccess(token);
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            JSONObject answer = parse(response);
            // A missing or empty token counts as failure even when success is true; the msg
            // reported then may be empty.
            if (answer != null && answer.optBoolean("success") && !StringUtils.isEmpty(answer.optString("token"))) {
                onToken(answer.optString("token"));
            } else {
                callback.onFailure(answer == null ? failureText(response) : answer.optString("msg"));
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            callback.onFailure(String.valueOf(t.getMessage()));
        }
    }

    /** Stores the file under folder/kind (uploadFile, on the calling thread); its URL. */
    public String uploadFile(String folder, String kind, java.io.File file) throws java.io.IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("folder", folder);
        params.put("kind", kind);
        params.put("name", file.getName());
        // execute() blocks, so this must run off the main thread; network errors come out as
        // IOException.
        Response<String> response = apiService.upload(StringUtils.encodeParams(ServerConfig.getInstance().getBaseUrl() + "/api/uploadFile", params),
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), file)).execute();
        JSONObject answer = parse(response);
        // No JSON, success false or an empty url each become an IOException carrying the best
        // error text available.
        if (answer == null || !answer.optBoolean("success") || StringUtils.isEmpty(answer.optString("url"))) {
            throw new java.io.IOException(answer == null ? failureText(response) : answer.optString("msg"));
        }
        return answer.optString("url");
    }
}
