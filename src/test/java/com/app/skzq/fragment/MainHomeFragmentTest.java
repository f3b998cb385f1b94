/*
 * Tests the home screen's channel pages. Each channel is a fragment inside mainHome_viewPager with
 * a pull-to-refresh post list. home() waits for the four channel tabs, and page() reads a
 * fragment's view from the FragmentPagerAdapter. The tests cover row layouts by post type, paging
 * to the end with offline and empty pages, and pull-down reload. They also cover reloading after
 * the system rebuilds the screen, the 权健 channel's web links, and an empty channel's no-data
 * panel.
 */
package com.app.skzq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.activity.MainNewHomeActivity;
import com.app.skzq.activity.VideoPostActivity;
import com.app.skzq.activity.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class MainHomeFragmentTest extends AppTest {

	/** The home tab as the launcher opens it, its posts loaded. */
	private MainNewHomeActivity home() {
		final MainNewHomeActivity home = open(MainNewHomeActivity.class);
		final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mainHome_navigationBar_ll);
		// Four tabs means the channel list has arrived from the server and the pages exist.
		waitFor(() -> tabs.getChildCount() == 4);
		return home;
	}

	private static View page(MainNewHomeActivity home, int i) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.mainHome_viewPager);
		// Returns null when the fragment has no view yet, which is why callers check page(...) !=
		// null inside their waits.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	@Test
	public void postsShowByTypePageToTheEndAndOpenTheirScreen() {
		MainNewHomeActivity home = home();
		final PullToRefreshListView ptr = (PullToRefreshListView) page(home, 0).findViewById(R.id.fragmentHome_ptrLv);
		final ListView rows = ptr.getRefreshableView();
		// 13 rows is ten posts plus two header rows and a footer.
		waitFor(() -> rows.getCount() == 13);
		// after the list's two header rows (and before its footer): the newest post first, the video 9th
		View video = rows.getAdapter().getView(10, null, rows);
		assertEquals(View.VISIBLE, video.findViewById(R.id.itemHomePost_video_ll).getVisibility());
		assertEquals("2100播放", ((TextView) video.findViewById(R.id.itemHomePost_videoPlayNum_tv)).getText().toString());
		View text = rows.getAdapter().getView(3, null, rows);
		assertEquals(View.VISIBLE, text.findViewById(R.id.itemHomePost_picNo_rl).getVisibility());
		// The source text carries a trailing · separator.
		assertEquals("新浪体育·", ((TextView) text.findViewById(R.id.itemHomePost_picNoSource_tv)).getText().toString());
		View many = rows.getAdapter().getView(8, null, rows);
		assertEquals(View.VISIBLE, many.findViewById(R.id.itemHomePost_picMany_ll).getVisibility());

		rows.performItemClick(video, 10, 10);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoPostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("POST_N05", next.getStringExtra("postId"));
		// The videoUrl extra carries the post's cover image address.
		assertEquals("post/n05_cover.jpg", next.getStringExtra("videoUrl"));

		// page 2 asked offline fails; asked again online, it comes
		online(false);
		scrollToEnd(ptr);
		online(true);
		scrollToEnd(ptr);
		// Page 2 adds two rows: 13 becomes 15.
		waitFor(() -> rows.getCount() == 15);
		// page 3 comes back empty: the next scroll to the end only tells there is no more
		// (one scroll and its reply first, so that no later page is still on its way when the list is pulled down)
		final Object tab = ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.mainHome_viewPager)).getAdapter()).getItem(0);
		scrollToEnd(ptr);
		// A lastSize of 0 means the last page came back empty. Only after that reply does the next
		// scroll give the no-more message.
		waitFor(() -> ReflectionHelpers.<Integer>getField(tab, "lastSize") == 0);
		scrollToEnd(ptr);
		assertTrue(ShadowToast.showedToast("没有更多内容了"));
		// The empty page adds nothing, so the count stays at 15.
		assertEquals(15, rows.getCount());

		// a post published meanwhile: pulling down reloads page 1 with it on top
		server.db.get("post").add(new JSONObject().fluentPut("postId", "POST_NEW").fluentPut("postType", 2).fluentPut("navigationId", "NAV_TT")
				.fluentPut("title", "权健新援抵津").fluentPut("source", "懂球帝").fluentPut("readNum", 0)
				.fluentPut("postDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
		pullDown(ptr);
		// A pull-down reloads page 1 only, so the count drops back from 15 to 13.
		waitFor(() -> rows.getCount() == 13);
		View fresh = rows.getAdapter().getView(2, null, rows);
		assertEquals("权健新援抵津", ((TextView) fresh.findViewById(R.id.itemHomePost_picNoTitle_tv)).getText().toString());
		assertEquals("刚刚·", ((TextView) fresh.findViewById(R.id.itemHomePost_picNoTime_tv)).getText().toString());
	}

	@Test
	public void aTabTheSystemRebuildsLoadsItsPostsAgain() {
		// The controller is kept so the screen can be recreated as the system would do.
		ActivityController<MainNewHomeActivity> home = Robolectric.buildActivity(MainNewHomeActivity.class).setup();
		waitFor(() -> ((LinearLayout) home.get().findViewById(R.id.mainHome_navigationBar_ll)).getChildCount() == 4);
		home.recreate();
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>. Looking
		// up that tag finds the fragment the FragmentManager restored, rather than a new one from
		// getItem.
		final View tab = home.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainHome_viewPager + ":0").getView();
		waitFor(() -> ((PullToRefreshListView) tab.findViewById(R.id.fragmentHome_ptrLv)).getRefreshableView().getCount() == 13);
	}

	@Test
	public void aWidePictureBelowATextOnlyPostKeepsItsHeight() {
		// A wide-picture post in the NAV_ZC channel with isBigPic 1. Its older postDate places it
		// after that channel's text-only post.
		server.db.get("post").add(new JSONObject().fluentPut("postId", "POST_WIDE").fluentPut("postType", 2).fluentPut("navigationId", "NAV_ZC").fluentPut("title", "中超揭幕战图集")
				.fluentPut("source", "懂球帝").fluentPut("imgAddress", "post/n07_1.jpg").fluentPut("isBigPic", 1).fluentPut("postDate", "2017-03-01 10:00:00"));
		MainNewHomeActivity home = home();
		((LinearLayout) home.findViewById(R.id.mainHome_navigationBar_ll)).getChildAt(2).performClick();
		// the text-only 中超第四轮前瞻, then the wide picture
		waitFor(() -> page(home, 2) != null && ((PullToRefreshListView) page(home, 2).findViewById(R.id.fragmentHome_ptrLv)).getRefreshableView().getChildCount() > 3);
		final ListView rows = ((PullToRefreshListView) page(home, 2).findViewById(R.id.fragmentHome_ptrLv)).getRefreshableView();
		// A height above 0 shows the picture row was not collapsed after the text-only row before
		// it.
		waitFor(() -> rows.getChildAt(3).findViewById(R.id.itemHomePost_bigPic_iv).getHeight() > 0);
	}

	@Test
	public void quanjianTabOpensItsWebPagesAndAnEmptyTabShowsNoData() {
		// Removing both channels' posts shows the two outcomes side by side: 权健 keeps its header,
		// and 中超 shows the no-data panel.
		server.db.get("post").removeIf(p -> "NAV_QJ".equals(p.getString("navigationId")) || "NAV_ZC".equals(p.getString("navigationId")));
		MainNewHomeActivity home = home();
		final View quanjian = page(home, 1);
		waitFor(() -> quanjian.findViewById(R.id.homeFragment_quanjianTitle_ll).getVisibility() == View.VISIBLE);
		// The 权健 page shows its header row and never the no-data panel, even with no posts.
		assertEquals(View.GONE, quanjian.findViewById(R.id.rl_nodata_home).getVisibility());

		quanjian.findViewById(R.id.homeFragment_quanjianTitleRank_ll).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The started intent is opened for real, so the title and loaded url can be checked.
		WebViewActivity web = open(WebViewActivity.class, intent);
		assertEquals("权健积分榜", ((TextView) web.findViewById(R.id.commonTitle_title_tv)).getText().toString());
		assertEquals(server.url() + "/app/jsp/integralindex.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		quanjian.findViewById(R.id.homeFragment_quanjianTitlePlayer_ll).performClick();
		assertEquals(server.url() + "/app/jsp/messageindex.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));

		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.mainHome_navigationBar_ll);
		tabs.getChildAt(2).performClick();
		// Tapping a tab marks it selected.
		assertTrue(tabs.getChildAt(2).isSelected());
		final View zhongchao = page(home, 2);
		waitFor(() -> zhongchao != null && zhongchao.findViewById(R.id.rl_nodata_home).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, zhongchao.findViewById(R.id.homeFragment_quanjianTitle_ll).getVisibility());
	}
}
