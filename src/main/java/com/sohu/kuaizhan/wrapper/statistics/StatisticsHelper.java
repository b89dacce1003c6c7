/*
 * Sends a single app_create analytics event, using the application instance as context.
 */
package com.sohu.kuaizhan.wrapper.statistics;

import com.avos.avoscloud.AVAnalytics;
import com.sohu.kuaizhan.wrapper.KZApplication;

public class StatisticsHelper {
    /** 统计应用启动 */
    public void onApplicationCreate() {
        AVAnalytics.onEvent(KZApplication.getInstance(), "app_create");
    }
}
