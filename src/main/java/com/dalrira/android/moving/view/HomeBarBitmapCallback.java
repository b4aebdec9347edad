/*
 * Applies an avatar loaded in the background to the home bar. When loading gives a null bitmap, it
 * falls back to the default avatar.
 */
package com.dalrira.android.moving.view;

import android.graphics.Bitmap;

import com.dalrira.android.common.cache.AsyncImageLoader;

class HomeBarBitmapCallback implements AsyncImageLoader.ImageCallback {

    final CustomHomeBar owner;

    HomeBarBitmapCallback(CustomHomeBar owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            owner.setAvatar(bitmap);
        } else {
            owner.setDefaultAvatar();
        }
    }
}
