/*
 * Base for the app's Robolectric tests. Before each test it starts a fresh MockWebServer, points
 * every TravelConfig URL at it, makes AsyncTask work run on the calling thread and logs the user
 * out. After each test it stops the server and resets the Target content the tests fill. Helpers
 * start screens, read the activity a screen started, poll the main looper for answers from other
 * threads, and search the log lines tagged ADBMobile.
 */
package com.adobe.abc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adobe.abc.model.UserModel;
import com.adobe.abc.utility.TravelConfig;
import com.adobe.mobile.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Points the app's servers at MockWebServer (404 for what a test didn't enqueue), runs AsyncTasks in place and resets the state that
 * lives in statics between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected final MockWebServer server = new MockWebServer();
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointServersAtMockWebServer() throws IOException {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        server.start();
        // url("/") ends with a slash, so each path below is appended directly, for example the
        // root plus "login".
        String url = server.url("/").toString();
        TravelConfig.loginUrl = url + "login";
        TravelConfig.faqUrl = url + "faq.model.json";
        TravelConfig.chatApi = url + "chat";
        TravelConfig.marketingHost = url;
        TravelConfig.trackingHost = url;
        // Background work of AsyncTasks runs on the thread that calls execute, so tests need not
        // wait for it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // UserModel is a process-wide singleton, so without this a login from an earlier test
        // would carry over.
        UserModel.getInstance().logout();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
        // These are the mbox names whose content tests set; setting each to null keeps an offer
        // from one test out of the next.
        for (String mbox : new String[] {"welness-traveller-bookingdate-mbox", "welness-traveller-dest-mbox",
                "welness-traveller-age-mbox", "abc-mobile-mbox-buynow"}) {
            Target.setContent(mbox, null);
        }
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    /** Asserts the screen that the activity opened last and returns its intent. */
    protected Intent assertOpened(Activity from, Class<? extends Activity> screen) {
        // The intent is consumed, so repeated calls see later starts. If nothing was started, next
        // is null and the test fails with an exception.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the main looper until the condition holds, for answers that arrive on other threads. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 s in all. It returns quietly on timeout,
        // leaving the caller's assertions to fail.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The hits that the analytics stand-in logged. */
    protected List<String> analytics() {
        List<String> hits = new ArrayList<>();
        // Each hit is the message of a log line tagged ADBMobile, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
            hits.add(item.msg);
        }
        return hits;
    }

    /**
     * A prefix match lets a test check the start of a hit whose tail varies, such as a date.
     */
    protected boolean logged(String start) {
        for (String hit : analytics()) {
            if (hit.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
