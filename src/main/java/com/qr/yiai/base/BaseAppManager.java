/*
 * Process-wide, lazily created registry of open activities that can finish them all at once. Every
 * access to the list is synchronized on the single instance.
 */
package com.qr.yiai.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity堆栈管理
 */
public class BaseAppManager {
    private static BaseAppManager instance;
    /**
     * Duplicates are kept, and removeActivity drops only the first match.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();

    private BaseAppManager() {
    }

    public static synchronized BaseAppManager getInstance() {
        if (instance == null) {
            instance = new BaseAppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public synchronized void clear() {
        // finish()会回调removeActivity, 所以遍历副本
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        // finish() only schedules destruction, so the list is emptied here rather than left to
        // later removals.
        mActivities.clear();
    }
}
