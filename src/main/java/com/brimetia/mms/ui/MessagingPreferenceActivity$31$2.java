package com.brimetia.mms.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog and writes nothing.
 */
class MessagingPreferenceActivity$31$2 implements DialogInterface.OnClickListener {

    MessagingPreferenceActivity$31$2(
            MessagingPreferenceActivity$31 owner) {
        outer = owner;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final MessagingPreferenceActivity$31 outer;
}
