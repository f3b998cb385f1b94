/*
 * Fills a match calendar list where each TMatch row is either a plain schedule entry, shown when
 * its title is non-empty, or a match card. A match card shows both teams' logos and names, the
 * league and round, and a score area driven by the match state. getView reuses rows through a
 * ViewHolder that finds the views once. initView sets the visibility of every part on each bind,
 * because a recycled row may still show the previous match's layout. formatDate picks a shorter or
 * fuller date text depending on whether the match falls in the current year.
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

public class MatchCalendarAdapter extends BaseAdapter{

	private List<TMatch> matchList;
	private String nowFormat;
	/**
	 * Year-only pattern used by formatDate to compare a match's year with the current one.
	 */
	private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
	private Context context;
	
	public MatchCalendarAdapter(List<TMatch> matchList,Context context) {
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
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_match_canlendar, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.initView(position);
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView league_tv;
		private TextView score_tv;
		private CircleImageView lTeamLogo_civ;
		private CircleImageView rTeamLogo_civ;
		private TextView lTeamName_tv;
		private TextView rTeamName_tv;
		private TextView ing_tv;
		private TextView liveState_tv;
		private ImageView highlights_iv;
		private LinearLayout ll_match;
		private LinearLayout ll_other;
		private TextView tv_other;
		
		public ViewHolder(View itemView) {
			league_tv = (TextView) itemView.findViewById(R.id.itemMatchSchedule_league_tv);
			score_tv = (TextView) itemView.findViewById(R.id.itemMatchSchedule_score_tv);
			lTeamLogo_civ = (CircleImageView) itemView.findViewById(R.id.itemMatchSchedule_lTeamLogo_civ);
			rTeamLogo_civ = (CircleImageView) itemView.findViewById(R.id.itemMatchSchedule_rTeamLogo_civ);
			lTeamName_tv = (TextView) itemView.findViewById(R.id.itemMatchSchedule_lTeamName_tv);
			rTeamName_tv = (TextView) itemView.findViewById(R.id.itemMatchSchedule_rTeamName_tv);
			ing_tv = (TextView) itemView.findViewById(R.id.itemMatchSchedule_ing_tv);
			liveState_tv = (TextView) itemView.findViewById(R.id.itemMatchSchedule_liveState_tv);
			highlights_iv = (ImageView) itemView.findViewById(R.id.itemMatchSchedule_highlights_iv);
			ll_match = (LinearLayout) itemView.findViewById(R.id.itemMatchSchedule_bg_ll_other);
			ll_other = (LinearLayout) itemView.findViewById(R.id.itemOtherSchedule_bg_ll);
			tv_other = (TextView) itemView.findViewById(R.id.tv_text_other);
		}
		
		private void initView(int position){
			TMatch match = matchList.get(position);
			String title = match.getTitle();
			
			// An empty title counts the same as null, so only a non-empty title selects the plain
			// entry layout. The match widgets are hidden but keep their previous values.
			if(title != null && !("").equals(title)){
				//不是比赛赛程
				//其他日程Ui
				ll_match.setVisibility(View.GONE);
				ll_other.setVisibility(View.VISIBLE);
				tv_other.setText(title);
			}else{
				//比赛赛程
				ll_other.setVisibility(View.GONE);
				ll_match.setVisibility(View.VISIBLE);
				
				DownloadPicUtils.getMatchLogo(match.getTeamName(), lTeamLogo_civ);
				DownloadPicUtils.getMatchLogo(match.getToTeamName(), rTeamLogo_civ);
				lTeamName_tv.setText(match.getTeamName());
				rTeamName_tv.setText(match.getToTeamName());
				// When rounds is present the league label gets a round suffix, so league X with
				// rounds 5 reads X第5轮. Without a league name the label is INVISIBLE, so it keeps
				// its space in the layout.
				if(match.getLeagueName() != null && !match.getLeagueName().isEmpty()){
					league_tv.setVisibility(View.VISIBLE);
					String rounds = match.getRounds();
					if(rounds != null && !rounds.isEmpty()){
						league_tv.setText(match.getLeagueName()+"第"+rounds+"轮");
					}else{
						league_tv.setText(match.getLeagueName());
					}
				}else{
					league_tv.setVisibility(View.INVISIBLE);
				}
				
				// Each branch sets ing_tv, the score_tv colour and text, liveState_tv and
				// highlights_iv, since a recycled row may carry another state's settings.
				switch (match.getState()){
				case 0:
					// 未开始
					ing_tv.setVisibility(View.GONE);
					score_tv.setTextColor(ColorUtils.BLACK);
					// The score area shows the match time from DateFormatUtils instead of a score.
					score_tv.setText(DateFormatUtils.getTimeString(match.getMatchDate()));
					highlights_iv.setVisibility(View.GONE);
					String livingName = match.getLivingName();
					if(livingName != null && !livingName.isEmpty()){
						// A livingName with | separators is shown with spaces, so A|B reads A B.
						// Without a livingName, a non-empty live text shows the text-live label
						// instead.
						livingName = livingName.replace("|", " ");
						liveState_tv.setText(livingName);
						liveState_tv.setVisibility(View.VISIBLE);
					}else{
						String liveText = match.getLiveText();
						if(liveText != null && !liveText.isEmpty()){
							liveState_tv.setText("文字直播");
							liveState_tv.setVisibility(View.VISIBLE);
						}else{
							liveState_tv.setVisibility(View.GONE);
						}
					}
					break;
				case 1:
					// 进行中
					ing_tv.setVisibility(View.VISIBLE);
					score_tv.setTextColor(ColorUtils.MATCH_SCORERED);
					// If either score is missing, the row shows 0 - 0 rather than a partial score.
					if(match.getScore() != null && match.getToScore() != null){
						score_tv.setText(match.getScore() + " - " +match.getToScore());
					}else{
						score_tv.setText("0 - 0");
					}
					highlights_iv.setVisibility(View.GONE);
					String livingName1 = match.getLivingName();
					if(livingName1 != null && !livingName1.isEmpty()){
						livingName1 = livingName1.replace("|", " ");
						liveState_tv.setText(livingName1);
						liveState_tv.setVisibility(View.VISIBLE);
					}else{
						String liveText = match.getLiveText();
						if(liveText != null && !liveText.isEmpty()){
							liveState_tv.setText("文字直播");
							liveState_tv.setVisibility(View.VISIBLE);
						}else{
							liveState_tv.setVisibility(View.GONE);
						}
					}
					break;
				case 2:
					// 已结束
					ing_tv.setVisibility(View.GONE);
					score_tv.setTextColor(ColorUtils.BLACK);
					if(match.getScore() != null && match.getToScore() != null){
						score_tv.setText(match.getScore() + " - " +match.getToScore());
					}else{
						score_tv.setText("0 - 0");
					}
					liveState_tv.setVisibility(View.GONE);
					// The live label is hidden, and the highlights icon appears only when a
					// non-empty video value is present.
					if(match.getVideo() != null && !match.getVideo().isEmpty()){
						highlights_iv.setVisibility(View.VISIBLE);
					}else{
						highlights_iv.setVisibility(View.GONE);
					}
					break;
				default:
					// Any other state code falls back to the scheduled time, with no live label,
					// in-progress marker or highlights icon.
					ing_tv.setVisibility(View.GONE);
					score_tv.setTextColor(ColorUtils.BLACK);
					liveState_tv.setVisibility(View.GONE);
					highlights_iv.setVisibility(View.GONE);
					score_tv.setText(DateFormatUtils.getTimeString(match.getMatchDate()));
					break;
				}
				
			}
		}
	}
	
	private String formatDate(Date matchDate) {
		String timeStr = "";
		// The current year is computed once on first use and kept in nowFormat for later calls.
		if(nowFormat == null){
			long nowTime = System.currentTimeMillis();
			nowFormat = formatYear.format(nowTime);
		}
		
		String date = formatYear.format(matchDate);
		
		// Same-year matches use getDateAndWeek; other years use getDateString from
		// DateFormatUtils.
		if(nowFormat.equals(date)){
			timeStr = DateFormatUtils.getDateAndWeek(matchDate);
		}else{
			timeStr = DateFormatUtils.getDateString(matchDate);
		}
		
		return timeStr;
	}
}
