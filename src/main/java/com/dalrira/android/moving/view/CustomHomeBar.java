/*
 * Home-page top bar that binds its avatar image and share button after inflation and lets callers
 * attach click handlers and set the avatar. loadAvatar fetches the image asynchronously through
 * AsyncImageLoader with a HomeBarBitmapCallback for this view. setAvatar composites a given bitmap
 * with a mask drawable and an edge drawable before showing it.
 */
package com.dalrira.android.moving.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrira.android.common.cache.AsyncImageLoader;
import com.dalrira.android.common.util.PhotoUtil;
import com.dalrira.android.moving.R;

/**
 * 首页顶部导航栏自定义视图
 *
 */
public class CustomHomeBar extends RelativeLayout {
    
    private final String TAG = "CustomHomeBar";
    
    private Context context;
    
    private ImageView avatarView;
    
    private View shareButton;
    
    public CustomHomeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public CustomHomeBar(Context context) {
        this(context, null);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
    
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.activity_home_head_iv);
        shareButton = findViewById(R.id.activity_home_head_share);
    }
    
    public void setShareClickListener(OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }
    
    public void setHeadClickListener(OnClickListener listener) {
        // The head container is looked up on each call rather than cached.
        findViewById(R.id.activity_home_head_ly).setOnClickListener(listener);
    }
    
    public void loadAvatar(String url) {
        AsyncImageLoader.getInstance().loadImage(url, new HomeBarBitmapCallback(this));
    }
    
    public void setDefaultAvatar () {
        // Shows the default portrait without the mask compositing that setAvatar applies.
        avatarView.setImageResource(R.drawable.move_person_default_photo);
    }
    
    public void setAvatar (Bitmap avatar) {
        int maskImg = R.drawable.move_photo_mask;
        int bgOrangeImg = R.drawable.move_photo_edge;
        // PhotoUtil combines the mask and edge drawables with the avatar into a new bitmap, which
        // replaces the current image.
        Bitmap lastBitmap = PhotoUtil.composeResourceWithBitmap(context, maskImg, bgOrangeImg, avatar);
        avatarView.setImageBitmap(lastBitmap);
    }
    
}
