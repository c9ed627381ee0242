// Stand-in for kjframe's BitmapConfig: the settings of a KJBitmap (defaults only; the callers
// set nothing).
package org.kymjs.kjframe.bitmap;

public class BitmapConfig {
}
