// Stand-in for the Weibo SDK's exception type (com.sina.weibo.sdk.c.c, as the app calls it).
package com.sina.weibo.sdk.c;

public class c extends RuntimeException {
    public c(String message) {
        super(message);
    }
}
