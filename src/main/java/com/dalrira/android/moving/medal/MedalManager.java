/*
 * Entry points for medal syncing: syncMedals runs a forced request and syncMedalsWithVersion one
 * that sends the saved version. Each runs only when the network is available and is handed to
 * Executor with the application context. Both callbacks then call removeMedalCaches with the
 * returned medals.
 */
package com.dalrira.android.moving.medal;

import android.content.Context;

import com.dalrira.android.common.cache.AsyncImageLoader;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.model.MedalBean;

import java.util.List;

public class MedalManager {

    private static final String TAG = "MedalManage";

    public static void syncMedals() {
        final Context context = MoveApplication.getAppContext();

        if (SystemUtils2.isNetworkAvailable(context)) {
            Executor.execute(new ForceUpdateMedalTask(context));
        }
    }

    public static void syncMedalsWithVersion() {
        final Context context = MoveApplication.getAppContext();

        if (SystemUtils2.isNetworkAvailable(context)) {
            Executor.execute(new UpdateMedalTask(context));
        }
    }

    static void removeMedalCaches(final Context context, List<MedalBean> medals) {

        // Null or empty lists return at once; otherwise both icon URLs of every medal are
        // prefetched through the shared image loader.
        if (medals == null || medals.size() == 0) {
            return;
        }
        for (MedalBean medal : medals) {
           AsyncImageLoader.getInstance().prefetch(medal.getIcon1());
           AsyncImageLoader.getInstance().prefetch(medal.getIcon2());
        }
    }

}
