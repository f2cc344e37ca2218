/*
 * Holds one banner record (an id, a link URL, a MIME type and an image string), set once through
 * the full constructor and read back through getters, with no setters or validation.
 */
package com.garrirex.dataonline.model;

public class Banner {
    private int banner_id;
    private String url;
    private String mimeType;
    private String image;

    public Banner() {
    }

    public Banner(int banner_id, String url, String mimeType, String image) {
        this.banner_id = banner_id;
        this.url = url;
        this.mimeType = mimeType;
        this.image = image;
    }

    public int getBannerId() {
        return banner_id;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getImage() {
        return image;
    }
}
