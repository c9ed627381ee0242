package com.evrarel.campus.base;

/**
 * One picture of a banner carousel.
 */
public class Banner {
    private String imageUri;

    public Banner(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return imageUri;
    }
}
