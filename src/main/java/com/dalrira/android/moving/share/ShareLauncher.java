/*
 * Reports a share event for the stored account on a new thread. Unless the account is unbound, it
 * sends the share way with the account's pid, q and t through HttpCallbacks.
 */
package com.dalrira.android.moving.share;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.model.QtAccount;

public class ShareLauncher {

    public static void share(final String shareway) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                QtAccount qtAccount = AccountDbHelper.getInstance(MoveApplication.getAppContext()).getAccountInfo();
                if (!QtAccount.isUnbound(qtAccount)) {
                    HttpCallbacks httpCb = new HttpCallbacks(MoveApplication.getAppContext(), null);
                    httpCb.share(qtAccount.getPid(), qtAccount.getQ(), qtAccount.getT(), shareway, null);
                }
            }
        });
        thread.start();
    }
}
