// Stand-in for the Weibo SDK's share-API factory (com.sina.weibo.sdk.api.share.t, as called).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class t {
    private t() {
    }

    public static g a(Context context, String appKey) {
        return new g(appKey);
    }
}
