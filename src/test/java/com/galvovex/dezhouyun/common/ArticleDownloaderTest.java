/*
 * Checks how ArticleDownloader keeps a column's article list in a file, using a local
 * BackendServer that each test starts and stops. Every call goes through one helper that always
 * uses the same folder and file name. Each test reads the return code, which is 0 when the list
 * was downloaded, 1 when the fresh file was served and -1 on failure, together with what is on
 * disk. ReaderApplication.isManualFlush is a static flag shared with the downloader, so it is
 * reset before and after every test.
 */
package com.galvovex.dezhouyun.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvovex.dezhouyun.ReaderApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleDownloaderTest {
    private static final String NAME = "getArticles_columnId_11";
    /**
     * Loopback port 1, where nothing is expected to listen, so any request to it fails; a result
     * of 1 with this address proves no request was made at all.
     */
    private static final String DEAD = "http://127.0.0.1:1/api/getArticles?columnId=11";

    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ArticleDownloader downloader = new ArticleDownloader();

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        ReaderApplication.isManualFlush = false;
    }

    @After
    public void stopBackend() {
        server.stop();
        ReaderApplication.isManualFlush = false;
    }

    private int download(String url) {
        // Every call targets the same folder and name, so successive downloads overwrite and read
        // back one cache file.
        return downloader.downloadAndCache(context, url, "columns", NAME, FileUtils.getStorageMode(), null, null, true);
    }

    @Test
    public void aColumnListIsServedFromItsFileForFiveMinutesThenDownloadedAgain() {
        String url = server.getBaseUrl() + "/api/getArticles?columnId=11&uid=0&pageNum=1";
        assertEquals(0, download(url));
        assertTrue(FileUtils.readFile(context, "columns", NAME, FileUtils.getStorageMode()).contains("运河文化节开幕"));

        // fresh file: no request at all (the server address is not even tried)
        assertEquals(1, download(DEAD));

        File file = FileUtils.getFile(context, "columns", NAME, FileUtils.getStorageMode());
        // Backdating by 301000 ms, one second past 300000 ms (five minutes), makes the file stale,
        // so the next call goes to the network: the dead address gives -1 and the real one gives
        // 0.
        file.setLastModified(System.currentTimeMillis() - 301000L);
        assertEquals(-1, download(DEAD));
        assertEquals(0, download(url));

        // a manual refresh downloads inside the five minutes, once
        ReaderApplication.isManualFlush = true;
        // The flag forces a download inside the five minutes, and it is cleared even though this
        // download fails, so the call after it is served from the file again.
        assertEquals(-1, download(DEAD));
        assertFalse(ReaderApplication.isManualFlush);
        assertEquals(1, download(DEAD));
    }

    @Test
    public void aPageThatIsNoJsonIsNotCached() {
        // The link page is not JSON, so the call returns -1 and must leave no file behind.
        assertEquals(-1, download(server.getBaseUrl() + "/link_detail?newsid=101_dzy"));
        assertFalse(FileUtils.fileExists(context, "columns", NAME, FileUtils.getStorageMode()));
    }
}
