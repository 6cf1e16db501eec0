/*
 * Runs MainActivity under Robolectric from a command line and reports what each screen shows. main
 * hands the single test to JUnitCore, prints the failure traces and exits with 0 or 1. start
 * captures the consent dialog, clicks its tyi button and captures the home screen. show prints the
 * visible view tree and draws the same view into a PNG file under target.
 */
package com.dorvazo.txt_check;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvazo.txt_check.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric, its Android host, from a clean app state:
 * `mvn -q test-compile exec:java`, with the stand-in server (stubs/stubserver) on this machine. Prints the visible views of each screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Launch {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the posted work, including showing the consent dialog,
        // before the dialog is read.
        shadowOf(getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        show("consent dialog", consent.getWindow().getDecorView(), "target/start-consent.png");

        consent.findViewById(R.id.tyi).performClick();
        shadowOf(getMainLooper()).idle();
        show("home", activity.getWindow().getDecorView(), "target/start-home.png");
    }

    static void show(String title, View root, String png) throws Exception {
        System.out.println("== " + title);
        print(root, "");
        // The root must already be laid out, or a zero width or height makes createBitmap throw;
        // the fixed 360 by 720 dp screen gives it a size, and NATIVE graphics draws real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + new File(png).getAbsolutePath() + ")");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids are shown by their resource entry name; a view without an id shows none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
