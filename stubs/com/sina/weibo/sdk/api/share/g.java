// Stand-in for the Weibo SDK's share API (com.sina.weibo.sdk.api.share.g, as the app calls it).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * No Weibo app is asked: a(Activity, n) answers at once by starting the app's own
 * &lt;package&gt;.WBShareActivity with the response in the Intent, and a(Intent, f.b) reads it back.
 */
public class g {
    private final String appKey;
    private boolean registered;

    g(String appKey) {
        this.appKey = appKey;
    }

    /** Registers the app. */
    public boolean d() {
        registered = appKey != null;
        return registered;
    }

    /** Whether sharing is possible. */
    public boolean a() {
        return true;
    }

    /** Sends a share request: 0 when it carries a text or an image, else 2. */
    public boolean a(Activity activity, n request) {
        if (!registered || request == null) {
            return false;
        }
        boolean hasContent = request.c != null
                && ((request.c.a != null && request.c.a.n != null)
                        || (request.c.b != null && request.c.b.image != null));
        String pkg = activity.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".WBShareActivity");
        // Every request that has content reports success at once, whereas through the Weibo app
        // the user could still cancel or the share could fail.
        intent.putExtra(c.KEY_CODE, hasContent ? 0 : 2);
        intent.putExtra(c.KEY_MESSAGE, hasContent ? null : "nothing to share");
        intent.putExtra(c.KEY_TRANSACTION, request.a);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        return true;
    }

    /** Hands a share response carried by intent to handler. */
    public boolean a(Intent intent, f.b handler) {
        if (intent == null || handler == null || !intent.hasExtra(c.KEY_CODE)) {
            return false;
        }
        handler.a(new c(intent.getExtras()));
        return true;
    }
}
