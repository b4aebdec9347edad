// Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent): login answers locally.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * No QQ app is asked. login answers the calling activity's own onActivityResult with an Intent
 * holding a JSON answer (openid, access_token, expires_in) made for the app id, and
 * onActivityResultData hands it to a listener. shareToQQ answers its listener.
 */
public class Tencent {
    static final int REQUEST_LOGIN = 0x5151;
    static final String KEY_RESPONSE = "stand_in_qq_response";
    static final long EXPIRES_IN = 90L * 24 * 3600;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;
    private final Context context;
    private final QQToken token = new QQToken();

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        // Any non-null activity counts as able to sign in by SSO, unlike the QQ SDK, which checks
        // for an installed QQ app that can do it.
        return activity != null;
    }

    public int login(final Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            // The same app id always gets the same openid; each login a new token.
            answer.put("openid", UUID.nameUUIDFromBytes(("qq:" + appId).getBytes())
                    .toString().replace("-", "").toUpperCase());
            answer.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            answer.put("expires_in", String.valueOf(EXPIRES_IN));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(answer);
                    return;
                }
                Intent data = new Intent();
                data.putExtra(KEY_RESPONSE, answer.toString());
                deliverResult(activity, REQUEST_LOGIN, Activity.RESULT_OK, data);
            }
        });
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-1, "no answer in the result", null));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad answer", response));
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final String path = params == null ? null : params.getString("imageLocalUrl");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // An existing image file is the only check here, and success answers at once with
                // ret 0; the QQ SDK would open QQ's own share screen instead.
                if (path == null || !new File(path).isFile()) {
                    listener.onError(new UiError(-6, "no image to share", path));
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(answer);
            }
        });
    }

    /** Calls the activity's own onActivityResult, as the system does when an activity returns. */
    static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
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

    /** The login token; a(int) sets how it was obtained. */
    public static class QQToken {
        private int authSource;

        public void a(int authSource) {
            this.authSource = authSource;
        }
    }
}
