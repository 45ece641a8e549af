package com.brimetia.mms.ui;

import com.brimetia.mms.ui.iosactivity.MessageSettingActivity;

public class ConversationList extends MessageSettingActivity {
}
