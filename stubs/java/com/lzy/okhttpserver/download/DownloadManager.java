// Stand-in for okhttpserver's DownloadManager: downloads urls with okhttp3 into a target folder,
// one task per url, reporting progress, finish and errors to the task's listener on the main thread.
package com.lzy.okhttpserver.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttpserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    /** Without a known total, progress is reported every this many bytes. */
    private static final long PROGRESS_STEP = 64 * 1024;

    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadInfo> tasks = new CopyOnWriteArrayList<>();
    private String targetFolder;

    private DownloadManager(Context context) {
        targetFolder = Environment.getExternalStorageDirectory() + "/download/";
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /** The folder later tasks write to; created when a download starts. */
    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    /** Every task added so far, in the order added. */
    public List<DownloadInfo> getAllTask() {
        return tasks;
    }

    public DownloadInfo getTask(String url) {
        for (DownloadInfo info : tasks) {
            if (info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Starts downloading url into the target folder, under the last segment of the url's path.
     * A task for the same url that is still running only gets the new listener; a finished or
     * failed one is downloaded again.
     */
    public void addTask(String url, DownloadListener listener) {
        DownloadInfo info = getTask(url);
        if (info != null && (info.getState() == WAITING || info.getState() == DOWNLOADING)) {
            info.setListener(listener);
            return;
        }
        if (info == null) {
            info = new DownloadInfo();
            info.setUrl(url);
            tasks.add(info);
        }
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null || fileName.isEmpty()) {
            fileName = "download";
        }
        info.setFileName(fileName);
        info.setTargetFolder(targetFolder);
        info.setTargetPath(new File(targetFolder, fileName).getAbsolutePath());
        info.setListener(listener);
        info.setProgress(0);
        info.setDownloadLength(0);
        info.setTotalLength(-1);
        info.setState(WAITING);
        start(info);
    }

    private void start(final DownloadInfo info) {
        Request request;
        try {
            request = new Request.Builder().url(info.getUrl()).build();
        } catch (IllegalArgumentException e) {
            postError(info, "下载地址无效", e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(info, "网络错误", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postError(info, "服务器错误 " + response.code(), null);
                        return;
                    }
                    write(info, response.body());
                    info.setState(FINISH);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadListener l = info.getListener();
                            if (l != null) {
                                l.onProgress(info);
                                l.onFinish(info);
                            }
                        }
                    });
                } catch (IOException e) {
                    postError(info, "文件写入失败", e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void write(DownloadInfo info, ResponseBody body) throws IOException {
        File folder = new File(info.getTargetFolder());
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        info.setTotalLength(body.contentLength());
        info.setState(DOWNLOADING);
        long lastStep = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(info.getTargetPath());
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                long done = info.getDownloadLength() + n;
                info.setDownloadLength(done);
                if (info.getTotalLength() > 0) {
                    info.setProgress(done * 1f / info.getTotalLength());
                }
                // Reported once per whole percent, or per PROGRESS_STEP bytes without a total.
                long step = info.getTotalLength() > 0 ? done * 100 / info.getTotalLength() : done / PROGRESS_STEP;
                if (step != lastStep) {
                    lastStep = step;
                    postProgress(info);
                }
            }
        } finally {
            out.close();
        }
        info.setProgress(1f);
    }

    private void postProgress(final DownloadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getListener();
                if (l != null) {
                    l.onProgress(info);
                }
            }
        });
    }

    private void postError(final DownloadInfo info, final String errorMsg, final Exception e) {
        info.setState(ERROR);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = info.getListener();
                if (l != null) {
                    l.onError(info, errorMsg, e);
                }
            }
        });
    }
}
