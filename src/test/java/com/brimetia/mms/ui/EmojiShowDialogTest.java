package com.brimetia.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brimetia.mms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmojiShowDialogTest {

    @Test
    public void dialogShowsThePartSetAndATapInsertsTheEmojiAsAnImage() {
        EmojiKeyboardActivity activity = Robolectric.buildActivity(EmojiKeyboardActivity.class).setup().get();
        EditText editor = (EditText) activity.findViewById(R.id.embedded_text_editor);
        editor.setText("hi");
        editor.setSelection(2);
        EmojiShowDialog.getInstance().showEmojiDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, dialog.findViewById(R.id.gridemojihistory).getVisibility());
        GridView grid = (GridView) dialog.findViewById(R.id.gridemoji);
        assertEquals(32, grid.getAdapter().getCount());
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
        assertEquals("market://details?id=com.brimetia.mms.emoji&feature=top-free",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void executeEmojiReplaceShowsEmojiGoCharactersAndSmileysAsImages() {
        String text = "a\ud83d\ude04b\uE056c:-)d;-)e";
        Spanned replaced = (Spanned) EmojiShowDialog.executeEmojiReplace(text);
        assertEquals(text, replaced.toString());
        StringBuilder ranges = new StringBuilder();
        for (ImageSpan span : replaced.getSpans(0, replaced.length(), ImageSpan.class)) {
            ranges.append(replaced.getSpanStart(span)).append('-').append(replaced.getSpanEnd(span)).append(' ');
        }
        assertEquals("1-3 4-5 6-9 10-13 ", ranges.toString());

        Spanned plain = (Spanned) EmojiShowDialog.executeEmojiReplace("no emoji: a-b (-: \uE999");
        assertEquals(0, plain.getSpans(0, plain.length(), ImageSpan.class).length);
    }
}
