/*
 * Checks the report screen reached from a circle post's share panel. The user picks a reason from
 * a list, the "other" reason also takes typed words, and the title's right button sends the
 * report, which needs a logged-in user. A sent report is read back from the server's report table.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;

public class ReportActivityTest extends AppTest {

	/** The report screen as the circle post page's share panel opens it. */
	static ReportActivity reportFromCirclePost() {
		// USER_fan is passed as userid, and the stored report names USER_fan as the reported user,
		// so this extra decides toUserId.
		GroupPostsActivity page = open(GroupPostsActivity.class, new Intent(context(), GroupPostsActivity.class).putExtra("postid", "POST_C06")
				.putExtra("userid", "USER_fan"));
		page.findViewById(R.id.iv_share_circle).performClick();
		page.findViewById(R.id.more_jubao_rl_circle).performClick();
		return open(ReportActivity.class, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void otherProblemWithWordsIsReported() {
		logIn("USER_demo");
		ReportActivity report = reportFromCirclePost();
		ListView reasons = (ListView) report.findViewById(R.id.listview);
		EditText words = (EditText) report.findViewById(R.id.et);
		// Position 7 cannot be picked, and position 6 is the other-problem reason, the only one
		// shown here that reveals the text box.
		assertFalse(reasons.getAdapter().isEnabled(7));
		reasons.performItemClick(null, 6, 6);
		assertEquals(View.VISIBLE, words.getVisibility());
		words.setText("标题党");
		report.findViewById(R.id.commonTitle_right_tv).performClick();
		waitForToast("举报成功");
		assertTrue(report.isFinishing());
		// The first row of the report table is taken to be the report just sent.
		JSONObject stored = server.db.get("report").get(0);
		assertEquals("其他问题", stored.getString("report"));
		assertEquals("标题党", stored.getString("content"));
		assertEquals("USER_fan", stored.getString("toUserId"));
		assertEquals("POST_C06", stored.getString("postId"));
	}

	@Test
	public void loggedOutReportIsRefused() {
		ReportActivity report = reportFromCirclePost();
		((ListView) report.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		// Any reason other than position 6 keeps the text box hidden.
		assertEquals(View.GONE, report.findViewById(R.id.et).getVisibility());
		report.findViewById(R.id.commonTitle_right_tv).performClick();
		waitForToast("请登录再举报");
		// The refusal leaves the screen open rather than finishing it.
		assertFalse(report.isFinishing());
	}
}
