package com.brimetia.mms.ui;

public class MessageUtils {
    public static String getLocalNumber() {
        return "";
    }
}
