/*
 * Runnable that closes the compose screen: it goes to the conversation list when the activity's
 * mBackToAllThreads flag is set, otherwise just finishes it.
 */
package com.brimetia.mms.ui;

class BackToListRunnable implements Runnable
   {
    final ComposeMessageActivity activity;
    	BackToListRunnable(ComposeMessageActivity activity){
    	    super();
    	    this.activity = activity;
    	}
            public void run() {
                if (activity.mBackToAllThreads){
                    activity.goToConversationList();
                } else {
                    activity.finish();
                }
            }
        }
