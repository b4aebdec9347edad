/*
 * Translates WeChat SDK callbacks into the provider's LoginCallback. onReq copies the request into
 * a Bundle and passes it to onResult whatever the request type, provided a callback is set. onResp
 * branches on errCode: 0 gives onResult with the response Bundle, -2 gives onCancel, and -4 and
 * any other code give onError with a string built from errCode and errStr. provider.callback is
 * read as each event arrives, so the callback that WeixinLoginProvider.handleIntent stores just
 * before dispatch is the one that gets used.
 */
package com.dalrira.android.common.account;

import android.os.Bundle;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

class WeixinEventHandler implements IWXAPIEventHandler {
    final WeixinLoginProvider provider;

    WeixinEventHandler(WeixinLoginProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReq(BaseReq req) {
        // Type 3, type 4 and all other types run the same steps and differ only in their log text.
        switch (req.getType()) {
            case 3: {
                // The Bundle is created even when there is no callback, so in that case the log
                // shows it empty.
                Bundle result = new Bundle();
                if (provider.callback != null) {
                    req.toBundle(result);
                    provider.callback.onResult(result);
                }

                Logger.logInfo("WeiXinAccount", "WeiXin onReq (onResult) result : "
                        + BundleUtil.bundleToString(result));

                break;
            }
            case 4: {
                Bundle result = new Bundle();
                if (provider.callback != null) {
                    req.toBundle(result);
                    provider.callback.onResult(result);
                }

                Logger.logInfo("WeiXinAccount", "WeiXin onReq (onResult) result :"
                        + BundleUtil.bundleToString(result));

                break;
            }
            default: {
                Bundle result = new Bundle();
                if (provider.callback != null) {
                    req.toBundle(result);
                    provider.callback.onResult(result);
                }
                Logger.logInfo("WeiXinAccount",
                        "WeiXin onReq (onResult) result : " + BundleUtil.bundleToString(result));
                break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case 0: {
                // Here too the Bundle is filled only when a callback exists; otherwise the logged
                // key set is empty.
                Bundle result = new Bundle();
                if (provider.callback != null) {
                    resp.toBundle(result);
                    provider.callback.onResult(result);
                }
                // Only the keys are logged so that the auth code never reaches the log
                Logger.logInfo("WeiXinAccount", "WeiXin onResp (onResult) result : "
                        + result.keySet());
                break;
            }
            case -4: {
                // Example: errCode -4 with errStr "denied" gives "errCode-4errStrdenied", since no
                // separators are added.
                String content = "errCode" + resp.errCode + "errStr" + resp.errStr;
                Logger.logWarn("WeiXinAccount", "WeiXin onResp (onError) error : " + content);

                if (provider.callback != null) {
                    provider.callback.onError(content);
                }
                break;
            }
            case -2: {
                Logger.logDebug("WeiXinAccount", "WeiXin onResp (onCancel)");
                // 取消操作
                if (provider.callback != null) {
                    provider.callback.onCancel();
                }
                break;
            }
            // Builds the same string as the -4 case, so both reach onError in the same way and
            // differ only in their log line.
            default: {
                String error = "errCode" + resp.errCode + "errStr" + resp.errStr;
                Logger.logWarn("WeiXinAccount", "WeiXin onResp (onError) error : " + error);
                // 登录失败
                if (provider.callback != null) {
                    provider.callback.onError(error);
                }
                break;
            }
        }
    }
}
