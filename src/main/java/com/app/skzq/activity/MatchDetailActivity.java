/*
 * Shows one match: a header with kickoff time, score or a not-started marker, and both teams'
 * logos and names, above a three-page ViewPager of fragments that are each built from the same
 * TMatch. onCreate reads the match from the launching Intent, and initView uses it at once, so it
 * must be set first. The tab strip and the pages stay in step in two ways: swiping fires
 * onPageSelected, which resets all tabs and then highlights one, and tapping a tab calls
 * setCurrentItem. The result fragment calls back onUpdateScoreComplete to refresh the header score
 * and reveal the live-video icon.
 */
package com.app.skzq.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TMatch;
import com.app.skzq.fragment.MatchDetailNewDataFragment;
import com.app.skzq.fragment.MatchDetailProspectFragment;
import com.app.skzq.fragment.MatchDetailResultFragment;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MatchDetailActivity extends FragmentActivity implements
		android.view.View.OnClickListener,
		MatchDetailResultFragment.UpdateScoreListener {

	/**
	 * Read from the "match" extra and also passed to each fragment's constructor.
	 */
	public TMatch match;

	private ViewPager viewPager;
	private MatchDetailResultFragment resultFragment;
	private MatchDetailNewDataFragment dataFragment;
	private MatchDetailProspectFragment prospectFragment;
	private List<Fragment> myFragmentList;

	private TextView score_tv;
	private TextView tabAction_tv, tabData_tv, tabInformation_tv;
	private View tabAction, tabData, tabInformation;
	private RelativeLayout tabAction_rl, tabData_rl, tabInformation_rl;
	private ImageView liveVideo_iv;
	
	/**
	 * Grey colours for unselected tabs. They are set in onCreate before initView so that
	 * clearSelection has them.
	 */
	private int textColor, viewBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_detail);

		// initView dereferences this cast extra straight away, so the caller must supply a TMatch
		// under "match".
		match = (TMatch) getIntent().getSerializableExtra("match");
		
		textColor = Color.rgb(126, 126, 126);
		viewBg = Color.rgb(242, 242, 242);

		initView();
	}

	private void initView() {
		// title
		TextView title_tv = (TextView) findViewById(R.id.matchDetail_title_tv);
		score_tv = (TextView) findViewById(R.id.matchDetail_score_tv);
		ImageView iv_start = (ImageView) findViewById(R.id.matchDetail_score_iv);

		ImageView lTeamLogo_iv = (ImageView) findViewById(R.id.matchDetail_lTeamLogo_civ);
		TextView lTeamName_tv = (TextView) findViewById(R.id.matchDetail_lTeamName_tv);

		ImageView rTeamLogo_iv = (ImageView) findViewById(R.id.matchDetail_rTeamLogo_civ);
		TextView rTeamName_tv = (TextView) findViewById(R.id.matchDetail_rTeamName_tv);

		liveVideo_iv = (ImageView) findViewById(R.id.matchdetail_liveVideo_iv);
		
		// viewpager
		tabAction_tv = (TextView) findViewById(R.id.matchDetail_tabAction_tv);
		tabData_tv = (TextView) findViewById(R.id.matchDetail_tabData_tv);
		tabInformation_tv = (TextView) findViewById(R.id.matchDetail_tabInformation_tv);
		viewPager = (ViewPager) findViewById(R.id.matchDetail_viewPager);

		tabAction = findViewById(R.id.matchDetail_tabAction);
		tabData = findViewById(R.id.matchDetail_tabData);
		tabInformation = findViewById(R.id.matchDetail_tabInformation);

		tabAction_rl = (RelativeLayout) findViewById(R.id.matchDetail_tabAction_rl);
		tabData_rl = (RelativeLayout) findViewById(R.id.matchDetail_tabData_rl);
		tabInformation_rl = (RelativeLayout) findViewById(R.id.matchDetail_tabInformation_rl);

		findViewById(R.id.matchDetail_back_iv).setOnClickListener(this);
		tabAction_rl.setOnClickListener(this);
		tabData_rl.setOnClickListener(this);
		tabInformation_rl.setOnClickListener(this);

		// Pattern output example: a match on 5 March at 19:30 shows as "03-05     19:30".
		SimpleDateFormat format = new SimpleDateFormat("MM-dd     HH:mm");
		title_tv.setText(format.format(match.getMatchDate()));

		// State 0 blanks the score and shows the marker image. States 1 and 2 hide the marker and
		// show the score. Any other state leaves the layout's defaults.
		switch (match.getState()) {
		case 0:
			score_tv.setText("");
			iv_start.setVisibility(View.VISIBLE);
			break;

		case 1:
			iv_start.setVisibility(View.GONE);
			// A null score or the literal text "null" falls back to "0 - 0". Otherwise score "2"
			// and toScore "1" give "2 - 1"; toScore itself is not checked.
			if (match.getScore() == null || match.getScore().equals("null")) {
				score_tv.setText("0 - 0");
			} else {
				score_tv.setText(match.getScore() + " - " + match.getToScore());
			}
			break;

		case 2:
			iv_start.setVisibility(View.GONE);
			if (match.getScore() == null || match.getScore().equals("null")) {
				score_tv.setText("0 - 0");
			} else {
				score_tv.setText(match.getScore() + " - " + match.getToScore());
			}
			break;

		default:
			break;
		}

		// The logo lookup is keyed by team name, the same text shown beside it.
		DownloadPicUtils.getMatchLogo(match.getTeamName(), lTeamLogo_iv);
		lTeamName_tv.setText(match.getTeamName());
		DownloadPicUtils.getMatchLogo(match.getToTeamName(), rTeamLogo_iv);
		rTeamName_tv.setText(match.getToTeamName());

		// This list order is the page order: 0 result, 1 data, 2 prospect.
		myFragmentList = new ArrayList<Fragment>();

		resultFragment = new MatchDetailResultFragment(match);
		dataFragment = new MatchDetailNewDataFragment(match);
		prospectFragment = new MatchDetailProspectFragment(match);
		myFragmentList.add(resultFragment);
		myFragmentList.add(dataFragment);
		myFragmentList.add(prospectFragment);

		viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}

	/**
	 * Hands out the prebuilt fragments from myFragmentList by index rather than creating new ones,
	 * so the page count is that list's size.
	 */
	private class MyFragmentAdapter extends FragmentPagerAdapter {
		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return myFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return myFragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Every tab is reset first, so only the tab chosen below stays highlighted after a
			// page change.
			clearSelection();

			// Page 1 lights the information tab and page 2 the data tab. onClick uses the same
			// mapping, so change both together.
			switch (position) {
			case 0:
				// The selected tab is made non-clickable so tapping it again does nothing;
				// clearSelection re-enables it.
				tabAction_rl.setClickable(false);
				tabAction_tv.setTextColor(ColorUtils.MAIN_COLOR);
				tabAction.setBackgroundColor(ColorUtils.MAIN_COLOR);
				break;
			case 1:
				tabInformation_rl.setClickable(false);
				tabInformation_tv.setTextColor(ColorUtils.MAIN_COLOR);
				tabInformation.setBackgroundColor(ColorUtils.MAIN_COLOR);
				break;
			case 2:
				tabData_rl.setClickable(false);
				tabData_tv.setTextColor(ColorUtils.MAIN_COLOR);
				tabData.setBackgroundColor(ColorUtils.MAIN_COLOR);
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Returns all three tabs to grey text, a light background and clickable, ready for
	 * onPageSelected to mark one.
	 */
	private void clearSelection() {
		tabAction_tv.setTextColor(textColor);
		tabAction.setBackgroundColor(viewBg);
		tabAction_rl.setClickable(true);

		tabData_tv.setTextColor(textColor);
		tabData.setBackgroundColor(viewBg);
		tabData_rl.setClickable(true);

		tabInformation_tv.setTextColor(textColor);
		tabInformation.setBackgroundColor(viewBg);
		tabInformation_rl.setClickable(true);
	}

	/**
	 * Back finishes the activity. A tab tap only moves the pager, and onPageSelected then restyles
	 * the tabs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.matchDetail_back_iv:
			finish();
			break;

		case R.id.matchDetail_tabAction_rl:
			viewPager.setCurrentItem(0);
			break;

		case R.id.matchDetail_tabInformation_rl:
			viewPager.setCurrentItem(1);
			break;

		case R.id.matchDetail_tabData_rl:
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Callback from the result fragment. Only a non-null score replaces the header text, so a null
	 * score keeps what initView showed. A non-null livingName reveals the live-video icon, which
	 * nothing here hides again.
	 */
	@Override
	public void onUpdateScoreComplete(String score, String toScore, String livingName, String livingUrl) {
		if (score != null) {
			score_tv.setText(score + " - " + toScore);
		}
		if (livingName != null) {
			liveVideo_iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pairs the analytics agent's resume and pause calls with this activity's lifecycle.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
