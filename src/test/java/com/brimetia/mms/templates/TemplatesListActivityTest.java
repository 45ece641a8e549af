/*
 * Tests the templates flow. Clicking the templates row on the MMS template settings screen must
 * start TemplatesListActivity. That screen starts empty, adds entries from its input dialog, shows
 * them again when opened anew, and deletes one after a long click and a confirm. Each dialog is
 * fetched as the latest one shown. The main looper is idled after each button press so that posted
 * work runs before counts are checked.
 */
package com.brimetia.mms.templates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetia.mms.R;
import com.brimetia.mms.ui.ClickRowsTest;
import com.brimetia.mms.ui.iosactivity.MmsTemplateSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplatesListActivityTest {
    /**
     * Builds the row through the adapter rather than reading a child of the list, so it works
     * before the ListView has laid out any rows.
     */
    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void templatesRowOpensTheListWhereATemplateIsAddedKeptAndDeleted() {
        MmsTemplateSettingActivity screen = Robolectric.buildActivity(MmsTemplateSettingActivity.class).setup().get();
        ClickRowsTest.clickRow(screen, "pref_title_templates_manage");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(TemplatesListActivity.class.getName(), started.getComponent().getClassName());

        TemplatesListActivity templates = Robolectric.buildActivity(TemplatesListActivity.class, started).setup().get();
        ListView list = (ListView) templates.findViewById(R.id.templates_list);
        assertEquals(View.VISIBLE, templates.findViewById(R.id.templates_empty).getVisibility());
        // Each pass opens the add dialog, types into its EditText and confirms with the positive
        // button.
        for (String text : new String[] {"On my way", "   ", "Call you later"}) {
            templates.findViewById(R.id.templates_add).performClick();
            AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(input).getView()).setText(text);
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount()); // a blank one is not added
        assertEquals(View.GONE, templates.findViewById(R.id.templates_empty).getVisibility());

        // kept in the app's store: the list opened again shows them
        templates = Robolectric.buildActivity(TemplatesListActivity.class, started).setup().get();
        // The list is looked up again, since the new activity has its own views.
        list = (ListView) templates.findViewById(R.id.templates_list);
        assertEquals("On my way", text(list, 0));
        assertEquals("Call you later", text(list, 1));

        // Calls the long-click listener directly for position 0 with its item id. The confirm
        // dialog it shows is then accepted.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        assertEquals("Call you later", text(list, 0));
    }
}
