/*
 * Shows a league leader board of players, for goals, assists or cards depending on whichPage.
 * onCreate reads the league and whichPage from the arguments. initView then sets the column
 * headers for that page and the retry listeners before the first request, and getMatchData picks
 * the endpoint from whichPage and sends only the league name. updateUI refills the allPlayers
 * list, which both the adapter and the fragment-level ViewHolder read, or shows the empty layout;
 * updateUINoData shows the failure layout. whichPage is read again each time a row binds, so
 * header and row columns follow the same page.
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
import com.app.skzq.bean.TPersonalData;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchDataShooterFragmengt extends CommonFragment {
	
	private MatchDataAdapter adapter;
	private View view;
	private List<TPersonalData> allPlayers = new ArrayList<TPersonalData>();
	private int whichPage;//判断是哪一个分块，1为射手，2为助攻，3为卡牌
	private String leagueName;
	private String clubName;

	//加载成功的布局
	private LinearLayout ll_content;
	//没有数据时布局
	private RelativeLayout rl_nodata;
	//加载失败的布局
	private RelativeLayout rl_loadfail;

	/**
	 * Empty constructor for the framework to use when it recreates the fragment; league and page
	 * come back from the arguments.
	 */
	public MatchDataShooterFragmengt() {
	}

	public MatchDataShooterFragmengt(TLeague league,int whichPage){
		Bundle args = new Bundle();
		args.putSerializable("league", league);
		args.putInt("whichPage", whichPage);
		setArguments(args);
	}

	/**
	 * whichPage is stored only when league is non-null. With a null league it stays 0, which gets
	 * the card headers. Both are kept in the arguments, so a fragment the framework recreates
	 * gets them back.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TLeague league = (TLeague) getArguments().getSerializable("league");
		int whichPage = getArguments().getInt("whichPage");
		if (league != null) {
			this.leagueName = league.getLeagueName();
			this.whichPage = whichPage;
			this.clubName = league.getClubName();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so initView and the first request run
		// once per instance. On later calls the kept view is detached from its old parent before
		// it is returned.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_matchdata_goals, null);
			initView();
		}else{
			ViewGroup parent = (ViewGroup)view.getParent();
			if(parent != null){
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initView() {
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		rl_loadfail = (RelativeLayout) view.findViewById(R.id.rl_loadfail);
		LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title_shoot);
		TextView tv_first = (TextView) view.findViewById(R.id.tv_matchdata_goals_first);
		TextView tv_second = (TextView) view.findViewById(R.id.tv_matchdata_goals_second);
		ListView lv_show = (ListView) view.findViewById(R.id.lv_matchdata_points);
		adapter = new MatchDataAdapter(allPlayers, getContext());
		lv_show.setAdapter(adapter);
		// Club mode only recolours the header bar; the request and the columns stay the same.
		if(clubName != null && !"".equals(clubName)){
			ll_title.setBackgroundColor(Color.parseColor("#5080DB"));
		}
		// Headers: page 1 shows goals and penalties, page 2 shows assists with the second column
		// hidden, and any other value shows red and yellow cards.
		if(whichPage == 1){//射手榜
			tv_first.setText("总进球");
			tv_second.setVisibility(View.VISIBLE);
			tv_second.setText("点球");
		}else if(whichPage == 2){//助攻榜
			tv_first.setText("总助攻");
			tv_second.setVisibility(View.GONE);
		}else{//卡牌榜
			tv_first.setText("红牌");
			tv_second.setVisibility(View.VISIBLE);
			tv_second.setText("黄牌");
		}
		rl_nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMatchData();
			}
		});
		view.findViewById(R.id.iv_loadRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMatchData();
			}
		});
		getMatchData();
	}
	
	
	/**
	 * Starts from the scorer endpoint and switches only for 2 or 3, so a whichPage of 0 or 1
	 * requests scorers. LEAGUENAME is the only parameter sent, and clubName plays no part in the
	 * request.
	 */
	private void getMatchData() {
		String url = UrlUtils.url("match_getShoot");
		if(whichPage == 2){
			url = UrlUtils.url("match_getAssists");
		}else if(whichPage == 3){
			url = UrlUtils.url("match_getCard");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("LEAGUENAME", leagueName);
			// This fragment keeps no loading dialog of its own, unlike the schedule fragment.
			getData(getActivity(), url, params, 1,true);
	}
	
	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		// whichtask is not checked, because this fragment only issues task 1 and reads every reply
		// as the leader board.
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
		if (("0001").equals(returnData.getRETURN_CODE()))
		{
			String data = returnData.getDATA();
			//如果从后台拿到的数据为空，则提示暂无数据
			if (!"".equals(data) && data != null&&!"{}".equals(data)&&!"[]".equals(data)) {
				List<TPersonalData> array = JSONArray.parseArray(data, TPersonalData.class);
				rl_loadfail.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				// allPlayers is refilled in place because both the adapter and ViewHolder read this
				// same list.
				allPlayers.clear();
				allPlayers.addAll(array);
				adapter.notifyDataSetChanged();
			} else {
				rl_loadfail.setVisibility(View.GONE);
				ll_content.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.VISIBLE);
			}
		} else {
			// A RETURN_CODE other than 0001 shows the empty layout, whose click retries the
			// request.
			rl_loadfail.setVisibility(View.GONE);
			ll_content.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		ll_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		// Only this method shows the failure layout, whose refresh icon retries the request.
		rl_loadfail.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adapter over allPlayers. getItem returns the typed row, and getItemId is simply the
	 * position.
	 */
	class MatchDataAdapter extends BaseAdapter{
		private Context context;
		private List<TPersonalData> list;
		
		public MatchDataAdapter(List<TPersonalData> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public TPersonalData getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused: a new row is inflated only when none is offered, and its ViewHolder
			// is kept in the tag for later binds.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_matchdata_goals, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder= (ViewHolder) convertView.getTag();
			}
			holder.initView(position);
			return convertView;
		}

	}
	
	/**
	 * Reads allPlayers directly rather than the adapter's list. The two are the same instance.
	 */
	private class ViewHolder{
		private CircleImageView iv_logo;
		private TextView tv_player;
		private TextView tv_team;
		private TextView tv_count;
		private TextView tv_first;
		private TextView tv_second;
		
		public ViewHolder(View convertView) {
			tv_player = (TextView) convertView.findViewById(R.id.tv_matchdata_playername);
			tv_team = (TextView) convertView.findViewById(R.id.tv_matchdata_teamname);
			tv_count = (TextView) convertView.findViewById(R.id.tv_matchdata_playercount);
			tv_first = (TextView) convertView.findViewById(R.id.tv_matchdata_goals_first);
			tv_second = (TextView) convertView.findViewById(R.id.tv_matchdata_goals_second);
			iv_logo = (CircleImageView) convertView.findViewById(R.id.iv_matchdata_teamlogo);
		}

		public void initView(int position) {
			TPersonalData person = allPlayers.get(position);
			tv_player.setText(person.getName());
			DownloadPicUtils.getMatchLogo(person.getTeamName(), iv_logo);
			tv_team.setText(person.getTeamName());
			// The count column shows getOutNum on every page, whichever board is shown.
			tv_count.setText(person.getOutNum()+"");
			// The first and second columns follow the page's headers: goals and penalties,
			// assists, or red and yellow cards.
			if(whichPage == 1){
				tv_first.setText(person.getGoalNum()+"");
				tv_second.setVisibility(View.VISIBLE);
				tv_second.setText(person.getPenaltyNum()+"");
			}else if(whichPage == 2){
				tv_first.setText(person.getAssistNum()+"");
			}else{
				tv_first.setText(person.getRedCardNum()+"");
				tv_second.setVisibility(View.VISIBLE);
				tv_second.setText(person.getYellowCardNum()+"");
			}
		}
	}
	
}
