/*
 * Drives MainActivity's method channel the way the Dart side does, asserting on the replies and on
 * the host's calls back. Each test builds a fresh activity. Before each test, the package's
 * permission list is shrunk so storage reads as not granted, and grant() restores it. dart()
 * registers a listener that logs every host call into fromHost. send() gathers replies in a list
 * that is read at once, because the host replies during the send; an empty list means no reply.
 * Tests idle the main looper before reading what was started, and the image test waits for
 * background work through Ui.waitFor.
 */
package com.dorvazo.txt_check.flutter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import com.dorvazo.txt_check.MainActivity;
import com.dorvazo.txt_check.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The host's channel as the Dart side uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlutterHostTest {
    /**
     * Holds the host calls in arrival order, each as call.a and call.b joined by a colon, for
     * example "permissionResult:ok".
     */
    private final List<String> fromHost = new ArrayList<>();

    /** A fresh install: storage not granted. The host asks PackageManager.checkPermission for its
     *  own package, which Robolectric answers "granted" for every permission its package info
     *  lists, so "not granted" is that list without them, and granting puts them back. */
    private String[] requested;

    @Before
    public void notGranted() {
        requested = info().requestedPermissions;
        info().requestedPermissions = new String[]{Manifest.permission.INTERNET};
    }

    private void grant() {
        info().requestedPermissions = requested;
    }

    private static PackageInfo info() {
        // This is the mutable PackageInfo Robolectric's PackageManager answers from, so writing
        // its requestedPermissions changes the very next permission check.
        return shadowOf(pm()).getInternalMutablePackageInfo("com.dorvazo.txt_check");
    }

    private static PackageManager pm() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    private BinaryMessenger dart(MainActivity activity) {
        BinaryMessenger messenger = activity.getFlutterEngine().m().o();
        messenger.listen(MainActivity.CHANNEL, (call, r) -> fromHost.add(call.a + ":" + call.b));
        return messenger;
    }

    private static List<Object> send(BinaryMessenger messenger, String method) {
        List<Object> answers = new ArrayList<>();
        // The reply callback adds to the list. The returned list holds the reply only if it came
        // during send, which every assertion below relies on; a method with no reply leaves it
        // empty.
        messenger.send(MainActivity.CHANNEL, method, null, answers::add);
        return answers;
    }

    @Test
    public void deviceIdStoragePathAndPermissionCheck() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = dart(activity);
        String id = (String) send(messenger, "getDeviceUUid").get(0);
        // The id must be one of the two prefixes followed by 32 lowercase hex digits. It is then
        // asked for again, and from a second activity; both must give the same string, so it is
        // kept, not made anew per call or per activity.
        assertTrue(id, id.matches("(androidId|uuid)_[0-9a-f]{32}"));
        assertEquals(List.of(id), send(messenger, "getDeviceUUid"));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of(id), send(next.getFlutterEngine().m().o(), "getDeviceUUid"));

        // Only non-empty is checked, since the path itself depends on Robolectric's storage
        // folders.
        assertFalse(((String) send(messenger, "getExternalStoragePath").get(0)).isEmpty());
        // The same activity answers false, then true after grant(), so the permission is checked
        // on each call rather than remembered.
        assertEquals(List.of(false), send(messenger, "checkExternalStoragePermission"));
        grant();
        assertEquals(List.of(true), send(messenger, "checkExternalStoragePermission"));
        assertTrue(send(messenger, "noSuchMethod").isEmpty());
    }

    @Test
    public void selectImgSendsCroppedCopies() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = dart(activity);
        List<Object> answer = send(messenger, "selectImg");
        // selectImg replies at once with one null; the picked files arrive later as a separate
        // host call.
        assertEquals(1, answer.size());
        assertNull(answer.get(0));
        // Runs the posted work so the picker's start for result is on the shadow before it is
        // read.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png("a.png", 40, 30)));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("b.png", 20, 50))));
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
        Ui.waitFor(() -> !fromHost.isEmpty());

        assertEquals(1, fromHost.size());
        // The one call carries a comma-joined path list, one path per pick in pick order, which
        // the sizes table below matches by index.
        String[] paths = fromHost.get(0).substring("flutterSelectImg:".length()).split(",");
        assertEquals(2, paths.length);
        String storage = activity.getExternalFilesDir("").getPath();
        int[][] sizes = {{40, 30}, {20, 50}};
        for (int i = 0; i < paths.length; i++) {
            assertTrue(paths[i], paths[i].startsWith(storage));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(paths[i])) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // Only the header is decoded: each copy must be a JPEG with its pick's size unchanged,
            // for example 40 by 30 for the first.
            assertEquals("image/jpeg", bounds.outMimeType);
            assertEquals(sizes[i][0], bounds.outWidth);
            assertEquals(sizes[i][1], bounds.outHeight);
        }
        // A Sandbox folder must exist under the app's storage and be empty once the work is done.
        assertEquals(0, new File(activity.getExternalFilesDir(""), "Sandbox").list().length);
    }

    @Test
    public void permissionResultOkFailFailNot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = dart(activity);
        // The request is refused at once with false, and the runtime permission request is made
        // with code 111.
        assertEquals(List.of(false), send(messenger, "externalStoragePermission"));
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] perms = MainActivity.permissions;

        // Three answers are sent in a row. Zeros (granted) give ok. Then -1
        // (PackageManager.PERMISSION_DENIED) while the rationale may still be shown gives fail and
        // no dialog. Then -1 with the rationale no longer shown gives fail_not and a dialog.
        activity.onRequestPermissionsResult(111, perms, new int[]{0, 0});
        for (String p : perms)
            shadowOf(pm()).setShouldShowRequestPermissionRationale(p, true);
        activity.onRequestPermissionsResult(111, perms, new int[]{-1, -1});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        for (String p : perms)
            shadowOf(pm()).setShouldShowRequestPermissionRationale(p, false);
        activity.onRequestPermissionsResult(111, perms, new int[]{-1, -1});
        assertEquals(List.of("permissionResult:ok", "permissionResult:fail", "permissionResult:fail_not"), fromHost);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's positive button starts the app's details settings screen for result with
        // code 112, once the looper has run the posted work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(112, settings.requestCode);
    }

    private static File png(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
