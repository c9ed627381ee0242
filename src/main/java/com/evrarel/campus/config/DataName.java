/*
 * Names the JSON keys a response is read by: status code, message, payload and list; data and
 * result both map to the key "result".
 */
package com.evrarel.campus.config;

public class DataName {
    /**
     * 返回码
     */
    public final static String statusCode = "status";

    /**
     * 返回消息
     */
    public final static String statusMessage = "message";

    /**
     * 返回数据
     */
    public final static String result = "result";

    /**
     * 返回数据
     */
    public final static String list = "list";

    /**
     * 返回完整数据
     */
    public final static String data = "result";
}
