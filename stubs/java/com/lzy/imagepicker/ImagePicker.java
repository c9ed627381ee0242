// Stand-in for the lzy imagepicker library's ImagePicker: the shared picker settings that
// ImageGridActivity uses.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.GlideImageLoader;

public class ImagePicker {

    private static ImagePicker instance;

    private GlideImageLoader imageLoader;
    // Kept as set; the grid returns one tapped image, has no camera entry (the camera is a device)
    // and never crops.
    private boolean showCamera;
    private int selectLimit = 9;
    private boolean crop;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** The loader the grid shows its thumbnails with (a plain one when none was set). */
    public GlideImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new GlideImageLoader();
        }
        return imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

}
