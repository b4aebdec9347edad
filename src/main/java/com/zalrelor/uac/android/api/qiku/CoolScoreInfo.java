/*
 * Fetches a user's score figures from the Passport hosts over HTTP POST and reports them through
 * listeners: the total score, a detailed breakdown, or the exchange rate. Each query method reads
 * openId, accessToken and appId from the bundle and hands a task to Executor. The task builds a
 * PostAgent with the matching build method, executes it and reads integer fields from the
 * response. Results go out from a finally block: onResult on success, onError otherwise. The query
 * methods return 0 at once, before the request has run.
 */
package com.zalrelor.uac.android.api.qiku;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.support.ScoreInfo;
import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.http.Host;
import com.zalrelor.uac.android.common.http.PostAgent;
import com.zalrelor.uac.android.common.http.ProtocolBuilder;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.Logger;

public class CoolScoreInfo extends ProtocolBuilder implements ScoreInfo
	{
	private static final String TAG = CoolScoreInfo.class.getSimpleName() ;
	
	// [Constructors]
	public CoolScoreInfo(Context context)
		{
		super(context) ;
		}
	
	@Override
	public int getTotalScore(Bundle params, final OnTotalScoreListener listener)
		{
		final String openId = BundleUtil.getBundleString(params, "openId") ;
		final String accessToken = BundleUtil.getBundleString(params, "accessToken") ;
		final String appId = BundleUtil.getBundleString(params, "appId") ;
		
		// the access token is masked so it never reaches the log
		final String prefix = "[getTotalScore]"
				+ "[openId:" + openId + "]"
				+ "[accessToken:***]"
				+ "[appId:" + appId + "]" ;
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo()
				{
				// Stays 0 unless the response is ok, so it is only handed out on success.
				int value = 0 ;
				// Starts nonzero so a thrown exception, for example from execute or getInt, leaves
				// the failure state in place. The finally block then reports onError(new
				// ErrInfo(1)).
				int code = 1 ;
				// Timing starts before the agent is built, so the logged millis covers both
				// building and the network round trip.
				long start = System.currentTimeMillis() ;
				
				try {
					HTTPAgent agent = buildGetTotalScore(openId, accessToken, appId) ;
					agent.execute() ;
					long millis = System.currentTimeMillis() - start ;
					if ( agent.ok() )
						{
						// code is set to 0 only after getInt returns, so if reading the field
						// throws, the listener still gets onError with code 1.
						value = agent.getInt("total_score") ;
						code = 0 ;
						Logger.logInfo(TAG, prefix + "[millis:" + millis + "] get total score ok(" + value + ")") ;
						}
					else
						{
						// The server's own result code is passed through unchanged into the
						// ErrInfo given to the listener.
						code = agent.getRcode() ;
						Logger.logWarn(TAG, prefix + "[millis:" + millis + "] get total score failed(" + code + ")") ;
						}
					} 
				catch (Exception e)
					{
					long millis = System.currentTimeMillis() - start ;
					Logger.logWarn(TAG, prefix + "[millis:" + millis + "] get total score failed(Exception)", e) ;
					} 
				finally
					{
					// Runs after every path through the try, including exceptions caught above, so
					// a non-null listener gets one of its two callbacks.
					if ( listener != null )
						{
						if ( code == 0 )
							listener.onResult(value) ;
						else
							listener.onError(new ErrInfo(code)) ;
						}
					}
				}
			}) ;
		// The return value says nothing about the outcome; callers learn the result only through
		// the listener, on the Executor's thread.
		return 0 ;
		}
	
	@Override
	public int getDetailScoreInfo(Bundle params, final OnDetailScoreInfoListener listener)
		{
		final String openId = BundleUtil.getBundleString(params, "openId") ;
		final String accessToken = BundleUtil.getBundleString(params, "accessToken") ;
		final String appId = BundleUtil.getBundleString(params, "appId") ;
		
		// the access token is masked so it never reaches the log
		final String prefix = "[getDetailScoreInfo]"
				+ "[openId:" + openId + "]"
				+ "[accessToken:***]"
				+ "[appId:" + appId + "]" ;
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo()
				{
				int total = 0 ;
				int exchanged = 0 ;
				int exchangeable = 0 ;
				// Same failure default as getTotalScore: any exception before the success branch
				// finishes reports ErrInfo(1).
				int code = 1 ;
				long start = System.currentTimeMillis() ;
				
				try {
					HTTPAgent agent = buildGetDetailScoreInfo(openId, accessToken, appId) ;
					agent.execute() ;
					long millis = System.currentTimeMillis() - start ;
					if ( agent.ok() )
						{
						total = agent.getInt("total_score") ;
						exchanged = agent.getInt("exchanged_score") ;
						// The response is read under this key exactly as written, so it must match
						// the field name the server returns.
						exchangeable = agent.getInt("exchangable_score") ;
						code = 0 ;
						Logger.logInfo(TAG, prefix + "[millis:" + millis + "] get detail score info ok("
								+ total + "," + exchanged + "," + exchangeable + ")") ;
						}
					else
						{
						code = agent.getRcode() ;
						Logger.logWarn(TAG, prefix + "[millis:" + millis + "] get detail score info failed(" + code + ")") ;
						}
					} 
				catch (Exception e)
					{
					long millis = System.currentTimeMillis() - start ;
					Logger.logWarn(TAG, prefix + "[millis:" + millis + "] get detail score info failed(Exception)", e) ;
					} 
				finally
					{
					if ( listener != null )
						{
						// Arguments go in the order total, exchanged, exchangeable, matching the
						// order they were read.
						if ( code == 0 )
							listener.onResult(total, exchanged, exchangeable) ;
						else
							listener.onError(new ErrInfo(code)) ;
						}
					}
				}
			}) ;
		return 0 ;
		}
	
	@Override
	public int getExchangeRate(Bundle params, final OnExchangeRateListener listener)
		{
		final String openId = BundleUtil.getBundleString(params, "openId") ;
		final String accessToken = BundleUtil.getBundleString(params, "accessToken") ;
		final String appId = BundleUtil.getBundleString(params, "appId") ;
		
		// the access token is masked so it never reaches the log
		final String prefix = "[getExchangeRate]"
				+ "[openId:" + openId + "]"
				+ "[accessToken:***]"
				+ "[appId:" + appId + "]" ;
		Executor.execute(new Executor.RunNoThrowable(prefix) {
			@Override
			public void rundo()
				{
				int rate = 0 ;
				int code = 1 ;
				long start = System.currentTimeMillis() ;
				
				try {
					HTTPAgent agent = buildGetExchangeRate(openId, accessToken, appId) ;
					agent.execute() ;
					long millis = System.currentTimeMillis() - start ;
					if ( agent.ok() )
						{
						// The rate comes back as an int from getInt, like the score fields.
						rate = agent.getInt("exchange_rate") ;
						code = 0 ;
						Logger.logInfo(TAG, prefix + "[millis:" + millis + "] get exchange rate ok(" + rate + ")") ;
						}
					else
						{
						code = agent.getRcode() ;
						Logger.logWarn(TAG, prefix + "[millis:" + millis + "] get exchange rate failed(" + code + ")") ;
						}
					} 
				catch (Exception e)
					{
					long millis = System.currentTimeMillis() - start ;
					Logger.logWarn(TAG, prefix + "[millis:" + millis + "] get exchange rate failed(Exception)", e) ;
					} 
				finally
					{
					if ( listener != null )
						{
						if ( code == 0 )
							listener.onResult(rate) ;
						else
							listener.onError(new ErrInfo(code)) ;
						}
					}
				}
			}) ;
		return 0 ;
		}
	
	
	/**
	 * Same request shape as the other two builders: only the endpoint path differs. The three
	 * values go into a JSON body, so the access token travels in the POST body rather than in the
	 * URI.
	 */
	public HTTPAgent buildGetDetailScoreInfo(String openId, String accessToken, String appId)
		{
		Uri.Builder ub = getBuilder("api/score/get_detail_score_info") ;
		HTTPAgent.Builder ap = new HTTPAgent.Builder() ;
		append(ap, "openId", openId) ;
		append(ap, "accessToken", accessToken) ;
		append(ap, "appId", appId) ;
		// The agent is only constructed here; the caller must call execute before ok, getInt or
		// getRcode give meaningful values.
		return new PostAgent(ub.build(), Host.Passport.getHosts(), ap.buildJSON()) ;
		}
	
	public HTTPAgent buildGetTotalScore(String openId, String accessToken, String appId)
		{
		Uri.Builder ub = getBuilder("api/score/get_total_score") ;
		HTTPAgent.Builder ap = new HTTPAgent.Builder() ;
		append(ap, "openId", openId) ;
		append(ap, "accessToken", accessToken) ;
		append(ap, "appId", appId) ;
		return new PostAgent(ub.build(), Host.Passport.getHosts(), ap.buildJSON()) ;
		}
	
	public HTTPAgent buildGetExchangeRate(String openId, String accessToken, String appId)
							{
							// Sent to the same Passport host list and with the same three fields
							// as the score endpoints.
							Uri.Builder ub = getBuilder("api/score/get_exchange_rate") ;
							HTTPAgent.Builder ap = new HTTPAgent.Builder() ;
							append(ap, "openId", openId) ;
							append(ap, "accessToken", accessToken) ;
							append(ap, "appId", appId) ;
							return new PostAgent(ub.build(), Host.Passport.getHosts(), ap.buildJSON()) ;
							}
					
	}
