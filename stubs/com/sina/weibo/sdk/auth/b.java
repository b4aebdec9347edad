// Stand-in for the Weibo SDK's sign-in listener (com.sina.weibo.sdk.auth.b, as the app calls it).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** a(Bundle): signed in with the token bundle; a(c): failed; a(): cancelled. */
public interface b {
    void a(Bundle token);

    void a(com.sina.weibo.sdk.c.c error);

    void a();
}
