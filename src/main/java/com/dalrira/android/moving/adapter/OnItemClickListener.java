package com.dalrira.android.moving.adapter;

import android.view.View;

/**
 * 可以用在RecyclerView和ListView上
 * 实现这个接口需要实现onItemClick方法
 */

public interface OnItemClickListener {

    /**
     * 触发点击回调时，落实响应回调具体操作
     * @param view 被点击的View
     */
    public void onItemClick(View view);

}
