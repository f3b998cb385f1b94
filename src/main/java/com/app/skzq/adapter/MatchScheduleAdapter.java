/*
 * Binds a list of TMatch records to rows of a match schedule list and groups consecutive matches
 * that fall on the same day. getView inflates or recycles a row, and its ViewHolder fills in team
 * names, logos, the league label and a score cell whose content depends on the match state. It
 * then compares the match date with the rows at position-1 and position+1. That choice sets one of
 * four row backgrounds, whether the divider shows and whether a date header is printed. Only
 * adjacent rows are compared, so the grouping is correct only when the list is ordered by date.
 */
package com.app.skzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TMatch;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MatchScheduleAdapter extends BaseAdapter {

	/**
	 * Shared with the inner ViewHolder, which indexes it by position and also reads the
	 * neighbouring entries.
	 */
	private List<TMatch> matchList;
	private Context context;
	/**
	 * Four-digit year pattern, used only by formatDate to tell whether a match falls in the
	 * current year.
	 */
	private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
	/**
	 * Current year as text. It is filled lazily on the first formatDate call and then kept for the
	 * adapter's lifetime.
	 */
	private String nowFormat;

	public MatchScheduleAdapter(List<TMatch> matchList, Context context) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			// A recycled row keeps its ViewHolder in the tag set below, so the findViewById
			// lookups run once per inflated row rather than on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_match_schedule, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bound field is set on every call, in both branches of each condition, so values
		// from a recycled row never carry over into the new one.
		holder.initView(position);
		return convertView;
	}

	private class ViewHolder {
		private TextView date_tv, league_tv, score_tv, lTeamName_tv, rTeamName_tv, ing_tv, liveState_tv;
		private CircleImageView lTeamLogo_civ, rTeamLogo_civ;
		private ImageView highlights_iv;
		private View divider;
		private LinearLayout bg_ll;

		public ViewHolder(View convertView) {
			date_tv = (TextView) convertView.findViewById(R.id.itemMatchSchedule_date_tv);
			league_tv = (TextView) convertView.findViewById(R.id.itemMatchSchedule_league_tv);
			score_tv = (TextView) convertView.findViewById(R.id.itemMatchSchedule_score_tv);
			lTeamLogo_civ = (CircleImageView) convertView.findViewById(R.id.itemMatchSchedule_lTeamLogo_civ);
			rTeamLogo_civ = (CircleImageView) convertView.findViewById(R.id.itemMatchSchedule_rTeamLogo_civ);
			lTeamName_tv = (TextView) convertView.findViewById(R.id.itemMatchSchedule_lTeamName_tv);
			rTeamName_tv = (TextView) convertView.findViewById(R.id.itemMatchSchedule_rTeamName_tv);
			ing_tv = (TextView) convertView.findViewById(R.id.itemMatchSchedule_ing_tv);
			liveState_tv = (TextView) convertView.findViewById(R.id.itemMatchSchedule_liveState_tv);
			highlights_iv = (ImageView) convertView.findViewById(R.id.itemMatchSchedule_highlights_iv);
			divider = convertView.findViewById(R.id.itemMatchSchedule_divider);
			bg_ll = (LinearLayout) convertView.findViewById(R.id.itemMatchSchedule_bg_ll);
		}

		/**
		 * Reads the match and its neighbours straight from matchList, so position must be a valid
		 * index into that list.
		 */
		private void initView(int position) {
			TMatch match = matchList.get(position);
			DownloadPicUtils.getMatchLogo(match.getTeamName(), lTeamLogo_civ);
			DownloadPicUtils.getMatchLogo(match.getToTeamName(), rTeamLogo_civ);
			lTeamName_tv.setText(match.getTeamName());
			rTeamName_tv.setText(match.getToTeamName());
			String leagueName = match.getLeagueName();
			// A null or empty league name hides the label with INVISIBLE rather than GONE, so its
			// space stays in the layout. The round is appended after a hyphen only when it is
			// present; for example, league "A" with round "3" shows "A-3".
			if (leagueName != null && !leagueName.isEmpty()) {
				league_tv.setVisibility(View.VISIBLE);
				String rounds = match.getRounds();
				if (rounds != null && !rounds.isEmpty()) {
					league_tv.setText(match.getLeagueName() + "-" + rounds);
				} else {
					league_tv.setText(match.getLeagueName());
				}
			} else {
				league_tv.setVisibility(View.INVISIBLE);
			}
			// States 0, 1 and 2 are handled explicitly. Any other value falls to default, which
			// shows the time as state 0 does but never shows the live label.
			switch (match.getState()) {
			case 0:
				ing_tv.setVisibility(View.GONE);
				score_tv.setTextColor(ColorUtils.BLACK);
				score_tv.setText(DateFormatUtils.getTimeString(match.getMatchDate()));
				highlights_iv.setVisibility(View.GONE);

				String livingName = match.getLivingName();
				// Pipe characters in the living name become spaces. With no living name, a
				// non-empty live text shows a fixed label instead, and with neither the label is
				// removed.
				if (livingName != null && !livingName.isEmpty()) {
					livingName = livingName.replace("|", " ");
					liveState_tv.setText(livingName);
					liveState_tv.setVisibility(View.VISIBLE);
				} else {
					String liveText = match.getLiveText();
					if (liveText != null && !liveText.isEmpty()) {
						liveState_tv.setText("文字直播");
						liveState_tv.setVisibility(View.VISIBLE);
					} else {
						liveState_tv.setVisibility(View.GONE);
					}
				}
				break;
			case 1:
				// State 1 is the only case that shows ing_tv and colours the score with
				// MATCH_SCORERED. A missing score on either side shows 0 - 0 rather than a partial
				// result.
				ing_tv.setVisibility(View.VISIBLE);
				score_tv.setTextColor(ColorUtils.MATCH_SCORERED);
				if (match.getScore() != null && match.getToScore() != null) {
					score_tv.setText(match.getScore() + " - " + match.getToScore());
				} else {
					score_tv.setText("0 - 0");
				}
				highlights_iv.setVisibility(View.GONE);

				String livingName2 = match.getLivingName();
				if (livingName2 != null && !livingName2.isEmpty()) {
					livingName2 = livingName2.replace("|", " ");
					liveState_tv.setText(livingName2);
					liveState_tv.setVisibility(View.VISIBLE);
				} else {
					String liveText = match.getLiveText();
					if (liveText != null && !liveText.isEmpty()) {
						liveState_tv.setText("文字直播");
						liveState_tv.setVisibility(View.VISIBLE);
					} else {
						liveState_tv.setVisibility(View.GONE);
					}
				}
				break;
			case 2:
				ing_tv.setVisibility(View.GONE);
				score_tv.setTextColor(ColorUtils.BLACK);
				if (match.getScore() != null && match.getToScore() != null) {
					score_tv.setText(match.getScore() + " - " + match.getToScore());
				} else {
					score_tv.setText("0 - 0");
				}
				liveState_tv.setVisibility(View.GONE);

				// State 2 never shows the live label, and the highlights icon appears only when
				// the video field is non-empty.
				if (match.getVideo() != null && !match.getVideo().isEmpty()) {
					highlights_iv.setVisibility(View.VISIBLE);
				} else {
					highlights_iv.setVisibility(View.GONE);
				}
				break;
			default:
				ing_tv.setVisibility(View.GONE);
				score_tv.setTextColor(ColorUtils.BLACK);
				liveState_tv.setVisibility(View.GONE);
				highlights_iv.setVisibility(View.GONE);
				score_tv.setText(DateFormatUtils.getTimeString(match.getMatchDate()));
				break;
			}

			// The first row never shows a date header. In a single-item list, position+1 < size
			// fails, so the row gets the standalone background item_match_bg1 and no divider.
			if (position == 0) {// 第一个在列表中
				date_tv.setVisibility(View.GONE);
				if (position + 1 < matchList.size()
						&& DateFormatUtils.dateEquals(match.getMatchDate(), matchList.get(position + 1).getMatchDate())) {
					bg_ll.setBackgroundResource(R.drawable.item_match_bg2);
					divider.setVisibility(View.VISIBLE);
				} else {
					bg_ll.setBackgroundResource(R.drawable.item_match_bg1);
					divider.setVisibility(View.INVISIBLE);
				}
			} else if (position == matchList.size() - 1) {// 最后一个在列表中
				divider.setVisibility(View.INVISIBLE);
				TMatch lastMatch = matchList.get(position - 1);
				// If the date matches the previous row, this row closes a group (bg4, no header).
				// Otherwise it stands alone and prints its own date header (bg1).
				if (DateFormatUtils.dateEquals(match.getMatchDate(), lastMatch.getMatchDate())) {
					date_tv.setVisibility(View.GONE);
					bg_ll.setBackgroundResource(R.drawable.item_match_bg4);
				} else {
					date_tv.setText(formatDate(match.getMatchDate()));
					date_tv.setVisibility(View.VISIBLE);
					bg_ll.setBackgroundResource(R.drawable.item_match_bg1);
				}
			} else {// 中间的项目

				// Middle rows have both neighbours. Example: dates D, D, D at positions 4, 5, 6
				// give position 5 bg3 with a divider and no header. Dates C, D, D give position 5
				// a header, bg2 and a divider.
				TMatch nextMatch = matchList.get(position + 1);
				TMatch lastMatch = matchList.get(position - 1);

				if (DateFormatUtils.dateEquals(match.getMatchDate(), lastMatch.getMatchDate())) {
					date_tv.setVisibility(View.GONE);
					if (DateFormatUtils.dateEquals(match.getMatchDate(), nextMatch.getMatchDate())) {// 如果本场比赛和下一场比赛日期相同
						bg_ll.setBackgroundResource(R.drawable.item_match_bg3);
						divider.setVisibility(View.VISIBLE);
					} else {// 如果本场比赛和下一场比赛日期不同
						bg_ll.setBackgroundResource(R.drawable.item_match_bg4);
						divider.setVisibility(View.INVISIBLE);
					}
				} else {
					date_tv.setText(formatDate(match.getMatchDate()));
					date_tv.setVisibility(View.VISIBLE);
					if (DateFormatUtils.dateEquals(match.getMatchDate(), nextMatch.getMatchDate())) {// 如果本场比赛和下一场比赛日期相同
						bg_ll.setBackgroundResource(R.drawable.item_match_bg2);
						divider.setVisibility(View.VISIBLE);
					} else {// 如果本场比赛和下一场比赛日期不同
						bg_ll.setBackgroundResource(R.drawable.item_match_bg1);
						divider.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Matches whose year equals nowFormat use DateFormatUtils.getDateAndWeek, and all others use
	 * getDateString.
	 */
	private String formatDate(Date date) {
		if (nowFormat == null) {
			long nowTime = System.currentTimeMillis();
			nowFormat = formatYear.format(nowTime);
		}
		String time = "";
		if (nowFormat.equals(formatYear.format(date))) {
			time = DateFormatUtils.getDateAndWeek(date);
		} else {
			time = DateFormatUtils.getDateString(date);
		}
		return time;
	}
}
