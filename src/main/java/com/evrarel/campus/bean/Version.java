/*
 * Holds the server's record of the newest app version: a number to order versions by, a name and
 * text to show, and the APK address.
 */
package com.evrarel.campus.bean;

/**
 * The newest app version on the server. url is the APK to download.
 */
public class Version {
    /**
     * An integer, so two versions can be ordered by comparing codes; versionName is only free
     * text.
     */
    private int versionCode;

    private String versionName;

    private String content;

    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
