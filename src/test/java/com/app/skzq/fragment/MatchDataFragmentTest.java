/*
 * Tests the data sub-tab of the match screen: one ViewPager page per league, with a tab strip kept
 * in step with the pager in both directions. The static helpers openData, page and shown are also
 * used by the other fragment tests. openData taps the data title and returns the pager once it has
 * an adapter; shown picks the visible sub-tab inside a league page.
 */
package com.app.skzq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.activity.MainMatchActivity;

import org.junit.Test;

public class MatchDataFragmentTest extends AppTest {

	@Test
	public void onePagePerLeagueWithTheStripFollowingThePager() {
		MainMatchActivity a = open(MainMatchActivity.class);
		final ViewPager pager = openData(a);
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.matchData_navigationBar_ll);
		// Two leagues give two strip tabs, and the first is selected on entry.
		assertEquals(2, strip.getChildCount());
		assertTrue(strip.getChildAt(0).isSelected());
		waitFor(() -> "第3轮".equals(text(shown(page(pager, 0)), R.id.tv_matchdata_round)));

		strip.getChildAt(1).performClick();
		// A strip tap moves the pager. setCurrentItem below checks the reverse: the pager moves
		// the strip's selection.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(strip.getChildAt(1).isSelected());
		assertFalse(strip.getChildAt(0).isSelected());
		waitFor(() -> page(pager, 1) != null && shown(page(pager, 1)) != null
				&& ((ListView) shown(page(pager, 1)).findViewById(R.id.lv_matchdata_schedule)).getCount() == 2);
		ListView xj = (ListView) shown(page(pager, 1)).findViewById(R.id.lv_matchdata_schedule);
		// The second league's first match has 马德里竞技 as the home team.
		assertEquals("马德里竞技", text(xj.getAdapter().getView(0, null, xj), R.id.itemMatchSchedule_lTeamName_tv));

		pager.setCurrentItem(0);
		assertTrue(strip.getChildAt(0).isSelected());
		assertFalse(strip.getChildAt(1).isSelected());
	}

	@Test
	public void unreachableServerShowsTheRetryPanel() {
		System.setProperty("skzq.server", "http://127.0.0.1:1");
		final MainMatchActivity a = open(MainMatchActivity.class);
		a.findViewById(R.id.commonMenuHead_matchTitleData_tv).performClick();
		// The failure panel belongs to a fragment view that may not exist yet, hence the null
		// check before getVisibility.
		waitFor(() -> a.findViewById(R.id.matchData_failure_ll) != null && a.findViewById(R.id.matchData_failure_ll).getVisibility() == View.VISIBLE);
		System.setProperty("skzq.server", server.url());
		a.findViewById(R.id.matchData_failureBtn_iv).performClick();
		// After the retry both league tabs come back and the failure panel hides.
		waitFor(() -> ((LinearLayout) a.findViewById(R.id.matchData_navigationBar_ll)).getChildCount() == 2);
		assertEquals(View.GONE, a.findViewById(R.id.matchData_failure_ll).getVisibility());
	}

	/** Taps the data title and waits for the league pages. */
	static ViewPager openData(final MainMatchActivity a) {
		a.findViewById(R.id.commonMenuHead_matchTitleData_tv).performClick();
		// The pager is ready only once it has an adapter; until then page() would fail on a null
		// adapter.
		waitFor(() -> a.findViewById(R.id.matchData_viewPager) != null && ((ViewPager) a.findViewById(R.id.matchData_viewPager)).getAdapter() != null);
		return (ViewPager) a.findViewById(R.id.matchData_viewPager);
	}

	static View page(ViewPager pager, int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The sub-tab a league page shows. */
	static View shown(View page) {
		// Returns the first visible child of the container, or null if none is visible; callers
		// check for null before use.
		ViewGroup box = (ViewGroup) page.findViewById(R.id.matchDataLeague_fragment_fl);
		for (int i = 0; i < box.getChildCount(); i++)
			if (box.getChildAt(i).getVisibility() == View.VISIBLE)
				return box.getChildAt(i);
		return null;
	}

}
