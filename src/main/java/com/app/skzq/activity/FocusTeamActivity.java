/*
 * Lets the user pick up to ten followed teams by browsing them league by league, and saves the
 * choice either to the server or locally. Startup reads the saved selection JSON into four
 * parallel collections: selected team ids, logo addresses for the horizontal strip, the selected
 * beans, and one league id per selection. It then requests the league list (task 3), and that
 * reply triggers a request for the first league's teams (task 1). Tapping a league loads its
 * teams, and tapping a team toggles it in all four collections and redraws just the tapped cell
 * and the highlighted league's badge. The title's right button builds JSON from the selection; a
 * logged-in user's choice is posted (task 2) and the activity finishes with result 5 once the
 * server accepts it, otherwise it is stored locally and finishes at once.
 */
package com.app.skzq.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.TeamIconAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TClubLabel;
import com.app.skzq.bean.TLeague;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FocusTeamActivity extends CommonActivity implements View.OnClickListener {

	private GridView lv_teams;
	private TeamDragGridAdapter adapter;
	private HorizontalListView lv_selected;
	/**
	 * Second label ids of the selected teams; they drive the grid highlight and the ten-team
	 * limit.
	 */
	private List<String> select_id = new ArrayList<String>();
	private TeamIconAdapter se_adapter;
	/**
	 * Logo addresses shown in the selected strip; a logo is added only if absent, so two selected
	 * teams sharing an address show one icon.
	 */
	private List<String> se_list = new ArrayList<String>();
	private RelativeLayout rl_bottom;
	private ListView lv_leagues;
	private LeagueLabelAdapter le_adapter;
	private List<TLeague> list_league;
	private List<TClubLabel> list;

	/**
	 * Selected beans, keeping each team's first label id and logo, from which updateMyTeams builds
	 * the saved JSON.
	 */
	private List<TClubLabel> save_list = new ArrayList<TClubLabel>();
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_focusteam);
		super.onCreate(savedInstanceState);
		getUserInfo();
		initView();
	}

	private TUser userInfo;
	private String followLabel;

	private void getUserInfo() {
		// A logged-in user's selection comes from the stored profile; without one, the locally
		// stored unlogged selection is used and userId stays null.
		userInfo = UserUtils.getUserInfo(getApplicationContext());
		if (userInfo != null) {
			this.userId = userInfo.getUserId();
			followLabel = userInfo.getFollowLabel();
		} else {
			followLabel = UserUtils.getUnloginSecondLabel(getApplicationContext());
		}
		select_id.clear();
		se_list.clear();
		if (followLabel != null && !"".equals(followLabel)) {
			try {
				// If the text fails to parse, the exception is caught and ignored, and the lists
				// keep only the entries added before the failure.
				List<TClubLabel> beans = JSONObject.parseArray(followLabel, TClubLabel.class);
				for (TClubLabel b : beans) {
					select_id.add(b.getSecondLabelId());
					se_list.add(b.getLogoAddress());
					save_list.add(b);
					save_firstLabel.add(b.getFirstLabelId());
				}
			} catch (Exception e) {
			}
		}

	}

	private void initView() {
		commonTitle_title_tv.setTextColor(Color.BLACK);
		commonTitle_title_tv.setText("添加关注");

		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setTextColor(Color.parseColor("#5080D8"));
		commonTitle_right_tv.setText("完成");

		commonTitle_right_tv.setOnClickListener(this);

		lv_leagues = (ListView) findViewById(R.id.lv_leagues_focusteam);

		lv_teams = (GridView) findViewById(R.id.lv_focusteam);
		lv_selected = (HorizontalListView) findViewById(R.id.lv_selectteam_focusteam);

		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom_focusteam);
		list_league = new ArrayList<TLeague>();
		list = new ArrayList<TClubLabel>();
		
		le_adapter = new LeagueLabelAdapter(getApplicationContext(), list_league);
		lv_leagues.setAdapter(le_adapter);

		adapter = new TeamDragGridAdapter(getApplicationContext(), list);
		se_adapter = new TeamIconAdapter(getApplicationContext(), se_list);
		lv_selected.setAdapter(se_adapter);

		lv_teams.setAdapter(adapter);

		lv_leagues.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already highlighted league does nothing; any other league becomes
				// select_position and its teams are requested.
				if (position != select_position) {
					select_position = position;

					TLeague l = list_league.get(position);
					if (l != null) {
						getTeamList(l.getFirstLabelId());
					}

					le_adapter.notifyDataSetChanged();
				}

			}
		});
		lv_teams.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TClubLabel l = list.get(position);
				String secondLabelId = l.getSecondLabelId();
				String logoAddress=l.getLogoAddress();
				String fl = l.getFirstLabelId();
				// Deselection removes the id, one matching logo, the matching bean and one
				// occurrence of the league id, keeping the four collections in step.
				if (select_id.contains(secondLabelId)) {
					select_id.remove(secondLabelId);
					if(se_list.contains(logoAddress)){
						se_list.remove(logoAddress);
					}
					changeSaveList(l,false);
					if(save_firstLabel.contains(fl)){
						save_firstLabel.remove(fl);
					}
					se_adapter.notifyDataSetChanged();
				} else {
					// With 10 teams chosen, tapping an 11th opens DialogTeamShowActivity with
					// isFocus set, and the selection stays unchanged.
					if (select_id.size() >= 10) {
						Intent intent = new Intent(FocusTeamActivity.this, DialogTeamShowActivity.class);
						intent.putExtra("isFocus", true);
						startActivity(intent);
					} else {
						select_id.add(secondLabelId);
						if(!se_list.contains(logoAddress)){
							se_list.add(logoAddress);
						}
						changeSaveList(l,true);
						save_firstLabel.add(fl);
						se_adapter.notifyDataSetChanged();
						rl_bottom.setVisibility(View.VISIBLE);
					}
				}
				// Only the highlighted league row and the tapped cell are redrawn, instead of
				// notifying both adapters.
				le_adapter.setItemData(select_position);
				adapter.setItemData(position);
			}
		});

		if (se_list.size() < 1) {
			rl_bottom.setVisibility(View.GONE);
		}
		// Task 3 loads the leagues; its reply then requests the first league's teams.
		getData(getApplicationContext(), UrlUtils.url("label_getFirstLabels"), null, 3, false);
	}

	/**
	 * With isAdd true the bean is appended. With isAdd false the first entry with the same second
	 * label id is removed, if any.
	 */
	protected void changeSaveList(TClubLabel t,boolean isAdd) {
		if(!isAdd){
			// The tapped bean's id must be non-null, because equals is called on it.
			String ssid = t.getSecondLabelId();
			int position=-1;
			for(int i=0;i<save_list.size();i++){
				TClubLabel item=save_list.get(i);
				String secondLabelId = item.getSecondLabelId();
				if(ssid.equals(secondLabelId)){
					position=i;
					break;
				}
			}
			if(position!=-1){
				save_list.remove(position);
			}
		}else{
			save_list.add(t);
		}
	}

	/**
	 * 获取二级标签列表
	 */
	protected void getTeamList(String firstid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("FRISTLABELID", firstid);
		getData(getApplicationContext(), UrlUtils.url("label_getSecondLabelsByFirstLabelId"), params, 1, false);
		// Redraws the grid with its current list; the new teams replace that list when the task 1
		// reply reaches updateUI.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		if (whichtask == 1) {
			// The grid is emptied before the return code is checked, so a failed team request
			// leaves it blank.
			list.clear();
			if ("0001".equals(returnData.getRETURN_CODE())) {
				List<TClubLabel> teams = JSON.parseArray(returnData.getDATA(), TClubLabel.class);
				list.addAll(teams);
			}

			adapter.notifyDataSetChanged();
		} else if (whichtask == 2) {
			if ("0001".equals(returnData.getRETURN_CODE())) {
				Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
				// userInfo is non-null here because task 2 is sent only when userId is non-empty,
				// and userId is set only from a non-null userInfo.
				userInfo.setFollowLabel(jsonString);
				UserUtils.setUserInfo(getApplicationContext(), userInfo);

				setResult(5);
				finish();
			}
		} else if (whichtask == 3) {
			if ("0001".equals(returnData.getRETURN_CODE())) {
				List<TLeague> leagues = JSON.parseArray(returnData.getDATA(), TLeague.class);
				list_league.clear();
				list_league.addAll(leagues);
				le_adapter.notifyDataSetChanged();

				// select_position starts at 0, so the first league is both highlighted and loaded
				// without a tap.
				if (list_league != null && list_league.size() > 0) {
					getTeamList(list_league.get(0).getFirstLabelId());
				}
			}
		}
	}

	class TeamDragGridAdapter extends BaseAdapter {

		private Context context;
		public List<TClubLabel> navigationList;

		public TeamDragGridAdapter(Context context, List<TClubLabel> data) {
			super();
			this.context = context;
			this.navigationList = data;
		}

		@Override
		public int getCount() {
			return navigationList == null ? 0 : navigationList.size();
		}

		@Override
		public TClubLabel getItem(int position) {
			return navigationList == null || navigationList.size() == 0 ? null : navigationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Refreshes the selection state of a single visible grid cell
		public void setItemData(int position) {
			int fvp = lv_teams.getFirstVisiblePosition();
			// getChildAt takes an index among the laid-out children, so the adapter position is
			// shifted by the first visible one; e.g. position 14 with first visible 12 is child 2.
			if (position - fvp >= 0) {
				View view = lv_teams.getChildAt(position - fvp);
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.setView(list.get(position));
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_myteamlist, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.initView(navigationList.get(position));

			return convertView;
		}

		class ViewHolder {

			CircleImageView logo_iv, shadow_iv;

			TextView name_tv;

			ImageView select_iv;

			public ViewHolder(View convertView) {
				logo_iv = (CircleImageView) convertView.findViewById(R.id.itemmyteamlist_logo_iv);
				shadow_iv = (CircleImageView) convertView.findViewById(R.id.itemmyteamlist_shadow_iv);
				name_tv = (TextView) convertView.findViewById(R.id.itemmyteamlist_name_tv);
				select_iv = (ImageView) convertView.findViewById(R.id.itemmyteamlist_select_iv);
			}

			/**
			 * Updates only the selection styling, blue name with shadow and tick when selected,
			 * for cells redrawn after a tap; initView also loads the logo and name.
			 */
			public void setView(TClubLabel item) {
				if (select_id != null && select_id.contains(item.getSecondLabelId())) {
					name_tv.setTextColor(Color.parseColor("#5080D8"));
					shadow_iv.setVisibility(View.VISIBLE);
					select_iv.setVisibility(View.VISIBLE);
				} else {
					name_tv.setTextColor(Color.parseColor("#646464"));
					shadow_iv.setVisibility(View.GONE);
					select_iv.setVisibility(View.GONE);
				}
			}

			public void initView(TClubLabel item) {

				String name = item.getSecondLabelName();

				DownloadPicUtils.homeDownloadImage(item.getLogoAddress(), logo_iv);

				name_tv.setText(name);

				if (select_id != null && select_id.contains(item.getSecondLabelId())) {
					name_tv.setTextColor(Color.parseColor("#5080D8"));
					shadow_iv.setVisibility(View.VISIBLE);
					select_iv.setVisibility(View.VISIBLE);
				} else {
					name_tv.setTextColor(Color.parseColor("#646464"));
					shadow_iv.setVisibility(View.GONE);
					select_iv.setVisibility(View.GONE);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonTitle_right_tv:
			updateMyTeams();
			break;
		}
	}

	/**
	 * 更新我信息
	 */
	private void updateMyTeams() {
		List<TClubLabel> list=new ArrayList<TClubLabel>();
		// An empty selection is saved as an empty string rather than as an empty JSON array.
		if(select_id.size()==0){
			jsonString="";
		}else if(select_id.size()>0){
			// Copies only the second label id, logo and first label id of beans whose id is still
			// selected, so the saved JSON holds just those three fields per team.
			for(TClubLabel item:save_list){
				TClubLabel newClub=new TClubLabel();
				if(select_id.contains(item.getSecondLabelId())){
					newClub.setSecondLabelId(item.getSecondLabelId());
					newClub.setLogoAddress(item.getLogoAddress());
					newClub.setFirstLabelId(item.getFirstLabelId());
					list.add(newClub);
				}
			}
			jsonString=JSONObject.toJSONString(list);
		}
		if (userId != null && !"".equals(userId)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("USERID", userId);
			params.put("FOLLOWLABEL", jsonString);
			// The activity is finished from updateUI task 2, and only when the server replies with
			// "0001".
			getData(getApplicationContext(), UrlUtils.url("post_updateFollowLabel"), params, 2, true);
		} else {
			// Without a logged-in user the selection is stored locally and the activity closes
			// immediately with the same result code as the server path.
			UserUtils.setUnloginSecondLabel(getApplicationContext(), jsonString);

			setResult(5);
			finish();
		}

	}

	/**
	 * JSON built by updateMyTeams, kept so the task 2 reply can store it in userInfo.
	 */
	private String jsonString;
	/**
	 * Index of the highlighted league in list_league; starts at 0.
	 */
	private int select_position=0;
	
	/**
	 * One first label id per selected team, duplicates kept, so the count of an id equals the
	 * number of selected teams in that league. Field initializers run at construction, so this
	 * list exists before onCreate calls getUserInfo.
	 */
	private List<String> save_firstLabel=new ArrayList<String>();
	class LeagueLabelAdapter extends BaseAdapter {
		
		private List<TLeague> list = new ArrayList<TLeague>();
		
		private Context context;

		
		public LeagueLabelAdapter(Context context, List<TLeague> data) {
			super();
			this.context = context;
			// The constructor replaces the initial empty list with list_league itself, so
			// updateUI's changes to list_league show here after notifyDataSetChanged.
			this.list = data;
		}

		public void setItemData(int position) {
			int fvp = lv_leagues.getFirstVisiblePosition();
			if (position - fvp >= 0) {
				View view = lv_leagues.getChildAt(position - fvp);
				// The row may be scrolled out of view
				if (view != null) {
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.setView(list.get(position));
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public TLeague getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_leaguename, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initView(list.get(position),position);
			return convertView;
		}

		class ViewHolder {

			private TextView tv_name;
			private TextView tv_num;


			public ViewHolder(View convertView) {
				tv_name = (TextView) convertView.findViewById(R.id.tv_leaguelabel);
				tv_num = (TextView) convertView.findViewById(R.id.tv_leaguelabel_hint);
			}
			
			public void setView(TLeague item) {
				String fl = item.getFirstLabelId();
				// The badge counts occurrences: if two selected teams belong to this league,
				// save_firstLabel holds its id twice and the badge shows 2; with none it is
				// hidden.
				if(save_firstLabel.contains(fl)){
					int num=0;
					for(String s:save_firstLabel){
						if(fl.equals(s)){
							num++;
						}
					}
					tv_num.setVisibility(View.VISIBLE);
					tv_num.setText(num+"");
				}else{
					tv_num.setVisibility(View.GONE);
				}
			}
			
			public void initView(TLeague item, int position) {
				String name = item.getFirstLabelName();
				String fid = item.getFirstLabelId();
				if (name != null) {
					tv_name.setText(name);
				}
				// The selected state marks the league at select_position, and it is reapplied on
				// every bind because rows are recycled.
				if (position == select_position) {
					tv_name.setSelected(true);
				} else {
					tv_name.setSelected(false);
				}
				if(save_firstLabel.contains(fid)){
					int num=0;
					for(String s:save_firstLabel){
						if(fid.equals(s)){
							num++;
						}
					}
					tv_num.setVisibility(View.VISIBLE);
					tv_num.setText(num+"");
				}else{
					tv_num.setVisibility(View.GONE);
				}
			}

		}

	}

}
