/*
 * Click handler that makes the compose activity leave search mode, passing false to
 * exitSearchMode.
 */
package com.brimetia.mms.ui;

import android.view.View;

class ExitSearchClickListener implements View.OnClickListener {
    final ComposeMessageActivity activity;
    ExitSearchClickListener(ComposeMessageActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.exitSearchMode(false);
    }
};
