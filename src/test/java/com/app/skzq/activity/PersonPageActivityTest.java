/*
 * Checks another user's personal page: its header, the post, follow and fan counts taken from the
 * server's records, following and unfollowing, and the three tabs whose rows open a post or a user
 * page. openPage starts the page with the user id, name and logo extras. count tallies stored
 * records whose given key equals a user id, and following tells whether USER_fan's follow of
 * USER_demo is stored. tapFirstRow waits for a tab's first row, taps it and returns the user id of
 * the page that tap started.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TPost;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class PersonPageActivityTest extends AppTest {

	/** Opens a user's page as a reply author's head does. */
	private static PersonPageActivity openPage(String userId, String userName) {
		return open(PersonPageActivity.class, new Intent(context(), PersonPageActivity.class).putExtra("userId", userId)
				.putExtra("userName", userName).putExtra("logo", "user/" + userId + ".jpg"));
	}

	private static int count(String kind, String key, String userId) {
		// For example, count("talk", "toUserId", id) counts the talk records that point at id,
		// which the page shows as fans.
		return (int) server.db.get(kind).stream().filter(x -> userId.equals(x.getString(key))).count();
	}

	private static boolean following() {
		return server.db.get("talk").stream().anyMatch(t -> "USER_fan".equals(t.getString("userId")) && "USER_demo".equals(t.getString("toUserId")));
	}

	/** Waits for the first row to show the name, taps it and gives the started page's user id. */
	private static String tapFirstRow(PersonPageActivity page, final String name) {
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_personpage)).getRefreshableView();
		waitFor(() -> {
			// Position 1 is the first row after the header. The check waits until the adapter
			// holds more than the header and that row shows the expected name, because tabs load
			// asynchronously.
			TextView row = list.getAdapter().getCount() > 1 ? (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_followlist_name) : null;
			return row != null && name.equals(row.getText().toString());
		});
		list.performItemClick(null, 1, 0);
		return shadowOf(page).getNextStartedActivity().getStringExtra("userId");
	}

	@Test
	public void loggedInVisitorSeesTheHeaderAndCountsAndFollowsAndUnfollows() {
		logIn("USER_fan");
		PersonPageActivity page = openPage("USER_demo", "球迷小明");
		waitForText(page, R.id.mainPersonal_summary_tv, "天津权健死忠");
		assertEquals("球迷小明", ((TextView) page.findViewById(R.id.mainPersonal_userName_tv)).getText().toString());
		assertEquals(count("post", "userId", "USER_demo") + "", ((TextView) page.findViewById(R.id.tv_dynamics)).getText().toString());
		assertEquals(count("talk", "userId", "USER_demo") + "", ((TextView) page.findViewById(R.id.tv_follow)).getText().toString());
		assertEquals(count("talk", "toUserId", "USER_demo") + "", ((TextView) page.findViewById(R.id.tv_fans)).getText().toString());

		// USER_fan already follows USER_demo in the starting records, so the button starts as 已关注.
		// Each tap flips both the button text and the stored talk record.
		waitForText(page, R.id.bt_focus, "已关注");
		page.findViewById(R.id.bt_focus).performClick();
		waitForText(page, R.id.bt_focus, "+关注");
		assertEquals(false, following());
		page.findViewById(R.id.bt_focus).performClick();
		waitForText(page, R.id.bt_focus, "已关注");
		assertEquals(true, following());

		// A user's own page shows no follow button.
		assertEquals(View.GONE, openPage("USER_fan", "老张看球").findViewById(R.id.bt_focus).getVisibility());
	}

	@Test
	public void postsFollowsAndFansTabsOpenTheTappedPostOrUser() {
		// Adds 小王 and a talk record in which USER_demo follows him, so he becomes the first row of
		// the follows tab.
		server.db.get("user").add(JSON.parseObject("{\"userId\":\"USER_wang\",\"name\":\"小王\",\"tel\":\"\",\"summary\":\"\",\"imgAddress\":\"user/USER_wang.jpg\"}"));
		server.db.get("talk").add(JSON.parseObject("{\"talkId\":\"TALK_w\",\"userId\":\"USER_demo\",\"toUserId\":\"USER_wang\",\"registerDate\":\"2020-01-01 00:00:00\"}"));
		PersonPageActivity page = openPage("USER_demo", "球迷小明");
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_personpage)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// the posts come newest first and show oldest first
		JSONObject oldest = server.db.get("post").stream().filter(x -> "USER_demo".equals(x.getString("userId")))
				.min((a, b) -> a.getString("postDate").compareTo(b.getString("postDate"))).get();
		// Item 1 is the first post after the header.
		assertEquals(oldest.getString("postId"), ((TPost) list.getAdapter().getItem(1)).getPostId());
		list.performItemClick(null, 1, 0);
		Intent post = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupPostsActivity.class.getName(), post.getComponent().getClassName());
		// The post page receives the post's id and title as extras.
		assertEquals(oldest.getString("postId"), post.getStringExtra("postid"));
		assertEquals(oldest.getString("title"), post.getStringExtra("posttitle"));

		page.findViewById(R.id.rl_follows).performClick();
		assertEquals("USER_wang", tapFirstRow(page, "小王"));
		page.findViewById(R.id.rl_fans).performClick();
		assertEquals("USER_fan", tapFirstRow(page, "老张看球"));
		// until the posts arrive, the list still shows the fans, and a tap opens the fan
		page.findViewById(R.id.rl_dynamics).performClick();
		list.performItemClick(null, 1, 0);
		assertEquals("USER_fan", shadowOf(page).getNextStartedActivity().getStringExtra("userId"));
	}
}
