/*
 * Sets the app's stored state to what it is after the user's consent, and drives the main looper
 * for tests. idle moves the looper a fixed span. waitFor alternates real sleeps with looper steps
 * until a condition holds or 30 s pass. press clicks a button of the newest alert dialog, then
 * runs what the click posted.
 */
package com.dorvazo.txt_check;

import android.app.AlertDialog;
import android.content.Context;

import com.dorvazo.txt_check.utils.DBUtils;
import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the app's state after the consent, and waiting as a user would. */
public class Ui {

    /** The tables MainActivity makes at its start, and the consent already given. */
    public static void consented(Context context) {
        DBUtils.createTable(context);
        ConfigDbUtils.createTable(context);
        ConfigDbUtils.insert(context, "user_auth", "YES");
    }

    /** Lets the main looper run the next ms of posted work (the taps' 50 ms delays). */
    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while background threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This is a wall-clock deadline, not looper time. Each round sleeps 20 ms so background
        // threads can progress, then moves the looper 20 ms so the work they posted runs. A
        // condition that never holds fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(20);
        }
    }

    /** Presses a button of the latest MessageDialog. */
    public static void press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        idle(0);
    }
}
