/*
 * The constructor fills static fields, so one instance must be built with a Context before any
 * field is read; until then every field is 0. Because the fields are static, every instance shares
 * them, and building another with a different context sets them again for that context.
 */
package com.brimetia.mms.ui.ios;

import android.content.Context;

import com.brimetia.mms.util.HelperPeople;

import java.lang.reflect.Field;

/**
 * The status bar's resource ids, looked up by name: each field of the nested classes takes the id
 * of the resource of this package with the field's name and the nested class's name as its type.
 */
public class My {
    public My(Context context) {
        // Walks the nested classes of My.R: drawable, id and string. Each simple name is the
        // resource type passed to the lookup.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    // The fields are static, so the object is null. If setting one field throws
                    // IllegalAccessException, it is printed and the loop goes on to the rest.
                    field.setInt(null, HelperPeople.getLocalResourceId(context, type.getSimpleName(), field.getName()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class R {
        public static class drawable {
            public static int battery_0, battery_1, battery_2, battery_3, battery_4, battery_5, battery_6, battery_chargin, battery_charginfinished, battery_wt_0, battery_wt_1, battery_wt_2, battery_wt_3, battery_wt_4, battery_wt_5, battery_wt_6, battery_wt_chargin, battery_wt_charginfinished, bluetooth_connected, bluetooth_wt_deconnected, flymode, flymode_wt, stat_sys_data_connected_1x, stat_sys_data_connected_3g, stat_sys_data_connected_e, stat_sys_data_connected_g, stat_sys_data_connected_h, stat_sys_data_fully_connected_1x, stat_sys_data_fully_connected_3g, stat_sys_data_fully_connected_e, stat_sys_data_fully_connected_g, stat_sys_data_fully_connected_h, stat_sys_signal_0, stat_sys_signal_1, stat_sys_signal_2, stat_sys_signal_3, stat_sys_signal_4, stat_sys_signal_wt_0, stat_sys_signal_wt_1, stat_sys_signal_wt_2, stat_sys_signal_wt_3, stat_sys_signal_wt_4, stat_sys_wifi_signal_0, stat_sys_wifi_signal_1, stat_sys_wifi_signal_2, stat_sys_wifi_signal_3, stat_sys_wifi_signal_wt_0, stat_sys_wifi_signal_wt_1, stat_sys_wifi_signal_wt_2, stat_sys_wifi_signal_wt_3, statusbar_background_apprun;
        }

        public static class id {
            public static int battery, bluetooth_stat, operator_name, quantity, signal_strength, timer, wifi_stat;
        }

        public static class string {
            public static int am, no_sim_card, pm;
        }
    }
}
