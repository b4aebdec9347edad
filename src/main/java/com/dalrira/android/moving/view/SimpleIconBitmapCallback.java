/*
 * Sets a bitmap loaded in the background as the simple icon item's left icon. A null bitmap leaves
 * the icon already shown unchanged.
 */
package com.dalrira.android.moving.view;

import android.graphics.Bitmap;

import com.dalrira.android.common.cache.AsyncImageLoader;

class SimpleIconBitmapCallback implements AsyncImageLoader.ImageCallback {

    final CustomSimpleIconItem owner;

    SimpleIconBitmapCallback(CustomSimpleIconItem owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            owner.leftIcon.setImageBitmap(bitmap);
        }
    }
}
