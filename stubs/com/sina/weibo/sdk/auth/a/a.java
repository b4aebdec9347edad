// Stand-in for the Weibo SDK's sign-in helper (com.sina.weibo.sdk.auth.a.a, as the app calls it).
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.b;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * No Weibo app is asked. a(b) answers the activity's own onActivityResult with a token bundle
 * (uid, access_token, expires_in) made for the app key, and a(int, int, Intent) hands it to the
 * listener.
 */
public class a {
    static final int REQUEST_SSO = 0x5742;
    static final long EXPIRES_IN = 30L * 24 * 3600;

    private final Activity activity;
    private final AuthInfo authInfo;
    private b listener;

    public a(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void a(b listener) {
        this.listener = listener;
        final Intent data = new Intent();
        // The same app key always gets the same uid; each sign-in a new token.
        data.putExtra("uid", String.valueOf(
                UUID.nameUUIDFromBytes(("weibo:" + authInfo.getAppKey()).getBytes())
                        .getMostSignificantBits() & 0xffffffffL));
        data.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
        // Fixed at 30 days in seconds (2592000), whereas a real Weibo sign-in takes expires_in
        // from the server's answer.
        data.putExtra("expires_in", String.valueOf(EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, REQUEST_SSO, Activity.RESULT_OK, data);
            }
        });
    }

    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || listener == null) {
            return;
        }
        // a(b) always delivers RESULT_OK with a token, so it never reaches the cancel and no-token
        // branches, whereas with the Weibo app the user can cancel.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.a();
        } else if (data == null || data.getStringExtra("access_token") == null) {
            listener.a(new com.sina.weibo.sdk.c.c("no token in the result"));
        } else {
            listener.a(data.getExtras());
        }
    }

    /** Calls the activity's own onActivityResult, as the system does when an activity returns. */
    private static void deliverResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class,
                        Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
