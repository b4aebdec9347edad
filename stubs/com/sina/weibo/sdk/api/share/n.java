// Stand-in for the Weibo SDK's share request (com.sina.weibo.sdk.api.share.n, as the app calls it).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.i;

public class n {
    /** The transaction id. */
    public String a;
    /** The message. */
    public i c;
}
