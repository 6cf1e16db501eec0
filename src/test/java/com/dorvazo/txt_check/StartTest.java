/*
 * Checks the first start of MainActivity. The consent dialog appears; agreeing stores user_auth as
 * "YES" and shows the home tiles; and the bottom navigation switches between the home, records and
 * mine tabs. A second start after agreeing must show no new dialog. The other test follows the
 * first link in the consent text to YongHuXy, then checks that declining finishes the activity and
 * leaves user_auth empty.
 */
package com.dorvazo.txt_check;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorvazo.txt_check.activity.MainActivity;
import com.dorvazo.txt_check.activity.YongHuXy;
import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void consentOnFirstStartThenTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored consent, the start shows the consent dialog, which is the latest dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tyi).performClick();
        // Idling the main looper runs what the click posted, so the dialog is dismissed and the
        // home views exist before the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertEquals("YES", ConfigDbUtils.getByType(activity, "user_auth"));
        assertNotNull(activity.findViewById(R.id.inputView));

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // Each tab switch needs an idle before that tab's view, list_view or bingVip, can be
        // found.
        nav.setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.list_view));
        nav.setSelectedItemId(R.id.navigation_notifications);
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.bingVip));

        // Counting the shown dialogs before a second start proves that the stored "YES" skips the
        // consent dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentLinkOpensAgreementAndDeclineCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView sm = consent.findViewById(R.id.sm);
        Spanned text = (Spanned) sm.getText();
        // The consent text carries clickable spans; the first one covers the privacy-policy title.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("错别字识别隐私政策声明", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(sm);
        assertEquals(YongHuXy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Building YongHuXy checks that the agreement screen sets up without error.
        Robolectric.buildActivity(YongHuXy.class).setup();

        consent.findViewById(R.id.not_ty).performClick();
        // Declining finishes MainActivity and leaves user_auth empty rather than storing a
        // refusal.
        assertTrue(activity.isFinishing());
        assertEquals("", ConfigDbUtils.getByType(activity, "user_auth"));
    }
}
