/*
 * Declares the endpoints that ApiFactory turns into calls. get and post take full URLs, so any
 * host may be named, and ApiFactory's interceptor moves foreign hosts to the configured server.
 * The signed calls differ only in their URL or body. The caller passes in every one of their
 * header values.
 */
package api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Tag;
import retrofit2.http.Url;

/**
 * The backend's calls (Retrofit). Every answer is the body text (scalars converter).
 * The signed calls send the URL or form as encoded by StringUtils.encodeParams, keep the URL or
 * parameters as signed on the request as its tag, and carry tenant, the app token, timeStamp,
 * nonce, version and the user agent as headers.
 */
public interface ApiService {

    /**
     * Plain GET of a full URL; no headers are added here.
     */
    @GET
    Call<String> get(@Url String url);

    /**
     * Sends the fields as a form body, with Retrofit encoding the names and values itself.
     */
    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * signedUrl becomes the request's tag and is not sent. Code holding the OkHttp request can
     * read it with tag(String.class).
     */
    @GET
    Call<String> getQuestionList(@Url String url, @Tag String signedUrl,
                                 @Header("tenant") String tenant, @Header("token") String token,
                                 @Header("timeStamp") String timeStamp, @Header("nonce") String nonce,
                                 @Header("version") String version, @Header("User-Agent") String userAgent);

    @GET
    Call<String> getIpLbsAddress(@Url String url, @Tag String signedUrl,
                                 @Header("tenant") String tenant, @Header("token") String token,
                                 @Header("timeStamp") String timeStamp, @Header("nonce") String nonce,
                                 @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * The form string is sent as given, already encoded, and the fixed Content-Type header labels
     * it as a form. The params map rides along as the tag only.
     */
    @POST
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Call<String> addQuestion(@Body String form, @Url String url, @Tag Map<String, String> params,
                             @Header("tenant") String tenant, @Header("token") String token,
                             @Header("timeStamp") String timeStamp, @Header("nonce") String nonce,
                             @Header("version") String version, @Header("User-Agent") String userAgent);

    /** POST the raw bytes of a file (uploadFile). */
    @POST
    Call<String> upload(@Url String url, @Body okhttp3.RequestBody body);
}
