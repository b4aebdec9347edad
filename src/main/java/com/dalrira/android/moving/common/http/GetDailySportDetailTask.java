/*
 * Syncs today's step details with the server. It GETs today's details for Q and finds the remote
 * entry with the most steps. It then appends the local entries recorded after that entry,
 * continuing their step counts from that maximum. Last, it clears the local detail table and
 * inserts the merged list. Requests use a local transporter from HttpClient2.buildRequest and take
 * no class lock. Every path ends in one call to the HttpResultFutureHandler, which receives the
 * parsed DailySportDetailResponse, or a plain BaseResponse if the request failed before parsing.
 */
package com.dalrira.android.moving.common.http;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.DailySportDetailResponse;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.SportDailyDetail;

import java.util.List;

/**
 * Downloads today's daily sport details, appends newer local ones after them, and replaces the
 * whole local detail table with the merged list.
 */
class GetDailySportDetailTask extends Executor.RunNoThrowable {
    final HttpClient2 client;
    final String Q;
    final String T;
    final String prefix;
    final HttpResultFutureHandler mHttpResultFutureHandler;

    GetDailySportDetailTask(HttpClient2 client, String Q, String T, String prefix, HttpResultFutureHandler mHttpResultFutureHandler) {
        this.client = client;
        this.Q = Q;
        this.T = T;
        this.prefix = prefix;
        this.mHttpResultFutureHandler = mHttpResultFutureHandler;
    }

    @Override
    public void rundo() {
        // This is a plain BaseResponse; only a parsed reply is a DailySportDetailResponse, so a
        // handler has to check the type before casting.
        BaseResponse result = new BaseResponse();
        long startTime = System.currentTimeMillis();
        try {
            HttpTransporter transporter = this.client.buildRequest();
            transporter.setMethod("GET");
            transporter.appendPath("moving/api/sports");
            transporter.addQueryParam("method", "getdailysportdetail");
            transporter.addQueryParam("Q", this.Q);
            // The date goes in the query but is not added as a signed parameter.
            transporter.addQueryParam("date", DateUtil.getToday());
            transporter.addSignParam("method", "getdailysportdetail");
            transporter.addSignParam("Q", this.Q);
            transporter.setSignKey("SIGN_SECRET_PLACEHOLDER" + this.T);
            HttpResponse2 response = transporter.execute2();
            long costTime = System.currentTimeMillis() - startTime;
            if (response.isError()) {
                int error = response.getErrorCode();
                Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get daily sport detail failed(" + error + ")");
                // A transport error leaves the local table untouched, and the return still runs
                // finally.
                return;
            }
            String responseStr = transporter.getResponseText();
            result = new DailySportDetailResponse();
            result.parseJson(responseStr);
            int code = result.getCode();
            List<SportDailyDetail> localDetailList = this.client.store.getTodayDailyDetails();
            // The loop below adds to this list in place, so it has to be mutable. A null list
            // throws in the loop and takes the exception path before the local table is cleared.
            List<SportDailyDetail> remoteDetailList = ((DailySportDetailResponse) result).getDetails();
            // Starts at -1 so that any remote entry is taken, even one with 0 steps. On a tie, the
            // first entry seen is kept.
            long steps = -1;
            SportDailyDetail maxRemote = null;
            for (SportDailyDetail remoteDetail : remoteDetailList) {
                // Example: remote entries with 3000 steps at time 9 and 5000 steps at time 10 make
                // the time-10 entry maxRemote, with steps at 5000.
                if (steps < remoteDetail.getSteps()) {
                    steps = remoteDetail.getSteps();
                    maxRemote = remoteDetail;
                }
            }
            // an empty server list: the local details start from 0
            if (maxRemote == null) {
                // Example: with no remote entry, steps goes from -1 to 0, so local totals 100, 250
                // and 400 are copied as 100, 250 and 400.
                steps = 0;
            }
            // append local details newer than the remote maximum, continuing its step count
            if (localDetailList != null && localDetailList.size() > 0) {
                int j = 0;
                while (j < localDetailList.size()) {
                    SportDailyDetail localDetail = localDetailList.get(j);
                    if (localDetail != null && (maxRemote == null || localDetail.getTime() > maxRemote.getTime())) {
                        SportDailyDetail netDetail = new SportDailyDetail();
                        netDetail.setDate(localDetail.getDate());
                        netDetail.setTime(localDetail.getTime());
                        // Local step counts are treated as running totals. The first entry adds
                        // its full value, and each later one adds its difference from the entry
                        // before it. Example: a remote maximum of 5000 and local totals 100, 250,
                        // 400 give 5100, 5250, 5400.
                        if (j == 0) {
                            steps += localDetail.getSteps();
                            netDetail.setSteps(steps);
                        } else {
                            // The difference is taken against entry j-1 even when that entry was
                            // older than maxRemote and was not appended.
                            steps += localDetail.getSteps() - localDetailList.get(j - 1).getSteps();
                            // Example: with a remote maximum of 5000 and local totals 100, 250 and
                            // 400, where only the last two are newer, the appended entries get
                            // 5150 and 5300.
                            netDetail.setSteps(steps);
                        }
                        // Appended after all remote entries, so the insert order is the remote
                        // entries first, then the new local ones in list order.
                        remoteDetailList.add(netDetail);
                    }
                    j++;
                }
            }
            // The table is emptied before inserting, so if an insert fails partway only the rows
            // inserted so far remain.
            this.client.store.deleteDetails();
            // This runs whatever code the server returned. A failed insert sets code to 2002 for
            // the log only; the result object keeps the server's code.
            for (SportDailyDetail detail : remoteDetailList) {
                // A non-positive insert result counts as a failure and stops the loop, so the
                // later entries are never inserted.
                if (this.client.store.insertDetail(detail) <= 0) {
                    code = 2002;
                    break;
                }
            }
            // Code 0 here means both that the server returned 0 and that every insert succeeded.
            if (code == 0) {
                Logger.logInfo("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get daily sport detail succeed");
                return;
            }
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "][response:" + responseStr + "] get daily sport detail failed (" + code + ")");
        } catch (Exception e) {
            long costTime = System.currentTimeMillis() - startTime;
            Logger.logWarn("HttpController", this.prefix + "[millis:" + costTime + "] get daily sport detail failed(Exception)", e);
        } finally {
            // Called once on every path, including the early return after a transport error.
            this.mHttpResultFutureHandler.onResult(result);
        }
    }
}
