/*
 * Tests MyPostActivity in its collection mode, reached from the circle page, and in its my-posts
 * mode, reached from the personal page. It covers paging, sharing and deleting through a row's
 * more panel, plus the empty and failure states. rows, title and more are shared helpers: more
 * opens a row's panel, asserts that it is visible, then taps one entry. Data comes from server.db,
 * and the first test adds collections to it for USER_demo.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyPostActivityTest extends AppTest {

	static ListView rows(MyPostActivity mine) {
		return ((PullToRefreshListView) mine.findViewById(R.id.mypost_pull_refresh_list)).getRefreshableView();
	}

	static String title(ListView lv, int position) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.mypost_list_item_post_title)).getText().toString();
	}

	/** Taps the "more" button of a row, then one entry of the panel. */
	static void more(MyPostActivity mine, int position, int entry) {
		ListView lv = rows(mine);
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.mypost_list_item_edit_button).performClick();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mypost_more_ln).getVisibility());
		mine.findViewById(entry).performClick();
	}

	@Test
	public void collectionsFromTheDrawerPageOpenShareAndDelete() {
		logIn("USER_demo");
		// Eleven collections, POST_C01 to POST_C11, are collected one minute apart from 10:01 to
		// 10:11, so newest first puts POST_C11 at row 1.
		for (int i = 1; i <= 11; i++)
			server.db.computeIfAbsent("collection", k -> new java.util.ArrayList<>()).add(new JSONObject().fluentPut("collectionId", "COL_" + i)
					.fluentPut("userId", "USER_demo").fluentPut("postId", String.format("POST_C%02d", i)).fluentPut("collectionDate", String.format("2024-01-01 10:%02d:00", i)));
		MainCircleActivity circle = open(MainCircleActivity.class);
		circle.findViewById(R.id.personal_collect_rl).performClick();
		final MyPostActivity mine = open(MyPostActivity.class, shadowOf(circle).getNextStartedActivity());
		assertEquals("我的收藏", ((TextView) mine.findViewById(R.id.commonTitle_title_tv)).getText().toString());
		final ListView lv = rows(mine);
		// Twelve rows after the first load and thirteen after scrolling to the end, so reaching
		// the end fetches a further page.
		waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals("老球迷聊聊当年", title(lv, 1));

		// Row 2 is the second newest, POST_C10, and it opens GroupPostsActivity with that id under
		// postid.
		lv.performItemClick(null, 2, 2);
		Intent post = shadowOf(mine).getNextStartedActivity();
		assertEquals(GroupPostsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("POST_C10", post.getStringExtra("postid"));

		scrollToEnd((PullToRefreshListView) mine.findViewById(R.id.mypost_pull_refresh_list));
		waitFor(() -> lv.getAdapter().getCount() == 13);

		more(mine, 1, R.id.mypost_more_weixin_rl);
		waitForToast("分享成功");
		// Deleting row 1 removes the POST_C11 collection on the server, and the list is then
		// reloaded.
		more(mine, 1, R.id.mypost_more_del_rl);
		waitForToast("删除成功");
		assertFalse(server.db.get("collection").stream().anyMatch(c -> "POST_C11".equals(c.getString("postId"))));
		// the list starts again from page 1 without the deleted post
		waitFor(() -> lv.getAdapter().getCount() == 12 && !"老球迷聊聊当年".equals(title(lv, 1)));
		assertEquals(View.GONE, mine.findViewById(R.id.mypost_more_ln).getVisibility());
	}

	@Test
	public void myPostsFromThePersonalPageAreDeleted() {
		logIn("USER_fan");
		PersonalInfoShowActivity me = open(PersonalInfoShowActivity.class);
		me.findViewById(R.id.rl_mypost_personalinfo).performClick();
		final MyPostActivity mine = open(MyPostActivity.class, shadowOf(me).getNextStartedActivity());
		final ListView lv = rows(mine);
		waitFor(() -> lv.getAdapter().getCount() == 7);
		assertEquals("下轮首发预测", title(lv, 1));
		// The personal-page list has no further page, so reaching its end shows the no-more-data
		// toast.
		scrollToEnd((PullToRefreshListView) mine.findViewById(R.id.mypost_pull_refresh_list));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		more(mine, 1, R.id.mypost_more_del_rl);
		waitForToast("删除成功");
		// In this mode, delete removes the post itself from the post table, not a collection
		// entry.
		assertFalse(server.db.get("post").stream().anyMatch(p -> "POST_C08".equals(p.getString("postId"))));
		waitFor(() -> lv.getAdapter().getCount() == 6);
	}

	@Test
	public void noCollectionsShowTheEmptyViewAndNoNetworkTheRetryPanel() {
		logIn("USER_fan");
		// Offline, opening shows the load-failed panel; after going online, the retry finds no
		// collections for USER_fan and shows the empty view instead.
		online(false);
		final MyPostActivity mine = open(MyPostActivity.class, new Intent(context(), MyPostActivity.class).putExtra("type", "我的收藏"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mypost_loadFailed_linear).getVisibility());

		online(true);
		mine.findViewById(R.id.mypost_failure_bt).performClick();
		waitFor(() -> mine.findViewById(R.id.rl_nodata_mypost).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.mypost_loadFailed_linear).getVisibility());
	}
}
