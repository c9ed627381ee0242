package com.raltenia.core.utils;

import android.app.Activity;
import android.content.Context;

import com.raltenia.core.BaseMyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities in the order they were created (CoreBaseActivity adds itself in
 * onCreate and removes itself in onDestroy).
 */
public class ActivityUtil {

    private static ActivityUtil instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityUtil() {
    }

    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest activity that is neither finishing nor destroyed. Without one, the application
     * context, which is null until the application is created.
     */
    public static Context getActivityContext() {
        ActivityUtil util = getInstance();
        synchronized (util) {
            for (int i = util.activities.size() - 1; i >= 0; i--) {
                Activity activity = util.activities.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return BaseMyApplication.context;
    }

    /**
     * Finishes every activity still held. Each one leaves the list in its own onDestroy.
     */
    public static void exit() {
        List<Activity> copy;
        ActivityUtil util = getInstance();
        synchronized (util) {
            copy = new ArrayList<>(util.activities);
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
