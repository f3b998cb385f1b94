/*
 * Shows one month of fixtures and posted match reports for the user's chosen club in a single
 * list, with arrows to step from month to month. The view is inflated once and reused, and the
 * month starts at the current one. Every month change or retry calls getMonthData, which posts the
 * club id and month. The shared allMatch list backs the adapter; updateUI refills it and
 * updateUINoData empties it. Tapping a fixture opens its detail page, while report rows do
 * nothing.
 */
package com.app.skzq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.MatchDetailActivity;
import com.app.skzq.adapter.MatchCalendarAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TCalendar;
import com.app.skzq.bean.TMatch;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：专队赛程,按月显示专队的比赛和战报
 */
public class CalendarSpecialFragment extends CommonFragment {

	private View rootView;
	private ListView calendar_lv;
	private TextView month_tv;
	private LinearLayout failure_ll;
	private ImageView failure_iv;
	private TextView failure_tv;

	private Calendar month; //当前显示的月份
	private List<TMatch> allMatch = new ArrayList<TMatch>(); //比赛和战报,按时间排序
	private MatchCalendarAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only on the first call; later calls detach the cached view from its
		// old parent, so it can be returned again without an already-has-a-parent error.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_calendar_special, null);
			// The first request covers the current month; the arrows then shift this same Calendar
			// object in place.
			month = Calendar.getInstance();
			initView();
			getMonthData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initView() {
		calendar_lv = (ListView) rootView.findViewById(R.id.calendarSpecial_lv);
		month_tv = (TextView) rootView.findViewById(R.id.calendarSpecial_month_tv);
		failure_ll = (LinearLayout) rootView.findViewById(R.id.calendarSpecial_failure_ll);
		failure_iv = (ImageView) rootView.findViewById(R.id.calendarSpecial_failure_iv);
		failure_tv = (TextView) rootView.findViewById(R.id.calendarSpecial_failure_tv);

		// The adapter holds the allMatch list itself, so the hooks change rows by mutating that
		// list and calling notifyDataSetChanged, never by replacing it.
		adapter = new MatchCalendarAdapter(allMatch, getContext());
		calendar_lv.setAdapter(adapter);

		//上个月
		rootView.findViewById(R.id.calendarSpecial_last_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.add carries across years: going back from January lands on December of
				// the previous year.
				month.add(Calendar.MONTH, -1);
				getMonthData();
			}
		});
		//下个月
		rootView.findViewById(R.id.calendarSpecial_next_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				getMonthData();
			}
		});
		//重新加载
		rootView.findViewById(R.id.calendarSpecial_failure_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMonthData();
			}
		});

		//比赛进入比赛详情,战报行(有 title)不跳转
		calendar_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TMatch match = allMatch.get(position);
				// A null or empty title marks a fixture; the whole TMatch goes into the "match"
				// extra.
				if (match.getTitle() == null || match.getTitle().isEmpty()) {
					Intent intent = new Intent(getContext(), MatchDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("match", match);
					startActivity(intent);
				}
			}
		});
	}

	/** 取专队当前月份的赛程和战报 */
	private void getMonthData() {
		// The header is set before the request, so it shows the new month even if loading fails.
		month_tv.setText(new SimpleDateFormat("yyyy年MM月").format(month.getTime()));
		String special_club = UserUtils.getUnLoginSpecialClub(getContext());
		Map<String, String> map = new HashMap<String, String>();
		map.put("CLUBID", UserUtils.getClubId(getContext(), special_club));
		// The request sends a four-digit year, a dash and a two-digit month, while the header uses
		// the Chinese year and month form.
		map.put("MONTH", new SimpleDateFormat("yyyy-MM").format(month.getTime()));
		// Task 1 is the only one this fragment uses, so both hooks ignore whichtask.
		getData(getContext(), UrlUtils.url("match_getMatchsByMonth"), map, 1, true);
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		// The list is cleared even when the code is not "0001", so a rejected reply shows the
		// empty-month notice rather than the previous month's rows.
		allMatch.clear();
		if ("0001".equals(returnData.getRETURN_CODE())) {
			TCalendar calendar = JSON.parseObject(returnData.getDATA(), TCalendar.class);
			if (calendar.getMatch() != null) allMatch.addAll(calendar.getMatch());
			if (calendar.getPost() != null) allMatch.addAll(calendar.getPost());
			// 比赛按比赛时间,战报按发布时间,混排
			Collections.sort(allMatch, new Comparator<TMatch>() {
				@Override
				public int compare(TMatch lhs, TMatch rhs) {
					// Collections.sort is stable, so when a fixture and a report have equal dates
					// the fixture stays first, because fixtures were added first.
					return dateOf(lhs).compareTo(dateOf(rhs));
				}
			});
		}
		adapter.notifyDataSetChanged();
		// An empty list, whether from no data or a non-"0001" code, shows the no-fixtures image
		// and text; otherwise the list scrolls back to its first row.
		if (allMatch.isEmpty()) {
			failure_iv.setImageResource(R.drawable.icon_contentno);
			failure_tv.setText("本月暂无赛程");
			failure_ll.setVisibility(View.VISIBLE);
		} else {
			failure_ll.setVisibility(View.GONE);
			calendar_lv.setSelection(0);
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		// Clearing here keeps the old month's rows from showing under the new month's header after
		// a failed load.
		allMatch.clear();
		adapter.notifyDataSetChanged();
		failure_iv.setImageResource(R.drawable.icon_contentfail);
		failure_tv.setText("加载失败，请检查网络");
		failure_ll.setVisibility(View.VISIBLE);
	}

	private Date dateOf(TMatch match) {
		// Fixtures sort by match time and reports by post time. A row with neither date makes
		// compareTo throw, and CommonFragment's catch turns that into the load-failed view.
		return match.getMatchDate() != null ? match.getMatchDate() : match.getMatchPostDate();
	}
}
