/*
 * Tests ImageTools: loading images from the stub server by full URL or by a name under a path
 * prefix, taking a frame from a video URL with a cache, and writing a bitmap to a PNG file. Video
 * frames come from frames registered with the Robolectric metadata retriever shadow. shown reads
 * back whatever bitmap a view ends up holding.
 */
package com.raltenia.core;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evrarel.campus.AppTestBase;
import com.raltenia.core.image.ImageTools;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Images. */
public class ImageToolsTest extends AppTestBase {

    /**
     * Null while the view holds nothing or a drawable that is not a bitmap.
     */
    private static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    @Test
    public void displayFetchesFromServerAndVideoFrameIsCached() {
        ImageView abs = new ImageView(app), rel = new ImageView(app);
        // A full URL is used as given; after setPath, a bare name such as avatar2.png is fetched
        // under that prefix. The finally restores the default prefix even if display throws.
        ImageTools.display(abs, server.url() + "/api.example/img/banner1.png");
        ImageTools.setPath(server.url() + "/api.example/img/");
        try {
            ImageTools.display(rel, "avatar2.png");
        } finally {
            ImageTools.setPath("http://cdn.example/");
        }
        waitFor("images", () -> shown(abs) != null && shown(rel) != null);
        assertTrue(server.log().contains("GET api.example /img/avatar2.png"));

        String url = server.url() + "/v.mp4";
        Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // Registers an 8×6 frame for the URL at time 1.
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<>(), 1, frame);
        ImageView a = new ImageView(app), b = new ImageView(app);
        ImageTools.displayVideoImg(a, url);
        waitFor("frame", () -> shown(a) != null);
        assertEquals(6, shown(a).getHeight());
        ImageTools.displayVideoImg(b, url);
        // The second view gets the same bitmap instance at once, without waiting, so the frame is
        // served from the cache.
        assertSame(shown(a), shown(b));
    }

    @Test
    public void evictedFrameStillShownIsNotRecycled() {
        ImageView first = null;
        // Thirteen distinct videos; the first view's bitmap must still be usable afterwards, even
        // if the cache has dropped it.
        for (int i = 0; i < 13; i++) {
            String url = server.url() + "/e" + i + ".mp4";
            ShadowMediaMetadataRetriever.addFrame(url, new HashMap<>(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            ImageView v = new ImageView(app);
            ImageTools.displayVideoImg(v, url);
            waitFor("frame " + i, () -> shown(v) != null);
            if (first == null) first = v;
        }
        assertFalse(shown(first).isRecycled());
    }

    @Test
    public void saveBitmapWritesPng() {
        // The x/y folders do not exist yet; saveBitmap returns true and the file decodes back to
        // width 5.
        File f = new File(app.getCacheDir(), "x/y/s.png");
        assertTrue(ImageTools.saveBitmap(Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888), f.getPath()));
        assertEquals(5, BitmapFactory.decodeFile(f.getPath()).getWidth());
    }
}
