/*
 * Tests the search screen against the stub server. It covers typed and recommended searches, the
 * highlighted keyword, the search history and clearing it, the offline case, and opening a result.
 * It also covers the empty-text and no-result cases, and paging with load-more and
 * pull-to-refresh. Row counts are those of the pull-to-refresh's inner ListView.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EntireSearchActivityTest extends AppTest {

	@Test
	public void searchByTextOrRecommendedNameHighlightsTheWordAndKeepsHistory() {
		final EntireSearchActivity search = open(EntireSearchActivity.class);
		final GridView recommended = (GridView) search.findViewById(R.id.lv_history_navigation);
		// Four recommended names load first.
		waitFor(() -> recommended.getCount() == 4);
		EditText input = (EditText) search.findViewById(R.id.et_entire_search);
		input.setText("梅西");
		search.findViewById(R.id.tv_entire_search).performClick();
		final ListView rows = ((PullToRefreshListView) search.findViewById(R.id.lv_entireSearch)).getRefreshableView();
		waitFor(() -> rows.getCount() == 4);
		assertEquals(View.GONE, search.findViewById(R.id.rl_search_recommend).getVisibility());
		TextView title = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.itemHomePost_bigPicTitle_tv);
		assertEquals("梅西续约进入最后阶段", title.getText().toString());
		// The first two characters, the searched word, carry a colour span of #5080D8.
		ForegroundColorSpan[] blue = ((Spanned) title.getText()).getSpans(0, 2, ForegroundColorSpan.class);
		assertEquals(Color.parseColor("#5080D8"), blue[0].getForegroundColor());

		// the history lists the earlier searches that hold the typed text
		input.setText("梅");
		ListView history = (ListView) search.findViewById(R.id.lv_search_history);
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_history).getVisibility());
		assertEquals("梅西", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.tv_sub_history)).getText().toString());
		search.findViewById(R.id.tv_search_history).performClick();
		// Clearing empties the stored searchHistory, not just the list.
		assertEquals("", SharedPreferencesUtil.search(context(), "searchHistory"));
		assertEquals(View.GONE, search.findViewById(R.id.rl_history).getVisibility());

		// offline, a recommended name empties the results and the list is told so
		online(false);
		// A null view is enough; the click is given only a position.
		recommended.performItemClick(null, 1, 1);
		waitForToast("没有网络连接，请检查后再试");
		// Three rows against four before: the failed search emptied the results.
		assertEquals(3, rows.getCount());
		online(true);

		// a recommended name searches at once; a result opens the screen for its type
		recommended.performItemClick(null, 2, 2);
		// Tapping a recommended name copies it into the input and searches at once.
		assertEquals("中超", input.getText().toString());
		waitFor(() -> rows.getCount() == 5);
		rows.performItemClick(null, 2, 2);
		Intent post = shadowOf(search).getNextStartedActivity();
		assertEquals(HomePostActivity.class.getName(), post.getComponent().getClassName());
		// The result row opens HomePostActivity with its post id; POST_N14 is among the server's
		// results for 中超.
		assertEquals("POST_N14", post.getStringExtra("postId"));
	}

	@Test
	public void emptyTextNoResultAndPagingToTheEnd() {
		// Eleven matching posts, dated by i % 9 + 1, so days 1 to 9 and then 1 and 2 again.
		for (int i = 0; i < 11; i++)
			server.db.get("post").add(new JSONObject().fluentPut("postId", "POST_D" + i).fluentPut("postType", 2).fluentPut("title", "德比快讯" + i)
					.fluentPut("source", "懂球帝").fluentPut("postDate", "2017-03-0" + (i % 9 + 1) + " 10:00:00"));
		EntireSearchActivity search = open(EntireSearchActivity.class);
		search.findViewById(R.id.tv_entire_search).performClick();
		// Checked without waiting, because the empty-text toast comes at once, with no request.
		assertEquals(true, ShadowToast.showedToast("请输入搜索内容"));

		EditText input = (EditText) search.findViewById(R.id.et_entire_search);
		input.setText("不存在的球队");
		search.findViewById(R.id.tv_entire_search).performClick();
		final View noData = search.findViewById(R.id.rl_nodata_search);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);

		input.setText("德比快讯");
		search.findViewById(R.id.tv_entire_search).performClick();
		final PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.lv_entireSearch);
		final ListView rows = list.getRefreshableView();
		waitFor(() -> rows.getCount() == 13);
		// Matching results hide the no-result panel again.
		assertEquals(View.GONE, noData.getVisibility());
		scrollToEnd(list);
		// The first scroll loads one more row; the second finds nothing more.
		waitFor(() -> rows.getCount() == 14);
		scrollToEnd(list);
		assertEquals(true, ShadowToast.showedToast("没有更多数据了"));
		pullDown(list);
		// Pulling down reloads the first page, dropping the row that was loaded later.
		waitFor(() -> rows.getCount() == 13);
	}
}
