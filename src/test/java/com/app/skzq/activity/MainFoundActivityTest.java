/*
 * Checks the activities tab. Each of the six finds must open its own screen with the find object
 * or id that screen needs. The tab must recover after a period with no network, and it must show a
 * message when the server has no finds. finds waits for the adapter because the list is filled
 * from the server after the screen opens. Connectivity is faked through the ConnectivityManager
 * shadow and restored before the retry.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TFind;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class MainFoundActivityTest extends AppTest {

	static ListView finds(MainFoundActivity found) {
		final ListView list = (ListView) found.findViewById(R.id.mainFound_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void everyFindOpensItsScreen() {
		logIn("USER_demo");
		// Clearing the static mall first means the value checked below must have been stored
		// during this load.
		MainNewFoundActivity.mall = null;
		MainFoundActivity found = open(MainFoundActivity.class);
		ListView list = finds(found);
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("签到抽奖", ((TextView) row.findViewById(R.id.itemMainFound_title_tv)).getText().toString());

		Intent guess = tapRow(found, list, 0);
		assertEquals(GuessDetailsActivity.class.getName(), guess.getComponent().getClassName());
		assertEquals("FIND_GUESS", ((TFind) guess.getSerializableExtra("find")).getFindId());
		// The guess find is passed as running, with activityState 1.
		assertEquals(1, guess.getIntExtra("activityState", -1));
		Intent draw = tapRow(found, list, 1);
		assertEquals(LuckyDrawActivity.class.getName(), draw.getComponent().getClassName());
		assertEquals("FIND_SIGN", ((TFind) draw.getSerializableExtra("find")).getFindId());
		// the prize screens read the mall the tab stored
		PrizeExchangeActivity prizes = open(PrizeExchangeActivity.class, tapRow(found, list, 2));
		// The period text joins the mall's start and end dates, 10 days back and 30 days ahead in
		// the seeded data.
		assertEquals("活动期限:" + LocalDate.now().minusDays(10) + " ~ " + LocalDate.now().plusDays(30),
				((TextView) prizes.findViewById(R.id.prizeExchange_timeLimit_tv)).getText().toString());
		Intent score = tapRow(found, list, 3);
		assertEquals("FIND_SCORE", ((TFind) score.getSerializableExtra("find")).getFindId());
		Intent game = tapRow(found, list, 4);
		WebView page = (WebView) open(GuessGameActivity.class, game).findViewById(R.id.guessGame_web);
		// The game page URL carries the find id and the logged-in user id as query parameters.
		assertEquals(server.url() + "/SKZQ/game/game.html?FINDID=FIND_GAME&USERID=USER_demo", shadowOf(page).getLastLoadedUrl());
		Intent mall = tapRow(found, list, 5);
		assertEquals(FoundMallActivity.class.getName(), mall.getComponent().getClassName());
		// The mall entry passes only its id, as a findID string, rather than a serialized TFind.
		assertEquals("FIND_MALL", mall.getStringExtra("findID"));
	}

	@Test
	public void noNetworkNoFindsAndLoggedOutGame() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network makes the screen see no connection; the original info is kept for
		// restoring.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainFoundActivity found = open(MainFoundActivity.class);
		View panel = found.findViewById(R.id.mainFound_loadFailed_linear);
		assertEquals(View.VISIBLE, panel.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(net);
		found.findViewById(R.id.found_failure_bt).performClick();
		ListView list = finds(found);
		assertEquals(View.GONE, panel.getVisibility());
		// Logged out, the game row opens the login screen instead.
		assertEquals(LoginRegisterActivity.class.getName(), tapRow(found, list, 4).getComponent().getClassName());

		List<JSONObject> all = new ArrayList<>(server.db.get("find"));
		// With the find table empty, the no-activities text must show; the finally block puts the
		// rows back for other tests.
		server.db.get("find").clear();
		try {
			waitForText(open(MainFoundActivity.class), R.id.found_failure_tv, "暂无活动");
		} finally {
			server.db.get("find").addAll(all);
		}
	}
}
