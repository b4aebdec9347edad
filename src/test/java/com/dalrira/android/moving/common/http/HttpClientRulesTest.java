/*
 * Checks the HTTP rules the sync depends on, against a local MovingServer started fresh for each
 * test. One test sends a signed GET through HttpTransporter with an unresolvable host first in its
 * list. Another checks that a second sign-in makes the first Q be refused. A third fetches an
 * empty server detail list over local data. Each test gets a ServerSession in setUp, which also
 * resets the singletons, and stops its server in tearDown.
 */
package com.dalrira.android.moving.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dalrira.android.common.network.HttpResponse2;
import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.moving.common.ErrorCodes;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportDailyDetail;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the sync rests on: the transport protocol, a refused Q, an empty server list. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientRulesTest {
	private ServerSession session;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	@Test
	public void signedRequestGoesToTheNextHostAfterAnUnknownOneWithOneTimestampAndSign() throws Exception {
		HttpTransporter transporter = HttpClient2.getInstance(session.app).buildRequest();
		// A name under .invalid never resolves, so the request must fall over to the local
		// server's host.
		transporter.setUrls(new String[] {"no-such-host.invalid.", session.server.host()});
		transporter.setMethod("GET");
		transporter.appendPath("moving/api/sports");
		transporter.addQueryParam("method", "getstartpage");
		transporter.addSignParam("method", "getstartpage");

		HttpResponse2 response = transporter.execute2();

		assertEquals(0, response.getCode());
		// the server checks the sign; a bad one answers a non-zero code
		assertEquals(0, new JSONObject(transporter.getResponseText()).getInt("code"));
		// Exactly one t and one sign after the retry shows that the signing parameters were not
		// appended a second time for the second host.
		Uri sent = Uri.parse(transporter.getUrl());
		assertEquals(1, sent.getQueryParameters("t").size());
		assertEquals(1, sent.getQueryParameters("sign").size());
	}

	/**
	 * Turns the callback into a return value; code stays -1 only if the callback never arrives,
	 * and then the 20 s wait fails first.
	 */
	private int checkQT(QtAccount account) throws InterruptedException {
		final int[] code = {-1};
		final CountDownLatch done = new CountDownLatch(1);
		HttpCallbacks.create(session.app, null).checkQT(account.getPid(), account.getQ(), account.getT(),
				new HttpCallbacks.ResultListener() {
					@Override
					public void onResult(int c, String msg) {
						code[0] = c;
						done.countDown();
					}
				});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return code[0];
	}

	@Test
	public void aQReplacedByANewerLoginIsRefusedAsKickedOut() throws Exception {
		QtAccount first = session.login("runner");
		// Signing in again with the same openid gives a new Q; the second one passes the check and
		// the first one is refused.
		QtAccount second = session.login("runner");

		assertEquals(0, checkQT(second));
		assertTrue(ErrorCodes.isKickedOut(checkQT(first)));
	}

	@Test
	public void anEmptyServerDetailListKeepsTheLocalDetailsAsSynced() throws Exception {
		QtAccount account = session.login("newcomer");
		MovingDatabase db = MovingDatabase.getInstance(session.app);
		SportDaily today = new SportDaily();
		today.setDate(DateUtil.getToday());
		today.setSteps(1);
		db.insertDailySport(today);
		// Inserting at 1 and then updating to 640 leaves one local detail row, still with sync
		// type "0" before the fetch.
		today.setSteps(640);
		db.updateDailySport(today);
		assertEquals(1, db.getDailySportDetailsBySyncType("0").size());

		// A newly created account has no details on the server, so the fetch gets an empty list
		// back.
		int code = ServerSession.await(HttpClient2.getInstance(session.app)
				.getDailySportDetail(account.getPid(), account.getQ(), account.getT(), null)).getCode();

		assertEquals(0, code);
		List<SportDailyDetail> details = db.getTodayDailyDetails();
		// The empty list neither deletes nor overwrites the local row; it keeps 640 and no longer
		// has sync type "0".
		assertEquals(1, details.size());
		assertEquals(640, details.get(0).getSteps());
		assertTrue(db.getDailySportDetailsBySyncType("0").isEmpty());
	}
}
