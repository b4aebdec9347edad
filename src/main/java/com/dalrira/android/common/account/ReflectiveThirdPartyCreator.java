/*
 * Creates providers by loading the given class again by name and building it with its no-argument
 * constructor; any failure is logged and yields null.
 */
package com.dalrira.android.common.account;

import com.dalrira.android.moving.common.Logger;

public  class ReflectiveThirdPartyCreator implements ThirdPartyCreator {
    private static final String TAG = "ThirdConcreteCreator";

    @Override
    public <T extends ThirdPartyAccount> T createProvider(Class<T> mClass) {
        T product = null;
        try {
            product =  (T) Class.forName(mClass.getName()).newInstance();
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[mClass \uff1a "+mClass.getSimpleName()+"]factory (Throwable)" + e);
        }
        return product;
    }

}
