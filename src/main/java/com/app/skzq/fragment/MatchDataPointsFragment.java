/*
 * Shows a league's standings table. The league name taken from the fragment arguments is posted to
 * the integrals endpoint, and the returned JSON array is kept as-is in allTeam, which the inner
 * adapter reads row by row. Only one of three panels is visible at a time: the table, a no-data
 * panel or a load-failed panel, switched by updateUI and updateUINoData. Both the no-data panel
 * and the refresh icon re-send the same request.
 */
package com.app.skzq.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TLeague;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 联赛积分榜。每行:teamName, matchNum, winNum, drawNum, loseNum, integral,按服务器顺序排名。
 */
public class MatchDataPointsFragment extends CommonFragment {

	private View view;
	private PointsAdapter adapter;
	private JSONArray allTeam = new JSONArray();
	private String leagueName;
	private String clubName;

	//加载成功的布局
	private LinearLayout ll_content;
	//没有数据时布局
	private RelativeLayout rl_nodata;
	//加载失败的布局
	private RelativeLayout rl_loadfail;

	public MatchDataPointsFragment() {
	}

	public MatchDataPointsFragment(TLeague league) {
		Bundle args = new Bundle();
		args.putSerializable("league", league);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 联赛放在 arguments 里，框架重建碎片时也能取回
		TLeague league = (TLeague) getArguments().getSerializable("league");
		// A null league leaves leagueName and clubName null, so the request sends no usable league
		// name and the header keeps its layout colour.
		if (league != null) {
			this.leagueName = league.getLeagueName();
			this.clubName = league.getClubName();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once; on later calls the cached view is detached from its previous parent
		// before being returned.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_matchdata_points, null);
			initView();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initView() {
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		rl_loadfail = (RelativeLayout) view.findViewById(R.id.rl_loadfail);
		ListView lv_show = (ListView) view.findViewById(R.id.lv_matchdata_points);
		adapter = new PointsAdapter(getContext());
		lv_show.setAdapter(adapter);
		// A non-empty club name switches the table header to a blue background; otherwise the
		// layout's own colour stays.
		if (clubName != null && !"".equals(clubName)) {
			view.findViewById(R.id.ll_title_points).setBackgroundColor(Color.parseColor("#5080DB"));
		}
		rl_nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPointsData();
			}
		});
		view.findViewById(R.id.iv_loadRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPointsData();
			}
		});
		// The first load starts from initView, so it runs only when the view is first inflated,
		// not on every onCreateView.
		getPointsData();
	}

	private void getPointsData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("LEAGUENAME", leagueName);
		getData(getActivity(), UrlUtils.url("match_getIntegrals"), params, 1, true);
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
		String data = returnData.getDATA();
		//如果从后台拿到的数据为空，则提示暂无数据
		if ("0001".equals(returnData.getRETURN_CODE()) && data != null && !"".equals(data) && !"[]".equals(data)) {
			// The array is cleared and refilled in place because the adapter reads allTeam
			// directly.
			allTeam.clear();
			allTeam.addAll(JSONArray.parseArray(data));
			adapter.notifyDataSetChanged();
			rl_loadfail.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
		} else {
			rl_loadfail.setVisibility(View.GONE);
			ll_content.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		// A failure hides the table but keeps allTeam, so the next successful load replaces the
		// old rows.
		ll_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		rl_loadfail.setVisibility(View.VISIBLE);
	}

	class PointsAdapter extends BaseAdapter {
		private Context context;

		public PointsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The count follows allTeam, so the adapter needs no list of its own.
			return allTeam.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return allTeam.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and every field is set on each call, so no value from a previous
			// team survives.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_matchdata_points, null);
			}
			// getIntValue turns a missing count into 0, so an incomplete row still renders; for
			// example, a team with no drawNum shows 3/0/1.
			JSONObject team = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_points_rank)).setText((position + 1) + "");
			DownloadPicUtils.getMatchLogo(team.getString("teamName"), (CircleImageView) convertView.findViewById(R.id.iv_points_teamlogo));
			((TextView) convertView.findViewById(R.id.tv_points_teamname)).setText(team.getString("teamName"));
			((TextView) convertView.findViewById(R.id.tv_points_matchnum)).setText(team.getIntValue("matchNum") + "");
			((TextView) convertView.findViewById(R.id.tv_points_record)).setText(team.getIntValue("winNum") + "/" + team.getIntValue("drawNum") + "/" + team.getIntValue("loseNum"));
			((TextView) convertView.findViewById(R.id.tv_points_integral)).setText(team.getIntValue("integral") + "");
			return convertView;
		}
	}
}
