/*
 * Tests the OCR flow. The print and hand tiles open an image picker; the picked images are read
 * into text by OcrExec through StubServer, saved as one CheckFlow record, and opened in
 * CheckActivity with autoCheck so that errors appear as chips. pick drives the path from tile to
 * CheckActivity and verifies the new record. failsWith drives a failing image and expects the
 * progress to close with an error toast and no record. The direct OcrExec test points NetHelp at a
 * local HttpServer, then restarts StubServer so later tests get their server back.
 */
package com.dorvazo.txt_check;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvazo.txt_check.activity.CheckActivity;
import com.dorvazo.txt_check.activity.MainActivity;
import com.dorvazo.txt_check.bean.CheckFlow;
import com.dorvazo.txt_check.model.OcrExec;
import com.dorvazo.txt_check.utils.DBUtils;
import com.dorvazo.txt_check.utils.NetHelp;
import com.mingle.widget.ShapeLoadingDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.UUID;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    /**
     * The text OcrExec produces for print.png. The blank line is the paragraph break OcrExec
     * inserts after the much shorter second line.
     */
    private static final String TEXT = "我们要再接再励争取胜利不怕困难\n\n明天会更好";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
    }

    @Test
    public void printTileReadsTheImageIntoARecordAndChecksIt() throws Exception {
        // before the consent, so that only the tile asks for the permissions
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.printWordView).performClick();
        Ui.idle(60);
        // only the permission request, no picker
        assertEquals(111, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // With permissions granted, the same tile now opens the picker with request code 1001.
        shadowOf(app).grantPermissions(MainActivity.permissions);
        CheckActivity check = pick(main, R.id.printWordView, 1001, "print", "印刷文字", "print.png");
        // "(1/1)" is the last progress text: one image read out of one.
        assertEquals("文本生成中...(1/1)", progressText());
        LinearLayout chips = check.findViewById(R.id.errorView1);
        Ui.waitFor(() -> chips.getChildCount() > 0);
        assertEquals(1, chips.getChildCount());
        // The chip row's text, which texts joins from every TextView in it, shows the error kind
        // and its correction.
        assertEquals("错别字 再接再励→再接再厉", texts(chips));
        // The editor holds the OCR text followed by the separator that each image's text receives,
        // as the hand test shows in full.
        assertTrue(((EditText) check.findViewById(R.id.edit_text)).getText().toString().startsWith(TEXT));

        // a blank image: a record of the blank line alone, checked without findings
        check = pick(main, R.id.printWordView, 1001, "print", "印刷文字", "blank.png");
        // Each image's text is followed by "\r\n\r\n", so an image with no text still leaves that
        // separator as the whole content.
        assertEquals("\r\n\r\n", ((EditText) check.findViewById(R.id.edit_text)).getText().toString());
        // autoCheck runs the check, which finds nothing and says so in a toast.
        Ui.waitFor(() -> "没有错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void handTileReadsTwoImagesIntoOneRecord() throws Exception {
        MainActivity main = consentedStart();
        // Two images arrive as ClipData; 1002 is the hand tile's picker request code.
        CheckActivity check = pick(main, R.id.handView, 1002, "hand", "手写文字", "print.png", "print.png");
        assertEquals("文本生成中...(2/2)", progressText());
        // The content is the text of both images in pick order, each followed by "\r\n\r\n", all
        // in one record.
        assertEquals(TEXT + "\r\n\r\n" + TEXT + "\r\n\r\n", DBUtils.list(app).get(0).getContent());
        LinearLayout chips = check.findViewById(R.id.errorView1);
        Ui.waitFor(() -> chips.getChildCount() > 0);
        // Two chips, because the same error appears once in each copy of the text.
        assertEquals(2, chips.getChildCount());
    }

    @Test
    public void aFailedImageEndsTheProgressWithItsError() throws Exception {
        MainActivity main = consentedStart();
        File notImage = new File(app.getFilesDir(), "not-an-image.png");
        // handwriting: the OCR server reads nothing in it, so OCR throws
        Files.write(notImage.toPath(), "no picture here".getBytes());
        // The OCR exception's message reaches the user as the toast.
        failsWith(main, R.id.handView, notImage, "文字提取错误");
        // an image gone by the time it is compressed: compression fails
        File gone = new File(app.getFilesDir(), "gone.png");
        // The file is never written, so it is missing when compression starts, and the message
        // carries its path.
        failsWith(main, R.id.printWordView, gone, "图片不存在: " + gone.getPath());
    }

    @Test
    public void ocrExecLaysOutParagraphsAndReportsFailures() throws Throwable {
        // copy writes a fresh file under filesDir, so OcrExec gets a real file path.
        String print = copy("print.png").getPath();
        // line 2 (4 characters) is more than 3 shorter than line 1 (11): a paragraph after it
        assertEquals(TEXT, OcrExec.exec(print, "YS"));

        File notImage = new File(app.getFilesDir(), "not-an-image.png");
        Files.write(notImage.toPath(), "no picture here".getBytes());
        try {
            // "SX" mode on a file that is not an image: OcrExec throws a RuntimeException carrying
            // this message.
            OcrExec.exec(notImage.getPath(), "SX");
            fail();
        } catch (RuntimeException e) {
            assertEquals("文字提取错误", e.getMessage());
        }

        // a token server that gives no token: no text
        HttpServer tokenless = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers 200 with no body on the token path and 500 on every other path, so OcrExec never
        // gets a token.
        tokenless.createContext("/", ex -> {
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ocr/get-token") ? 200 : 500, -1);
            ex.close();
        });
        tokenless.start();
        // Points NetHelp at this server through the system property. With no token, OcrExec
        // returns an empty string instead of throwing.
        System.setProperty(NetHelp.SERVER_PROPERTY, "http://127.0.0.1:" + tokenless.getAddress().getPort());
        try {
            assertEquals("", OcrExec.exec(print, "YS"));
        } finally {
            // Runs in finally so the server address is restored for later tests even if the
            // assertion fails.
            StubServer.start();
            tokenless.stop(0);
        }
    }

    /** The start after the consent, storage granted, its permission request taken. */
    private MainActivity consentedStart() {
        Ui.consented(app);
        shadowOf(app).grantPermissions(MainActivity.permissions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking the start's request here leaves pick's getNextStartedActivityForResult aimed at
        // the picker.
        shadowOf(main).getNextStartedActivityForResult(); // the start's permission request
        return main;
    }

    /** Tile → picker answered with copies of the images → the record → its CheckActivity. */
    private CheckActivity pick(MainActivity main, int tile, int code, String type, String title, String... images) throws Exception {
        main.findViewById(tile).performClick();
        Ui.idle(60);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(code, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Intent data = new Intent();
        // One image goes in as the intent's data. Several go in as ClipData, the first through
        // newRawUri and the rest as added items, matching how a picker returns a multiple
        // selection.
        if (images.length == 1) {
            data.setData(Uri.fromFile(copy(images[0])));
        } else {
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(copy(images[0])));
            for (int i = 1; i < images.length; i++)
                clip.addItem(new ClipData.Item(Uri.fromFile(copy(images[i]))));
            data.setClipData(clip);
        }
        // The count before lets the check below prove that all images went into exactly one new
        // record.
        int before = DBUtils.list(app).size();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, data);
        // Reading and saving finish off the main thread; the wait ends once CheckActivity has been
        // started, and idling then runs what was posted to the main looper.
        Ui.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Ui.idle(0);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CheckActivity.class.getName(), started.getComponent().getClassName());
        // autoCheck "true" makes CheckActivity run the check when it opens, which is why callers
        // wait for chips.
        assertEquals("true", started.getStringExtra("autoCheck"));
        assertEquals(before + 1, DBUtils.list(app).size());
        CheckFlow record = DBUtils.getById(app, started.getStringExtra("id"));
        assertEquals(type, record.getType());
        // The title is the tile's label followed by one or more digits.
        assertTrue(record.getTitle().matches(title + "\\d+"));
        return Robolectric.buildActivity(CheckActivity.class, started).setup().get();
    }

    /** Tile → picker answered with the image → the progress closes on the error, with no record. */
    private void failsWith(MainActivity main, int tile, File image, String error) throws Exception {
        main.findViewById(tile).performClick();
        Ui.idle(60);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // At this point the latest dialog is the progress shown when the result arrived. The wait
        // ends when the failure closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> !progress.isShowing());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // No CheckActivity starts and the table stays empty, so a failure saves nothing.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(DBUtils.list(app).isEmpty());
    }

    private File copy(String image) throws Exception {
        // A random name makes each copy a separate file, so picking the same image twice gives two
        // different URIs.
        File file = new File(app.getFilesDir(), UUID.randomUUID() + ".png");
        // Reads the image from the test resources under /ocr/; a missing resource makes Files.copy
        // throw.
        try (InputStream in = getClass().getResourceAsStream("/ocr/" + image)) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** The closed progress dialog's text. */
    private static String progressText() {
        // Keeps the last ShapeLoadingDialog among all dialogs shown. If none was shown, the next
        // line throws NullPointerException.
        Dialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.getClass() == ShapeLoadingDialog.class) progress = d;
        assertFalse(progress.isShowing());
        return texts(progress.getWindow().getDecorView());
    }

    /**
     * Joins the text of every TextView depth-first with no separator. A TextView's own children
     * are not visited, and any other leaf view adds nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String s = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
