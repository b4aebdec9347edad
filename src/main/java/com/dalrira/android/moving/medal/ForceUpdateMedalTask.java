/*
 * Runnable that requests the base medal list with the fixed version "0" instead of the saved one,
 * for a valid account whose pid is not "-1" compared ignoring case. The result goes to
 * ForceUpdateCallback, which reads this task's context.
 */
package com.dalrira.android.moving.medal;

import android.content.Context;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.model.QtAccount;

final class ForceUpdateMedalTask implements Runnable {

    final Context context;

    ForceUpdateMedalTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        QtAccount account = AccountDbHelper.getInstance(context).getAccountInfo();
        if (QtAccount.isValid(account)
                && !StringUtils.equalsIgnoreCase(account.getPid(), "-1")) {

            HttpClient2.getInstance(context).getBaseMedalList(account.getPid(), account.getQ(), account.getT(),
                    "0", new ForceUpdateCallback(this));
        }
    }
}
