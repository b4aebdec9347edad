/*
 * Common contract for each third-party login and share wrapper. The methods take loosely typed
 * varargs whose order each implementation defines, so callers must match the implementation they
 * hold.
 */
package com.dalrira.android.common.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface ThirdPartyAccount {

    void init(Context c);

    void login(Object... params);

    void setCallback(ThirdPartyAccount.LoginCallback callback);

    void onActivityResult(Object... params);

    boolean isSdkAvailable();

    void handleIntent(Object... params);

    boolean isLoginSupported(Activity activity);

    boolean share(Object... params);

    interface LoginCallback {
        void onCancel();

        void onResult(Bundle result);

        void onError(String e);
    }

}
