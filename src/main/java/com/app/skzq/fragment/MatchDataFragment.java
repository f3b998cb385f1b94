/*
 * Shows a horizontally scrolling row of league tabs above a ViewPager that holds one
 * MatchDataLeagueFragment per league. On the first view creation it requests the leagues. If a
 * club id is available it asks for that club's leagues; otherwise it asks for all leagues, page 1.
 * updateUI parses the reply, and on code "0001" it stores the list, hides the failure panel and
 * builds the tabs and pages; any other code shows the failure panel, whose button repeats the
 * request. Tab taps move the pager, and page selection moves the tab highlight and centres the
 * tab, while a static isScrolled flag tracks pager movement for the league pages to read.
 */
package com.app.skzq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TLeague;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.TypeFaceUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchDataFragment extends CommonFragment {

    /**
     * Static, so every instance shares it and league pages read it through isScrolled(). It is
     * true while the pager is being dragged or reports scroll offsets, and false otherwise.
     */
    private static boolean isScrolled;
    private ViewPager viewPager;
    private HorizontalScrollView navigationBar_hsv;
    private LinearLayout navigationBar_ll;
    private View mDivider;
    private RelativeLayout rl_column;
    /**
     * Index of the highlighted child of navigationBar_ll; onPageSelected deselects this child
     * before selecting the new one.
     */
    private int tabId = 0;
    private ArrayList<Fragment> fragmentList;
    private View rootView;
    /**
     * Tab width in pixels is screen width / 5.5, so about five and a half tabs are visible; a 1080
     * px screen gives (int) 196.36 = 196.
     */
    private int itemWidth;
    private List<TLeague> league_list;

    private LinearLayout failure_ll;

    private boolean isSpecial;

    private String clubName;
    /**
     * Parameters for the all-leagues request, created once in onCreateView with PAGENO "1", so
     * every retry asks for the same page.
     */
    private HashMap<String, String> leagueParams;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated and the request sent only once; later calls reuse rootView, first
        // detaching it from its old parent, because Android refuses to add a view that still has a
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_data, null);
            initView();
            // Computed before any reply arrives, since initNavigationBar and onPageSelected size
            // and centre tabs with it.
            itemWidth = (int) (UserUtils.getScreenWidth(getActivity()) / 5.5);
            leagueParams = new HashMap<>();
            leagueParams.put("PAGENO","1");
            getMatchsData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * A non-empty club id selects the per-club league request tagged 2; a null or empty id selects
     * the all-leagues request tagged 1. These are the task numbers updateUI switches on.
     */
    private void getMatchsData() {

        String special_club = UserUtils.getUnLoginSpecialClub(getContext());
        String clubId = UserUtils.getNullClubId(getContext(), special_club);

        HashMap<String, String> map = new HashMap<>();

        if(clubId!=null&&!"".equals(clubId)){
            map.put("CLUBID",clubId);
            getData(getContext(), UrlUtils.url("match_getLeagueListByClubId"), map, 2, true);
        }else {
            getData(getContext(), UrlUtils.url("match_getAllLeagues"), leagueParams, 1, true);
        }
    }

    private void initView() {
        rl_column = (RelativeLayout) rootView.findViewById(R.id.matchData_navigationBar_rl);
        navigationBar_hsv = (HorizontalScrollView) rootView.findViewById(R.id.matchData_navigationBar_hsv);
        navigationBar_ll = (LinearLayout) rootView.findViewById(R.id.matchData_navigationBar_ll);
        mDivider = rootView.findViewById(R.id.matchData_navigationDivider);
        viewPager = (ViewPager) rootView.findViewById(R.id.matchData_viewPager);
        failure_ll = (LinearLayout) rootView.findViewById(R.id.matchData_failure_ll);

        // The retry button sends the same request again, choosing between club and all leagues
        // afresh.
        rootView.findViewById(R.id.matchData_failureBtn_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMatchsData();
            }
        });
    }

    /**
     * Tabs appear only for two or more leagues; with one league or none the tab row is hidden.
     * Each tab's view id is its list index, which is also its pager position, so a tap can pass it
     * straight to setCurrentItem. Tab 0 starts selected and unclickable, matching the pager's
     * start page.
     */
    private void initNavigationBar() {
        if (league_list != null && league_list.size() > 1) {
            rl_column.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            TypeFaceUtils typeFaceUtils = new TypeFaceUtils(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < league_list.size(); i++) {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(params);
                textView.setBackgroundResource(R.drawable.mainhome_navigationbar_selector);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setGravity(Gravity.CENTER);
                textView.setId(i);
                textView.setTypeface(typeFaceUtils.pingFangRegular);
                textView.setTextColor(getResources().getColorStateList(R.color.mainhome_navigationbar_tabtextcolor));
                textView.setText(league_list.get(i).getLeagueName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap is not a drag, so the flag is cleared before the pager is moved.
                        isScrolled = false;
                        viewPager.setCurrentItem(v.getId());
                    }
                });
                if (i == 0) {
                    textView.setSelected(true);
                    textView.setClickable(false);
                }
                navigationBar_ll.addView(textView, i);
            }
        } else {
            rl_column.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one league page per league, passing each page its index; a null list gives an adapter
     * with zero pages.
     */
    private void initFragment() {
        fragmentList = new ArrayList<Fragment>();

        // 返回的数据为空时没有联赛，也就没有页
        if (league_list != null)
            for (int i = 0; i < league_list.size(); i++) {
                fragmentList.add(new MatchDataLeagueFragment(league_list.get(i),i));
            }

        viewPager
                .setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Keeps one page on each side of the current one alive, so neighbouring leagues are not
        // recreated on every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    /**
     * Serves pages straight from fragmentList; getItemPosition keeps the default result, so
     * existing pages stay at their positions.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    /**
     * 页卡切换监听
     */
    private class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        /**
         * The old tab is deselected and made clickable again, and the new one is selected and made
         * unclickable, so tapping the current tab does nothing. The bar then scrolls so that the
         * tab's centre lines up with the screen centre. For example, tab 3 at width 196 has left
         * 588, giving 588 + 98 − 540 = 146.
         */
        @Override
        public void onPageSelected(int position) {
            View last_tv = navigationBar_ll.getChildAt(tabId);
            last_tv.setSelected(false);
            last_tv.setClickable(true);
            tabId = position;
            View textView = navigationBar_ll.getChildAt(tabId);
            textView.setSelected(true);
            textView.setClickable(false);
            int xCoordinate = textView.getLeft() + itemWidth / 2
                    - UserUtils.getScreenWidth(getActivity()) / 2;
            navigationBar_hsv.smoothScrollTo(xCoordinate, 0);

            // The page change is complete, so league pages now see the pager as still.
            isScrolled = false;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Fires for every offset change, including moves started by a tab tap, so the flag
            // marks any pager motion.
            isScrolled = true;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only dragging counts as scrolling; settling and idle clear the flag.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isScrolled = true;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                isScrolled = false;
            } else {
                isScrolled = false;
            }
        }
    }

    /**
     * Both tasks treat only code "0001" as success; any other code skips the inner switch and
     * shows the failure panel. Task 2 also records the club name of the first league.
     */
    @Override
    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        switch (whichtask) {
            case 1:
                ReturnData returnData1 = JSON.parseObject(result, ReturnData.class);
                switch (returnData1.getRETURN_CODE()) {
                    case "0001":
                        league_list = JSON.parseArray(returnData1.getDATA(), TLeague.class);
                        failure_ll.setVisibility(View.GONE);
                        initNavigationBar();
                        initFragment();
                        return;
                }
                failure_ll.setVisibility(View.VISIBLE);
                break;
            case 2:
                ReturnData returnData = JSON.parseObject(result, ReturnData.class);
                switch (returnData.getRETURN_CODE()) {
                    case "0001":
                        league_list = JSON.parseArray(returnData.getDATA(), TLeague.class);
                        failure_ll.setVisibility(View.GONE);
                        if(league_list!=null&&league_list.size()>0){
                            // An empty or null list leaves clubName unchanged.
                            clubName=league_list.get(0).getClubName();
                        }
                        initNavigationBar();
                        initFragment();
                        return;
                }
                failure_ll.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void updateUINoData(int whichtask) {
        super.updateUINoData(whichtask);
        switch (whichtask) {
            case 1:
                failure_ll.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page analytics under the same label that onPause ends, so each visible period is
        // counted once.
        MobclickAgent.onPageStart("赛事-数据");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赛事-数据");
    }

    /**
     * Static, so league pages can read the flag without holding a reference to this fragment.
     */
    public static boolean isScrolled() {
        return isScrolled;
    }

    /**
     * Although this is an instance method, it writes the static field and so affects every
     * instance.
     */
    public void setScrolled(boolean isScrolled) {
        MatchDataFragment.isScrolled = isScrolled;
    }

    public void refreshData() {
    }

}
