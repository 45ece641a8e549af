package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SettingInfoAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<SettingInfo> mList;

    public static class TagInfo {
        public View footerLabel;
    }

    public SettingInfoAdapter(Context context, List<SettingInfo> list) {
        mContext = context;
        mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
