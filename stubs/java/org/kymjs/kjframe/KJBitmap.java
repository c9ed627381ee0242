// Stand-in for kjframe's KJBitmap: loads an image url into a view. The bytes are fetched with
// okhttp3 off the main thread, decoded (scaled down to about the asked size), and set on the view
// on the main thread: an ImageView gets the bitmap, any other view gets it as background.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.kymjs.kjframe.bitmap.BitmapConfig;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class KJBitmap {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The url each view asked for last; a late answer for an older url is dropped (recycled rows). */
    private static final Map<View, String> lastUrl = new WeakHashMap<>();

    private final BitmapConfig config;

    public KJBitmap(BitmapConfig config) {
        this.config = config;
    }

    public void display(View view, String url, int width, int height) {
        display(view, url, width, height, 0);
    }

    /**
     * @param width  decode width, 0 for the image's own size
     * @param height decode height, 0 for the image's own size
     * @param defaultRes drawable shown while loading and when the load fails, 0 for none
     */
    public void display(final View view, final String url, final int width, final int height, final int defaultRes) {
        synchronized (lastUrl) {
            lastUrl.put(view, url);
        }
        if (defaultRes != 0) {
            setResource(view, defaultRes);
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap;
                try {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    bitmap = decode(response.body().bytes(), width, height);
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lastUrl) {
                            if (!url.equals(lastUrl.get(view))) {
                                return;
                            }
                        }
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        } else {
                            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                        }
                    }
                });
            }
        });
    }

    private static void setResource(View view, int res) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        } else {
            view.setBackgroundResource(res);
        }
    }

    /** Decodes with the largest power-of-two sample size that keeps the image at least width x height. */
    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (width > 0 && height > 0 && options.outWidth > 0 && options.outHeight > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
