/*
 * Launches HomeActivity through Robolectric and checks what its start-up work leaves behind. That
 * work derives a device id once from ANDROID_ID and keeps it, creates .nomedia files in the cache
 * and picture folders, and enforces a size limit on the cache. It also sends an IP location
 * request to a local BackendServer whose answer fills ReaderApplication and IpLocationManager. The
 * location answer arrives asynchronously, so tests poll with waitFor, which pumps the main looper
 * between short sleeps. Static state outlives a single launch (the location bean, the manager's
 * retry count, the system properties pointing at the backend), so it is reset around every test.
 */
package com.galvovex.dezhouyun.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.home.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import prefs.PreferenceHelper;
import tools.DeviceUtils;
import u6.ServerConfig;

/** The start-up utilities as HomeActivity's start runs them. */
@RunWith(RobolectricTestRunner.class)
public class StartupUtilitiesTest {
    private ReaderApplication app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // The static bean and the singleton manager survive from test to test in one JVM, so a
        // bean or retry count left by an earlier test would satisfy the waits below.
        ReaderApplication.iplbsAddressBean = null;
        IpLocationManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerConfig.PROPERTY);
        System.clearProperty("backend.data");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void deviceIdMadeAtFirstStartIsTheOneTheParamsCarryFromThenOn() throws Exception {
        // The id is cached in a static field; clearing it by reflection makes the next start
        // derive or load it again instead of reusing an earlier test's value.
        Field cached = DeviceIdentifier.class.getDeclaredField("deviceId");
        cached.setAccessible(true);
        cached.set(null, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0ffee0d15ea5");
        start();
        // Changing ANDROID_ID after the first start shows that the id is not recomputed from the
        // current value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The expected id is the name-based UUID of the first ANDROID_ID's UTF-8 bytes with its
        // hyphens removed, leaving 32 hex digits.
        String expected = UUID.nameUUIDFromBytes("5a1c0ffee0d15ea5".getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        assertEquals(expected, AccountInfoHelper.getUserInfo().get("deviceID"));
        // the next launch finds the id stored
        cached.set(null, null);
        start();
        assertEquals(expected, AccountInfoHelper.getUserInfo().get("deviceID"));
    }

    @Test
    public void startMakesHiddenFoldersAndClearsACacheOverFiftyMegabytes() throws Exception {
        // Granted so start-up can create the folders on external storage that are checked below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        String cache = DeviceUtils.getCacheDirPath(app);
        File storage = Environment.getExternalStorageDirectory();
        for (File nomedia : new File[]{new File(cache, ".nomedia"), new File(cache, "dzy/.nomedia"),
                new File(storage, "Pictures/dzy/.nomedia"), new File(storage, "Mob/.nomedia")}) {
            assertTrue(nomedia.getPath(), nomedia.exists());
        }
        File big = new File(cache, "images.bin");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 52428800 bytes is exactly 50 × 1024 × 1024, and a cache of this size stays; one byte
            // more (52428801) is cleared at the next start, so the limit is strictly greater than
            // 50 MB.
            file.setLength(52428800L);
        }
        start();
        assertTrue("a cache of just 50 MB stays", big.exists());
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(52428801L);
        }
        start();
        assertFalse(big.exists());
    }

    @Test
    public void regionFromTheBackendReachesTheAppAndTheListener() throws Exception {
        startBackend();
        // The location check is switched on so that start-up asks the backend for the region.
        app.configBean.ListFunctionSetting.isAutoCheckLocationColumn = true;
        start();
        // waitFor pumps the main looper until the bean is set or 10 s have passed.
        waitFor(() -> ReaderApplication.iplbsAddressBean != null, 10000);
        assertEquals("德州市", ReaderApplication.iplbsAddressBean.getCity());
        assertEquals("山东省", app.province);
        assertEquals("德城区", app.district);
        // The region also reaches the listener, which logs it under the HomeActivity tag.
        assertTrue(ShadowLog.getLogsForTag("HomeActivity").stream().anyMatch(log -> log.msg.contains("德州市")));
    }

    @Test
    public void invalidStoredTokenIsDroppedAndTheCallRetried() throws Exception {
        startBackend();
        app.configBean.ListFunctionSetting.isAutoCheckLocationColumn = true;
        // The backend rejects this stored token: the manager drops it, gets a new one and retries
        // once, so retryCount ends at 1 and a different token is stored.
        PreferenceHelper.getInstance(app).putString("app_token", "expired-token");
        start();
        waitFor(() -> ReaderApplication.iplbsAddressBean != null, 10000);
        assertEquals("德州市", app.city);
        assertEquals(1, IpLocationManager.getInstance().retryCount);
        assertNotEquals("expired-token", PreferenceHelper.getInstance(app).getString("app_token"));
    }

    @Test
    public void tokenThatStaysInvalidIsRetriedThreeTimesOnly() throws Exception {
        // every token the backend gives expires at once, so each answer says the token is invalid
        String seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.txt")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path data = Files.createTempFile("backend-data", ".txt");
        // A copy of the seeded data with one extra config line; the backend.data property must be
        // set before startBackend so the server loads this copy, and tearDown clears the property
        // again.
        Files.writeString(data, seed + "\nconfig|tokenSeconds=0\n");
        System.setProperty("backend.data", data.toString());
        startBackend();
        app.configBean.ListFunctionSetting.isAutoCheckLocationColumn = true;
        start();
        IpLocationManager manager = IpLocationManager.getInstance();
        waitFor(() -> manager.retryCount >= 3, 10000);
        // After the third retry, another 1.5 s of pumping gives a fourth retry time to show up;
        // retryCount must still be 3, with the token left empty and no region set.
        waitFor(() -> false, 1500);
        assertEquals(3, manager.retryCount);
        assertEquals("", PreferenceHelper.getInstance(app).getString("app_token"));
        assertNull(ReaderApplication.iplbsAddressBean);
    }

    @Test
    public void nothingIsAskedWithoutPrivacyAgreed() throws Exception {
        startBackend();
        app.configBean.ListFunctionSetting.isAutoCheckLocationColumn = true;
        app.isAgreePrivacy = false;
        start();
        // One second of pumping gives any request time to run; with privacy not agreed, no token
        // is fetched and no region or city is set.
        waitFor(() -> false, 1000);
        assertEquals("", PreferenceHelper.getInstance(app).getString("app_token"));
        assertNull(ReaderApplication.iplbsAddressBean);
        assertNull(app.city);
    }

    private void start() {
        // setup runs create, start and resume, so each call is one full launch of the home screen.
        Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private void startBackend() {
        server = BackendServer.start(0);
        // ServerConfig.PROPERTY points the app's requests at this local server.
        System.setProperty(ServerConfig.PROPERTY, server.getBaseUrl());
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // Polls every 10 ms and idles the main looper so that posted callbacks run. On timeout it
        // returns without failing, so callers assert afterwards, and waitFor(() -> false, n) is a
        // plain n-millisecond delay with the looper pumped.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
