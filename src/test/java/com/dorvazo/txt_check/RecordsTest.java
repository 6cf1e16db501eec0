/*
 * Covers the records kept through DBUtils. It creates an input record from the input tile; edits,
 * copies, shares and continues in CheckActivity; and lists, opens and deletes records on
 * MainActivity's dashboard tab. setUp creates the table and starts StubServer before each test.
 * Records are seeded with DBUtils.insert so that their ids, times and order are known. open builds
 * CheckActivity from the id extra, the same extra MainActivity sets when it opens a record.
 */
package com.dorvazo.txt_check;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorvazo.txt_check.activity.CheckActivity;
import com.dorvazo.txt_check.activity.MainActivity;
import com.dorvazo.txt_check.bean.CheckFlow;
import com.dorvazo.txt_check.utils.DBUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The table has to exist before the tests call DBUtils.insert or list, which can happen
        // before any activity is built.
        DBUtils.createTable(app);
        StubServer.start();
    }

    @Test
    public void inputTileAsksPermissionThenOpensNewRecord() {
        // before the consent, so that only the tile asks for the permissions
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getLastRequestedPermission());
        main.findViewById(R.id.inputView).performClick();
        Ui.idle(60);
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);
        // The click only asked for permission; no record is created while access is missing.
        assertTrue(DBUtils.list(app).isEmpty());

        shadowOf(app).grantPermissions(MainActivity.permissions);
        // Once granted, the same click inserts an input record titled from the input label and
        // starts CheckActivity on it with an empty editor.
        main.findViewById(R.id.inputView).performClick();
        Ui.idle(60);
        List<CheckFlow> records = DBUtils.list(app);
        assertEquals(1, records.size());
        assertEquals("input", records.get(0).getType());
        assertTrue(records.get(0).getTitle().startsWith("文本输入"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), started.getComponent().getClassName());
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class, started).setup().get();
        assertEquals("", ((EditText) check.findViewById(R.id.edit_text)).getText().toString());
    }

    @Test
    public void checkScreenSavesCopiesExportsAndGoesOn() {
        // Seeds record r1 with old content, so that save has to overwrite both title and content
        // in place.
        DBUtils.insert(app, "r1", "input", "2026-12-16 10:00", "文本输入1", "旧的");
        CheckActivity check = open("r1");
        EditText text = check.findViewById(R.id.edit_text);
        ((EditText) check.findViewById(R.id.title)).setText("新标题");
        text.setText("新的内容");
        check.findViewById(R.id.save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新标题", DBUtils.getById(app, "r1").getTitle());
        assertEquals("新的内容", DBUtils.getById(app, "r1").getContent());

        check.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("新的内容", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());

        // Export starts a chooser whose wrapped intent carries the current text as EXTRA_TEXT.
        check.findViewById(R.id.export).performClick();
        Intent chooser = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("新的内容", share.getStringExtra(Intent.EXTRA_TEXT));

        // unchanged: a new input record opens at once
        check.findViewById(R.id.goon).performClick();
        // With unchanged text, continue adds a second record at once and opens CheckActivity on
        // it.
        Ui.idle(60);
        assertEquals(2, DBUtils.list(app).size());
        assertEquals(CheckActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        // changed: asks to save first
        text.setText("又改了");
        // After an edit, the same button only shows a dialog; nothing starts until the dialog is
        // answered.
        check.findViewById(R.id.goon).performClick();
        Ui.idle(60);
        assertNull(shadowOf(check).getNextStartedActivity());
        // Confirming saves r1 with the edited text, then creates and opens a third record.
        Ui.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("又改了", DBUtils.getById(app, "r1").getContent());
        assertEquals(3, DBUtils.list(app).size());
        assertEquals(CheckActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        // The back arrow finishes the screen.
        check.findViewById(R.id.ivNavigateBefore).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void recordsTabListsOpensAndDeletes() {
        // Consent is stored first, so the start shows no consent dialog over the tabs.
        Ui.consented(app);
        DBUtils.insert(app, "a", "input", "2026-12-16 10:00", "甲", "一二三");
        DBUtils.insert(app, "b", "print", "2026-12-16 10:01", "乙", "四五");
        DBUtils.insert(app, "c", "hand", "2026-12-16 10:02", "丙", "六");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        Ui.idle(0);
        ListView list = main.findViewById(R.id.list_view);
        // populateItems lays out the ListView's rows so that getChildAt returns views in a test.
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());
        // Newest first: row 0 is record c, and its subtitle is its time followed by its character
        // count, one here.
        assertEquals("2026-12-16 10:02 共1个文字", ((TextView) list.getChildAt(0).findViewById(R.id.subTitle)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Row 1 is b, the middle time, so clicking it opens CheckActivity with id b.
        assertEquals("b", open.getStringExtra("id"));

        TextView edit = main.findViewById(R.id.editItemBut);
        TextView delete = main.findViewById(R.id.delete);
        // nothing ticked
        edit.performClick();
        // Edit mode changes the button label; delete with nothing ticked only shows a toast.
        assertEquals("取消", edit.getText().toString());
        delete.performClick();
        assertEquals("请选中要删除的内容", ShadowToast.getTextOfLatestToast());
        // some ticked
        shadowOf(list).populateItems();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.select)).setChecked(true);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.select)).setChecked(true);
        // Rows 0 and 2 are c and a. Deleting them leaves only b in the table and the adapter, and
        // switches the button back out of edit mode.
        delete.performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", edit.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("b", DBUtils.list(app).get(0).getId());
        assertEquals(1, DBUtils.list(app).size());
        // all ticked
        edit.performClick();
        ((CheckBox) main.findViewById(R.id.selectAll)).setChecked(true);
        // Select-all followed by delete empties both the table and the list, and clears the
        // select-all box.
        delete.performClick();
        assertTrue(DBUtils.list(app).isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(((CheckBox) main.findViewById(R.id.selectAll)).isChecked());
    }

    private CheckActivity open(String id) {
        // The id extra is all CheckActivity needs to load the record.
        Intent intent = new Intent(app, CheckActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
    }
}
