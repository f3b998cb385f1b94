/*
 * Drives the found tab's personal-games entry into MainNewFoundActivity. It checks that the loaded
 * list has five rows and that the static mall holds the FIND_PRIZE entry. It then checks that each
 * row, in order, starts its own screen.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;

public class MainNewFoundActivityTest extends AppTest {

	@Test
	public void drawerListLeavesOutTheMallAndOpensEachFind() {
		// The field is static, so it is cleared first; otherwise a value left by an earlier test
		// could satisfy the check below.
		MainNewFoundActivity.mall = null;
		MainFoundActivity tab = open(MainFoundActivity.class);
		tab.findViewById(R.id.personal_games_rl).performClick();
		MainNewFoundActivity found = open(MainNewFoundActivity.class, shadowOf(tab).getNextStartedActivity());
		final ListView list = (ListView) found.findViewById(R.id.mainFound_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("FIND_PRIZE", MainNewFoundActivity.mall.getFindId());
		Class<?>[] screens = {GuessDetailsActivity.class, LuckyDrawActivity.class, PrizeExchangeActivity.class, GuessScoreActivity.class, LoginRegisterActivity.class};
		for (int i = 0; i < 5; i++)
			assertEquals(screens[i].getName(), tapRow(found, list, i).getComponent().getClassName());
	}
}
