/*
 * Robolectric tests of the login screen, reached through the package's launcher intent: they fill
 * the three fields, click login, and check that the values come back on a later launch, that a
 * login against the current API version starts MainActivity with the fields as extras, and that an
 * empty wallet or another version only shows a toast. The class starts a local ApiServer answering
 * 1.19 once and points the app at it through the ripple.api system property. MainActivityTest
 * reuses the same hooks and settle.
 */
package com.evberio.ripple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.FutureTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Stays null when ripple.api was already set, so stopApi then leaves that property alone.
     */
    private static HttpServer server;

    // The API stand-in on version 1.19, unless -Dripple.api points the app at one already.
    @BeforeClass
    public static void startApi() throws Exception {
        if (System.getProperty("ripple.api") == null) {
            // Port 0 lets the system choose a free port, which is read back from the bound address
            // to build the URL.
            server = ApiServer.start(0, "1.19");
            System.setProperty("ripple.api", "http://localhost:" + server.getAddress().getPort() + "/");
        }
    }

    @AfterClass
    public static void stopApi() {
        // Resetting server to null lets the next test class start a fresh server with empty
        // balances and codes.
        if (server != null) {
            server.stop(0);
            System.clearProperty("ripple.api");
            server = null;
        }
    }

    // Waits for the app's tasks, then lets their results reach the screen.
    static void settle() throws Exception {
        // A no-op task queued behind the app's tasks on the serial executor; that executor runs
        // one task at a time in order, so get returns only after the earlier ones have finished,
        // and idling the main looper then runs what they posted back.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher activity is not LoginActivity; setup takes the activity
        // through create, start and resume.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private static void logIn(LoginActivity activity, String wallet, String tag, String ref) {
        ((EditText) activity.findViewById(R.id.idRipple)).setText(wallet);
        ((EditText) activity.findViewById(R.id.idTag)).setText(tag);
        ((EditText) activity.findViewById(R.id.idRef)).setText(ref);
        activity.findViewById(R.id.login).performClick();
    }

    private static String text(LoginActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheSavedWalletTagAndReferralCode() {
        logIn(launch(), "rWallet", "7", "R1000");

        // A new activity instance can only show these values if the first one's login stored them
        // where they outlive it.
        LoginActivity again = launch();
        assertEquals("rWallet", text(again, R.id.idRipple));
        assertEquals("7", text(again, R.id.idTag));
        assertEquals("R1000", text(again, R.id.idRef));
    }

    @Test
    public void loginOnTheCurrentVersionOpensMainWithTheFields() throws Exception {
        LoginActivity activity = launch();
        logIn(activity, "rWallet", "7", "R1000");
        // Nothing starts on the click itself; MainActivity appears only once the background work
        // has been settled.
        assertNull(shadowOf(activity).getNextStartedActivity());
        settle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("rWallet", started.getStringExtra("ripple"));
        assertEquals("7", started.getStringExtra("tag"));
        assertEquals("R1000", started.getStringExtra("ref"));
    }

    @Test
    public void loginRefusesAnEmptyWalletAndAnotherVersion() throws Exception {
        LoginActivity activity = launch();
        // The empty wallet is refused with a toast at once, with no settle needed.
        logIn(activity, "", "7", "");
        assertEquals(activity.getString(R.string.enter_the_wallet), ShadowToast.getTextOfLatestToast());

        String current = System.getProperty("ripple.api");
        // A second server answering 1.18 instead of 1.19; the finally restores the shared URL and
        // stops this server even when an assertion fails, so later tests still reach the 1.19 one.
        HttpServer old = ApiServer.start(0, "1.18");
        try {
            System.setProperty("ripple.api", "http://localhost:" + old.getAddress().getPort() + "/");
            logIn(activity, "rWallet", "7", "");
            settle();
            assertEquals(activity.getString(R.string.update_application), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("ripple.api", current);
            old.stop(0);
        }
        // Neither refusal may have started MainActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
