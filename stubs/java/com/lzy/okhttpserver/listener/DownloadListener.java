// Stand-in for okhttpserver's DownloadListener: what a download task reports, on the main thread.
package com.lzy.okhttpserver.listener;

import com.lzy.okhttpserver.download.DownloadInfo;

public abstract class DownloadListener {

    /** Some more bytes were written; see getProgress, getDownloadLength, getTotalLength. */
    public abstract void onProgress(DownloadInfo downloadInfo);

    /** The whole file is at getTargetPath. */
    public abstract void onFinish(DownloadInfo downloadInfo);

    /** The download stopped; errorMsg says why, e is the cause (may be null). */
    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
