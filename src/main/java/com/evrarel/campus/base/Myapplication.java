package com.evrarel.campus.base;

import com.raltenia.core.BaseMyApplication;

/**
 * The app's Application. The core application keeps the static context that the HTTP layer and
 * the preference helpers use.
 */
public class Myapplication extends BaseMyApplication {

    /**
     * Set by StartActivity once the app has been started through its launcher screen.
     */
    public static boolean isRuning = false;
}
