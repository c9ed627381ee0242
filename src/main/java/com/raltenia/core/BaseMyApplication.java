package com.raltenia.core;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the core library. It keeps the application context in a static field, so
 * HttpBaseService and ActivityUtil can reach it without an activity.
 */
public class BaseMyApplication extends Application {

    /**
     * The application context, set in onCreate. Null until the application has been created.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
