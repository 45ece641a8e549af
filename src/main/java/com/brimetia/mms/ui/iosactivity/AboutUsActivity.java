/*
 * Builds the About screen from a settings array and routes item clicks by id: version, update
 * check, share, feedback email and store rating. Tapping the version item quickly five times
 * toggles a debug preference. The update check runs on a worker thread that compares the installed
 * version code with a remote config value. Its results come back through two Handlers: one shows
 * the update dialog, the other shows short tips. Rating opens the store app when it is installed
 * and otherwise a web store page.
 */
package com.brimetia.mms.ui.iosactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brimetia.mms.ui.ios.IosLikeListContainer;
import com.brimetia.mms.ui.ios.SettingInfo;
import com.brimetia.mms.ui.ios.SettingsController;
import com.brimetia.mms.util.HelperPeople;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends IosCommonSettingActivity {

    private static final String ABOUT_ID_VERSION = "version";
    private static final String ABOUT_ID_UPDATE = "update";
    private static final String ABOUT_ID_SHARE = "share";
    private static final String ABOUT_ID_MAIL = "email";
    private static final String ABOUT_ID_COMMENT = "comment";

    /**
     * Countdown of further quick taps still needed on the version item before the debug flag
     * toggles.
     */
    private int mClickVersion;
    private long mLastClick;
    private Handler mHandler;
    private Toast mToast = null;
    private Handler mHandlerCheckUpdate = null;

    private static final int MSG_DISPLAY_TIP = 1;
    private static final int VERSION_UPDATE = 2;

    /**
     * Always false; the stored preference is read only by getDebugOption2.
     */
    public static boolean getDebugOption(Context context) {
        return false;
    }

    public static boolean getDebugOption2(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_debug_option", false);
    }

    /**
     * A tap more than 800 ms after the previous one resets the countdown to 4, and each tap within
     * 800 ms decrements it. For example, the first tap sets 4, and four more quick taps give 3, 2,
     * 1 and then 0, which flips "pref_key_debug_option" and shows a toast. Further quick taps push
     * the count below zero, so a pause longer than 800 ms is needed before a new sequence can
     * toggle again.
     */
    private void checkClickVersion() {
        long t = SystemClock.uptimeMillis();
        if (mLastClick <= t && t <= mLastClick + 800) {
            if (--mClickVersion == 0) {
                mLastClick = 0;
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor edit = sp.edit();
                boolean value = sp.getBoolean("pref_key_debug_option", false);
                String debuginfo = "";
                if (value) {
                    debuginfo = "Close Debug Option!!";
                    edit.putBoolean("pref_key_debug_option", false);
                } else {
                    debuginfo = "Open Debug Option!!";
                    edit.putBoolean("pref_key_debug_option", true);
                }
                Toast.makeText(getBaseContext(), debuginfo, 2000).show();
                edit.commit();
            }
        } else {
            mClickVersion = 4;
        }
        mLastClick = t;
    }

    @Override
    protected void setupViews() {
        // Resource ids are looked up by name at run time through HelperPeople rather than through
        // generated R constants.
        setTitle(HelperPeople.getLocalResourceId(this, "string", "about_us_title"));

        SettingsController controller = getController();
        IosLikeListContainer group = addSettingItem(controller, HelperPeople.getLocalResourceId(this, "array", "about_us"), "");
        group.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingInfo info = (SettingInfo) parent.getItemAtPosition(position);
                String itemId = info.getId();
                // Ids are compared case-insensitively; an id that matches none of the five is
                // ignored.
                if (ABOUT_ID_VERSION.equalsIgnoreCase(itemId)) {
                    checkClickVersion();
                } else if (ABOUT_ID_UPDATE.equalsIgnoreCase(itemId)) {
                    checkUpdate();
                } else if (ABOUT_ID_SHARE.equalsIgnoreCase(itemId)) {
                    share();
                } else if (ABOUT_ID_MAIL.equalsIgnoreCase(itemId)) {
                    feedBack();
                } else if (ABOUT_ID_COMMENT.equalsIgnoreCase(itemId)) {
                    rate(AboutUsActivity.this);
                }
            }
        });

        // The tip handler is bound to the looper of the thread running setupViews; delayTip relies
        // on it existing.
        initHandler();
    }

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_DISPLAY_TIP:
                    showTip(msg.arg1);
                    break;
                default:
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Any failure, for example no app able to handle the send intent, is caught and only logged.
     */
    private void share() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_SUBJECT,
                    HelperPeople.getLocalResourceString(this, "string", "share_subject"));

            intent.putExtra(Intent.EXTRA_TEXT,
                    HelperPeople.getLocalResourceString(this, "string", "share_content"));

            startActivity(Intent.createChooser(
                    intent,
                    getString(HelperPeople.getLocalResourceId(this, "string", "share_title"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void feedBack() {
        HelperPeople.sendFeedback(this);
    }

    /**
     * A worker thread compares the installed version code with the remote "lastest_version" value.
     * For example, with a local code of 12, a remote value of "13" posts the update dialog, "12"
     * shows the no-update tip, "11" does nothing, and an empty value shows the timeout tip. A
     * non-numeric value or any other exception is caught and logged.
     */
    private void checkUpdate() {
        // Created once, on the calling thread, so the dialog is shown on that thread's looper
        // rather than on the worker thread.
        if (mHandlerCheckUpdate == null) {
            mHandlerCheckUpdate = new Handler(new Handler.Callback() {

                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                    case VERSION_UPDATE:
                        showUpdateDialog();
                        break;
                    default:
                        break;
                    }

                    return false;
                }
            });
        }

        new Thread(new Runnable() {

            public void run() {
                try {
                    int code = HelperPeople.getAppVersionCode(AboutUsActivity.this);
                    String value = MobclickAgent.getConfigParams(AboutUsActivity.this, "lastest_version");

                    if (value.length() > 0) {
                        int onlinecode = Integer.parseInt(value);
                        if (onlinecode > code) {
                            Message msg = new Message();
                            msg.what = VERSION_UPDATE;
                            mHandlerCheckUpdate.sendMessage(msg);
                        } else if (onlinecode == code) {
                            delayTip(HelperPeople.getLocalResourceId(AboutUsActivity.this, "string", "check_update_noupdate"));
                        }
                    } else {
                        delayTip(HelperPeople.getLocalResourceId(AboutUsActivity.this, "string", "check_update_timeout"));
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showUpdateDialog() {
        // Falls back to the local "update_tip" string when the remote description is empty.
        String message = MobclickAgent.getConfigParams(this, "lastest_desc");

        if (message.length() <= 0) {
            message = HelperPeople.getLocalResourceString(this, "string", "update_tip");
        }

        new AlertDialog.Builder(this)
                .setTitle(HelperPeople.getLocalResourceId(this, "string", "check_update"))
                .setMessage(message)
                .setPositiveButton(HelperPeople.getLocalResourceId(this, "string", "ok_button"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting the update opens the same store page as rating.
                                getUpadte();
                            }
                        })
                .setNegativeButton(HelperPeople.getLocalResourceId(this, "string", "cancel_button"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void getUpadte() {
        rate(this);
    }

    private void showTip(int strTipId) {
        // Cancelling the previous toast keeps rapid tips from queuing behind one another.
        if (mToast != null) {
            mToast.cancel();
        }

        try {
            mToast = Toast.makeText(this, strTipId, Toast.LENGTH_SHORT);
            mToast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the string id through mHandler, so the worker thread never touches the toast directly.
     * If the handler is not yet created, the tip is silently dropped.
     */
    private void delayTip(int strTipId) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DISPLAY_TIP;
            msg.arg1 = strTipId;
            mHandler.sendMessage(msg);
        }
    }

    private static void rateBrowser(Context context) {
        Uri uri = Uri.parse("http://market.android.com/details?id=com.brimetia.mms");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private static void rateMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=com.brimetia.mms");
        Intent intent = new Intent();
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Prefers the market: scheme when the Play Store package is present and otherwise falls back
     * to the web URL. A failure to start either activity is caught and logged.
     */
    public static void rate(Context context) {
        try {
            if (checkGooglePlay(context)) {
                rateMarket(context);
            } else {
                rateBrowser(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createPackageContext throws when the package is not installed, which leaves c null and
     * yields false.
     */
    private static boolean checkGooglePlay(Context context) {
        Context c = null;
        try {
            c = context.createPackageContext("com.android.vending",
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c != null;
    }

}
