/*
 * Robolectric tests of start-up and of the text check screen, run against StubServer. setUp gives
 * consent through Ui, starts the server and resets VIP_TYPE, NEED_PAY and PAY_CFG_LIST, because
 * these AppInfo fields are static and each test must start from the same values. Most tests insert
 * a record with id r and open CheckActivity on it with autoCheck set. They then wait for chips in
 * errorView1, spans in edit_text or toasts, using Ui helpers that let background work and the main
 * looper run before assertions.
 */
package com.dorvazo.txt_check;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.Editable;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvazo.txt_check.activity.BuyActivity;
import com.dorvazo.txt_check.activity.CheckActivity;
import com.dorvazo.txt_check.activity.MainActivity;
import com.dorvazo.txt_check.utils.DBUtils;
import com.dorvazo.txt_check.utils.DeviceUtils;
import com.dorvazo.txt_check.utils.NetHelp;
import com.dorvazo.txt_check.utils.auth2.AppInfo;
import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {
    private static final String TEXT = "他说\"加油\"\n我们要再接再励，不要迫不急待。";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Ui.consented(app);
        StubServer.start();
        AppInfo.VIP_TYPE = 3;
        AppInfo.NEED_PAY = true;
        AppInfo.PAY_CFG_LIST = new ArrayList<>();
    }

    @Test
    public void startLoadsSettingsFromServer() throws Exception {
        // Set to values that the server will change, so the wait below passes only once
        // MainActivity has loaded the settings: three plans, NEED_PAY true and VIP_TYPE 3.
        AppInfo.NEED_PAY = false;
        AppInfo.VIP_TYPE = 1;
        Robolectric.buildActivity(MainActivity.class).setup();
        Ui.waitFor(() -> AppInfo.PAY_CFG_LIST.size() == 3 && AppInfo.NEED_PAY && AppInfo.VIP_TYPE == 3);
        // The month count of the third plan must be 1200.
        assertEquals("永久会员", "" + AppInfo.PAY_CFG_LIST.get(2).getMonth(), "1200");
    }

    @Test
    public void checkMarksEachTypo() throws Exception {
        CheckActivity check = checkText(TEXT);
        LinearLayout chips = check.findViewById(R.id.errorView1);
        // TEXT holds two wrong idioms, so two chips are expected, and the spans read them in text
        // order.
        Ui.waitFor(() -> chips.getChildCount() == 2);
        assertEquals("错别字 再接再励→再接再厉", chip(chips, 0));
        EditText edit = check.findViewById(R.id.edit_text);
        assertEquals("再接再励|迫不急待", spans(edit));

        // After the text is replaced by one without errors, a new check ends in the no-errors
        // toast.
        edit.setText("今天天气很好");
        check.findViewById(R.id.checkBut).performClick();
        Ui.idle(60);
        Ui.waitFor(() -> "没有错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tapHighlightsAndDoubleTapCorrects() throws Exception {
        CheckActivity check = checkText(TEXT);
        LinearLayout chips = check.findViewById(R.id.errorView1);
        Ui.waitFor(() -> chips.getChildCount() == 2);
        EditText edit = check.findViewById(R.id.edit_text);

        // Clicking the second chip selects its error. In TEXT the first idiom spans 10 to 14 and
        // the second spans 17 to 21, so positions 10 and 17 fall inside each. The selected span
        // gets 0xCBE60F0F, and the other keeps 0xFFF2E7E7.
        chips.getChildAt(1).performClick();
        Ui.idle(320);
        BackgroundColorSpan selected = edit.getText().getSpans(17, 18, BackgroundColorSpan.class)[0];
        assertEquals(0xCBE60F0F, selected.getBackgroundColor());
        assertEquals(0xFFF2E7E7, edit.getText().getSpans(10, 11, BackgroundColorSpan.class)[0].getBackgroundColor());

        // The pause keeps the earlier click apart in time from the two quick clicks below, which
        // act as a double tap on the first chip and replace its word with the correction.
        Thread.sleep(320);
        chips.getChildAt(0).performClick();
        chips.getChildAt(0).performClick();
        Ui.idle(0);
        assertTrue(edit.getText().toString().contains("再接再厉"));
        // The corrected error loses its chip and its span, leaving only the second idiom.
        Ui.waitFor(() -> chips.getChildCount() == 1);
        assertEquals("迫不急待", spans(edit));
    }

    @Test
    public void checkRefusesOrOffersFirst() throws Exception {
        // the good-review record is from an earlier day
        ConfigDbUtils.insert(app, "good_comment", "20200101_NO");
        // An empty record is checked at once through autoCheck and refused with a toast.
        CheckActivity check = checkText("");
        assertEquals("检查内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText edit = check.findViewById(R.id.edit_text);

        edit.setText(repeat("好", 3001));
        // With word_size 3000, the 3001 characters are one over the limit and are refused.
        ConfigDbUtils.insert(app, "word_size", "3000");
        clickCheck(check);
        assertEquals("最大识别内容不超过2000", ShadowToast.getTextOfLatestToast());

        // good-review offer: over 200 characters
        ConfigDbUtils.insert(app, "word_size", "200");
        edit.setText(repeat("好", 201));
        clickCheck(check);
        // Accepting the offer raises word_size to 3000 and starts an intent for the app's store
        // page.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("3000", ConfigDbUtils.getByType(app, "word_size"));
        Intent rate = shadowOf(check).getNextStartedActivity();
        assertEquals("market://details?id=com.dorvazo.txt_check", rate.getDataString());

        // the day's free checks used up
        ConfigDbUtils.insert(app, "free_times", DeviceUtils.getDayFormatYYYYMMDD() + "_21");
        clickCheck(check);
        // Accepting this dialog opens BuyActivity.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(BuyActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        // the server refuses the check (a member, so no quota): its message is shown
        AppInfo.VIP_TYPE = 1;
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort(). The reply uses HTTP 200 because NetHelp turns other codes into
        // an IOException, so the refusal has to arrive as status false.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"status\":false,\"msg\":\"校验失败\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // The previous server address is kept and restored in finally, so later requests go to
        // StubServer again even when the wait fails.
        String server = System.getProperty(NetHelp.SERVER_PROPERTY);
        System.setProperty(NetHelp.SERVER_PROPERTY, "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            clickCheck(check);
            Ui.waitFor(() -> "校验失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty(NetHelp.SERVER_PROPERTY, server);
            refusing.stop(0);
        }
    }

    private CheckActivity checkText(String text) {
        // Inserts a record with id r, the id that the intent passes to CheckActivity; setup runs
        // the activity through create, start and resume.
        DBUtils.insert(app, "r", "input", "2026-12-16 10:00", "文本输入1", text);
        Intent intent = new Intent(app, CheckActivity.class).putExtra("id", "r").putExtra("autoCheck", "true");
        return Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
    }

    private static void clickCheck(CheckActivity check) {
        check.findViewById(R.id.checkBut).performClick();
        Ui.idle(60);
    }

    private static String chip(LinearLayout chips, int i) {
        // Each chip is a LinearLayout whose first child is the TextView holding its label.
        return ((TextView) ((LinearLayout) chips.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    /** The words under the error spans, in order. */
    private static String spans(EditText edit) {
        Editable text = edit.getText();
        StringBuilder words = new StringBuilder();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            words.append(words.length() == 0 ? "" : "|").append(text, text.getSpanStart(span), text.getSpanEnd(span));
        }
        return words.toString();
    }

    private static String repeat(String s, int n) {
        // A char array of n zero chars becomes n copies of s, so n = 3 gives three copies.
        return new String(new char[n]).replace("\0", s);
    }
}
