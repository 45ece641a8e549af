package com.brimetia.mms.ui.ios;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.brimetia.mms.util.HelperPeople;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the groups of setting rows, keyed by their array resource id.
 *
 * Every array between the start and end marker arrays is a group; each of its items is one row,
 * "type|title|callback|arg|id|desc" (fields after the title may be left out):
 * type: TYPE_VALUE, TYPE_SWITCH, TYPE_LINK or TYPE_CLICK; title: the name of the title string;
 * callback: a class in ui.cb or ui.ios.cb (or a full class name); arg: for a callback built on an
 * Intent, the activity it starts (a class in ui.iosactivity or a full name); id: the row id, the
 * title name when left out; desc: the row description, a string name or the text itself.
 */
public class SettingsController {
    private static final String TAG = "SettingsController";

    /** A row showing its callback's value; a tap calls the callback. */
    public static final int TYPE_VALUE = 0;
    /** A row with a switch; its callback is a SwitchSettingCb. */
    public static final int TYPE_SWITCH = 1;
    /** A row that opens another settings screen. */
    public static final int TYPE_LINK = 2;
    /** A value row whose tap opens a list, a dialog or a screen. */
    public static final int TYPE_CLICK = 3;
    /** A choice of ListChoiceActivity: its icon marks the row whose desc is "true". */
    public static final int TYPE_CHOICE = 4;

    private static final String[] CALLBACK_PACKAGES = {
            "com.brimetia.mms.ui.cb.", "com.brimetia.mms.ui.ios.cb." };
    private static final String ACTIVITY_PACKAGE = "com.brimetia.mms.ui.iosactivity.";

    private static SettingsController sInstance;

    private Context mContext;
    private boolean mLoaded = false;
    private HashMap<Integer, List<SettingInfo>> mGroups = new HashMap<Integer, List<SettingInfo>>();

    private SettingsController(Context context) {
        // Keeps the application context, since the instance lives as long as the process.
        mContext = context.getApplicationContext();
    }

    /**
     * Loads the groups only on the first call; later calls with other marker arrays get the groups
     * of that first load.
     */
    public static synchronized SettingsController getInstance(Context context, int startArrayId, int endArrayId) {
        SettingsController controller = getInstance(context);
        if (!controller.mLoaded) {
            controller.load(startArrayId, endArrayId);
        }
        return controller;
    }

    public static synchronized SettingsController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SettingsController(context);
        }
        return sInstance;
    }

    /** Loads every array whose id lies strictly between the two marker arrays as a group. */
    private void load(int startArrayId, int endArrayId) {
        Resources res = mContext.getResources();
        // Each id numerically between the two markers is tried. Ids of other types are skipped,
        // and ids with no resource are logged while the scan goes on.
        for (int id = startArrayId + 1; id < endArrayId; id++) {
            try {
                if (!"array".equals(res.getResourceTypeName(id))) {
                    continue;
                }
                // Emptying an existing group first means the rows of an id are never added twice.
                createGroup(id);
                for (String item : res.getStringArray(id)) {
                    addRow(id, item);
                }
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "no array " + id);
            }
        }
        mLoaded = true;
    }

    private void addRow(int groupId, String item) {
        // The extra bars make sure f[5] exists when trailing fields are left out, and the limit -1
        // keeps the empty fields. For example, "0|pref_title" becomes seven fields: "0",
        // "pref_title" and five empty ones.
        String[] f = (item + "|||||").split("\\|", -1);
        String type = f[0].trim(), title = f[1].trim(), cb = f[2].trim(), arg = f[3].trim();
        String id = f[4].trim().length() > 0 ? f[4].trim() : title;
        String desc = f[5].trim();
        int titleId = HelperPeople.getLocalResourceId(mContext, "string", title);
        // A desc that names no string stays as literal text.
        int descId = desc.length() > 0 ? HelperPeople.getLocalResourceId(mContext, "string", desc) : 0;
        if (descId != 0) {
            desc = mContext.getString(descId);
        }
        // With no string of that name, the title name itself is shown.
        String titleText = titleId != 0 ? mContext.getString(titleId) : title;
        // A type that is not a number throws NumberFormatException, which load does not catch. A
        // null callback gives a row without one.
        mGroups.get(groupId).add(new CommonSettingInfo(id, Integer.parseInt(type), null, titleText,
                titleId, desc, makeCallback(cb, arg)));
    }

    /** Builds the row callback by its class name: with an Intent to the activity arg, or bare. */
    private CommonSettingInfo.SettingCallback makeCallback(String name, String arg) {
        if (name.length() == 0) {
            return null;
        }
        try {
            Class<?> c = findClass(name, CALLBACK_PACKAGES);
            // With an arg, the class needs a constructor taking an Intent; without one, it needs a
            // no-argument constructor. Any failure, including a class of the wrong type, leaves
            // the row with no callback.
            if (arg.length() > 0) {
                Intent intent = new Intent(mContext, findClass(arg, new String[] { ACTIVITY_PACKAGE }));
                return (CommonSettingInfo.SettingCallback) c.getConstructor(Intent.class).newInstance(intent);
            }
            return (CommonSettingInfo.SettingCallback) c.getConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "no callback " + name + " " + arg, e);
            return null;
        }
    }

    private static Class<?> findClass(String name, String[] packages) throws ClassNotFoundException {
        // A bare name is tried in each package in order, and the first match wins. A dotted name,
        // or a bare one found nowhere, goes to Class.forName as it is, which throws when it is
        // unknown.
        if (name.indexOf('.') < 0) {
            for (String p : packages) {
                try {
                    return Class.forName(p + name);
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return Class.forName(name);
    }

    /** Makes an empty group, or empties the group when it is there. */
    public void createGroup(int groupId) {
        List<SettingInfo> list = mGroups.get(groupId);
        if (list == null) {
            mGroups.put(groupId, new ArrayList<SettingInfo>());
        } else {
            list.clear();
        }
    }

    /** Adds a row with a literal title; x and y are not used by any row kind. */
    public void insertGroupItem(int groupId, int type, String id, Drawable icon, String title,
            String desc, String x, String y) {
        if (!mGroups.containsKey(groupId)) {
            createGroup(groupId);
        }
        mGroups.get(groupId).add(new CommonSettingInfo(id, type, icon, title, 0, desc, null));
    }

    /** The live rows of the group; an unknown group is made empty. */
    public List<SettingInfo> getSettingInfoList(int groupId) {
        if (!mGroups.containsKey(groupId)) {
            createGroup(groupId);
        }
        // This is the group's own list, so changes made by callers change the group.
        return mGroups.get(groupId);
    }
}
