/*
 * Adapts the QikuAccount SDK class to the ThirdPartyAccount interface for sign-in. init must run
 * before login, because it creates the SDK handle from the application context and APP_ID. login
 * then starts the SDK flow on the Activity passed as the first parameter. It asks for a code
 * response with the get_basic_userinfo scope and hands the outcome to a QikuLoginListener built
 * with this provider. isSdkAvailable uses reflection to check whether the SDK class can be loaded.
 */
package com.dalrira.android.common.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.api.qiku.QikuAccount;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.ReflectUtil;

public class QikuLoginProvider implements ThirdPartyAccount {

    private final static String SDK_CLASS_NAME = "com.zalrelor.uac.android.api.qiku.QikuAccount";
    private final static String SDK_NAME = "QikuAccount";

    public final static String APP_ID = "YOUR_QIKU_APP_ID";

    private QikuAccount account;

    /**
     * Package-private callback, set by setCallback.
     */
    LoginCallback listener;

    @Override
    public void init(Context context) {
        account = QikuAccount.get(context.getApplicationContext(), APP_ID);
    }

    @Override
    public void login(Object... parameter) {
        Bundle bundle = new Bundle();
        BundleUtil.putBundleString(bundle, "responseType", "code");
        BundleUtil.putBundleString(bundle, "scope", "get_basic_userinfo");
        account.login((Activity) parameter[0], bundle, null, new QikuLoginListener(this));
    }

    @Override
    public void setCallback(LoginCallback callback) {
        listener = callback;
    }

    /**
     * Returns true without sharing anything; onActivityResult and handleIntent below are empty.
     */
    @Override
    public boolean share(Object... parameter) {
        return true;
    }

    @Override
    public boolean isLoginSupported(Activity activity) {
        return true;
    }

    @Override
    public void onActivityResult(Object... parameter) {

    }

    @Override
    public boolean isSdkAvailable() {
        return ReflectUtil.isClassAvailable(SDK_CLASS_NAME);
    }

    @Override
    public void handleIntent(Object... objects) {

    }

}
