/*
 * Opens CommentActivity for news 101, with input enabled, against a local BackendServer. It waits
 * for the empty view that an empty list shows, then types a comment and presses send. It expects
 * the list to hold that one entry, prefixed with the poster's display name, and the empty view to
 * be hidden.
 */
package com.galvovex.dezhouyun.comment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvovex.dezhouyun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        System.setProperty("server.baseUrl", server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("server.baseUrl");
    }

    @Test
    public void aCommentWrittenInTheBoxIsCommittedAndListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("newsid", 101).putExtra("isInput", true).putExtra("topic", "运河文化节开幕");
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Waiting here ensures the initial load has finished before sending, so the later count of
        // 1 is the new comment alone.
        waitFor(() -> screen.emptyView.getVisibility() == View.VISIBLE);

        screen.commentEdit.setText("Looking forward to it");
        screen.findViewById(R.id.comment_send).performClick();
        // The commit goes through the backend and the list reloads asynchronously, so the count is
        // polled rather than read at once.
        waitFor(() -> screen.commentList.getCount() == 1);
        assertEquals("Mobile user: Looking forward to it", screen.commentList.getItemAtPosition(0));
        assertEquals(View.GONE, screen.emptyView.getVisibility());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 passes of 25 ms. On timeout it returns, and the next assertion fails with
        // the actual values.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
