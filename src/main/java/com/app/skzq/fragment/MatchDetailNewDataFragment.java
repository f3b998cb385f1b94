/*
 * Shows a match's statistics and both starting lineups on a view that is inflated once and then
 * kept. The match passed in at construction supplies the id, team names, logos and formations.
 * initView builds the eight statistic labels and calls getMatchData, which sends a request through
 * the inherited getData; the reply arrives in updateUI. If the reply has both formations and both
 * player strings, fixMatchInfo and fixPlayerInfo fill the shared player_list before initData shows
 * the statistics; otherwise initData shows only the statistics. DataAdapter reads match_data and
 * dataItem, and LineUpAdapter draws player_list as player, separator and title rows.
 */
package com.app.skzq.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.MyPlayers;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TMatch;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事数据
 */
public class MatchDetailNewDataFragment extends CommonFragment {
	private RelativeLayout rl_loadfail;// 加载失败布局
	/**
	 * Inflated once and kept across onCreateView calls, so the widgets and any loaded data survive
	 * when the fragment's view is detached and attached again.
	 */
	private View view;// 主布局
	private NoScrollListView data_listview;// 数据布局
	private NoScrollListView sub_listview;// 上场阵容
	private TextView tv_title;//赛事数据标题
	private RelativeLayout rl_formation;//首发阵型布局
	private CircleImageView iv_home;//主队logo
	private CircleImageView iv_away;//客队logo
	private TextView tv_home;//主队名称
	private TextView tv_away;//客队名称
	private TextView tv_home_formation;//主队阵型
	private TextView tv_away_formation;//客队阵型
	
	private DataAdapter dataAdapter;// 数据适配器
	/**
	 * Row labels for DataAdapter, rebuilt by getDataItem. Each label's index selects the statistic
	 * drawn in ViewHolder.initView.
	 */
	private List<String> dataItem;// 数据条目
	
	/**
	 * Starts as an empty TMatch and is replaced by the parsed reply in updateUI. DataAdapter reads
	 * every statistic from it.
	 */
	private TMatch match_data = new TMatch();//赛事数据
	private LineUpAdapter lineupAdapter;
	/**
	 * The same list object is handed to lineupAdapter, so rows appended by fixPlayerInfo and
	 * fixMatchInfo appear after notifyDataSetChanged.
	 */
	private List<MyPlayers> player_list = new ArrayList<MyPlayers>();// 球员列表
	
	/**
	 * Filled from the argument match in onCreate. The lineup header takes names, logos and
	 * formations from these fields, not from the reply.
	 */
	private String match_id, home_name, away_name, home_logo, away_logo, home_formation, away_formation;//数据内容
	
	/**
	 * Android calls this public no-argument constructor when it recreates the fragment; the match
	 * then comes back from the saved arguments.
	 */
	public MatchDetailNewDataFragment() {
	}

	public MatchDetailNewDataFragment(TMatch match) {
		Bundle args = new Bundle();
		args.putSerializable("match", match);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 比赛放在 arguments 里，框架重建碎片时也能取回
		TMatch match = (TMatch) getArguments().getSerializable("match");
		// With no match in the arguments every field stays null, and getMatchData then sends no
		// request.
		if(match != null){
			 match_id = match.getMatchId();
			 home_name = match.getTeamName();
			 away_name = match.getToTeamName();
			 home_logo = match.getLogoAddress();
			 away_logo = match.getToLogoAddress();
			 home_formation = match.getFormation();
			 away_formation = match.getToFormation();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Only the first call inflates, wires and starts loading. Later calls reuse the cached
		// view and send no new request.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_matchdetail_newdata,
					null);
			initView();
		} else {
			// 缓存的view需要判断它是否已经被加过parent，如果有parent需要移除它，否则加入到view中会报错。
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		data_listview = (NoScrollListView) view.findViewById(R.id.fragment_matchDetailData_listview_data);
		sub_listview = (NoScrollListView) view.findViewById(R.id.fragment_matchDetailData_sub_data);
		rl_loadfail = (RelativeLayout) view.findViewById(R.id.rl_loadfail_data);
		rl_formation = (RelativeLayout) view.findViewById(R.id.rl_matchdata_formation);

		// 重新加载按钮
		view.findViewById(R.id.iv_loadRefresh_data).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry runs the whole chain again: the labels are rebuilt and the request is
				// repeated.
				getDataItem();
			}
		});

		tv_title = (TextView) view.findViewById(R.id.tv_datatitle);
		iv_home = (CircleImageView) view.findViewById(R.id.iv_homeicon);
		iv_away = (CircleImageView) view.findViewById(R.id.iv_awayicon);
		tv_home = (TextView) view.findViewById(R.id.tv_homename);
		tv_away = (TextView) view.findViewById(R.id.tv_awayname);
		tv_home_formation = (TextView) view.findViewById(R.id.tv_zhenxing_home);
		tv_away_formation = (TextView) view.findViewById(R.id.tv_zhenxing_away);

		// Built before any data arrives, over the still empty shared list.
		lineupAdapter = new LineUpAdapter(getActivity(), player_list);
		sub_listview.setAdapter(lineupAdapter);

		getDataItem();
	}

	/**
	 * Replaces the failure state with the statistics list. On first use it creates and attaches
	 * DataAdapter; after that it only refreshes the adapter already attached. It must run after
	 * match_data is set, because the adapter reads match_data on every getView.
	 */
	public void initData(){
		rl_loadfail.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);

		data_listview.setVisibility(View.VISIBLE);
		if (dataAdapter == null) {
			dataAdapter = new DataAdapter();
			data_listview.setAdapter(dataAdapter);
		} else {
			dataAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取数据项
	 */
	private void getDataItem() {
		// A fresh list on each call, so a retry never doubles the rows.
		dataItem = new ArrayList<String>();
		// 控球率
		dataItem.add("控球");
		// 红牌
		dataItem.add("红牌");
		// 黄牌
		dataItem.add("黄牌");
		// 射正
		dataItem.add("射正");
		// 射门
		dataItem.add("射门");
		// 角球
		dataItem.add("角球");
		// 犯规
		dataItem.add("犯规");
		// 任意球
		dataItem.add("任意球");

		getMatchData();
	}

	/**
	 * 获取赛事数据
	 */
	private void getMatchData() {

		// Both a null and an empty id skip the request. Because "".equals(null) is false, the null
		// check is what decides the null case.
		if(!"".equals(match_id)&&match_id!=null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("MATCHID", match_id);
			params.put("TYPE", "data");
			// Task id 2 and the false flag go to the inherited getData; the answer comes back
			// through updateUI.
			getData(this.getActivity(), UrlUtils.url("match_getMatchById"), params, 2, false);
		}
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData data = JSONObject.parseObject(result, ReturnData.class); // 返回结果
		// Only a RETURN_CODE of "0001" is handled; for any other code the view keeps its current
		// state.
		if ("0001".equals(data.getRETURN_CODE())) {
			match_data = JSONObject.parseObject(data.getDATA(), TMatch.class);
			// An empty formation on either side, or missing player info on either side, hides the
			// lineup. A null formation does not equal "" and still goes to fixMatchInfo.
			if(!"".equals(match_data.getFormation()) && !"".equals(match_data.getToFormation())
					&& !"".equals(match_data.getHomeplayerinfo()) && match_data.getHomeplayerinfo() != null
					&& !"".equals(match_data.getAwayplayerinfo()) && match_data.getAwayplayerinfo() != null){
				fixMatchInfo(match_data);
			}else{
				rl_formation.setVisibility(View.GONE);
				initData();
			}	
		}
	}
	
	/**
	 * Builds the lineup rows and appends a closing separator row. It then fills the header from
	 * the argument fields and finally shows the statistics.
	 */
	private void fixMatchInfo(TMatch match){
		String home_players = match.getHomeplayerinfo();
		String away_players = match.getAwayplayerinfo();
		fixPlayerInfo(home_players,away_players);
		
		MyPlayers bottomPlayers = new MyPlayers();
		bottomPlayers.setBottom(true);
		// Closing separator after the last player, so a filled lineup always ends with a bottom
		// row.
		player_list.add(bottomPlayers);
		lineupAdapter.notifyDataSetChanged();
		
		rl_formation.setVisibility(View.VISIBLE);
		tv_home.setText(home_name);
		tv_away.setText(away_name);
		
		// The logo field only decides whether to load an image; DownloadPicUtils is given the team
		// name, not the logo value.
		if(!"".equals(home_logo) && home_logo != null){
			DownloadPicUtils.getMatchLogo(home_name,iv_home);
		}
		if(!"".equals(away_logo) && away_logo != null){
			DownloadPicUtils.getMatchLogo(away_name, iv_away);
		}
		
		// A formation is shown only when it is non-empty and shorter than 10 characters; otherwise
		// the fixed "4-3-1-2" appears. For example, "4-4-2" is shown as it is, while null or a
		// 10-character string falls back.
		if(!"".equals(home_formation) && home_formation != null && home_formation.length() < 10){
			tv_home_formation.setText("阵型   "+home_formation);
		}else{
			tv_home_formation.setText("阵型   "+"4-3-1-2");
		}
		
		if(!"".equals(away_formation) && away_formation != null && away_formation.length() < 10){
			tv_away_formation.setText("阵型   "+away_formation);
		}else{
			tv_away_formation.setText("阵型   "+"4-3-1-2");
		}
		
		initData();
		tv_home.setFocusable(true);
		tv_home.setFocusableInTouchMode(true);
		tv_home.requestFocus();
	}
	
	/**
	 * Each side is a "|"-separated list of comma-separated entries: the number first, then the
	 * name, then a position of which only the first character is kept. Rows are built only for as
	 * many entries as the shorter side has, so extra entries on the longer side are dropped.
	 */
	private void fixPlayerInfo(String home_player,String away_player){
		// split takes a regular expression, so the bar is escaped to match a literal "|".
		String home_players[] = home_player.split("\\|");
		String away_players[] = away_player.split("\\|");
		
		int length;
		// For example, 14 home entries and 13 away entries give a length of 13.
		if(home_players.length < away_players.length){
			length = home_players.length;
		}else{
			length = away_players.length;
		}
		
		for(int i = 0; i < length; i++){
			MyPlayers player = new MyPlayers();
			// Index 11 becomes a separator row followed by a title row instead of a player, so
			// entry 11 on each side is never shown. With 14 entries per side the list gets 11
			// players, a separator, a title and 2 more players, then the closing separator from
			// fixMatchInfo, for 16 rows.
			if(i == 11){
				MyPlayers bottomPlayers = new MyPlayers();
				bottomPlayers.setBottom(true);
				player_list.add(bottomPlayers);
				
				player.setTitle(true);
			}else{
				// For an entry "7,Name,Mid" the fields are "7", "Name" and "Mid", and the stored
				// position becomes "M".
				String homeplayer[] = home_players[i].split(",");
				String awayplayer[] = away_players[i].split(",");
				
				// An entry without a name leaves that side's name unset; the row then shows no
				// player on that side.
				if(homeplayer.length >= 2){
					player.setHomePlayerName(homeplayer[1]);
				}
				if(awayplayer.length >= 2){
					player.setAwayPlayerName(awayplayer[1]);
				}
				
				player.setHomePlayerNum(homeplayer[0]);
				player.setAwayPlayerNum(awayplayer[0]);
				
				if(homeplayer.length >= 3){
					player.setHomePlayerPosition(homeplayer[2].substring(0,1));
				}
				
				if(awayplayer.length >= 3){
					player.setAwayPlayerPosition(awayplayer[2].substring(0,1));
				}
			}
			
			// Each pass adds exactly one row here. At index 11 this is the title row, which goes
			// in after its separator.
			player_list.add(player);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared along with the view's lifetime, so the next initData attaches a new adapter to
		// the list instead of only notifying the old one.
		dataAdapter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts an analytics page span for this screen. onPause ends it under the same name, so
		// the two strings must match.
		MobclickAgent.onPageStart("赛事-数据");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("赛事-数据");
	}

	/**
	 * 数据适配器
	 */
	@SuppressLint("InflateParams") private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Eight rows, one per label built in getDataItem.
			return dataItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are bound by position in getView, so no item object or id is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String itemType = dataItem.get(position);
			ViewHolder myViewHolder;

			// A recycled row keeps its holder in the tag, which saves the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_matchscheduledetail_data2, null);
				myViewHolder = new ViewHolder(convertView);
				convertView.setTag(myViewHolder);
			} else {
				myViewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows are bound only while match_data is not null; a null parse result leaves them
			// with their layout text.
			if (match_data != null) {
				myViewHolder.initView(itemType, position);
			}

			return convertView;
		}

		/**
		 * Holds one statistic row: label, side values, icon and a bar that is filled by the home
		 * share.
		 */
		private class ViewHolder {
			TextView information_text;
			TextView proportionLift_text;
			TextView proportionRight_text;
			private ProgressBar proportionLift_progress;
			private ImageView iv_logo;

			public ViewHolder(View convertView) {
				information_text = (TextView) convertView.findViewById(R.id.matchDetailData_information_text);
				proportionLift_text = (TextView) convertView.findViewById(R.id.matchDetailData_proportionLift_text);
				proportionRight_text = (TextView) convertView.findViewById(R.id.matchDetailData_proportionRight_text);
				proportionLift_progress = (ProgressBar) convertView.findViewById(R.id.matchDetailData_proportionLift_progress);
				iv_logo = (ImageView) convertView.findViewById(R.id.iv_matchdata_logo);
			}

			private void initView(String itemType,int position) {
				information_text.setText(itemType);
				
				// Cases follow the order of the labels built in getDataItem. Reordering those adds
				// would pair a label with another statistic.
				switch (position) {
				case 0://控球率
					Double possession = match_data.getPossession();
					Double possession2 = match_data.getToPossession();
					// Both shares must be present. The text uses the raw values, such as "55.5%",
					// and the bar uses a fixed maximum of 100.
					if(possession != null && possession2 != null){
						iv_logo.setImageResource(R.drawable.matchdata_control);
						proportionLift_text.setText(possession + "%");
						proportionRight_text.setText(possession2 + "%");
						
						proportionLift_progress.setMax(100);
						// A value outside 0 to 100 still shows its text but leaves the bar's
						// progress as it was. DecimalFormat("0") rounds half-even, so 55.5 becomes
						// 56 and 54.5 becomes 54.
						if(possession >= 0 && possession <= 100){
							proportionLift_progress.setProgress(Integer.parseInt(new DecimalFormat("0").format(possession)));
						}
					}
					break;
				case 1://红牌
					int redCardNum = match_data.getRedCardNum();
					int redCardNum2 = match_data.getToRedCardNum();
					
					iv_logo.setImageResource(R.drawable.matchdata_red);
					proportionLift_text.setText(String.valueOf(redCardNum));
					proportionRight_text.setText(String.valueOf(redCardNum2));
					
					// The bar's maximum is the sum of both sides and its progress is the home
					// count, so 3 home and 1 away fill three quarters. setMax runs first because
					// setProgress clamps to the current maximum, which a recycled row may still
					// hold from another statistic.
					proportionLift_progress.setMax(redCardNum + redCardNum2);
					proportionLift_progress.setProgress(redCardNum);
					break;
				case 2://黄牌
					int yellowCardNum = match_data.getYellowCardNum();
					int yellowCardNum2 = match_data.getToYellowCardNum();
					
					iv_logo.setImageResource(R.drawable.matchdata_yellow);
					proportionLift_text.setText(String.valueOf(yellowCardNum));
					proportionRight_text.setText(String.valueOf(yellowCardNum2));
					
					proportionLift_progress.setMax(yellowCardNum + yellowCardNum2);
					// Same split as the red cards; when both counts are 0 the maximum is 0 and the
					// bar draws empty.
					proportionLift_progress.setProgress(yellowCardNum);
					break;
				case 3://射正
					int shotCorrectNum = match_data.getShotCorrectNum();
					int shotCorrectNum2 = match_data.getToShotCorrectNum();
					
					iv_logo.setImageResource(R.drawable.matchdata_shotright);
					proportionLift_text.setText(String.valueOf(shotCorrectNum));
					proportionRight_text.setText(String.valueOf(shotCorrectNum2));
					
					proportionLift_progress.setMax(shotCorrectNum + shotCorrectNum2);
					proportionLift_progress.setProgress(shotCorrectNum);
					break;
				case 4://射门
					int totalShotNum = match_data.getTotalShotNum();
					int totalShotNum2 = match_data.getToTotalShotNum();
					
					iv_logo.setImageResource(R.drawable.matchdata_shot);
					proportionLift_text.setText(String.valueOf(totalShotNum));
					proportionRight_text.setText(String.valueOf(totalShotNum2));
					
					proportionLift_progress.setMax(totalShotNum + totalShotNum2);
					proportionLift_progress.setProgress(totalShotNum);
					break;
				case 5://角球
					int cornerNum = match_data.getCornerNum();
					int cornerNum2 = match_data.getToCornerNum();
					
					iv_logo.setImageResource(R.drawable.matchdata_corner);
					proportionLift_text.setText(String.valueOf(cornerNum));
					proportionRight_text.setText(String.valueOf(cornerNum2));
					
					proportionLift_progress.setMax(cornerNum + cornerNum2);
					proportionLift_progress.setProgress(cornerNum);
					break;
				case 6://犯规
					int foulNum = match_data.getFoulNum();
					int foulNum2 = match_data.getToFoulNum();
					
					iv_logo.setImageResource(R.drawable.matchdata_foul);
					proportionLift_text.setText(String.valueOf(foulNum));
					proportionRight_text.setText(String.valueOf(foulNum2));
					
					proportionLift_progress.setMax(foulNum + foulNum2);
					proportionLift_progress.setProgress(foulNum);
					break;
				case 7://任意球
					int freeKickNum = match_data.getFreeKickNum();
					int freeKickNum2 = match_data.getToFreeKickNum();
					
					iv_logo.setImageResource(R.drawable.matchdata_penlaty);
					proportionLift_text.setText(String.valueOf(freeKickNum));
					proportionRight_text.setText(String.valueOf(freeKickNum2));
					
					proportionLift_progress.setMax(freeKickNum + freeKickNum2);
					proportionLift_progress.setProgress(freeKickNum);
					break;
				}
			}
		}
	}
	
	/**
	 * 上场阵容适配器
	 */
	private class LineUpAdapter extends BaseAdapter {
		Context mContext;
		/**
		 * This is the caller's list, not a copy, so appends to player_list change what this
		 * adapter shows.
		 */
		List<MyPlayers> mList;
		
		public LineUpAdapter(Context mContext,List<MyPlayers> mList){
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public MyPlayers getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable key, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			MyPlayers player = mList.get(position);
			
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_matchdetail_sub, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.initView(player);
			return view;
		}
		
		/**
		 * One row layout serves three kinds of rows, and visibility switches between them.
		 */
		private class ViewHolder{
			private CircleImageView iv_homeLogo;
			private CircleImageView iv_awayLogo;
			private TextView tv_homeName;
			private TextView tv_awayName;
			private TextView tv_homeInfo;
			private TextView tv_awayInfo;
			private LinearLayout ll_sub;
			private RelativeLayout rl_title;
			private View v_bottom;
			
			public ViewHolder(View view){
				ll_sub = (LinearLayout) view.findViewById(R.id.ll_sub);
				rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
				v_bottom = view.findViewById(R.id.v_sub_bottom);
				
				iv_homeLogo = (CircleImageView) view.findViewById(R.id.iv_homeplayer_logo);
				iv_awayLogo = (CircleImageView) view.findViewById(R.id.iv_awayplayer_logo);
				tv_homeName = (TextView) view.findViewById(R.id.tv_homeplayer_name);
				tv_awayName = (TextView) view.findViewById(R.id.tv_awayplayer_name);
				tv_homeInfo = (TextView) view.findViewById(R.id.tv_homeplayer_info);
				tv_awayInfo = (TextView) view.findViewById(R.id.tv_awayplayer_info);
			}
			
			private void initView(MyPlayers player){
				// A bottom marker shows only the separator view, a title row only the title block,
				// and any other row the two-player block.
				boolean isBottom = player.isBottom();
				if(isBottom){
					rl_title.setVisibility(View.GONE);
					ll_sub.setVisibility(View.GONE);
					v_bottom.setVisibility(View.VISIBLE);
				}else{
					if(player != null && !player.isTitle()){
						rl_title.setVisibility(View.GONE);
						v_bottom.setVisibility(View.GONE);
						
						ll_sub.setVisibility(View.VISIBLE);
						
						String home_name = player.getHomePlayerName();
						String away_name = player.getAwayPlayerName();
						
						// 主队球员信息
						if (!"".equals(home_name) && home_name != null) {
							tv_homeName.setText(home_name);
							showPlayerInfo(iv_homeLogo,tv_homeInfo,player,true);
						}
						// 客队球员信息
						if (!"".equals(away_name) && away_name != null) {
							tv_awayName.setText(away_name);
							showPlayerInfo(iv_awayLogo,tv_awayInfo,player,false);
						}
					}else{
						ll_sub.setVisibility(View.GONE);
						v_bottom.setVisibility(View.GONE);
						rl_title.setVisibility(View.VISIBLE);
					}
				}
			}
			
			/**
			 * Picks the icon and label from the one-letter position. G, D and M map to the keeper,
			 * defender and midfielder art, and any other non-empty letter is drawn as a forward. A
			 * null or empty position leaves both the icon and the info text unchanged. The number
			 * is appended after the label, so a home "D" with number "5" reads as the defender
			 * label followed by 5.
			 */
			private void showPlayerInfo(CircleImageView iv_logo,TextView tv_info,MyPlayers player,boolean isHome){
				if(isHome){
					String home_number = player.getHomePlayerNum();
					String home_position = player.getHomePlayerPosition();
					
					if(!"".equals(home_position) && home_position!=null){
						if("G".equals(home_position)){//守门员
							iv_logo.setImageResource(R.drawable.keeper_home);
							tv_info.setText("守门员    " + home_number);
						}else if("D".equals(home_position)){//后卫
							iv_logo.setImageResource(R.drawable.guard_home);
							tv_info.setText("后卫  " + home_number);
						}else if("M".equals(home_position)){//中场
							iv_logo.setImageResource(R.drawable.mid_home);
							tv_info.setText("中场 " + home_number);
						}else{//前锋
							iv_logo.setImageResource(R.drawable.forward_home);
							tv_info.setText("前锋 " + home_number);
						}
					}
				}else{
					// Same mapping for the away side, using the away drawables.
					String away_number = player.getAwayPlayerNum();
					String away_position = player.getAwayPlayerPosition();
					
					if(!"".equals(away_position) && away_position!=null){
						if("G".equals(away_position)){//守门员
							iv_logo.setImageResource(R.drawable.keeper_away);
							tv_info.setText("守门员    " + away_number);
						}else if("D".equals(away_position)){//后卫
							iv_logo.setImageResource(R.drawable.guard_away);
							tv_info.setText("后卫  " + away_number);
						}else if("M".equals(away_position)){//中场
							iv_logo.setImageResource(R.drawable.mid_away);
							tv_info.setText("中场 " + away_number);
						}else{//前锋
							iv_logo.setImageResource(R.drawable.forward_away);
							tv_info.setText("前锋 " + away_number);
						}
					}
				}
			}
		}
	}
}
