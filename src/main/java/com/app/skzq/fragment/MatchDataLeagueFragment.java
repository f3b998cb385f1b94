/*
 * Shows one league's page: a fixed row of five tabs (schedule, standings, scorers, assists, cards)
 * above a frame that shows one child fragment at a time. The league and its index are read from
 * arguments in onCreate, so an instance recreated by the framework still has them. Content is
 * built lazily: initFragment adds only the schedule child, the first time the page is visible,
 * from either onCreateView or setUserVisibleHint. The other children are created on their first
 * tab tap and afterwards only shown or hidden. onClick needs the fragmentManager that initFragment
 * sets.
 */
package com.app.skzq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TLeague;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.TypeFaceUtils;
import com.app.skzq.util.UserUtils;

import java.util.ArrayList;

public class MatchDataLeagueFragment extends CommonFragment implements View.OnClickListener {

    private View rootView;
    private HorizontalScrollView navigationBar_hsv;
    private LinearLayout navigationBar_ll;
    /**
     * Index of the highlighted tab; onClick deselects it and then replaces it with the tapped
     * tab's id.
     */
    private int tabId = 0;
    private FragmentManager fragmentManager;
    /**
     * Shared by initFragment and onClick; each use begins a fresh transaction before writing to
     * it.
     */
    private FragmentTransaction transaction;
    private ArrayList<String> dataList;
    private MatchDataScheduleFragment matchDataScheduleFragment;
    private MatchDataPointsFragment matchDataPointsFragment;
    /**
     * The same class serves the scorers, assists and cards lists, told apart by the values 1, 2
     * and 3 passed to its constructor.
     */
    private MatchDataShooterFragmengt shooterFragment;
    private MatchDataShooterFragmengt assistFragment;
    private MatchDataShooterFragmengt cardFragment;
    private int itemWidth;

    /**
     * Becomes true once initFragment has run, so the content is never built twice.
     */
    private boolean isVisible;
    private TLeague league;
    private int leagueIndex;

    /**
     * Android recreates fragments through a public no-argument constructor, which is why the
     * league travels in arguments rather than in fields.
     */
    public MatchDataLeagueFragment() {
    }

    public MatchDataLeagueFragment(TLeague league, int leagueIndex) {
        super();
        Bundle args = new Bundle();
        args.putSerializable("league", league);
        args.putInt("i", leagueIndex);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 联赛放在 arguments 里，框架重建碎片时也能取回
        this.league = (TLeague) getArguments().getSerializable("league");
        this.leagueIndex = getArguments().getInt("i");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_matchdataleague, null);
            // Screen width / 5, so the five tabs exactly fill the row; a 1080 px screen gives 216
            // each.
            itemWidth = UserUtils.getScreenWidth(getActivity()) / 5;
            initView();
            initNavigationBar();
            // Covers a page that is already visible before its view exists, such as the pager's
            // first page, because setUserVisibleHint does nothing while rootView is null.
            if (getUserVisibleHint() && !isVisible) {
                initFragment();
                isVisible = true;
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Content is built once, the first time this page becomes visible while the parent pager
        // is not scrolling, or in onCreateView when the page is visible before its view exists.
        // onClick needs the fragmentManager and schedule fragment set up by initFragment.
        if (rootView != null && !MatchDataFragment.isScrolled() && !isVisible && isVisibleToUser) {
            initFragment();
            isVisible = true;
        }
    }

    private void initView() {
        navigationBar_hsv = (HorizontalScrollView) rootView.findViewById(R.id.matchDataLeague_navigationBar_hsv);
        navigationBar_ll = (LinearLayout) rootView.findViewById(R.id.matchDataLeague_navigationBar_ll);
    }

    /**
     * Tab ids 0 to 4 follow this list's order and are the cases onClick switches on. Tab 0 starts
     * selected, matching the schedule child that initFragment adds.
     */
    private void initNavigationBar() {
        dataList = new ArrayList<>();
        dataList.add("赛程");
        dataList.add("积分");
        dataList.add("射手");
        dataList.add("助攻");
        dataList.add("红黄牌");

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        TypeFaceUtils typeFaceUtils = new TypeFaceUtils(getActivity());
        for (int i = 0; i < dataList.size(); i++) {
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setId(i);
            textView.setTypeface(typeFaceUtils.pingFangRegular);
            textView.setTextColor(getResources().getColorStateList(R.color.mainhome_navigationbar_tabtextcolor));
            textView.setText(dataList.get(i));
            textView.setOnClickListener(this);
            if (i == 0) {
                textView.setSelected(true);
                textView.setClickable(false);
            }
            navigationBar_ll.addView(textView, i);
        }
    }

    /**
     * Hides only the children already created; the ones not yet visited are still null.
     */
    protected void hideFragments(FragmentTransaction transaction) {
        if (matchDataScheduleFragment != null) {
            transaction.hide(matchDataScheduleFragment);
        }
        if (matchDataPointsFragment != null) {
            transaction.hide(matchDataPointsFragment);
        }
        if (shooterFragment != null) {
            transaction.hide(shooterFragment);
        }
        if (assistFragment != null) {
            transaction.hide(assistFragment);
        }
        if (cardFragment != null) {
            transaction.hide(cardFragment);
        }
    }

    private void initFragment() {
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // 重建时框架恢复出的子页先移除，同导航栏一样从赛程页重新开始，不与新页叠在一起
        if (fragmentManager.getFragments() != null)
            for (Fragment f : fragmentManager.getFragments())
                if (f != null)
                    transaction.remove(f);
        // Only the schedule child exists at first, which is why onClick's case 0 can show it
        // without a null check. commitAllowingStateLoss still commits after state has been saved,
        // but the change may then be lost on restore.
        matchDataScheduleFragment = new MatchDataScheduleFragment(league);
        transaction.add(R.id.matchDataLeague_fragment_fl, matchDataScheduleFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {

        // Made unclickable at once so that the selected tab ignores further taps; it becomes
        // clickable again when another tab takes over.
        v.setClickable(false);

        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // On its first visit a child is added, and a newly added fragment is visible without
        // show(); on later visits it is only shown.
        switch (v.getId()) {
            case 0:
                transaction.show(matchDataScheduleFragment);
                break;
            case 1:
                if (matchDataPointsFragment == null) {
                    matchDataPointsFragment = new MatchDataPointsFragment(league);
                    transaction.add(R.id.matchDataLeague_fragment_fl, matchDataPointsFragment);
                } else {
                    transaction.show(matchDataPointsFragment);
                }
                break;
            case 2:
                if (shooterFragment == null) {
                    shooterFragment = new MatchDataShooterFragmengt(league, 1);
                    transaction.add(R.id.matchDataLeague_fragment_fl, shooterFragment);
                } else {
                    transaction.show(shooterFragment);
                }
                break;
            case 3:
                if (assistFragment == null) {
                    assistFragment = new MatchDataShooterFragmengt(league, 2);
                    transaction.add(R.id.matchDataLeague_fragment_fl, assistFragment);
                } else {
                    transaction.show(assistFragment);
                }
                break;
            case 4:
                if (cardFragment == null) {
                    cardFragment = new MatchDataShooterFragmengt(league, 3);
                    transaction.add(R.id.matchDataLeague_fragment_fl, cardFragment);
                } else {
                    transaction.show(cardFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();

        // Centres the tapped tab on screen. For example, tab 2 has left 432, giving 432 + 108 −
        // 540 = 0, so the bar does not move.
        int xCoordinate = v.getLeft() + itemWidth / 2 - UserUtils.getScreenWidth(getActivity()) / 2;
        navigationBar_hsv.smoothScrollTo(xCoordinate, 0);
        v.setSelected(true);
        // The old tab is found through tabId before tabId is overwritten. It can never be the
        // tapped view, because the current tab is unclickable.
        View view = navigationBar_ll.getChildAt(tabId);
        view.setSelected(false);
        view.setClickable(true);
        tabId = v.getId();
    }
}
