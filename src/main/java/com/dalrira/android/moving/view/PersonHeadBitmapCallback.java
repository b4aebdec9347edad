/*
 * Puts a photo loaded in the background into the person head view through setMaskedPhoto. When the
 * loaded bitmap is null, it shows the default photo.
 */
package com.dalrira.android.moving.view;

import android.graphics.Bitmap;

import com.dalrira.android.common.cache.AsyncImageLoader;

class PersonHeadBitmapCallback implements AsyncImageLoader.ImageCallback {

    final CustomPersonHead owner;

    PersonHeadBitmapCallback(CustomPersonHead owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            owner.setMaskedPhoto(bitmap);
        } else {
            owner.showDefaultPhoto();
        }
    }
}
