package com.brimetia.mms.ui.ios.utils;

import android.util.SparseArray;

/**
 * Facts about the device: the operator's name for a SIM's MCC+MNC and the SDK level.
 */
public class Common {
    /**
     * The key is the MNC's digits written after the MCC's, so 23410 and 310410 come from MNCs of
     * different lengths.
     */
    private static final SparseArray<String> OPERATORS = new SparseArray<String>();

    static {
        OPERATORS.put(46000, "China Mobile");
        OPERATORS.put(46002, "China Mobile");
        OPERATORS.put(46007, "China Mobile");
        OPERATORS.put(46001, "China Unicom");
        OPERATORS.put(46006, "China Unicom");
        OPERATORS.put(46003, "China Telecom");
        OPERATORS.put(46005, "China Telecom");
        OPERATORS.put(46011, "China Telecom");
        OPERATORS.put(310260, "T-Mobile");
        OPERATORS.put(310410, "AT&T");
        OPERATORS.put(311480, "Verizon");
        OPERATORS.put(23410, "O2");
        OPERATORS.put(23415, "Vodafone");
        OPERATORS.put(26201, "Telekom");
    }

    /** The name of the operator with that MCC+MNC (e.g. 46000), "" for a code not in the table. */
    public static String getOperatorName(int mccmnc) {
        // A code not in the table gives "", never null.
        return OPERATORS.get(mccmnc, "");
    }

    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
