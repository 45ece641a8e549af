package com.brimetia.mms.ui.ios;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.brimetia.mms.util.HelperPeople;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings screen: a scrolling column of groups, each a list of rows with a description under
 * it. A tap on a row goes to the row's callback, then every row is drawn again.
 */
public abstract class AbsSettingsActivity extends IosStatusBarLikeActivity {
    private LinearLayout mContainer;
    private List<IosLikeListContainer> mGroups = new ArrayList<IosLikeListContainer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout needs a LinearLayout with the id ios_setting_container. Groups are appended
        // to it in the order they are added.
        setContentView(HelperPeople.getLocalResourceId(this, "layout", "ios_setting_screen"));
        mContainer = (LinearLayout) findViewById(HelperPeople.getLocalResourceId(this, "id", "ios_setting_container"));
        // setupViews must run after the container is found, since adding a group adds to it.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values may have changed on a screen opened from here.
        update();
    }

    protected abstract void setupViews();

    public IosLikeListContainer addSettingItem(SettingsController controller, int groupId, String desc) {
        return addGroup(new SettingInfoAdapter(this, controller.getSettingInfoList(groupId)), desc);
    }

    public IosLikeListContainer addBubbleSettingItem(SettingsController controller, int groupId,
            String desc, int type) {
        return addGroup(new BubbleSettingAdapter(this, controller.getSettingInfoList(groupId), type), desc);
    }

    private IosLikeListContainer addGroup(SettingInfoAdapter adapter, String desc) {
        IosLikeListContainer group = new IosLikeListContainer(this);
        group.getListView().setAdapter(adapter);
        group.setDesc(desc);
        group.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object info = parent.getItemAtPosition(position);
                // Only CommonSettingInfo rows with a callback act on a tap; every tap still
                // redraws.
                if (info instanceof CommonSettingInfo) {
                    CommonSettingInfo row = (CommonSettingInfo) info;
                    if (row.getCallback() != null) {
                        row.getCallback().onClick(AbsSettingsActivity.this, row, null);
                    }
                }
                // Redraws all groups, so a value changed by the callback shows at once wherever it
                // appears.
                update();
            }
        });
        mContainer.addView(group);
        mGroups.add(group);
        return group;
    }

    /** Draws every row again from the stored values. */
    public void update() {
        // Each list's adapter must be a BaseAdapter.
        for (IosLikeListContainer group : mGroups) {
            ((BaseAdapter) group.getListView().getAdapter()).notifyDataSetChanged();
        }
    }
}
