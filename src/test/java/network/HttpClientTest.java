/*
 * Checks that an article request addressed to its own public host is answered by the local backend
 * that ServerConfig.PROPERTY points at during the test. The callback writes into a one-slot array,
 * and the test polls that slot while draining the main looper until an answer or a ten-second
 * limit.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import callback.ResponseCallback;
import u6.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    @Test
    public void articleRequestForItsHostReachesTheBackendOfTheSetting() throws Exception {
        // An array because the anonymous callback can only capture effectively final locals, but
        // must still hand back a value.
        final String[] answer = new String[1];
        // the URL as ArticleDetailPresenter.buildArticleUrl(101, sid, source) writes it
        String url = "https://h5.articles.example/api/getArticle?aid=" + 101 + "&sid=" + "dzy" + "&source=" + "4";
        HttpClient.getInstance().get(url, new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(String data) {
                // A failure also fills the slot, ending the wait, and its prefixed text makes the
                // JSON parse below fail with the message visible.
                answer[0] = "failure: " + data;
            }
        });
        // Idling the main looper each turn lets callbacks queued there run; if ten seconds pass
        // with no answer, answer[0] stays null and the parse throws.
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("运河文化节开幕", new JSONObject(answer[0]).getString("title"));
    }
}
