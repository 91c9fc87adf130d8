/*
 * Builds Retrofit services over one shared OkHttp client. Its interceptor compares each request's
 * scheme, host and port with ServerConfig's base URL. When any of them differs, it moves the
 * request to that server and puts the base URL's path in front of the request's path. Services
 * return body text and run their callbacks on the main looper.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import u6.ServerConfig;

/**
 * Makes the Retrofit services. They share one OkHttp client whose interceptor sends every
 * request for another host (h5.example, h5.articles.example, h5.portal.example,
 * h5.newsapp.example, ...) to ServerConfig's base URL, path and query kept. Answers are
 * delivered on the main thread.
 */
public class ApiFactory {

    private static final Interceptor TO_SERVER = chain -> {
        Request request = chain.request();
        // The base URL is read again on every request, so a changed server takes effect without
        // rebuilding the client. The added slash makes encodedPath end in one.
        HttpUrl server = HttpUrl.get(ServerConfig.getInstance().getBaseUrl() + "/");
        HttpUrl url = request.url();
        // A request already on the server's scheme, host and port passes untouched, so Retrofit's
        // base-relative calls keep their path.
        if (!url.scheme().equals(server.scheme()) || !url.host().equals(server.host()) || url.port() != server.port()) {
            // Drops the trailing slash. A base path of /v1 gives encodedPath /v1/ and prefix /v1,
            // so a request path /a/b becomes /v1/a/b. With no base path the prefix is empty and
            // the path stays as it is.
            String prefix = server.encodedPath().substring(0, server.encodedPath().length() - 1);
            request = request.newBuilder().url(url.newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port())
                    .encodedPath(prefix + url.encodedPath())
                    .build()).build();
        }
        return chain.proceed(request);
    };

    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(TO_SERVER).build();

    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(ServerConfig.getInstance().getBaseUrl() + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(service);
    }
}
