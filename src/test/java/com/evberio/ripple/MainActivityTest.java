package com.evberio.ripple;

import static com.evberio.ripple.LoginActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Counts the wallets made by main(); referralCopiesTheWalletsCode reads it afterwards to
     * rebuild the name just used.
     */
    private static int wallets;

    @BeforeClass
    public static void startApi() throws Exception {
        LoginActivityTest.startApi();
    }

    @AfterClass
    public static void stopApi() {
        LoginActivityTest.stopApi();
    }

    private static ActivityController<MainActivity> main() {
        // The nth call in a run names its wallet rMain plus n, e.g. rMain3 for the third.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName("com.evberio.ripple", MainActivity.class.getName())
                .putExtra("ripple", "rMain" + (++wallets))
                .putExtra("tag", "5")
                .putExtra("ref", "");
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    private static String balance(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.balanceXRP)).getText().toString();
    }

    @Test
    public void balanceShowsTheApisBalanceOfTheWallet() throws Exception {
        MainActivity activity = main().create().get();
        // Right after create the balance text is still empty; after settle it shows 0, the API's
        // answer for a wallet it has never credited.
        assertEquals("", balance(activity));
        settle();
        assertEquals("0", balance(activity));
    }

    @Test
    public void adsReachTheSdkThroughBothScreensLifecycles() {
        // Runs LoginActivity's lifecycle so its ad SDK calls are exercised and must not throw.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().resume().destroy();

        ActivityController<MainActivity> controller = main().create();
        Button earn = controller.get().findViewById(R.id.bth_add_ripple);
        earn.performClick();
        assertEquals("Please wait second for app initialize", ShadowToast.getTextOfLatestToast());
        assertTrue(earn.isEnabled());

        controller.start().resume().pause().resume();
        // Idling delivers the posted load callbacks; only then does a click go through and disable
        // the button.
        shadowOf(Looper.getMainLooper()).idle();
        earn.performClick();
        assertFalse(earn.isEnabled());
        controller.pause().stop().destroy();
    }

    @Test
    public void earnStartsTheCountdownAndCreditsTheWallet() throws Exception {
        MainActivity activity = main().setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The app picks its ad at random: a rewarded video first, then an interstitial.
        Field random = MainActivity.class.getDeclaredField("random");
        random.setAccessible(true);
        // nextInt ignores its bound and counts up from 0, so the first pick is 0 and the second 1.
        random.set(activity, new Random() {
            private int next;

            @Override
            public int nextInt(int bound) {
                return next++;
            }
        });
        Button earn = activity.findViewById(R.id.bth_add_ripple_two);
        earn.performClick();
        assertFalse(earn.isEnabled());
        settle();
        assertEquals("10", balance(activity));
        activity.findViewById(R.id.bth_add_ripple_three).performClick();
        settle();
        assertEquals("20", balance(activity));
    }

    @Test
    public void installOpensTheOtherAppInABrowser() {
        MainActivity activity = main().setup().get();
        activity.findViewById(R.id.bth_install).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Compared as a parsed Uri, so the link must match exactly.
        assertEquals(Uri.parse("https://goo.gl/AYfyf7"), browser.getData());
    }

    @Test
    public void referralCopiesTheWalletsCode() throws Exception {
        MainActivity activity = main().setup().get();
        activity.findViewById(R.id.bth_ref).performClick();
        settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The API keeps one code per wallet and tag, so asking again for rMain plus the current
        // count must give the code that was copied.
        assertEquals(ApiClient.getcode("rMain" + wallets, "5"), code);
        assertFalse(code.isEmpty());
    }
}
