/*
 * Hands each bitmap loaded in the background straight to the NetImageView, null included, with no
 * fallback to a default image.
 */
package com.dalrira.android.moving.view;

import android.graphics.Bitmap;

import com.dalrira.android.common.cache.AsyncImageLoader;

class NetImageBitmapCallback implements AsyncImageLoader.ImageCallback {

    final NetImageView owner;

    NetImageBitmapCallback(NetImageView owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        owner.setImageBitmap(bitmap);
    }
}
