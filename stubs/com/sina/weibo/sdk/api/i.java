// Stand-in for the Weibo SDK's share message (com.sina.weibo.sdk.api.i, as the app calls it).
package com.sina.weibo.sdk.api;

public class i {
    /** The text part. */
    public TextObject a;
    /** The image part. */
    public ImageObject b;
}
