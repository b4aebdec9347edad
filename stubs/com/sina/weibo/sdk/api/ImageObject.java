// Stand-in for the Weibo SDK's shared image (com.sina.weibo.sdk.api.ImageObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    /** Sets the image. */
    public void b(Bitmap bitmap) {
        this.image = bitmap;
    }
}
