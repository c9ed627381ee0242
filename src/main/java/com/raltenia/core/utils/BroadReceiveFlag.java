package com.raltenia.core.utils;

/**
 * Names used by CoreBaseActivity's receiver and Tools.sendReceiveBroad. Apps extend this class
 * with their own flag values.
 */
public class BroadReceiveFlag {
    /**
     * The intent extra that carries the flag.
     */
    public static String FLAG = "flag";
    /**
     * The broadcast action every CoreBaseActivity listens to.
     */
    public static String BASE_ACTIVITY = "com.raltenia.core.BASE_ACTIVITY";
}
