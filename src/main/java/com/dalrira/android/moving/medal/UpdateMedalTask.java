/*
 * Runnable that requests the base medal list with the saved medal version, for a valid account
 * whose pid is not "-1" compared ignoring case.
 */
package com.dalrira.android.moving.medal;

import android.content.Context;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;

final class UpdateMedalTask implements Runnable {

    final Context context;

    UpdateMedalTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
       QtAccount account = AccountDbHelper.getInstance(context).getAccountInfo();
        if (QtAccount.isValid(account)
                && !StringUtils.equalsIgnoreCase(account.getPid(), "-1")
                ) {
            // The same version string is sent and given to UpdateCallback, so its log lines name
            // the version this request used.
            String medalVersion = MovingConfig.getInstance(context).getMedalVersion();
            HttpClient2.getInstance(context).getBaseMedalList(account.getPid(),
                    account.getQ(), account.getT(),
                    medalVersion, new UpdateCallback(this, medalVersion));
        }
    }
}
