// Stand-in for the Weibo SDK's shared text (com.sina.weibo.sdk.api.TextObject).
package com.sina.weibo.sdk.api;

public class TextObject {
    /** The text. */
    public String n;
}
