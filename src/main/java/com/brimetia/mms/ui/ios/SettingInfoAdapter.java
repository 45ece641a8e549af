/*
 * Binds a list of SettingInfo to rows inflated from a layout looked up by name, reusing recycled
 * rows through the TagInfo kept in each view's tag. On each bind, getView decides the row's parts.
 * The title comes from the string resource when the row is a CommonSettingInfo with a non-zero
 * title id, otherwise from getTitle. Choice rows move their icon to the check slot. The callback's
 * getValue is called anew on every bind, so notifyDataSetChanged shows current stored values.
 */
package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetia.mms.ui.ios.cb.SwitchSettingCb;
import com.brimetia.mms.util.HelperPeople;

import java.util.List;

/**
 * Draws the rows of a group: title, the callback's value on the right (a switch for a
 * SwitchSettingCb), an arrow on rows that open something, and the mark of the chosen choice.
 */
public class SettingInfoAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<SettingInfo> mList;

    /**
     * Holds the row's child views, found once when the row is inflated, so a rebind needs no
     * findViewById.
     */
    public static class TagInfo {
        public ImageView icon;
        public TextView title;
        /** The value text on the right of the row. */
        public View footerLabel;
        public CompoundButton switchButton;
        public ImageView check;
        public View arrow;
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
        // The id is the position itself.
        return position;
    }

    private View find(View v, String name) {
        return v.findViewById(HelperPeople.getLocalResourceId(mContext, "id", name));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        TagInfo tag;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(
                    HelperPeople.getLocalResourceId(mContext, "layout", "ios_setting_row"), parent, false);
            tag = new TagInfo();
            tag.icon = (ImageView) find(v, "ios_setting_icon");
            tag.title = (TextView) find(v, "ios_setting_title");
            tag.footerLabel = find(v, "ios_setting_value");
            tag.switchButton = (CompoundButton) find(v, "ios_setting_switch");
            tag.check = (ImageView) find(v, "ios_setting_check");
            tag.arrow = find(v, "ios_setting_arrow");
            v.setTag(tag);
        } else {
            tag = (TagInfo) v.getTag();
        }

        SettingInfo info = mList.get(position);
        // A plain SettingInfo row gets no callback, no check mark and its title from getTitle.
        CommonSettingInfo row = info instanceof CommonSettingInfo ? (CommonSettingInfo) info : null;
        int titleId = row != null ? row.getTitleId() : 0;
        tag.title.setText(titleId != 0 ? mContext.getString(titleId) : info.getTitle());

        // Every view's visibility and content is set on every bind, because a recycled row still
        // carries the previous row's state.
        boolean choice = info.getType() == SettingsController.TYPE_CHOICE;
        tag.icon.setVisibility(!choice && info.getIcon() != null ? View.VISIBLE : View.GONE);
        tag.icon.setImageDrawable(choice ? null : info.getIcon());
        tag.check.setImageDrawable(choice ? info.getIcon() : null);
        // A choice row whose desc is not "true" gets INVISIBLE, which keeps the check's space;
        // non-choice rows drop it with GONE.
        tag.check.setVisibility(!choice ? View.GONE
                : "true".equals(row != null ? row.getDesc() : null) ? View.VISIBLE : View.INVISIBLE);

        CommonSettingInfo.SettingCallback cb = row != null ? row.getCallback() : null;
        // Asked on every bind; for a ShowChoiceListCb row this is the entry text of the stored
        // value.
        Object value = cb != null ? cb.getValue(mContext, row) : null;
        boolean isSwitch = cb instanceof SwitchSettingCb;
        tag.switchButton.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        // Checked only when the value equals Boolean.TRUE; any other value, null included, leaves
        // the switch off.
        tag.switchButton.setChecked(isSwitch && Boolean.TRUE.equals(value));
        tag.footerLabel.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        // The background is cleared and the text set on each bind, so a recycled row shows nothing
        // left over from before.
        tag.footerLabel.setBackgroundResource(0);
        ((TextView) tag.footerLabel).setText(!isSwitch && value != null ? value.toString() : "");
        // The arrow shows only for TYPE_LINK and TYPE_CLICK rows.
        tag.arrow.setVisibility(info.getType() == SettingsController.TYPE_LINK
                || info.getType() == SettingsController.TYPE_CLICK ? View.VISIBLE : View.GONE);
        return v;
    }
}
