// Stand-in for the account SDK's ScoreInfo interface (the calls CoolScoreInfo implements).
package com.zalrelor.uac.android.api.support;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;

public interface ScoreInfo {
	interface OnTotalScoreListener {
		void onResult(int total);

		void onError(ErrInfo error);
	}

	interface OnDetailScoreInfoListener {
		void onResult(int total, int exchanged, int exchangeable);

		void onError(ErrInfo error);
	}

	interface OnExchangeRateListener {
		void onResult(int rate);

		void onError(ErrInfo error);
	}

	int getTotalScore(Bundle params, OnTotalScoreListener listener);

	int getDetailScoreInfo(Bundle params, OnDetailScoreInfoListener listener);

	int getExchangeRate(Bundle params, OnExchangeRateListener listener);
}
