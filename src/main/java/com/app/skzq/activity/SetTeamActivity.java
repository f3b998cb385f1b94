/*
 * Shows the club list as a grid grouped by label and lets the user pick up to two home teams, then
 * returns the choice as JSON. onCreate seeds the shared select_name list from the old_jsonString
 * extra, and initView requests the club list as task 1. updateUI flattens the reply into rows of
 * four cells, each group led by a title row, and the adapter reads select_name to highlight picks.
 * Tapping "完成" builds the JSON, sends it as task 2 when a user id exists, stores it locally and
 * finishes with result code 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TClub;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设置主队
 */
public class SetTeamActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Flattened grid cells: for each label, four title cells, then its clubs, then blank TClub
	 * padding so every group fills whole rows of four; the adapter holds this same instance.
	 */
	private List<TClub> list;
	private TeamDragGridAdapter adapter;
	/**
	 * Names of the picked clubs, at most two. Picking, highlighting and building the result all
	 * match clubs by name.
	 */
	private List<String> select_name = new ArrayList<String>();
	/**
	 * JSON array of picked clubs that is sent and returned; starts equal to old_jsonString, and an
	 * empty string means no team.
	 */
	private String jsonString = "";
	private int type = 1;
	private Intent intent;
	private String userId;
	private String old_jsonString;
	private TUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setteam);
		super.onCreate(savedInstanceState);
		intent = this.getIntent();
		old_jsonString = intent.getStringExtra("old_jsonString");
		// A missing extra becomes an empty string so the later parse check and equals comparison
		// never see null.
		if (old_jsonString == null) {
			old_jsonString = "";
		}
		jsonString = old_jsonString;
		getUserInfo();
		initView();
	}

	/**
	 * userId stays null when no user is stored, which makes updateMyTeams skip the server call. A
	 * stored JSON such as [{"clubName":"A"},{"clubName":"B"}] refills select_name as [A, B].
	 */
	private void getUserInfo() {
		user = UserUtils.getUserInfo(getApplicationContext());
		if (user != null) {
			userId = user.getUserId();
		}
		select_name.clear();
		if (!"".equals(old_jsonString)) {
			List<TClub> parseArray = JSONObject.parseArray(old_jsonString, TClub.class);
			for (TClub tClub : parseArray) {
				select_name.add(tClub.getClubName());
			}
		}
	}

	private void initView() {
		commonTitle_title_tv.setTextColor(Color.BLACK);
		commonTitle_title_tv.setText("设置主队");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setTextColor(Color.parseColor("#5080D8"));
		commonTitle_right_tv.setText("完成");
		commonTitle_right_tv.setOnClickListener(this);
		GridView lv_teams = (GridView) findViewById(R.id.lv_setteam);
		list = new ArrayList<TClub>();
		adapter = new TeamDragGridAdapter(getApplicationContext(), list);
		lv_teams.setAdapter(adapter);
		lv_teams.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Title and padding cells have no club name, so the check below makes taps on them
				// do nothing.
				TClub tClub = list.get(position);
				String teamName = tClub.getClubName();
				if (teamName != null && !"".equals(teamName)) {
					if (!select_name.contains(teamName)) {
						// A third new pick opens the dialog activity instead of being added;
						// tapping an already picked name removes it.
						if (select_name.size() >= 2) {
							Intent intent = new Intent(SetTeamActivity.this, DialogTeamShowActivity.class);
							startActivity(intent);
						} else {
							select_name.add(teamName);
						}
					} else {
						select_name.remove(teamName);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		// The reply comes back in updateUI as task 1.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("VERSIONTYPE", type + "");
		getData(getApplicationContext(), UrlUtils.url("club_getClubs"), map, 1, false);
	}

	/**
	 * Groups are kept in a HashMap, so group order follows hash iteration rather than server
	 * order, while clubs inside a group keep server order.
	 */
	private void handleList(List<TClub> parseArray) {
		Map<String, List<TClub>> map = new HashMap<String, List<TClub>>();
		for (TClub tClub : parseArray) {
			String clubLabel = tClub.getClubLabel();
			List<TClub> group = map.get(clubLabel);
			if (group == null) {
				group = new ArrayList<TClub>();
				addTitleClub(group,clubLabel);
			}
			group.add(tClub);
			map.put(clubLabel, group);
		}
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			List<TClub> group = map.get(iterator.next());
			// 补齐空位，使每组占满整行（每行4个）
			int size = (4 - group.size() % 4) % 4;
			for (int i = 0; i < size; i++) {
				TClub t = new TClub();
				group.add(t);
			}
			list.addAll(group);
		}
	}

	/**
	 * Fills one whole grid row with title cells; only the first carries the label, so the other
	 * three show empty title text.
	 */
	private void addTitleClub(List<TClub> group, String clubLabel) {
		for (int i = 0; i < 4; i++) {
			TClub tClub = new TClub();
			if (i == 0) {
				tClub.setClubLabel(clubLabel);
			}
			tClub.setTitle(true);
			group.add(tClub);
		}
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		// Both tasks share this reply envelope, and "0001" counts as success.
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		if (whichtask == 1) {
			if ("0001".equals(returnData.getRETURN_CODE())) {
				List<TClub> parseArray = JSON.parseArray(returnData.getDATA(), TClub.class);
				// The list is cleared and refilled in place because the adapter holds the same
				// reference.
				list.clear();
				if (parseArray != null) {
					// 按标签分组处理list数据
					handleList(parseArray);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (whichtask == 2) {
			// "9998" is accepted here as success too; the stored user then gets the new club JSON.
			if ("0001".equals(returnData.getRETURN_CODE()) || "9998".equals(returnData.getRETURN_CODE())) {
				Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
				user.setClub(jsonString);
				UserUtils.setUserInfo(getApplicationContext(), user);
				intent.putExtra("clubs", jsonString);
				setResult(1, intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonTitle_right_tv:
			updateMyTeams();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the JSON by scanning the grid in display order and copying only id, name, logo and
	 * second label. If the grid has not loaded yet while names are selected, jsonString keeps the
	 * value it started with.
	 */
	private void updateMyTeams() {
		List<TClub> update_list = new ArrayList<TClub>();
		if (select_name.size() == 0) {
			jsonString = "";
		} else {
			if (list.size() > 0) {
				for (TClub tClub : list) {
					TClub newClub = new TClub();
					if (select_name.contains(tClub.getClubName())) {
						newClub.setClubId(tClub.getClubId());
						newClub.setClubName(tClub.getClubName());
						newClub.setLogoAddress(tClub.getLogoAddress());
						newClub.setSecondLabel(tClub.getSecondLabel());
						update_list.add(newClub);
					}
				}
				jsonString = JSONObject.toJSONString(update_list);
			}
		}
		// 标记主队已变更，已登录时同步到服务器
		UserUtils.setSpecialChanged(getApplicationContext());
		// The server update runs only when a user id was found; the local copy below is written
		// either way.
		if (userId != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("USERID", userId);
			params.put("CLUB", jsonString);
			getData(getApplicationContext(), UrlUtils.url("user_updateClub"), params, 2, true);
		}
		UserUtils.setUnLoginClub(getApplicationContext(), jsonString);
		// Compares JSON strings, so the same clubs in another order count as a change; the flag is
		// only ever set to true.
		if (!jsonString.equals(old_jsonString)) {
			intent.putExtra("isChanged", true);
		}
		intent.putExtra("clubs", jsonString);
		// Returns at once with result code 1, without waiting for the task 2 reply.
		setResult(1, intent);
		finish();
	}

	class TeamDragGridAdapter extends BaseAdapter {
		public List<TClub> navigationList;
		private Context context;

		public TeamDragGridAdapter(Context context, List<TClub> list) {
			this.context = context;
			this.navigationList = list;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty grid.
			return navigationList == null ? 0 : navigationList.size();
		}

		@Override
		public TClub getItem(int position) {
			// An empty list yields null instead of an index error.
			return navigationList == null || navigationList.size() == 0 ? null : navigationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_setteamlist, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initView(navigationList.get(position));
			return convertView;
		}

		class ViewHolder {
			private CircleImageView logo_iv;
			private TextView name_tv;
			private ImageView select_iv;
			private RelativeLayout rl_title,rl_team;
			private TextView title_tv;

			public ViewHolder(View convertView) {
				logo_iv = (CircleImageView) convertView.findViewById(R.id.itemmyteamlist_logo_iv);
				name_tv = (TextView) convertView.findViewById(R.id.itemmyteamlist_name_tv);
				select_iv = (ImageView) convertView.findViewById(R.id.itemmyteamlist_select_iv);
				rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title_setteam);
				rl_team = (RelativeLayout) convertView.findViewById(R.id.rl_team_setteam);
				title_tv = (TextView) convertView.findViewById(R.id.tv_title_setteam);
			}

			/**
			 * Title cells show only the label panel. Club cells load the logo and turn the name
			 * blue with the check mark when the name is in select_name. Blank padding cells hide
			 * the check and clear the name.
			 */
			public void initView(TClub tClub) {
				boolean isTitle = tClub.isTitle();
				if (isTitle) {
					rl_team.setVisibility(View.GONE);
					rl_title.setVisibility(View.VISIBLE);
					String teamLabel = tClub.getClubLabel();
					if (teamLabel != null && !"".equals(teamLabel)) {
						title_tv.setText(teamLabel);
					} else {
						title_tv.setText("");
					}
				}else {
					rl_title.setVisibility(View.GONE);
					rl_team.setVisibility(View.VISIBLE);
					String teamName = tClub.getClubName();
					if (teamName != null && !"".equals(teamName)) {
						// 加载Logo图片
						DownloadPicUtils.homeDownloadImage(tClub.getLogoAddress(), logo_iv);
						name_tv.setText(teamName);
						if (select_name.contains(teamName)) {
							name_tv.setTextColor(Color.parseColor("#5080D8"));
							select_iv.setVisibility(View.VISIBLE);
						} else {
							name_tv.setTextColor(Color.parseColor("#646464"));
							select_iv.setVisibility(View.GONE);
						}
					} else {
						select_iv.setVisibility(View.GONE);
						name_tv.setText("");
					}
				}
			}
		}
	}
}
