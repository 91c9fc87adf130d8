/*
 * Drives the ask-column screens against a local BackendServer, or against a small HttpServer fake
 * when a test needs particular replies. Before each test, the app is pointed at a server through
 * the ServerConfig system property, and the test logs in as seeded user 2. Activities are built
 * with Robolectric. The test then polls with waitFor until the background call's result has
 * reached the main looper and shows in the views. The tests cover loading a column, asking,
 * following, opening a question's detail, how failures reach the error views, and how the list
 * re-requests empty pages that still report more.
 */
package com.galvovex.dezhouyun.quanerioPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import g5.AppConfig;
import prefs.PreferenceHelper;
import quanerio.MyQuaneRioPresenter;
import u6.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class AskBarTest {
    /**
     * Started fresh for each test and stopped in stopBackend; one test stops it earlier on purpose
     * so that later calls fail.
     */
    private BackendServer server;

    @Before
    public void startBackendAndLogIn() {
        // Port 0 lets the system pick a free port; the resulting base URL is handed to the app
        // through the ServerConfig property.
        server = BackendServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
        // seeded user 2 follows no ask column and asked nothing in column 7
        AppConfig.isLoggedIn = true;
        // Both the static flag and the stored user id are set, so the app treats the session as
        // logged in as user 2, whose seeded data the expectations below depend on.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("user_id", "2");
    }

    @After
    public void stopBackend() {
        // Resets the static login flag and the property so the next test inherits neither.
        AppConfig.isLoggedIn = false;
        System.clearProperty(ServerConfig.PROPERTY);
        server.stop();
    }

    /**
     * Polls for up to 10 seconds. Each round first runs every task queued on the paused main
     * looper, because results from background threads are delivered there and would otherwise
     * never run. It sleeps 10 ms between rounds and throws AssertionError on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    private static <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null) {
            intent.putExtra(key, value);
        }
        // setup runs create, start and resume, so the views exist and the first load has been
        // started when the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static QuaneRioPlusActivity openColumn() throws InterruptedException {
        QuaneRioPlusActivity column = open(QuaneRioPlusActivity.class, "aid", "7");
        // Returns only once column 7's question list has at least one row, so the steps that
        // follow act on a loaded screen.
        waitFor(() -> list(column, R.id.quanerio_questions).getCount() > 0);
        return column;
    }

    private static ListAdapter list(Activity activity, int id) {
        return ((ListView) activity.findViewById(id)).getAdapter();
    }

    private static boolean contains(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares each adapter item with equals, so the items are expected to be the question
            // texts themselves; a null item never matches.
            if (text.equals(adapter.getItem(i))) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A server that gives a token, answers the call ending in call with status and body (counting
     * the requests), and any other call with a column titled "T"; the app is pointed at it.
     */
    private static HttpServer fakeServer(String call, int status, String body, AtomicInteger requests) throws IOException {
        // Binds to loopback on a free port; a backlog of 0 leaves the queue length to the system
        // default.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every path other than the token and the chosen call gets status 200 and a minimal
            // column body titled "T", so the column screen can still load.
            String text = "{\"title\":\"T\"}";
            int code = 200;
            if (path.endsWith("getAppToken")) {
                text = "{\"success\":true,\"token\":\"t\"}";
            } else if (path.endsWith(call)) {
                // Only requests whose path ends in call are counted, and only they get the given
                // status and body.
                requests.incrementAndGet();
                text = body;
                code = status;
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count rather than the character count, so
            // bodies with non-ASCII text are sent in full.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        // Overrides the property the @Before set for the real backend, so calls from here on reach
        // the fake; stopBackend clears the property afterwards.
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:" + fake.getAddress().getPort());
        return fake;
    }

    @Test
    public void openingAColumnShowsItsInfoAndFirstPageOfQuestions() throws Exception {
        QuaneRioPlusActivity column = openColumn();
        assertEquals("问政德州", text(column, R.id.quanerio_title));
        assertEquals("Follow", text(column, R.id.quanerio_follow));
        ListAdapter questions = list(column, R.id.quanerio_questions);
        // Column 7's seeded first page holds two questions and reports no more, so the more button
        // stays hidden.
        assertEquals(2, questions.getCount());
        assertEquals("图书馆周末开放吗？", questions.getItem(0));
        assertEquals(View.GONE, column.findViewById(R.id.quanerio_more).getVisibility());
    }

    @Test
    public void anAskedQuestionAppearsInTheColumnAndInMyQuestions() throws Exception {
        QuaneRioPlusActivity column = openColumn();
        ((EditText) column.findViewById(R.id.quanerio_ask_input)).setText("When does the pool open?");
        column.findViewById(R.id.quanerio_ask_submit).performClick();
        // The new question is expected at position 0, which it reaches only after the ask call has
        // returned and the list has been refreshed.
        waitFor(() -> "When does the pool open?".equals(list(column, R.id.quanerio_questions).getItem(0)));

        // Opened with no extra, so the screen loads the logged-in user's own questions and
        // follows.
        MyQuaneRioActivity mine = open(MyQuaneRioActivity.class, null, null);
        waitFor(() -> contains(list(mine, R.id.my_quanerio_questions), "When does the pool open?"));
    }

    @Test
    public void followShowsTheReturnedStateAndTheColumnIsInMyFollows() throws Exception {
        QuaneRioPlusActivity column = openColumn();
        column.findViewById(R.id.quanerio_follow).performClick();
        // The button text follows the state the server returns, so it changes only after the
        // follow call completes.
        waitFor(() -> "Following".equals(text(column, R.id.quanerio_follow)));

        MyQuaneRioActivity mine = open(MyQuaneRioActivity.class, null, null);
        waitFor(() -> contains(list(mine, R.id.my_quanerio_follows), "问政德州"));
    }

    @Test
    public void aQuestionOfTheListOpensItsDetail() throws Exception {
        QuaneRioPlusActivity column = openColumn();
        ListView questions = column.findViewById(R.id.quanerio_questions);
        // Clicks position 1 with id 1, the second question; its id 501 must travel in the started
        // intent's qid extra.
        questions.performItemClick(null, 1, 1);
        Intent next = shadowOf(column).getNextStartedActivity();
        assertEquals("501", next.getStringExtra("qid"));

        // Building the detail screen from that same intent makes it load question 501, and the
        // answer shows once the call returns.
        QuaneRioPlusDetailActivity detail = Robolectric.buildActivity(QuaneRioPlusDetailActivity.class, next).setup().get();
        waitFor(() -> "本年度十一月中旬通暖。".equals(text(detail, R.id.quanerio_detail_answer)));
        assertEquals("新城区什么时候通暖气？", text(detail, R.id.quanerio_detail_content));
    }

    @Test
    public void failedLoadsShowTheErrorThroughTheViews() throws Exception {
        QuaneRioPlusActivity column = openColumn();
        // With the backend stopped, the follow call fails: the error view shows "Follow failed"
        // and the button keeps its earlier text.
        server.stop();
        column.findViewById(R.id.quanerio_follow).performClick();
        waitFor(() -> column.findViewById(R.id.quanerio_error).getVisibility() == View.VISIBLE);
        assertEquals("Follow failed", text(column, R.id.quanerio_error));
        assertEquals("Follow", text(column, R.id.quanerio_follow));

        // A column opened while no server answers must end with the error shown and the loading
        // view hidden, not spinning on.
        QuaneRioPlusActivity unreachable = open(QuaneRioPlusActivity.class, "aid", "7");
        waitFor(() -> unreachable.findViewById(R.id.quanerio_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unreachable.findViewById(R.id.quanerio_loading).getVisibility());

        QuaneRioPlusDetailActivity detail = open(QuaneRioPlusDetailActivity.class, "qid", "501");
        waitFor(() -> detail.findViewById(R.id.quanerio_detail_error).getVisibility() == View.VISIBLE);

        // my lists reach their views empty, for a view that walks them too
        List<String> mine = new ArrayList<>();
        // Each callback records one entry per item and then whether its list was empty. With the
        // server gone, both callbacks are still called once with an empty list rather than null,
        // so forEach runs and exactly two entries arrive.
        MyQuaneRioPresenter presenter = new MyQuaneRioPresenter(RuntimeEnvironment.getApplication(), list -> {
            list.forEach(question -> mine.add("question"));
            mine.add("questions empty " + list.isEmpty());
        }, list -> {
            list.forEach(follow -> mine.add("follow"));
            mine.add("follows empty " + list.isEmpty());
        });
        presenter.loadQuestions("1", "10");
        presenter.loadFollows("1", "10");
        waitFor(() -> mine.size() == 2);
        assertTrue(mine.toString(), mine.containsAll(List.of("questions empty true", "follows empty true")));
    }

    @Test
    public void aSubmitTheServerAnswersWithAnErrorStatusShowsTheError() throws Exception {
        // Only the question submit path answers 500. Column loading gets the default replies, so
        // the screen loads and only the submit fails.
        HttpServer fake = fakeServer("addQuaneRioPlusQuestionDy", 500, "{}", new AtomicInteger());
        try {
            QuaneRioPlusActivity column = open(QuaneRioPlusActivity.class, "aid", "7");
            // Waiting for the loading view to hide makes sure the column load has finished before
            // the submit is tapped.
            waitFor(() -> column.findViewById(R.id.quanerio_loading).getVisibility() == View.GONE);
            ((EditText) column.findViewById(R.id.quanerio_ask_input)).setText("Is the bridge open?");
            column.findViewById(R.id.quanerio_ask_submit).performClick();
            waitFor(() -> column.findViewById(R.id.quanerio_error).getVisibility() == View.VISIBLE);
            assertEquals(column.getString(R.string.quanerio_error), text(column, R.id.quanerio_error));
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void anEmptyPageThatHasMoreIsAskedForAgainAtMostThreeTimes() throws Exception {
        AtomicInteger listRequests = new AtomicInteger();
        HttpServer fake = fakeServer("getAskPlusQuestionListDy", 200,
                "{\"haveMore\":true,\"rowNumber\":5,\"lastFileID\":9,\"list\":[]}", listRequests);
        try {
            QuaneRioPlusActivity column = open(QuaneRioPlusActivity.class, "aid", "7");
            Button more = column.findViewById(R.id.quanerio_more);
            // the fourth empty page reaches the view, which offers the next page
            waitFor(() -> more.getVisibility() == View.VISIBLE);
            // The first request plus three repeats gives 4 requests; the fourth empty page is
            // handed to the view, which shows the more button and no error.
            assertEquals(4, listRequests.get());
            assertEquals(View.GONE, column.findViewById(R.id.quanerio_error).getVisibility());

            // the count starts again for the next page
            more.setVisibility(View.GONE);
            more.performClick();
            waitFor(() -> more.getVisibility() == View.VISIBLE);
            // The repeat count resets for each page, so the click adds another 1 + 3 requests: 4 +
            // 4 = 8.
            assertEquals(8, listRequests.get());
        } finally {
            fake.stop(0);
        }
    }
}
