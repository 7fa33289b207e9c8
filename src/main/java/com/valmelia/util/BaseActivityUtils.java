/*
 * Process-wide singleton that keeps a list of opened screens; BaseActivity adds each one on
 * creation, and popActivity finishes a screen and drops it from the list.
 */
package com.valmelia.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开的页面
 */
public class BaseActivityUtils {
    private static BaseActivityUtils instance = new BaseActivityUtils();
    private List<Activity> activities = new ArrayList<Activity>();

    public static BaseActivityUtils getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes first, then removes; an activity not in the list is still finished.
     */
    public void popActivity(Activity activity) {
        activity.finish();
        activities.remove(activity);
    }
}
