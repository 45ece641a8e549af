package com.brimetia.mms.util;

import android.content.Context;

public class DownloadManager {
    private static DownloadManager sInstance = new DownloadManager();

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public void setAutoDownloadState(Context context, boolean enabled) {
    }
}
