/*
 * Holds the server base addresses in static fields and hands them out through a lazily created
 * singleton. Creating the instance calls setQa(isQa()), which reads the stored environment
 * preference, overwrites the addresses with either the QA set or the production set, and writes
 * the preference back. The getters read the static fields at call time and pass them through map,
 * so a later setQa takes effect on the next call.
 */
package com.evrarel.campus.config;

import com.raltenia.core.utils.Tools;

public class ServiceAddress {
    private static ServiceAddress instance ;

//    存储七牛云网站的域名
    private static String domainName = "media.example";

//    存储七牛云端下载地址
    private static String QiNiuDown = "http://files.example/";

//    存储七牛云端上传地址
    private static String QiNiuUp = "http://up.qiniu.com";

//    存储服务器地址
    private static String serviceAdress = "https://api.example/qrpos";

    private static String serviceAdress2 = "https://notice.example/qrpos-notice";

    private static String environmentTest = "test";

    private static String environment = environmentTest;

    private static String h5app = serviceAdress;

    private static String socketUrl = "wss://notice.example/qrpos-notice/im";


    public ServiceAddress(){
        setQa(isQa());
    }

    public static ServiceAddress getInstance(){
        if (instance==null){
            instance = new ServiceAddress();
        }
        return instance;
    }

    public  String getServiceAdress() {
        return map(serviceAdress);
    }

    public  String getServiceAdress2() {
        return map(serviceAdress2);
    }
    public String getSocketUrl(){
        return map(socketUrl);
    }

    // With the system property campus.server (an origin such as http://127.0.0.1:8089) set, an address goes to that origin with its host kept as the first path segment.
    private static String map(String address){
        String origin = System.getProperty("campus.server");
        return origin == null || origin.isEmpty() ? address : (address.startsWith("ws") ? origin.replaceFirst("^http", "ws") : origin) + "/" + address.substring(address.indexOf("://") + 3);
    }

    public static void setQa(boolean isQa){
        if (isQa){
            serviceAdress = "https://qa-api.example/qrpos";
            serviceAdress2 = "https://qa-notice.example/qrpos-notice";
            socketUrl = "wss://qa-notice.example/qrpos-notice/im";
            Tools.setSharedPreferencesData("environment","qa");
            return;
        }
        serviceAdress = "https://api.example/qrpos";
        serviceAdress2 = "https://notice.example/qrpos-notice";
        socketUrl = "wss://notice.example/qrpos-notice/im";
        Tools.setSharedPreferencesData("environment","");

    }

//    是否切换了测试模式
    public static boolean isQa(){
        String environment = Tools.getSharedPreferencesData("environment","");
        // Any non-empty stored value counts as QA, not only "qa"; setQa(false) stores the empty
        // string, which reads back as production.
        if (environment!=null&&!environment.isEmpty()){
            return true;
        }
        return false;
    }
}
