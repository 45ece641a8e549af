package com.brimetia.mms.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog and writes nothing.
 */
class MessagingPreferenceActivity$14$1 implements DialogInterface.OnClickListener {

    MessagingPreferenceActivity$14$1(
            Object owner) {
        outer = owner;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final Object outer;
}
