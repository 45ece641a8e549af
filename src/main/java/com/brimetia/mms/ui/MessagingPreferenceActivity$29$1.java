package com.brimetia.mms.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

/**
 * Confirm handler that saves the LED on and off values from two text fields into preferences.
 */
class MessagingPreferenceActivity$29$1 implements DialogInterface.OnClickListener {

    MessagingPreferenceActivity$29$1(
            Object owner,
            EditText edittext,
            EditText edittext1,
            SharedPreferences.Editor editor1) {
        outer = owner;
        onView = edittext;
        offView = edittext1;
        localEditor = editor1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        try {
            final String onStr = onView.getText().toString();
            final String offStr = offView.getText().toString();
            // An empty field leaves the stored value as it is.
            if ((onStr == null) || (onStr.length() <= 0)) {
                //do nothing
            } else {
                localEditor.putInt("pref_key_led_speedon",
                        Integer.parseInt(onStr));
            }
            if ((offStr == null) || (offStr.length() <= 0)) {
                //do nothing
            } else {
                localEditor.putInt("pref_key_led_speedoff",
                        Integer.parseInt(offStr));
            }
            // Any parse failure skips this commit, so neither value is saved, but the dialog still
            // closes.
            localEditor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialoginterface.dismiss();
    }

    final Object outer;
    final EditText onView;
    final EditText offView;
    final SharedPreferences.Editor localEditor;
}
