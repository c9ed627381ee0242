// Stand-in for lib_zxing's ScanCallBack: what CaptureActivity hands a decoded code to.
package com.uuzuche.lib_zxing;

import android.app.Activity;
import android.graphics.Bitmap;

public interface ScanCallBack {

    /** activity: the scanner screen; result: the decoded text; bitmap: the image it was read from. */
    void success(Activity activity, String result, Bitmap bitmap);
}
