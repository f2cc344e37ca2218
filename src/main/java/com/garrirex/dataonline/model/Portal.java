/*
 * Carries one portal response: a result code, message, id, format, URL, MIME type, a Base64 image
 * and an HTML fragment. getHtml wraps the fragment into a complete document for display,
 * getRawHtml returns it unchanged, and getBitmap turns the image text into an Android bitmap.
 */
package com.garrirex.dataonline.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

public class Portal {
    private int result;
    private String message;
    private int id;
    private int format;
    private String url;
    private String mime_type;
    private String image;
    private String html;
    private int status;

    public Portal() {
    }

    public Portal(int result, String message, int id, int format, String url, String mime_type, String image, String html, int status) {
        this.result = result;
        this.message = message;
        this.id = id;
        this.format = format;
        this.url = url;
        this.mime_type = mime_type;
        this.image = image;
        this.html = html;
        this.status = status;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public int getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public String getMime_type() {
        return mime_type;
    }

    public String getImage() {
        return image;
    }

    public String getRawHtml() {
        return html;
    }

    /**
     * 前準備として拡張したhtmlを取得
     */
    public String getHtml() {
        // Places the fragment inside a body with a UTF-8 charset and a device-width viewport; a
        // null fragment is formatted as the text null.
        return String.format("<!doctype html><html lang=\"ja\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>%s</body></html>", html);
    }

    public int getStatus() {
        return status;
    }

    public Bitmap getBitmap() {
        // Null or empty image text yields null without any decoding.
        if (TextUtils.isEmpty(image)) {
            return null;
        }

        // Malformed Base64 throws and is caught as null; decodeByteArray also returns null when
        // the bytes are not a decodable image.
        try {
            byte[] decoded = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        } catch (Exception e) {
            return null;
        }
    }

}
