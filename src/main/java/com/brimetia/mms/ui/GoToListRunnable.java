/*
 * Runnable that always sends the given compose activity back to the conversation list.
 */
package com.brimetia.mms.ui;

class GoToListRunnable implements Runnable
  {
    final ComposeMessageActivity activity;
    	GoToListRunnable(ComposeMessageActivity activity){
    	    this.activity = activity;
    	}
            public void run() {
                activity.goToConversationList();
            }
       };
