package com.evrarel.campus.bean;

/**
 * One banner of the home page: the address of its image.
 */
public class BannerBean {
    private String imageUri;

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }
}
