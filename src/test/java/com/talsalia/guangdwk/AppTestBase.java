package com.talsalia.guangdwk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.talsalia.guangdwk.UI.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh backend stand-in, reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        for (String p : new String[]{"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", String.valueOf(server.port()));
        }
    }

    @After
    public void stopBackend() {
        MyApplication.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /** Runs the main looper, its clock moving with real time, while the app's network threads work, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with the business server out of reach: its host goes around the stand-in, and no name server knows it. */
    protected static void businessServerOutOfReach(Runnable steps) {
        System.setProperty("http.nonProxyHosts", "app.service.example");
        try {
            steps.run();
        } finally {
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /** Waits until the app's requests have all been answered and their replies handled. */
    protected static void settle() {
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        waitFor("the app's requests", () -> {
            int[] open = {0};
            // a filter that cancels nothing, counting the requests in flight
            queue.cancelAll(r -> ++open[0] < 0);
            return open[0] == 0;
        });
    }

    /** Waits until some screen is started, checks it is the expected one and brings it up as the app would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor("a screen to open", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Starts the app with nothing saved and logs in through the login screen; returns the main screen. */
    protected static MainActivity loginAs(String phone, String password) {
        Robolectric.buildActivity(MyLauncherActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_user_phone, phone);
        type(login, R.id.et_user_psw, password);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
