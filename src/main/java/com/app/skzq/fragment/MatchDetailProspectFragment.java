/*
 * Shows a match's head-to-head record, each team's recent results and each team's upcoming
 * fixtures as one scrolling list. onCreate reads the match from the fragment arguments. The first
 * onCreateView inflates the layout and requests the data as task 3. updateUI parses the reply and
 * fixHistoryData flattens the pipe-separated records into mList, the list the adapter also reads.
 * Each section in mList is a title row, up to five detail rows and a bottom row. Tapping a team
 * logo in a section title calls changeData, which switches that section's rows between the home
 * and away team.
 */
package com.app.skzq.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TGame;
import com.app.skzq.bean.THistory;
import com.app.skzq.bean.TMatch;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事详情-赛事预测
 */
public class MatchDetailProspectFragment extends CommonFragment {
	private ListView lv_history;
	private HistoryAdapter adapter;
	private View view;
	/**
	 * The same list object is handed to HistoryAdapter, so clearing or adding here followed by
	 * notifyDataSetChanged is what changes the displayed rows.
	 */
	List<TGame> mList = new ArrayList<TGame>();
	/**
	 * Filled from the match in onCreate; they stay null when the arguments hold no match.
	 */
	private String match_id, home_name, away_name,home_logo,away_logo;
	private RelativeLayout rl_nodata, rl_loadfail;

	public MatchDetailProspectFragment() {
	}

	/**
	 * 赛事预测构造方法 参数：赛事实体
	 */
	public MatchDetailProspectFragment(TMatch tMatch) {
		Bundle args = new Bundle();
		args.putSerializable("match", tMatch);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 比赛放在 arguments 里，框架重建碎片时也能取回
		TMatch tMatch = (TMatch) getArguments().getSerializable("match");
		if (tMatch != null) {
			match_id = tMatch.getMatchId();
			home_name = tMatch.getTeamName();
			away_name = tMatch.getToTeamName();
			home_logo = tMatch.getLogoAddress();
			away_logo = tMatch.getToLogoAddress();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so initView and the first request run only once.
		// On reuse, the view is detached from its old parent first, because a View with a parent
		// cannot be added to another one.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_matchdetail_prospect,
					null);
			initView();
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {

				p.removeView(view);
			}
		}

		return view;
	}

	// 初始化视图
	private void initView() {
		lv_history = (ListView) view
				.findViewById(R.id.fragment_matchDetailData_listview);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		rl_loadfail = (RelativeLayout) view.findViewById(R.id.rl_loadfail);
		adapter = new HistoryAdapter(getContext(), mList);
		lv_history.setAdapter(adapter);

		view.findViewById(R.id.iv_loadRefresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry button on the load-failure panel sends the same request again.
						getSpectData();
					}
				});

		getSpectData();
	}

	// 获取赛事预测数据
	private void getSpectData() {
		// With no match id no request is made, so the list stays empty and no panel changes.
		if (!"".equals(match_id) && match_id != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("MATCHID", match_id);
			params.put("TYPE", "history");
			// Task id 3 ties this request to the check in updateUINoData; a reply arrives in
			// updateUI.
			getData(getActivity(), UrlUtils.url("match_getMatchById"), params,
					3, false);
		}

	}

	@Override
	protected void updateUI(int whichtask, String result) { // 更新UI
		super.updateUI(whichtask, result);
		ReturnData returnData = JSONObject.parseObject(result,
				ReturnData.class);
		// Only "0001" counts as success. Any other code, or data that is empty, null or "{}",
		// shows the no-data panel instead of the list.
		if ("0001".equals(returnData.getRETURN_CODE())) {
			String data = returnData.getDATA();
			if (!"".equals(data) && data != null && !"{}".equals(data)) {
				THistory history = JSONObject.parseObject(data, THistory.class);
				// The no-data panel appears only when both fields are empty strings. Otherwise the
				// sections are built, and fixHistoryData skips each one that is empty or null.
				if ("".equals(history.getVshistory())
						&& "".equals(history.getHomehistory())) {
					rl_loadfail.setVisibility(View.GONE);
					lv_history.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.VISIBLE);
				} else {
					rl_loadfail.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					lv_history.setVisibility(View.VISIBLE);
					fixHistoryData(history);
				}

			} else {
				rl_loadfail.setVisibility(View.GONE);
				lv_history.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.VISIBLE);
			}
		} else {
			rl_loadfail.setVisibility(View.GONE);
			lv_history.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void updateUINoData(int whichtask) { // 更新UI
		super.updateUINoData(whichtask);
		// Only the prediction request (task 3) switches to the load-failure panel with its retry
		// button.
		if (whichtask == 3) {
			lv_history.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
			rl_loadfail.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 解析历史数据
	 */
	protected void fixHistoryData(THistory history) {
		String vs = history.getVshistory();
		String past = history.getHomehistory();
		String past_away = history.getAwayhistory();
		String future = history.getHomeFuture();
		String away_future = history.getAwayFuture();

		// Cleared first so that a retry replaces the rows instead of appending a second copy.
		mList.clear();
		String[] vs_matches, vs_matches_away;
		int match_length;
		if (!"".equals(vs) && vs != null) {
			// Each field holds records separated by "|", escaped because split takes a regex.
			// Head-to-head uses the same array for both sides and shows at most five records, so
			// seven records give five rows.
			vs_matches = vs.split("\\|");
			if (vs_matches.length > 5)
				match_length = 5;
			else
				match_length = vs_matches.length;
			addGames(vs_matches, vs_matches, "交战历史", match_length);
		}
		// A section needs both teams' lists, since its rows pair them by index.
		if (!"".equals(past) && past != null && !"".equals(past_away) && past_away != null) {
			vs_matches = past.split("\\|");
			vs_matches_away = past_away.split("\\|");
			// Rows pair the home and away records by index, so the row count is the shorter
			// length, capped at five. For example, 8 home and 3 away records give 3 rows.
			if (vs_matches.length > vs_matches_away.length) {
				match_length = vs_matches_away.length;
			} else
				match_length = vs_matches.length;
			if (match_length > 5)
				match_length = 5;
			addGames(vs_matches, vs_matches_away, "近期战绩", match_length);
		}
		if (!"".equals(future) && future != null && !"".equals(away_future) && away_future != null) {
			vs_matches = future.split("\\|");
			vs_matches_away = away_future.split("\\|");
			if (vs_matches.length > vs_matches_away.length) {
				match_length = vs_matches_away.length;
			} else
				match_length = vs_matches.length;
			if (match_length > 5)
				match_length = 5;
			addGames(vs_matches, vs_matches_away, "未来赛事", match_length);
		}
		adapter.notifyDataSetChanged();
	}

	// 为集合添加比赛数据
	private void addGames(String[] matches, String[] matches_away,
			String title, int length) {
		// The title row carries the team names and row count only for the recent and future
		// sections. Its position plus length is the last detail row, and the header uses that
		// range when switching teams.
		TGame game = new TGame();
		game.setTitle(true);
		game.setMatch_title(title);
		if (!title.equals("交战历史")) {
			game.setMatch_home(home_name);
			game.setMatch_away(away_name);
			game.setLength(length);
		}
		mList.add(game);
		for (int i = 0; i < length; i++) {
			TGame vs_game = new TGame();
			String vs_match = matches[i];
			String vs_match_away = matches_away[i];
			// Each record is comma-separated and needs at least five fields: field 0 is the name,
			// field 1 the date, and fields 2 to 4 are joined with spaces into the score. For
			// example, "x,y,a,b,c" gives the score "a b c".
			String[] match_info = vs_match.split(",");
			String[] match_info_away = vs_match_away.split(",");

			// The *_home fields are what a detail row displays. The plain match_* fields keep a
			// copy of the home values so changeData can restore them after showing the away team.
			vs_game.setMatch_name_home(match_info[0]);
			vs_game.setMatch_date_home(match_info[1]);
			vs_game.setMatch_score_home(match_info[2] + " " + match_info[3]
					+ " " + match_info[4]);

			vs_game.setMatch_name(match_info[0]);
			vs_game.setMatch_date(match_info[1]);
			vs_game.setMatch_score(match_info[2] + " " + match_info[3] + " "
					+ match_info[4]);

			vs_game.setMatch_name_away(match_info_away[0]);
			vs_game.setMatch_date_away(match_info_away[1]);
			vs_game.setMatch_score_away(match_info_away[2] + " "
					+ match_info_away[3] + " " + match_info_away[4]);

			mList.add(vs_game);
		}
		// A bottom marker row closes the section.
		TGame tGame = new TGame();
		tGame.setBottom(true);
		mList.add(tGame);
	}

	// 更新数据
	// 参数分别为：起始位置，结束位置，是否显示主队
	private void changeData(int start, int end, boolean isHome) {
		// start is the section's title row and end is start plus the row count, inclusive. A title
		// at 7 with 5 rows covers 7 to 12. The title's match_home records which team is shown, and
		// each detail row copies the chosen side into its displayed fields.
		for (int i = start; i <= end; i++) {
			TGame tGame = mList.get(i);
			if (i == start) {
				tGame.setTitle(true);
				if (!isHome) {
					tGame.setMatch_home(away_name);
				} else
					tGame.setMatch_home(home_name);
			} else {
				if (!isHome) {
					tGame.setMatch_name_home(tGame.getMatch_name_away());
					tGame.setMatch_date_home(tGame.getMatch_date_away());
					tGame.setMatch_score_home(tGame.getMatch_score_away());
				} else {
					tGame.setMatch_name_home(tGame.getMatch_name());
					tGame.setMatch_date_home(tGame.getMatch_date());
					tGame.setMatch_score_home(tGame.getMatch_score());
				}
			}
			mList.set(i, tGame);
		}
		adapter.notifyDataSetChanged();
	}

	private class HistoryAdapter extends BaseAdapter {
		List<TGame> mList;
		Context mContext;

		public HistoryAdapter(Context mContext, List<TGame> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public TGame getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final TGame game = mList.get(position);
			// Only title rows carry a meaningful length; it sets the range a logo tap passes to
			// changeData.
			final int length = game.getLength();
			ViewHolder viewHolder;
			// Recycled row views reuse their ViewHolder through the tag. initView sets every
			// part's visibility on each bind, so a recycled row never keeps the previous row's
			// kind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_matchdetail_spect, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.initView(game, position, length);
			return convertView;
		}

	}

	private class ViewHolder {
		public ViewHolder(View convertView) {
			ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
			rl_title = (LinearLayout) convertView.findViewById(R.id.rl_bar);
			rl_team = (RelativeLayout) convertView
					.findViewById(R.id.rl_teamname_selected);
			iv_home = (CircleImageView) convertView
					.findViewById(R.id.iv_home_team);
			iv_away = (CircleImageView) convertView
					.findViewById(R.id.iv_away_team);
			tv_matchname = (TextView) convertView
					.findViewById(R.id.tv_matchname);
			tv_matchdate = (TextView) convertView
					.findViewById(R.id.tv_matchdate);
			tv_matchscore = (TextView) convertView
					.findViewById(R.id.tv_matchscore);
			tv_matchtitle = (TextView) convertView
					.findViewById(R.id.tv_matchtitle);
			v_bottom = convertView.findViewById(R.id.v_spect_bottom);
		}

		private LinearLayout ll_detail, rl_title;
		private RelativeLayout rl_team;
		private CircleImageView iv_home, iv_away;
		private TextView tv_matchname, tv_matchdate, tv_matchscore,
				tv_matchtitle;
		private View v_bottom;

		// ViewHolder初始化视图
		private void initView(final TGame history, final int position,
				final int length) {
			boolean isTitle = history.isTitle();
			boolean isBottom = history.isBottom();
			if (isTitle) {
				ll_detail.setVisibility(View.GONE);
				v_bottom.setVisibility(View.GONE);
				rl_title.setVisibility(View.VISIBLE);
				String title = history.getMatch_title();
				tv_matchtitle.setText(title);
				// Head-to-head has one shared record list, so its header hides the team selector.
				if ("交战历史".equals(title)) {
					rl_team.setVisibility(View.GONE);
				} else {// 判断标题是否是交战历史
					String titleName = history.getMatch_home();
					rl_team.setVisibility(View.VISIBLE);
					// A logo is loaded only when the match has a logo address, but the loader is
					// given the team name.
					if (!"".equals(home_logo) && home_logo != null) {
						DownloadPicUtils.getMatchLogo(home_name, iv_home);
					}
					if (!"".equals(away_logo) && away_logo != null) {
						DownloadPicUtils.getMatchLogo(away_name, iv_away);
					}
					// Only the logo of the team currently shown is visible. Tapping it switches
					// the section to the other team: tapping the home logo passes false, which
					// shows the away team.
					if (titleName.equals(home_name)) {
						iv_away.setVisibility(View.GONE);
						iv_home.setVisibility(View.VISIBLE);
					} else {
						iv_home.setVisibility(View.GONE);
						iv_away.setVisibility(View.VISIBLE);
					}
					// The listeners are set again on every bind so a recycled view acts on this
					// row's position and length.
					iv_away.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changeData(position, position + length, true);
						}
					});
					iv_home.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changeData(position, position + length, false);
						}
					});
				}
			} else if (isBottom) {
				// The bottom row shows only the divider that ends a section.
				rl_title.setVisibility(View.GONE);
				ll_detail.setVisibility(View.GONE);
				v_bottom.setVisibility(View.VISIBLE);
			} else {
				rl_title.setVisibility(View.GONE);
				v_bottom.setVisibility(View.GONE);
				ll_detail.setVisibility(View.VISIBLE);
				// Detail rows show the *_home fields, which hold whichever team was last selected
				// for the section.
				tv_matchname.setText(history.getMatch_name_home());
				tv_matchdate.setText(history.getMatch_date_home());
				tv_matchscore.setText(history.getMatch_score_home());
			}

		}
	}

}
