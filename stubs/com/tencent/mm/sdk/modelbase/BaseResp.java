// Stand-in for the WeChat SDK's response base class (com.tencent.mm.sdk.modelbase.BaseResp).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** A response travels as Intent extras: toBundle writes them, fromBundle reads them back. */
public abstract class BaseResp {
    public static final String KEY_TYPE = "_wxapi_resp_type";
    public static final String KEY_ERR_CODE = "_wxapi_resp_errcode";
    public static final String KEY_ERR_STR = "_wxapi_resp_errstr";
    public static final String KEY_TRANSACTION = "_wxapi_resp_transaction";

    /**
     * Only three codes here, whereas the WeChat SDK also defines ERR_COMM (-1), ERR_SENT_FAILED
     * (-3) and ERR_UNSUPPORT (-5).
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
