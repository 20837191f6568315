/*
 * Robolectric tests that drive HippoFeedbackManager against a FeedbackServer on loopback at the
 * port in UrlConfig.HIPPO_URL. setUp starts the server before the app activity and then
 * initialises the SDK with that activity; tearDown stops the server and switches debug logging
 * off. Outcomes that reach the callback listener land in the results queue as "status message"
 * strings, which tests poll with a timeout. Outcomes the listener never hears of are checked
 * through the "hippo_sdk" log. The review tests swap a recording review manager into the SDK
 * through reflection.
 */
package com.sydedex.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.dalvatia.AppStartTest;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;
import com.sun.net.httpserver.HttpServer;
import com.sydedex.feedback.api.HippoFeedbackManager;
import com.sydedex.feedback.config.UrlConfig;
import com.sydedex.feedback.platform.HPFeedbackManager;

import feedbackserver.FeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The greedy pattern strips everything up to and including the last colon, so a URL ending in
     * ":8080" gives 8080; any text after the port would make parseInt throw.
     */
    private static final int PORT = Integer.parseInt(UrlConfig.HIPPO_URL.replaceAll(".*:", ""));

    /**
     * A new server is made for each test and stopped in tearDown, because every test binds the
     * same port.
     */
    private FeedbackServer server;
    private Activity game;
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        server = new FeedbackServer(PORT);
        game = AppStartTest.start();
        init(game);
    }

    private void init(Context context) {
        HippoFeedbackManager.init(context);
        // Status and message are joined by one space, so status true with message "feedback
        // received" becomes "true feedback received".
        HippoFeedbackManager.setFeedbackCallbackListener((status, message) -> results.add(status + " " + message));
    }

    @After
    public void tearDown() {
        server.stop();
        // Debug is switched through a static call, so it is reset here to keep one test's logging
        // out of the next.
        HippoFeedbackManager.openDebug(false);
    }

    @Test
    public void sendFeedbackPostsFormAndReportsServerMessage() throws Exception {
        // The test expects this value back as user_id, so it is set before init runs again with
        // the application context.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        init(game.getApplication());
        HippoFeedbackManager.sendFeedback("Great game", "me@example.com", "5");
        // poll gives null after 10 seconds without a callback, so the test fails instead of
        // blocking.
        assertEquals("true feedback received", results.poll(10, TimeUnit.SECONDS));
        // The server is new for each test, so index 0 is the form this send posted.
        Map<String, String> form = server.received.get(0);
        assertEquals("Great game", form.get("content"));
        assertEquals("me@example.com", form.get("contact"));
        assertEquals("5", form.get("score"));
        assertEquals("Dalvatia", form.get("app_name"));
        assertEquals("com.dalvatia", form.get("pkg_name"));
        assertEquals("1", form.get("ver_code"));
        assertEquals("1.0", form.get("ver_name"));
        assertEquals("android", form.get("os"));
        assertEquals("a1b2", form.get("user_id"));
        // These values depend on the build, the install time and the device, so only their
        // presence is checked.
        assertTrue(form.keySet().containsAll(java.util.List.of("sdk_ver_code", "sdk_ver_name",
                "installed_at", "brand", "model", "hardware")));
    }

    @Test
    public void emptyContentReportsServerRefusal() throws Exception {
        // The server answers empty content with code 1 and "content is empty", which the listener
        // reports as false with that message.
        HippoFeedbackManager.sendFeedback("", "me@example.com", "5");
        assertEquals("false content is empty", results.poll(10, TimeUnit.SECONDS));
    }

    /** Waits for the feedback log line that ends a request which the listener does not hear of. */
    private void awaitLog(String start) throws InterruptedException {
        // Tries up to 100 rounds of 100 ms, about 10 seconds in all, and idles the main looper
        // each round so that work posted there runs; the final isEmpty check shows that no
        // callback came.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("hippo_sdk").stream().noneMatch(l -> l.msg.startsWith(start)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowLog.getLogsForTag("hippo_sdk").stream().anyMatch(l -> l.msg.startsWith(start)));
        assertTrue(results.isEmpty());
    }

    @Test
    public void noServerIsOnlyLoggedAndReplyWithoutCodeFails() throws Exception {
        // openDebugSwitchesLog shows that the SDK logs only with debug on, and awaitLog needs
        // those lines here.
        HippoFeedbackManager.openDebug(true);
        // With nothing listening the send fails, and only a log line may report it.
        server.stop();
        HippoFeedbackManager.sendFeedback("Great game", "", "5");
        awaitLog("HippoFeedback json is null.");

        // A second server on the freed port answers with an empty JSON object, so the reply has no
        // "code" and the listener reports false with "No value for code".
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        other.createContext(UrlConfig.HIPPO_FETCH, exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        other.start();
        try {
            HippoFeedbackManager.sendFeedback("Great game", "", "5");
            assertEquals("false No value for code", results.poll(10, TimeUnit.SECONDS));
        } finally {
            other.stop(0);
        }
    }

    /** Play's own fake review manager, recording the activity that the review is launched on. */
    static class RecordingReviewManager extends FakeReviewManager {
        Activity launchedOn;

        RecordingReviewManager(Activity activity) {
            super(activity);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            launchedOn = activity;
            return super.launchReviewFlow(activity, reviewInfo);
        }
    }

    /**
     * Reads the static hpFeedbackManager field of HippoFeedbackManager and sets that object's
     * manager field to a recording manager. This needs init to have run, as it does in setUp,
     * because setting a field on null throws NullPointerException. Renaming either private field
     * makes getDeclaredField throw.
     */
    private RecordingReviewManager useRecordingReviewManager() throws Exception {
        Field platform = HippoFeedbackManager.class.getDeclaredField("hpFeedbackManager");
        platform.setAccessible(true);
        Field manager = HPFeedbackManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        RecordingReviewManager recording = new RecordingReviewManager(game);
        manager.set(platform.get(null), recording);
        return recording;
    }

    @Test
    public void ratingsViewsLaunchReviewOnInitActivity() throws Exception {
        RecordingReviewManager review = useRecordingReviewManager();
        HippoFeedbackManager.showRatingsView();
        // Idling runs any work posted to the main looper before launchedOn is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The review must open on the activity that setUp passed to init.
        assertSame(game, review.launchedOn);

        // Cleared so that the next assertion shows showRatingsOrFeedbackView launched a review of
        // its own.
        review.launchedOn = null;
        HippoFeedbackManager.showRatingsOrFeedbackView();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(game, review.launchedOn);
    }

    @Test
    public void failedReviewRequestLaunchesNothing() throws Exception {
        // This test keeps the SDK's own review manager, not the recording one.
        HippoFeedbackManager.openDebug(true);
        // as on a device without the Play Store's review service
        shadowOf(game.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        HippoFeedbackManager.showRatingsView();
        awaitLog("showRatingsView failed.");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void openDebugSwitchesLog() {
        // setUp's init and the last init here run with debug off, so only the init between the two
        // switches may log, which gives exactly one "hippo_sdk" line.
        HippoFeedbackManager.openDebug(true);
        HippoFeedbackManager.init(game);
        HippoFeedbackManager.openDebug(false);
        HippoFeedbackManager.init(game);
        assertEquals(1, ShadowLog.getLogsForTag("hippo_sdk").size());
    }
}
