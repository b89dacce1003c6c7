// Stand-in for the AVOS Cloud analytics service (served by no registry): keeps what it is given.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static String appId;
    public static String appKey;
    public static boolean debugLog;

    public static void initialize(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLog = enabled;
    }
}
