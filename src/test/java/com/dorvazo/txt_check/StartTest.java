package com.dorvazo.txt_check;

import android.app.Dialog;

import com.dorvazo.txt_check.activity.MainActivity;
import com.dorvazo.txt_check.utils.auth2.ConfigDbUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void consentOnFirstStartThenTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tyi).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertEquals("YES", ConfigDbUtils.getByType(activity, "user_auth"));
        assertNotNull(activity.findViewById(R.id.inputView));

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.list_view));
        nav.setSelectedItemId(R.id.navigation_notifications);
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.bingVip));

        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
