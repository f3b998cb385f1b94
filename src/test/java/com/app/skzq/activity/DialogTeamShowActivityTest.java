/*
 * Tests the notice that both team pickers open when one pick too many is made: a third home team
 * on the set-team screen, and an eleventh followed team on the follow screen. Each time, the
 * notice's text is checked and its button closes it.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TClub;
import com.app.skzq.bean.TClubLabel;
import com.app.skzq.util.UserUtils;

import org.junit.Test;

import java.util.List;

public class DialogTeamShowActivityTest extends AppTest {

	@Test
	public void theTeamPickersOpenTheNoticeOnePickTooManyAndItCloses() {
		// setting home teams: the third pick
		SetTeamActivity home = open(SetTeamActivity.class);
		final GridView clubs = (GridView) home.findViewById(R.id.lv_setteam);
		waitFor(() -> clubs.getCount() > 0);
		int picked = 0;
		// Walks the grid until three named clubs are tapped, passing over entries without a name.
		// The check before the third tap proves that two picks start nothing.
		for (int i = 0; picked < 3; i++) {
			String name = ((TClub) clubs.getAdapter().getItem(i)).getClubName();
			if (name != null && !name.isEmpty()) {
				if (picked++ == 2)
					assertNull(shadowOf(home).getNextStartedActivity());
				clubs.performItemClick(clubs.getAdapter().getView(i, null, clubs), i, i);
			}
		}
		DialogTeamShowActivity notice = open(DialogTeamShowActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("只能设置两支主队 \n请先取消一个再继续选择", ((TextView) notice.findViewById(R.id.tv_hint_teamShow)).getText().toString());
		notice.findViewById(R.id.bt_teamShow).performClick();
		assertTrue(notice.isFinishing());

		// following teams: ten followed, an eleventh tapped
		List<JSONObject> labels = server.db.get("secondLabel");
		// Added to the server's live label list, so the follow screen's request sees five more
		// teams.
		for (int i = 1; i <= 5; i++)
			labels.add(JSONObject.parseObject("{\"secondLabelId\":\"SL_T" + i + "\",\"secondLabelName\":\"球队" + i + "\",\"firstLabelId\":\"FL_ZC\",\"logoAddress\":\"logo/t" + i + ".png\"}"));
		// The first ten labels of the enlarged table are saved as the followed teams of a user who
		// is not logged in. They are copied out of the sublist view before being turned into JSON.
		UserUtils.setUnloginSecondLabel(context(), new JSONArray(new java.util.ArrayList<Object>(labels.subList(0, 10))).toJSONString());
		FocusTeamActivity focus = open(FocusTeamActivity.class);
		final GridView teams = (GridView) focus.findViewById(R.id.lv_focusteam);
		waitFor(() -> teams.getCount() == 9);
		for (int i = 0; i < teams.getCount(); i++)
			if ("SL_T5".equals(((TClubLabel) teams.getAdapter().getItem(i)).getSecondLabelId()))
				teams.performItemClick(teams.getAdapter().getView(i, null, teams), i, i);
		Intent next = shadowOf(focus).getNextStartedActivity();
		notice = open(DialogTeamShowActivity.class, next);
		assertEquals("只能关注十支球队 \n请先取消一个再继续选择", ((TextView) notice.findViewById(R.id.tv_hint_teamShow)).getText().toString());
		notice.findViewById(R.id.bt_teamShow).performClick();
		assertTrue(notice.isFinishing());
	}
}
