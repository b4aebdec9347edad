/*
 * ImageView that fetches its picture from a URL through the shared AsyncImageLoader.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrira.android.common.cache.AsyncImageLoader;

/**
 * 用于加载网络图片的控件。
 *
 */
public class NetImageView extends ImageView {

    private Context appContext;

    public NetImageView(Context context) {
        super(context);
        // Keeps the application context rather than the one passed in.
        appContext = context.getApplicationContext();
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
    }


    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context.getApplicationContext();
    }

    /**
     * Each call starts a new load, with a callback that is handed this view.
     */
    public void loadImage(String url) {
        AsyncImageLoader.getInstance().loadImage(url,
                new NetImageBitmapCallback(this));
    }
}
