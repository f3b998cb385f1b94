/*
 * Checks the circle feed. The list must show pinned and image rows, and an avatar must fall back
 * to the default when a row is recycled. Paging must survive a failed load-more, refresh must
 * return to the first page, and tapping a post must open it. Logged out, the post button must open
 * the login screen. The offline retry panel, a big-picture post moved into the header, and the
 * drawer's post count and followed-team shortcut are covered as well. row binds a position with no
 * recycled view, so each call builds a fresh row.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainCircleActivityTest extends AppTest {

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void circleListPinsPagesAndOpensAPost() {
		// Removing USER_fan's avatar sets up the recycled-row case below.
		server.db.get("user").stream().filter(u -> "USER_fan".equals(u.getString("userId"))).findFirst().get().remove("imgAddress");
		final MainCircleActivity circle = open(MainCircleActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) circle.findViewById(R.id.mainCircle_ptrList);
		final ListView lv = ptr.getRefreshableView();
		// around the rows: the pull header, the big-picture header and the pull footer
		waitFor(() -> lv.getAdapter().getCount() == 13);
		// Position 2 is the first post after the two headers; a pinned post has a prefixed title
		// and shows the bottom divider.
		View pinned = row(lv, 2);
		assertEquals("【置顶】天津圈子发帖须知", ((TextView) pinned.findViewById(R.id.tx_top)).getText().toString());
		assertEquals(View.VISIBLE, pinned.findViewById(R.id.v_circle_bottom).getVisibility());
		View c02 = row(lv, 7);
		assertEquals(View.VISIBLE, c02.findViewById(R.id.post_img3).getVisibility());
		assertEquals(View.VISIBLE, c02.findViewById(R.id.post_essence).getVisibility());
		// a row that showed an avatar, reused for a post whose author has none
		View c07 = row(lv, 3);
		final ImageView face = (ImageView) c07.findViewById(R.id.people_icon);
		// The avatar loads asynchronously; waiting until it is no longer the default shows the row
		// held a real picture before it is reused.
		waitFor(() -> shadowOf(face.getDrawable()).getCreatedFromResId() != R.drawable.userlogo_default);
		// Rebinding position 4, whose author has no avatar, into the same view must reset the
		// image to the default.
		lv.getAdapter().getView(4, c07, lv);
		assertEquals(R.drawable.userlogo_default, shadowOf(face.getDrawable()).getCreatedFromResId());

		// a load-more without network fails; the next one asks for the same page
		online(false);
		// The offline load-more fails. The next one must request the same page, so exactly one
		// post is added (13 to 14), and that post sits at position 12, the last row before the
		// footer.
		scrollToEnd(ptr);
		online(true);
		scrollToEnd(ptr);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		assertEquals("老球迷聊聊当年", ((TextView) row(lv, 12).findViewById(R.id.post_title)).getText().toString());
		// A third scroll finds no further page, and pulling down reloads the first page, back to
		// 13.
		scrollToEnd(ptr);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		pullDown(ptr);
		waitFor(() -> lv.getAdapter().getCount() == 13);

		// Position 7 is POST_C02; its intent carries the lower-case postid and imgurl extras.
		lv.performItemClick(null, 7, 7);
		Intent post = shadowOf(circle).getNextStartedActivity();
		assertEquals(GroupPostsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("POST_C02", post.getStringExtra("postid"));
		assertEquals(server.url() + "/SKZQ/getImage?IMGADDRESS=circle/c02_1.jpg", post.getStringExtra("imgurl"));

		// nobody logged in: the post button opens the login screen
		circle.findViewById(R.id.circle_post_iv).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkShowsTheRetryPanelThenABigPicturePostFillsTheHeader() {
		online(false);
		final MainCircleActivity circle = open(MainCircleActivity.class);
		// Offline at open, the failure panel is shown instead of the list.
		assertEquals(View.VISIBLE, circle.findViewById(R.id.mainCircle_failure_ll).getVisibility());

		online(true);
		// Marking POST_C01 as a big-picture post before the retry moves it into the header. That
		// leaves 12 entries, not 13, and puts the next post at row 2.
		server.db.get("post").stream().filter(p -> "POST_C01".equals(p.getString("postId"))).findFirst().get()
				.fluentPut("isBigPic", 1).put("imgAddress", "circle/c01_big.jpg");
		circle.findViewById(R.id.mainCircle_failure_bt).performClick();
		final ListView lv = ((PullToRefreshListView) circle.findViewById(R.id.mainCircle_ptrList)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals(View.GONE, circle.findViewById(R.id.mainCircle_failure_ll).getVisibility());
		assertEquals(View.VISIBLE, circle.findViewById(R.id.circle_header_imageview).getVisibility());
		assertEquals("主场氛围越来越好", ((TextView) row(lv, 2).findViewById(R.id.post_title)).getText().toString());
		// Position 1 is the big-picture header, and tapping it opens POST_C01.
		lv.performItemClick(null, 1, 1);
		Intent post = shadowOf(circle).getNextStartedActivity();
		assertEquals(GroupPostsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("POST_C01", post.getStringExtra("postid"));
	}

	@Test
	public void drawerOnTheCircleTabShowsCountsAndOpensAFollowedTeam() {
		logIn("USER_demo");
		// Stores one followed club without a login, so the drawer offers a team entry.
		UserUtils.setUnLoginClub(context(), "[{\"clubId\":\"CLUB_QJ\",\"clubName\":\"天津权健\"}]");
		final MainCircleActivity circle = open(MainCircleActivity.class);
		final TextView posts = (TextView) circle.findViewById(R.id.tv_dynamics_menu);
		// The drawer's post count, 7 for USER_demo, arrives asynchronously.
		waitFor(() -> "7".equals(posts.getText().toString()));

		circle.findViewById(R.id.personal_teamfirst_rl).performClick();
		// Tapping the team stores it as the special club, then finishes this screen and starts
		// WelcomeActivity.
		waitFor(() -> UserUtils.getUnLoginSpecialClub(context()).contains("CLUB_QJ"));
		assertTrue(circle.isFinishing());
		assertEquals(WelcomeActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
	}
}
