/*
 * Drives MainActivity, MyHyCodeActivity, BuyActivity and BingVipActivity under Robolectric against
 * StubServer. It checks the storage-permission flow, the plan list, payment outcomes, the
 * membership screens and member-code binding. setUp records consent and empties the static
 * AppInfo.VIP_TYPE and PAY_CFG_LIST, so the waits can tell when the server's answers have arrived.
 * tearDown resets those statics and PayTask's forced status, because they outlive a single test.
 * The helpers chain launches: startMain grants permissions and waits for the plans,
 * openFromMineTab moves to the notifications tab and clicks an entry, and next builds whatever
 * activity was started.
 */
package com.dorvazo.txt_check;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorvazo.txt_check.activity.BingVipActivity;
import com.dorvazo.txt_check.activity.BuyActivity;
import com.dorvazo.txt_check.activity.MainActivity;
import com.dorvazo.txt_check.activity.MyHyCodeActivity;
import com.dorvazo.txt_check.model.PayItemConfig;
import com.dorvazo.txt_check.utils.GsonUtil;
import com.dorvazo.txt_check.utils.auth2.AppInfo;
import com.dorvazo.txt_check.utils.auth2.AuthV2Utils;
import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 11, 12 and 13: storage permissions, buying, my membership, binding a member code. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    /**
     * The same array MainActivity asks for, so grants, denials and rationale flags below all match
     * what it actually requests.
     */
    private static final String[] PERMS = MainActivity.permissions;
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Ui.consented(app);
        AppInfo.VIP_TYPE = null; // set again by the server's answer
        // An empty list makes the `size() == 3` waits pass only after the plans have been fetched
        // again, not on a leftover list.
        AppInfo.PAY_CFG_LIST = new ArrayList<>();
    }

    @After
    public void tearDown() {
        // These are statics shared by every test in the JVM. Restoring them keeps later tests from
        // seeing this test's membership.
        AppInfo.VIP_TYPE = 3;
        AppInfo.PAY_CFG_LIST = new ArrayList<>();
        // Clearing the forced status lets later purchases fall back to the unforced outcome, which
        // the buy test shows to be a failure.
        PayTask.setTestResultStatus(null);
    }

    @Test
    public void permissionsGrantedLoadMembershipDeniedForGoodLeadToSettings() throws Exception {
        // setup() runs create, start and resume, so MainActivity's own permission request on start
        // is already recorded, with request code 111.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        // The membership and plans load in the background. Without this wait the assertions would
        // race that load.
        Ui.waitFor(() -> AppInfo.VIP_TYPE != null && AppInfo.PAY_CFG_LIST.size() == 3);
        assertEquals(3, (int) AppInfo.VIP_TYPE);

        // all granted: the stored token is read and the membership loaded again (now a member)
        String token = AuthV2Utils.readToken(app);
        // The token AuthV2Utils reads is the one stored under "token", so StubServer.setMember
        // below applies to this app's token.
        assertEquals(token, ConfigDbUtils.getByType(app, "token"));
        StubServer.setMember(token, "3", "2027-12-16");
        // Emptying the plans again lets the next wait see the reload that the grant triggers.
        AppInfo.PAY_CFG_LIST = new ArrayList<>();
        shadowOf(app).grantPermissions(PERMS);
        // Calling the callback directly with both entries granted makes MainActivity load the
        // membership again; after setMember, the wait expects VIP_TYPE to become 1.
        main.onRequestPermissionsResult(111, PERMS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        Ui.waitFor(() -> AppInfo.VIP_TYPE == 1 && AppInfo.PAY_CFG_LIST.size() == 3);
        // The reload keeps the same stored token rather than replacing it.
        assertEquals(token, AuthV2Utils.readToken(app));

        // a plain denial: nothing more
        shadowOf(main).clearNextStartedActivities(); // init()'s own request
        shadowOf(app).denyPermissions(PERMS);
        // While a rationale may still be shown, the denial counts as ordinary: no dialog opens and
        // nothing is started.
        for (String p : PERMS)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        main.onRequestPermissionsResult(111, PERMS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        Ui.idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(main).getNextStartedActivity());

        // denied for good: the dialog leads to this app's settings, and coming back asks again
        for (String p : PERMS)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        // With the rationale turned off, the same denial reads as permanent. That is the case in
        // which MainActivity shows the go-to-settings dialog.
        main.onRequestPermissionsResult(111, PERMS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        Ui.idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("APP的正常运行需要权限哦,是否去设置？", shadowOf(dialog).getMessage().toString());
        assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Pressing the positive button closes the dialog and starts the app-details settings
        // screen for result, with code 112 and this package's URI.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(112, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.dorvazo.txt_check", settings.intent.getDataString());
        // Keeping the last request lets the check below prove that coming back from settings
        // issues a new request object, again with code 111.
        asked = shadowOf(main).getLastRequestedPermission();
        // Delivers the settings screen's result as if the user returned; a canceled result is
        // enough for MainActivity to ask again.
        shadowOf(main).receiveResult(settings.intent, MainActivity.RESULT_CANCELED, null);
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void buyScreenFromMyMembershipShowsPlansAndMovesTheChoice() throws Exception {
        // The plans shown on the buy screen come from AppInfo.PAY_CFG_LIST, which startMain has
        // already filled with three entries.
        MyHyCodeActivity mine = openFromMineTab(R.id.myVip, MyHyCodeActivity.class);
        // Waiting for not_vip means the membership query answered "not a member", so the buy
        // button on that panel is showing.
        Ui.waitFor(() -> mine.findViewById(R.id.not_vip).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.ljgm_but).performClick();
        BuyActivity buy = next(mine, BuyActivity.class);
        assertEquals("1个月", text(buy, R.id.time1));
        assertEquals("9.9元", text(buy, R.id.amount1));
        assertEquals("12个月", text(buy, R.id.time2));
        assertEquals("永久会员", text(buy, R.id.time3));
        assertEquals("99元", text(buy, R.id.amount3));
        // The third plan starts selected. Clicking the first slot moves the tick to it and swaps
        // backgrounds: border_select on the chosen slot, radius_bg_4 on the rest.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.image3).getVisibility());
        buy.findViewById(R.id.buyone).performClick();
        assertEquals(View.VISIBLE, buy.findViewById(R.id.image1).getVisibility());
        assertEquals(View.INVISIBLE, buy.findViewById(R.id.image3).getVisibility());
        assertEquals(R.drawable.border_select, shadowOf(buy.findViewById(R.id.buyone).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.radius_bg_4, shadowOf(buy.findViewById(R.id.buyforever).getBackground()).getCreatedFromResId());
    }

    @Test
    public void buyUnpaidThenPaidAndRefusedOrders() throws Exception {
        // startMain loads the three plans that BuyActivity buys from.
        shadowOf(startMain()).clearNextStartedActivities(); // init()'s permission request
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // With no forced PayTask status the payment does not succeed, and BuyActivity reports the
        // failure in a toast.
        buy.findViewById(R.id.ljgm_but).performClick();
        Ui.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Status "9000" makes PayTask report success. The order then sets VIP_TYPE to 1, stores
        // word_size "3000", opens MyHyCodeActivity and finishes BuyActivity.
        PayTask.setTestResultStatus("9000");
        buy.findViewById(R.id.ljgm_but).performClick(); // works again
        Ui.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) AppInfo.VIP_TYPE);
        assertEquals("3000", ConfigDbUtils.getByType(app, "word_size"));
        assertEquals(MyHyCodeActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(buy.isFinishing());

        // a plan the server doesn't know
        AppInfo.PAY_CFG_LIST = GsonUtil.stringToList("[{\"month\":1,\"amount\":1,\"type\":1},"
                + "{\"month\":2,\"amount\":2,\"type\":2},{\"month\":1200,\"amount\":5,\"type\":9}]", PayItemConfig.class);
        // This JSON replaces the loaded plans before BuyActivity reads them. Its type 9 plan is
        // one the server refuses, so a toast appears and no activity starts.
        buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        buy.findViewById(R.id.ljgm_but).performClick();
        Ui.waitFor(() -> "套餐不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(buy).getNextStartedActivity());

        // no plans loaded: no plan to buy
        AppInfo.PAY_CFG_LIST = new ArrayList<>();
        // With an empty plan list nothing is selected. The click fails at once with a toast, so no
        // wait is needed.
        buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        buy.findViewById(R.id.ljgm_but).performClick();
        assertEquals("请选择购买类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myMembershipNotMemberExpiredMemberLifetimeAndCopy() throws Exception {
        // For a fresh token, StubServer answers "not a member", so the not_vip panel appears.
        MyHyCodeActivity mine = openFromMineTab(R.id.myVip, MyHyCodeActivity.class);
        Ui.waitFor(() -> mine.findViewById(R.id.not_vip).getVisibility() == View.VISIBLE);

        String token = AuthV2Utils.readToken(app);
        // Each state needs a new MyHyCodeActivity, because the membership is fetched when the
        // screen is set up. An expiry in the past shows the guoqi_vip panel with the date.
        StubServer.setMember(token, "2", "2020-01-01");
        MyHyCodeActivity expired = Robolectric.buildActivity(MyHyCodeActivity.class).setup().get();
        Ui.waitFor(() -> text(expired, R.id.gq_time).equals("您的会员已过期 到期时间：2020-01-01"));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.guoqi_vip).getVisibility());

        StubServer.setMember(token, "3", "2027-12-16");
        MyHyCodeActivity member = Robolectric.buildActivity(MyHyCodeActivity.class).setup().get();
        Ui.waitFor(() -> text(member, R.id.hy_flag).equals("会员到期时间：2027-12-16"));
        String code = text(member, R.id.vipCode);
        // The member code is "VIP" followed by eight upper-case hex digits; the code is the
        // assertion's message if it fails.
        assertTrue(code, code.matches("VIP[0-9A-F]{8}"));
        // Copy places the code as the first item of the clipboard's primary clip and confirms with
        // a toast.
        member.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());

        StubServer.setMember(token, "3", "2199-01-01");
        // A far-future expiry is shown as the lifetime label instead of a date. The member code
        // stays the same for the same token.
        MyHyCodeActivity lifetime = Robolectric.buildActivity(MyHyCodeActivity.class).setup().get();
        Ui.waitFor(() -> text(lifetime, R.id.hy_flag).equals("永久会员"));
        assertEquals(code, text(lifetime, R.id.vipCode));
    }

    @Test
    public void bindMemberCodeFromMineTab() throws Exception {
        BingVipActivity bind = openFromMineTab(R.id.bingVip, BingVipActivity.class);
        bind.findViewById(R.id.bingBut).performClick();
        // An empty code is rejected with a toast at once, so no wait is needed here.
        assertEquals("请输入会员码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.vipCode)).setText("ABCD-1234");
        // The server does not accept this code, so the screen shows the rejection toast and stays
        // open for another try.
        bind.findViewById(R.id.bingBut).performClick();
        Ui.waitFor(() -> "会员码无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
    }

    /** MainActivity after the consent with the permissions granted, once the plans are loaded. */
    private MainActivity startMain() throws InterruptedException {
        // Granting before setup lets the start go straight to loading the membership and plans.
        // The wait ends once VIP_TYPE is set and all three plans are in.
        shadowOf(app).grantPermissions(PERMS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.waitFor(() -> AppInfo.VIP_TYPE != null && AppInfo.PAY_CFG_LIST.size() == 3);
        return main;
    }

    private <T extends Activity> T openFromMineTab(int entry, Class<T> type) throws InterruptedException {
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        // Runs the work the tab switch posted to the main looper, so the tab's entry views exist
        // before findViewById looks for them.
        Ui.idle(0);
        main.findViewById(entry).performClick();
        return next(main, type);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the source activity started, checks that it names the expected class,
        // and builds that activity from the same intent so its extras arrive. It throws
        // NullPointerException if nothing was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Assumes the view is a TextView and returns its text as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
