/*
 * Forwards the checked messages, then finishes the compose activity unless its intent component's
 * full class name is ForwardMessageActivity.
 */
package com.brimetia.mms.ui;

import android.view.View;

class ForwardMessageClickListener implements View.OnClickListener {
    final ComposeMessageActivity activity;
   ForwardMessageClickListener(ComposeMessageActivity activity){
       this.activity = activity;
   }
    public void onClick(View v) {
        activity.ForwardCheckedMessage();
        if (!(activity.getIntent().getComponent().getClassName().equals("com.brimetia.mms.ui.ForwardMessageActivity"))) {
            activity.finish();
        }
    }
};
