/*
 * Runs the host activity once as a printed walkthrough rather than a set of assertions. Each
 * Dart-side method is sent over the channel, and its reply, or its absence, is printed. Every call
 * the host makes back is printed and kept in lastCall. The script follows a user's path: a fresh
 * install without storage permission, the store and settings screens, granting the permission,
 * then picking an image and waiting until the host reports it. main runs it through JUnit and
 * exits with 0 only when it passed.
 */
package com.dorvazo.txt_check.flutter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dorvazo.txt_check.MainActivity;
import com.dorvazo.txt_check.Ui;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import io.flutter.plugin.common.BinaryMessenger;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Flutter host's start: runs its activity under Robolectric through the stand-in Flutter
 * host and plays the Dart side on the channel, printing each answer and each call back:
 * `mvn -q test -Dtest=FlutterHostExample` (the pom's exec:java runs the app's Launch).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlutterHostExample {

    public static void main(String[] args) {
        // JUnitCore honours the class's @RunWith, so the Robolectric environment is set up even
        // when this starts as a plain program.
        org.junit.runner.Result result = JUnitCore.runClasses(FlutterHostExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Every failure's trace is printed first; any failure gives exit code 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private BinaryMessenger messenger;
    /**
     * Holds call.a of the host's latest call, written by the listener set in dartSide; the final
     * wait polls it for "flutterSelectImg".
     */
    private String lastCall;

    private void send(String method) {
        // This is an array because the reply lambda cannot assign a local variable. When the host
        // replies during send itself, the flag is set before the check below; otherwise "(no
        // answer)" is printed.
        boolean[] answered = {false};
        messenger.send(MainActivity.CHANNEL, method, null, answer -> {
            answered[0] = true;
            System.out.println("-> " + method + ": " + answer);
        });
        if (!answered[0]) {
            System.out.println("-> " + method + ": (no answer)");
        }
        // Runs what the handler posted to the main looper, so the activity starts and permission
        // requests it caused are on the shadow before the queries that follow.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dartSide() throws Exception {
        // A fresh install: Robolectric counts every permission the package lists as granted, so
        // storage is left out of the list until the user grants it.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dorvazo.txt_check");
        // The full list is kept so that the grant later in the script can restore it.
        String[] requested = info.requestedPermissions;
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity host = shadowOf(activity);
        // The BinaryMessenger this chain gives is used both to send as the Dart side and, through
        // listen, to receive the host's calls on the same channel.
        messenger = activity.getFlutterEngine().m().o();
        messenger.listen(MainActivity.CHANNEL,
                (call, r) -> {
                    lastCall = call.a;
                    System.out.println("<- host calls " + call.a + "(" + call.b + ")");
                });

        send("getDeviceUUid");
        send("checkExternalStoragePermission");
        send("getExternalStoragePath");
        send("goRate");
        // getNextStartedActivity takes the plain start that goRate caused; starts for result are
        // queued apart and read with getNextStartedActivityForResult.
        Intent store = host.getNextStartedActivity();
        System.out.println("   started: " + store.getAction() + " " + store.getData());
        send("permissionSetting");
        ShadowActivity.IntentForResult settings = host.getNextStartedActivityForResult();
        System.out.println("   started for result " + settings.requestCode + ": " + settings.intent.getAction()
                + " " + settings.intent.getData());

        send("externalStoragePermission");
        System.out.println("   permission request " + host.getLastRequestedPermission().requestCode);
        System.out.println("   (the user grants)");
        // Putting the list back is what makes the next checkExternalStoragePermission see the
        // grant. The callback's two zeros (PackageManager.PERMISSION_GRANTED) only report the
        // user's answer to the activity.
        info.requestedPermissions = requested;
        activity.onRequestPermissionsResult(111, MainActivity.permissions, new int[]{0, 0});
        send("checkExternalStoragePermission");

        send("selectImg");
        ShadowActivity.IntentForResult picker = host.getNextStartedActivityForResult();
        System.out.println("   started for result: " + picker.intent);
        File image = new File(activity.getCacheDir(), "picked.png");
        // A real 64 by 48 PNG gives the host a file it can decode; the NATIVE graphics mode makes
        // Bitmap actually encode it.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (the user picks " + image + ")");
        host.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The host's call back does not come within the result delivery, so the loop keeps the
        // looper running until lastCall becomes "flutterSelectImg".
        Ui.waitFor(() -> "flutterSelectImg".equals(lastCall));
    }
}
