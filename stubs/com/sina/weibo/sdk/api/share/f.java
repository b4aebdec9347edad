// Stand-in for the Weibo SDK's share-response holder (com.sina.weibo.sdk.api.share.f, as called).
package com.sina.weibo.sdk.api.share;

public final class f {
    private f() {
    }

    /** Hears a share response. */
    public interface b {
        void a(c response);
    }
}
