/*
 * Puts a photo loaded in the background into the personal info view through setMaskedPhoto. When
 * the loaded bitmap is null, it shows the default photo instead.
 */
package com.dalrira.android.moving.view;

import android.graphics.Bitmap;

import com.dalrira.android.common.cache.AsyncImageLoader;

class PersonalInfoBitmapCallback implements AsyncImageLoader.ImageCallback {

    final CustomPersonalInfo owner;

    PersonalInfoBitmapCallback(CustomPersonalInfo owner) {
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
