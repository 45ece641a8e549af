/*
 * Robolectric tests of the emoji picker dialog and of the static replacer that marks emoji and
 * smileys in text with image spans. The first two tests open the dialog over an
 * EmojiKeyboardActivity, tap its grids, and check what lands in that activity's text editor. The
 * second test also installs the plugin package and writes a history file before opening the
 * dialog. It swaps the static parser singleton by reflection and restores it, together with the
 * dialog's static context and cached history, in a finally block.
 */
package com.brimetia.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brimetia.mms.R;
import com.brimetia.mms.util.EmojiParser;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmojiShowDialogTest {

    @Test
    public void dialogShowsThePartSetAndATapInsertsTheEmojiAsAnImage() {
        // setup() runs the activity through create, start and resume, so its layout and the editor
        // exist before the dialog is shown.
        EmojiKeyboardActivity activity = Robolectric.buildActivity(EmojiKeyboardActivity.class).setup().get();
        EditText editor = (EditText) activity.findViewById(R.id.embedded_text_editor);
        editor.setText("hi");
        // The cursor sits at the end of "hi" (offset 2), which is where the tapped emoji is
        // expected to be inserted.
        editor.setSelection(2);
        EmojiShowDialog.getInstance().showEmojiDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Runs the tasks posted to the main looper, so the grids have their adapters before they
        // are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // No history file has been written in this test, so the history grid stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.gridemojihistory).getVisibility());
        GridView grid = (GridView) dialog.findViewById(R.id.gridemoji);
        assertEquals(32, grid.getAdapter().getCount());
        // Position 4 of the main grid inserts a two-char surrogate pair at offset 2, giving "hi"
        // plus the pair; its single image span therefore covers offsets 2 to 4.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertEquals("hi\ud83d\ude09", editor.getText().toString());
        ImageSpan[] spans = editor.getText().getSpans(0, editor.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, editor.getText().getSpanStart(spans[0]));
        assertEquals(4, editor.getText().getSpanEnd(spans[0]));

        // without the plugin the tip leads to its store page
        TextView tip = (TextView) dialog.findViewById(R.id.emojitip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Install EmojiPlugin...", tip.getText().toString());
        tip.performClick();
        // The tip's click starts an activity whose data URI is read back from the shadow's queue
        // of started activities.
        assertEquals("market://details?id=com.brimetia.mms.emoji&feature=top-free",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aHistoryTapInsertsTheEmojiShownAfterAMainTapTrimsAFullHistory() throws Exception {
        EmojiKeyboardActivity activity = Robolectric.buildActivity(EmojiKeyboardActivity.class).setup().get();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = EmojiParser.PLUGIN_PACKAGE;
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = EmojiParser.PLUGIN_PACKAGE;
        // Registering the plugin package with the shadow package manager lets a newly built parser
        // detect it.
        shadowOf(activity.getPackageManager()).installPackage(plugin);
        // a full history: the emoji 0 to 19
        JSONArray history = new JSONArray();
        for (int i = 0; i < 20; i++) {
            // Twenty entries, emoji 0 to 19, is the size the test treats as full, so one more tap
            // must drop the oldest.
            history.put(new JSONObject().put("emoji_index", i));
        }
        try (OutputStream out = activity.openFileOutput("emojihistory.json", Context.MODE_PRIVATE)) {
            out.write(new JSONObject().put("vallage", history).toString().getBytes());
        }
        // a parser of this app, which sees the plugin; the static state is put back at the end
        EmojiParser parser = ReflectionHelpers.getStaticField(EmojiParser.class, "sInstance");
        Context context = ReflectionHelpers.getStaticField(EmojiShowDialog.class, "mContext");
        // Clearing the singleton forces EmojiParser.getInstance() to build a fresh parser when the
        // dialog needs one.
        ReflectionHelpers.setStaticField(EmojiParser.class, "sInstance", null);
        try {
            new EmojiShowDialog(activity).showEmojiDialog(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idle();
            GridView shown = (GridView) dialog.findViewById(R.id.gridemojihistory);
            assertEquals(20, shown.getAdapter().getCount());

            // the new emoji 30 drops 0 from the stored history, yet the grid shown still starts with it
            ((GridView) dialog.findViewById(R.id.gridemoji)).performItemClick(null, 30, 30);
            EditText editor = (EditText) activity.findViewById(R.id.embedded_text_editor);
            editor.setText("");
            // The history grid still holds the list it was given when shown, so position 0 is
            // emoji 0 even though the stored history no longer starts with it.
            shown.performItemClick(null, 0, 0);
            // The inserted text must be the smiley text at index 0 of the parser's list, i.e.
            // history position 0 maps back to emoji 0.
            assertEquals(0, EmojiParser.getInstance().getSmileyTexts().indexOf(editor.getText().toString()));
        } finally {
            ReflectionHelpers.setStaticField(EmojiParser.class, "sInstance", parser);
            ReflectionHelpers.setStaticField(EmojiShowDialog.class, "mContext", context);
            // The cached history is reset to null rather than restored, so the file written here
            // does not carry over.
            ReflectionHelpers.setStaticField(EmojiShowDialog.class, "mJsonArray", null);
        }
    }

    @Test
    public void executeEmojiReplaceShowsEmojiGoCharactersAndSmileysAsImages() {
        // Offsets: 'a' 0, surrogate pair 1-2, 'b' 3, the private-use char 4, 'c' 5, ":-)" 6-8, 'd'
        // 9, ";-)" 10-12, 'e' 13; so the expected spans are 1-3, 4-5, 6-9 and 10-13.
        String text = "a\ud83d\ude04b\uE056c:-)d;-)e";
        Spanned replaced = (Spanned) EmojiShowDialog.executeEmojiReplace(text);
        // The replacer only adds spans: the underlying characters are unchanged.
        assertEquals(text, replaced.toString());
        StringBuilder ranges = new StringBuilder();
        for (ImageSpan span : replaced.getSpans(0, replaced.length(), ImageSpan.class)) {
            ranges.append(replaced.getSpanStart(span)).append('-').append(replaced.getSpanEnd(span)).append(' ');
        }
        assertEquals("1-3 4-5 6-9 10-13 ", ranges.toString());

        // Near-miss input: a hyphen between letters, a reversed smiley and an unlisted private-use
        // char must all stay plain.
        Spanned plain = (Spanned) EmojiShowDialog.executeEmojiReplace("no emoji: a-b (-: \uE999");
        assertEquals(0, plain.getSpans(0, plain.length(), ImageSpan.class).length);
    }
}
