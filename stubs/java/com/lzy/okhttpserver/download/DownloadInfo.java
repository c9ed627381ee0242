// Stand-in for okhttpserver's DownloadInfo: the state of one download task.
package com.lzy.okhttpserver.download;

import com.lzy.okhttpserver.listener.DownloadListener;

public class DownloadInfo {

    private String url;
    private String targetFolder;
    private String targetPath;
    private String fileName;
    private volatile float progress;
    private volatile long totalLength;
    private volatile long downloadLength;
    private volatile int state = DownloadManager.NONE;
    private DownloadListener listener;

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    /** The file the download is written to. */
    public String getTargetPath() {
        return targetPath;
    }

    void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getFileName() {
        return fileName;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** From 0 to 1; stays 0 while the total length is unknown. */
    public float getProgress() {
        return progress;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    /** The size the server announced, -1 when it gave none. */
    public long getTotalLength() {
        return totalLength;
    }

    void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    /** One of DownloadManager's NONE, WAITING, DOWNLOADING, FINISH, ERROR. */
    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    public DownloadListener getListener() {
        return listener;
    }

    void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
