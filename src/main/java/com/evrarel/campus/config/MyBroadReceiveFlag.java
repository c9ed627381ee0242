/*
 * Adds two app broadcast action strings to those of BroadReceiveFlag; both are public, static and
 * reassignable.
 */
package com.evrarel.campus.config;

import com.raltenia.core.utils.BroadReceiveFlag;

public class MyBroadReceiveFlag extends BroadReceiveFlag {
    public static String checkLogin = "com.evrarel.campus.checkLogin";
    /**
     * 更新个人流水信息发播
     */
    public static String uplxMoneyLog = "com.evrarel.campus.uplxMoneyLog";
}
