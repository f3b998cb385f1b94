/*
 * Shows one round of a league's schedule and results, or a club's matches when the league carries
 * a club name, as a list whose rows open a match detail screen. onCreate copies the league's names
 * and id from the arguments, and initView wires the round arrows and retry views, then makes the
 * first request. getMatchData posts either the club request or the paged round request, both as
 * task 1. updateUI stores the server's round number in page, sets both arrows from hasMore and
 * page, and then either refills allMatch or shows the empty layout. The adapter reads allMatch in
 * place, and the clubName test decides both the request and which half of each row layout is
 * shown.
 */
package com.app.skzq.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.activity.MatchDetailActivity;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TLeague;
import com.app.skzq.bean.TMatch;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述：赛程赛果
 */
public class MatchDataScheduleFragment extends CommonFragment implements View.OnClickListener {
	
	private ListView lv_show;
	private MainMatchAdapter adapter;
	private View view;
	private LoadingDialog dialog;
	private TextView tv_round;
	private TextView tv_before;
	private TextView tv_after;
	private View v_special;
	private String round;
	/**
	 * Round number sent as PAGENUM. It starts at 0 for the first request and is replaced by the
	 * server's ROUNDSNUM after each successful reply, so the arrows always step from the round
	 * actually shown.
	 */
	private int page = 0;//赛程界面
	/**
	 * One list shared with the adapter. It is refilled with clear and addAll and never replaced,
	 * so the adapter keeps reading the current rows without being rebuilt.
	 */
	private List<TMatch> allMatch = new ArrayList<TMatch>();
	private String leagueName;
	/**
	 * A non-empty value switches the fragment to club mode: the round bar is hidden, the club
	 * request is sent and rows use the special half of the row layout.
	 */
	private String clubName;
	private String leagueId;
	/**
	 * Copied from the reply's HASMORE; it gates the next-round arrow both in updateUI and in
	 * onClick.
	 */
	private boolean hasMore;
	private RelativeLayout rl_rounds;
	//加载成功的布局
	private LinearLayout ll_content;
	//没有数据时布局
	private RelativeLayout rl_nodata;
	//加载失败的布局
	private RelativeLayout rl_loadfail;
	
	/**
	 * Empty constructor for the framework to use when it recreates the fragment; the league then
	 * comes back from the saved arguments.
	 */
	public MatchDataScheduleFragment() {
	}

	public MatchDataScheduleFragment(TLeague league){
		Bundle args = new Bundle();
		args.putSerializable("league", league);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 联赛放在 arguments 里，框架重建碎片时也能取回
		TLeague league = (TLeague) getArguments().getSerializable("league");
		// With a null league the names and id stay null, so the league request sends a null
		// LEAGUENAME and club mode is never entered.
		if (league != null) {
			this.leagueName = league.getLeagueName();
			this.clubName = league.getClubName();
			this.leagueId = league.getLeagueId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so initView and the first request run
		// once per fragment instance. On later calls the kept view is detached from its old parent
		// first, because a view can have only one parent.
		if(view == null){
			view = inflater.inflate(R.layout.fragment_matchdata_schedule, null);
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
		v_special = view.findViewById(R.id.v_special);
		rl_loadfail = (RelativeLayout) view.findViewById(R.id.rl_loadfail);
		rl_rounds = (RelativeLayout) view.findViewById(R.id.rl_top_rounds);
		tv_round = (TextView) view.findViewById(R.id.tv_matchdata_round);
		tv_before = (TextView) view.findViewById(R.id.tv_matchdata_before);
		tv_after = (TextView) view.findViewById(R.id.tv_matchdata_after);
		lv_show = (ListView) view.findViewById(R.id.lv_matchdata_schedule);
		// The adapter is bound to allMatch before any data arrives, so the list starts empty and
		// later fills through notifyDataSetChanged.
		adapter=new MainMatchAdapter(allMatch, getContext());
		lv_show.setAdapter(adapter);
		tv_before.setOnClickListener(this);
		tv_after.setOnClickListener(this);
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// REORDER_TO_FRONT brings an existing detail activity forward instead of stacking
				// a new one. The position indexes allMatch directly, which lines up with the rows
				// because the adapter shares that list and the list has no header rows.
				Intent i = new Intent(getActivity(),MatchDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("match", allMatch.get(position));
				startActivity(i);
			}
		});
		
		rl_nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the empty or failed layout asks again for the round that was
				// requested (0, the current round, on the first load).
				getMatchData(page);
			}
		});
		
		// The refresh icon retries the same round that the empty layout would.
		view.findViewById(R.id.iv_loadRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMatchData(page);
			}
		});
		
		// Club mode has no rounds to step through, so the round bar is hidden and v_special is
		// shown instead.
		if(clubName != null && !"".equals(clubName)){
			rl_rounds.setVisibility(View.GONE);
			v_special.setVisibility(View.VISIBLE);
		}
		
		getMatchData(page);
		
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * The parameter has the same name as the field, and every caller passes the field. The first
	 * call only constructs the dialog, while later calls call show on the one already built. Club
	 * mode sends CLUBNAME and LEAGUEID and ignores page; league mode sends LEAGUENAME with
	 * PAGENUM, for example 0 on first load, or 13 after pressing next while round 12 is shown.
	 */
	private void getMatchData(int page) {
		if (dialog == null) {
			dialog = new LoadingDialog(getActivity());
		} else {
			dialog.show();
		}
		if(clubName != null && !"".equals(clubName)){
			Map<String, String> params = new HashMap<String, String>();
			params.put("CLUBNAME", clubName);
			params.put("LEAGUEID", leagueId);
			getData(getActivity(), UrlUtils.url("match_getMatchListByClubName"), params, 1,false);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("LEAGUENAME", leagueName);
			params.put("PAGENUM",page+"");
			getData(getActivity(), UrlUtils.url("match_getSchedule"), params, 1,false);
		}
	}
	
	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		// Only RETURN_CODE 0001 counts as success. Any other code shows the empty layout, not the
		// failure layout, which only updateUINoData shows.
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
		if (whichtask == 1) {
			if (("0001").equals(returnData.getRETURN_CODE()))
			{
				String data = returnData.getDATA();
				hasMore = returnData.isHASMORE();
				round = returnData.getROUNDS();
				// page takes the round the server reports, not the one requested. A first request
				// with PAGENUM 0 might return ROUNDSNUM 12, and the arrows then ask for 11 or 13.
				page = returnData.getROUNDSNUM();
				tv_round.setText(round);
				// These writes also restore the black text and clickability after onClick has
				// turned the pressed arrow blue and unclickable for the pending request.
				if (!hasMore) {
					tv_after.setClickable(false);
					tv_after.setTextColor(Color.GRAY);
				} else {
					tv_after.setClickable(true);
					tv_after.setTextColor(Color.BLACK);
				}
				// Round 1 is the lowest round, so the previous arrow greys out there, matching the
				// page != 1 check in onClick.
				if (page == 1) {
					tv_before.setClickable(false);
					tv_before.setTextColor(Color.GRAY);
				} else {
					tv_before.setClickable(true);
					tv_before.setTextColor(Color.BLACK);
				}
				//如果从后台拿到的数据为空，则提示暂无数据
				if (!"".equals(data) && data != null&&!"{}".equals(data)&&!"[]".equals(data)) {
					rl_loadfail.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					ll_content.setVisibility(View.VISIBLE);
					// showMatchSchedule dismisses the dialog itself, so this branch does not.
					showMatchSchedule(data);
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					rl_loadfail.setVisibility(View.GONE);
					ll_content.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				rl_loadfail.setVisibility(View.GONE);
				ll_content.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.VISIBLE);
			}
		} 
		
	}
	/**
	 * Dismisses the dialog, parses the rows and replaces the contents of allMatch in place, then
	 * refreshes the adapter. A new adapter is built only if none exists yet.
	 */
	private void showMatchSchedule(String data) {
		if (dialog != null) {
			dialog.dismiss();
		}
		List<TMatch> array = JSONArray.parseArray(data, TMatch.class);
		allMatch.clear();
		allMatch.addAll(array);
		if (adapter == null) {
			adapter=new MainMatchAdapter(allMatch, getContext());
			lv_show.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void updateUINoData(int whichtask) {
		// Shows the failure layout with its refresh icon. No other method in this class makes that
		// layout visible.
		super.updateUINoData(whichtask);
		if (dialog != null) {
			dialog.dismiss();
		}
		ll_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		rl_loadfail.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Moves one round back or forward from the round last shown, turns the pressed arrow blue and
	 * unclickable to block repeat taps, and requests that round. page changes before the reply
	 * arrives, so after a failed request a retry asks for the new round. Previous on round 1, or
	 * next while hasMore is false, does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_matchdata_before:
			if (page != 1) {
				page--;
				tv_before.setTextColor(Color.parseColor("#5080D8"));
				tv_before.setClickable(false);
				getMatchData(page);
			}
			break;
		case R.id.tv_matchdata_after:
			if (hasMore) {
				page++;
				tv_after.setTextColor(Color.parseColor("#5080D8"));
				tv_after.setClickable(false);
				getMatchData(page);
			}
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The dialog is dismissed when the fragment stops, so a request still in flight does not
		// leave it over another screen.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Adapter over allMatch. Each row keeps a ViewHolder in its tag and reads clubName from the
	 * enclosing fragment to pick the normal or special half of the row.
	 */
	class MainMatchAdapter extends BaseAdapter{
		
		private List<TMatch> matchList;
		private Context context;
		
		private SimpleDateFormat formatYear=new SimpleDateFormat("yyyy");
		
		/**
		 * The current year, formatted once on first use and then reused for every later date in
		 * this adapter.
		 */
		private String nowFormat;
		
		public MainMatchAdapter(List<TMatch> matchList,Context context) {
			super();
			this.matchList = matchList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return matchList.size();
		}

		@Override
		public Object getItem(int position) {
			return matchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_matchdata_schedule, null);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder= (ViewHolder) convertView.getTag();
			}
			viewHolder.initView(position);
			return convertView;
		}
		
		private class ViewHolder{
			private RelativeLayout rl_title;
			private TextView date_tv;
			private TextView league_tv;
			private TextView end_tv;
			private ImageView lTeamLogo_iv;
			private ImageView rTeamLogo_iv;
			private TextView lTeamName_tv;
			private TextView rTeamName_tv;
			private TextView state_tv;
			private LinearLayout ll_special;
			private LinearLayout ll_normal;
			private TextView date_tv_special;
			private TextView league_tv_special;
			private TextView end_tv_special;
			private ImageView lTeamLogo_iv_special;
			private ImageView rTeamLogo_iv_special;
			private TextView lTeamName_tv_special;
			private TextView rTeamName_tv_special;
			private TextView state_tv_special;
			
			public ViewHolder(View convertView) {
				ll_normal = (LinearLayout) convertView.findViewById(R.id.ll_match_normal);
				ll_special = (LinearLayout) convertView.findViewById(R.id.ll_match_special);
				rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
				date_tv=(TextView) convertView.findViewById(R.id.itemMatchSchedule_date_tv);
				league_tv=(TextView) convertView.findViewById(R.id.itemMatchSchedule_league_tv);
				end_tv=(TextView) convertView.findViewById(R.id.itemMatchSchedule_end_tv);
				lTeamLogo_iv=(ImageView) convertView.findViewById(R.id.itemMatchSchedule_lTeamLogo_iv);
				rTeamLogo_iv=(ImageView) convertView.findViewById(R.id.itemMatchSchedule_rTeamLogo_iv);
				lTeamName_tv=(TextView) convertView.findViewById(R.id.itemMatchSchedule_lTeamName_tv);
				rTeamName_tv=(TextView) convertView.findViewById(R.id.itemMatchSchedule_rTeamName_tv);
				state_tv=(TextView) convertView.findViewById(R.id.itemMatchSchedule_state_tv); 
				date_tv_special=(TextView) convertView.findViewById(R.id.itemMatchSchedule_date_tv_special);
				league_tv_special=(TextView) convertView.findViewById(R.id.itemMatchSchedule_league_tv_special);
				end_tv_special=(TextView) convertView.findViewById(R.id.itemMatchSchedule_end_tv_special);
				lTeamLogo_iv_special=(ImageView) convertView.findViewById(R.id.itemMatchSchedule_lTeamLogo_iv_special);
				rTeamLogo_iv_special=(ImageView) convertView.findViewById(R.id.itemMatchSchedule_rTeamLogo_iv_special);
				lTeamName_tv_special=(TextView) convertView.findViewById(R.id.itemMatchSchedule_lTeamName_tv_special);
				rTeamName_tv_special=(TextView) convertView.findViewById(R.id.itemMatchSchedule_rTeamName_tv_special);
				state_tv_special=(TextView) convertView.findViewById(R.id.itemMatchSchedule_state_tv_special); 
			}
			
			private void initView(int position){
				TMatch match=matchList.get(position);
				// In club mode every row shows its date. The first row's title uses the rounded
				// top background and the rest use flat blue, so the list reads as one block under
				// the header.
				if(clubName != null && !"".equals(clubName)){
					ll_normal.setVisibility(View.GONE);
					ll_special.setVisibility(View.VISIBLE);
					DownloadPicUtils.getMatchLogo(match.getTeamName(), lTeamLogo_iv_special);
					DownloadPicUtils.getMatchLogo(match.getToTeamName(), rTeamLogo_iv_special);
					lTeamName_tv_special.setText(match.getTeamName());
					rTeamName_tv_special.setText(match.getToTeamName());
					date_tv_special.setText(formatDate(match.getMatchDate()));
				
					if(position == 0){
						rl_title.setBackgroundResource(R.drawable.shuju_top_round_bg);
					}else{
						rl_title.setBackgroundColor(Color.parseColor("#5080D8"));
					}
					
					String league = match.getLeagueName();
					if(league != null && !league.isEmpty()){
						league_tv_special.setText(match.getLeagueName());
						league_tv_special.setVisibility(View.VISIBLE);
					}else{
						league_tv_special.setVisibility(View.GONE);
					}
					// A state outside 0 to 2 matches no case, so the state and end texts keep
					// whatever the recycled row last showed.
					switch (match.getState()) {
					case 0://未开始
						end_tv_special.setVisibility(View.GONE);
						// A match that has not started shows its kickoff time where the score
						// would be.
						state_tv_special.setText(DateFormatUtils.getTimeString(match.getMatchDate()));
						break;
					case 1://进行中
						end_tv_special.setVisibility(View.GONE);
						// A null score is shown as 0 - 0. Otherwise both sides are joined with a
						// dash, so scores 2 and 1 give 2 — 1.
						if(match.getScore()!=null){
							state_tv_special.setText(match.getScore()+" — "+match.getToScore());
						}else{
							state_tv_special.setText("0 - 0");
						}
						break;
					case 2://已结束
						end_tv_special.setVisibility(View.VISIBLE);
						if(match.getScore()!=null){
							state_tv_special.setText(match.getScore()+" — "+match.getToScore());
						}else{
							state_tv_special.setText("0 - 0");
						}
						break;
					}
				}else{
					ll_special.setVisibility(View.GONE);
					ll_normal.setVisibility(View.VISIBLE);
					DownloadPicUtils.getMatchLogo(match.getTeamName(), lTeamLogo_iv);
					DownloadPicUtils.getMatchLogo(match.getToTeamName(), rTeamLogo_iv);
					lTeamName_tv.setText(match.getTeamName());
					rTeamName_tv.setText(match.getToTeamName());
					// In league mode a date header appears on the first row and wherever the day
					// differs from the row above, so matches on one day share one header. Days
					// group this way only when rows arrive in date order.
					if(position==0){
						date_tv.setText(formatDate(match.getMatchDate()));
						date_tv.setVisibility(View.VISIBLE);
					}else{
						TMatch last=matchList.get(position-1);
						if(DateFormatUtils.dateEquals(match.getMatchDate(), last.getMatchDate())){//如果两个时间为同一天
							date_tv.setVisibility(View.GONE);
						}else{
							date_tv.setText(formatDate(match.getMatchDate()));
							date_tv.setVisibility(View.VISIBLE);
						}
					}
					
					String league = match.getLeagueName();
					if(league != null && !league.isEmpty()){
						league_tv.setText(match.getLeagueName());
						league_tv.setVisibility(View.VISIBLE);
					}else{
						league_tv.setVisibility(View.GONE);
					}
					switch (match.getState()) {
					case 0://未开始
						end_tv.setVisibility(View.GONE);
						state_tv.setText(DateFormatUtils.getTimeString(match.getMatchDate()));
						break;
					case 1://进行中
						end_tv.setVisibility(View.GONE);
						if(match.getScore()!=null){
							state_tv.setText(match.getScore()+" — "+match.getToScore());
						}else{
							state_tv.setText("0 - 0");
						}
						break;
					case 2://已结束
						end_tv.setVisibility(View.VISIBLE);
						if(match.getScore()!=null){
							state_tv.setText(match.getScore()+" — "+match.getToScore());
						}else{
							state_tv.setText("0 - 0");
						}
						break;
					}
				}
			}
			
		}

		/**
		 * Dates in the cached current year get the getOnlyDate form, and dates in any other year
		 * get the getDateString form. For example, if the year is cached as 2024, a 2024 match
		 * takes the first form and a 2025 match the second.
		 */
		private String formatDate(Date date) {
			String time;
			if(nowFormat==null){
				long nowTime = System.currentTimeMillis();
				nowFormat=formatYear.format(nowTime);
			}
			if(nowFormat.equals(formatYear.format(date))){
				time=DateFormatUtils.getOnlyDate(date);
			}else{
				time=DateFormatUtils.getDateString(date);
			}
			return time;
		}

	}
}
