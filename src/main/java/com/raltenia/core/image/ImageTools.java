/*
 * Loads images into views. display resolves relative urls against a settable base path and
 * delegates to a shared KJBitmap. displayVideoImg pulls a frame from a video url on a background
 * thread, caches it in a small bounded map and posts it to the view through a Handler. saveBitmap
 * writes a bitmap to a PNG file. The KJBitmap instance is built at class load and can be replaced
 * with a new configuration.
 */
package com.raltenia.core.image;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapConfig;

public class ImageTools {


    /**
     * This base is prefixed to urls that do not start with "http"; setPath replaces it.
     */
    private static String path = "http://cdn.example/";
    private static KJBitmap kjBitmap;
    /**
     * new Handler() binds to the Looper of the thread that loads this class, so the class must
     * first be touched on the main thread for the posted setImageBitmap to run there.
     */
    private static Handler handler = new Handler();

    static {
        setKJBitmap(null);
    }

    public static void setPath(String path) {
        ImageTools.path = path;
    }

    public static void display(View view, String url) {
        if (url == null || url.equals("")) {
            return;
        }
        // Any url starting with "http", including "https", is used as is; for example, "img/a.png"
        // becomes path followed by "img/a.png".
        if (!url.startsWith("http")) {
            url = path + url;
        }
        // The request asks for twice the view's current size; before layout both dimensions are 0.
        getKjBitmap().display(view, url, view.getWidth() * 2, view.getHeight() * 2);

    }

    public static void display(View view, String url, int drawble) {
        if (url == null || url.equals("")) {
            return;
        }
        if (!url.startsWith("http")) {
            url = path + url;
        }
        getKjBitmap().display(view, url, view.getWidth() * 2, view.getHeight() * 2, drawble);
    }

    /**
     * The list records the order in which urls were cached and drives eviction, while the map
     * holds the bitmaps. Both are synchronized because worker threads write to them.
     */
    private static List<String> list = Collections.synchronizedList(new ArrayList<>());

    private static Map<String, Bitmap> map = Collections.synchronizedMap(new HashMap<>());

    public static void displayVideoImg(final ImageView imageView, final String url) {
        // At most one entry is evicted per call, only once the list holds more than 10 entries.
        // That keeps roughly 11 urls. Evicted bitmaps are not recycled, as a view may still show
        // them.
        if (list.size() > 10) {
            map.remove(list.get(0));
            list.remove(0);
        }
        // A null or recycled entry counts as a miss and triggers a new fetch.
        if (map.get(url) != null && !map.get(url).isRecycled()) {
            imageView.setImageBitmap(map.get(url));
            return;
        }

        new Thread() {
            @Override
            public void run() {
                super.run();

                // This runs off the main thread. The bitmap is null when frame extraction fails,
                // and it is still cached and shown as is.
                final Bitmap urlBitmap = getUrlBitmap(url, imageView.getWidth(), imageView.getHeight());
                map.put(url, urlBitmap);
                // Each fetch appends, so a url fetched twice takes two slots in the list.
                list.add(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(urlBitmap);
                    }
                });
            }
        }.start();

    }

    private static Bitmap getUrlBitmap(String url, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                // The overload with headers accepts network urls; on API levels below 14 the
                // single-argument call is used instead.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // With no time argument, the retriever chooses which frame to return.
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            // Unsupported or unreachable sources surface as a RuntimeException and yield null.
            bitmap = null;
        } finally {
            try {
                // release runs whatever happened above, and its own errors are ignored.
                retriever.release();
            } catch (Exception ex) {
            }
        }

        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            // Missing parent directories are created first so FileOutputStream can open the file.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            try {
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            // The result of compress is returned; file errors instead print a stack trace and fall
            // through to false.
            return compressed;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;

    }

    public static KJBitmap getKjBitmap() {
        // If the field is null, a KJBitmap with the default config is built lazily.
        if (kjBitmap == null) {
            setKJBitmap(null);
        }
        return kjBitmap;
    }

    public static void setKJBitmap(BitmapConfig bitmapConfig) {
        if (bitmapConfig == null) {
            bitmapConfig = new BitmapConfig();
        }

        // This replaces the shared instance, so later display calls use it; a null config yields
        // the default BitmapConfig.
        kjBitmap = new KJBitmap(bitmapConfig);

    }
}
