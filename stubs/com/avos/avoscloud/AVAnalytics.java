// Stand-in for the AVOS Cloud analytics service (served by no registry): keeps the events it is given.
package com.avos.avoscloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AVAnalytics {
    public static final List<String> events = new ArrayList<>();
    public static boolean crashReport;

    public static void enableCrashReport(Context context, boolean enable) {
        crashReport = enable;
    }

    public static void onEvent(Context context, String event) {
        events.add(event);
    }
}
