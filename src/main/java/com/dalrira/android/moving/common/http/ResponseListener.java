package com.dalrira.android.moving.common.http;

import com.dalrira.android.moving.common.http.a.BaseResponse;

/**
 * http响应回调接口
 */
public interface ResponseListener {
    /**
     * 回调函数
     */
    public void onResult(BaseResponse response);
}
