/*
 * Home screen with a left menu drawer behind the content. It loads the navigation tabs for the
 * stored club as task 1, builds one tab TextView and one MainHomeFragment per navigation entry,
 * and links the tab strip and the ViewPager both ways. It also requests the app version as task 2
 * and opens an update dialog whose result is handled in onActivityResult. updateUI also handles
 * task 10, which stores a new club and clears the activities, and task 12, which fills the post,
 * follow and fan counters. initShowView sets the screen width and tab size, then the views, then
 * starts the tab request, in that order.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.HomeFragmentPagerAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TNavigation;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.fragment.MainHomeFragment;
import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.PxUtils;
import com.app.skzq.util.TypeFaceUtils;
import com.app.skzq.util.UpdateAppUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.ColumnHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainNewHomeActivity extends CommonMenuActivity {
    private List<TNavigation> allNavigation_list;
    /**
     * 自定义HorizontalScrollView
     */
    private ColumnHorizontalScrollView columnSv;
    private LinearLayout navigationBar_ll, failure_ll;
    private RelativeLayout rl_columnTitle;
    private ViewPager viewPager;
    private ArrayList<MainHomeFragment> fragment_list;
    private HomeFragmentPagerAdapter pagerAdapter;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    private TypeFaceUtils typeFaceUtils;
    private View mask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer is attached and given the content layout before super.onCreate; mMenuDrawer
        // is an inherited field.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT);
        mMenuDrawer.setContentView(R.layout.activity_new_home);
        super.onCreate(savedInstanceState);
        ApplicationUtil.addActivity(this);

        initView();
        // Version check as task 2 with no parameters; the reply is compared in updateUI.
        getData(this, UrlUtils.url("user_getAppVersion"), null, 2, false);
    }

    private void initFragment() {
        // Each fragment gets its navigation, refresh true, isSpecial and, only when tSpecial is
        // set, its secondLabel and clubId.
        for (TNavigation navigation : allNavigation_list) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("navigation", navigation);
            bundle.putBoolean("refresh", true);
            bundle.putBoolean("isSpecial", isSpecial);
            if (tSpecial != null) {
                bundle.putString("secondLabel", tSpecial.getSecondLabel());
                bundle.putString("clubId", tSpecial.getClubId());
            }
            MainHomeFragment homeFragment = new MainHomeFragment(bundle);
            fragment_list.add(homeFragment);
        }
        // The adapter is created on the first load; later loads append to the same fragment_list
        // and notify the existing adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new HomeFragmentPagerAdapter(getApplicationContext(), getSupportFragmentManager(),
                    fragment_list);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageListener);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void initNavigationBar() {
        // With a single navigation entry the tab strip is hidden and no tab views are added.
        if (allNavigation_list.size() == 1) {
            rl_columnTitle.setVisibility(View.GONE);
        } else {
            rl_columnTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < allNavigation_list.size(); i++) {

                TextView item = new TextView(getApplicationContext());
                item.setTypeface(typeFaceUtils.pingFangRegular);
                item.setLayoutParams(itemParams);
                item.setBackgroundResource(R.drawable.mainhome_navigationbar_selector);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // The tag holds the tab index that the click listener passes to the ViewPager.
                item.setTag(i);
                item.setTextColor(getResources().getColorStateList(R.color.mainhome_navigationbar_tabtextcolor));
                item.setText(allNavigation_list.get(i).getName());
                item.setGravity(Gravity.CENTER_HORIZONTAL);

                item.setPadding(0,PxUtils.dip2px(getApplicationContext(), 10f),0,0);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem((Integer) v.getTag());
                    }
                });
                // The first tab starts selected and not clickable, matching the starting columnId
                // of 0.
                if (i == 0) {
                    item.setSelected(true);
                    item.setClickable(false);
                }
                navigationBar_ll.addView(item, i);
            }
        }
    }

    private void initView() {
        failure_ll = (LinearLayout) findViewById(R.id.mainHome_failure_ll);
        findViewById(R.id.mainHome_failure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initNavigationData();
            }
        });
        // Tapping home refreshes the fragment on the current page; before any tabs load there is
        // nothing to refresh.
        home_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment_list == null || fragment_list.size() <= 0) {
                    return;
                }
                int currentItem = viewPager.getCurrentItem();
                fragment_list.get(currentItem).refreshData();
            }
        });
        // isSpecial and tSpecial come from the superclass and choose between the special header
        // image and the plain title.
        if (isSpecial) {
            title_tv.setVisibility(View.GONE);
            rl_special.setVisibility(View.VISIBLE);
            if (tSpecial != null) {
                DownloadPicUtils.homeDownloadImage(tSpecial.getBackTopAddress(), homeTitle_iv);
            }
            special_tv.setText("资讯");
        } else {
            rl_special.setVisibility(View.GONE);
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText("时刻足球");
        }
        home_iv.setImageResource(R.drawable.maintab_home_selected);
        initShowView();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    private ViewGroup.LayoutParams itemParams;
    private int itemWidth=0;
    private void initShowView() {
        screenWidth = UserUtils.getScreenWidth(this);
       // 5.4 tabs fit across the screen: a 1080 px screen gives tabs 200 px wide.
       itemWidth = (int) (screenWidth / 5.4);
         itemParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        typeFaceUtils = new TypeFaceUtils(getApplicationContext());
        fragment_list = new ArrayList<MainHomeFragment>();
        // initListView must run before initNavigationData, because the reply uses viewPager and
        // navigationBar_ll, and after screenWidth is set because it passes the width to the scroll
        // view.
        initListView();
        initNavigationData();
    }

    private void initNavigationData() {
        // The club id is derived from the stored club kept for users who are not logged in.
        String special_club = UserUtils.getUnLoginSpecialClub(getApplicationContext());
        String clubId = UserUtils.getClubId(getApplicationContext(), special_club);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("CLUBID", clubId);
        // Task 1; a failure here shows failure_ll, whose button calls this method again.
        getData(getApplicationContext(), UrlUtils.url("navigation_getNavigationsByClubId"), map, 1, true);
    }

    /**
     * 初始化导航栏
     */
    private void initListView() {
        viewPager = (ViewPager) findViewById(R.id.mainHome_viewPager);
        rl_columnTitle = (RelativeLayout) findViewById(R.id.mainHome_column_rl);
        columnSv = (ColumnHorizontalScrollView) findViewById(R.id.mainHome_columnSv);
        navigationBar_ll = (LinearLayout) findViewById(R.id.mainHome_navigationBar_ll);
        mask = findViewById(R.id.mainHome_mask);
        //设置屏幕宽度
        columnSv.setParam(this, screenWidth, navigationBar_ll, columnSv);
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // 将内容适配器中原先先选项设为非选中
            navigationBar_ll.getChildAt(columnId).setSelected(false);
            navigationBar_ll.getChildAt(columnId).setClickable(true);
            // 将当前选项设为选中
            View currentView = navigationBar_ll.getChildAt(position);
            currentView.setSelected(true);
            currentView.setClickable(false);
            //刷新scrollview 座标
            int vl = currentView.getLeft()+itemWidth/2;
            int dis = vl - screenWidth / 2;
            columnSv.smoothScrollTo(dis, 0);
            columnId = position;
        }
    };
    /**
     * Index of the selected tab, updated on each page change.
     */
    private int columnId = 0;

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
    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        /**
         * case 1:获取所有导航结果 case 2:检查版本更新
         */
        if (whichtask == 1) {
            // The failure panel is hidden on any task-1 reply, even one with a non-success code.
            failure_ll.setVisibility(View.GONE);
            ReturnData data = JSON.parseObject(result, ReturnData.class);
            if (data.getRETURN_CODE().equals("0001")) {
                allNavigation_list = JSON.parseArray(data.getDATA(), TNavigation.class);
                // A null or empty list leaves the screen with no tabs or pages.
                if (allNavigation_list != null && allNavigation_list.size() > 0) {
                    initNavigationBar();
                    initFragment();
                }
            }
        } else if (whichtask == 2) {
            ReturnData data = JSON.parseObject(result, ReturnData.class);
            if (data.getRETURN_CODE().equals("0001")) {
                int focus = data.getFocus();
                // 获取当前的服务器版本
                String new_versionName = data.getDATA();
                // Both version strings need at least three dot-separated numeric parts, or the
                // index or parseInt throws.
                String[] serverParts = new_versionName.split("\\.");

                // 获取当前版本
                String[] currentParts = HttpUtils.APPVERSION.split("\\.");
                int current1 = Integer.parseInt(currentParts[0]);
                int current2 = Integer.parseInt(currentParts[1]);
                int current3 = Integer.parseInt(currentParts[2]);

                int server1 = Integer.parseInt(serverParts[0]);
                int server2 = Integer.parseInt(serverParts[1]);
                int server3 = Integer.parseInt(serverParts[2]);
                boolean isNeedUpdate = false;

                // 1代表第一位版本号，2代表第二位版本号，3代表第三位版本号
                if (current1 < server1) {
                    isNeedUpdate = true;
                } else if (current2 < server2 && current1 == server1) {
                    isNeedUpdate = true;
                } else if (current3 < server3 && current2 == server2 && current1 == server1) {
                    isNeedUpdate = true;
                }

                // Focus 1 with a newer version is a forced update, request 7; a newer version
                // alone gives the optional dialog, request 6.
                if (focus == 1 && isNeedUpdate) {// 代表要强制更新
                    Intent intent = new Intent(MainNewHomeActivity.this, DialogUpdateActivity.class);
                    intent.putExtra("isFocus", true);
                    startActivityForResult(intent, 7);
                } else if (isNeedUpdate) {
                    Intent intent = new Intent(MainNewHomeActivity.this, DialogUpdateActivity.class);
                    startActivityForResult(intent, 6);
                }
            }
        } else if (whichtask == 10) {
            ReturnData data = JSON.parseObject(result, ReturnData.class);
            if (data.getRETURN_CODE().equals("0001")) {
                // 修改本地保存的俱乐部id
                UserUtils.setUnLoginSpecialClub(getApplicationContext(), data.getDATA());
                // 保存用户信息
                UserUtils.setUserInfo(getApplicationContext(), user);

                // clearAllActivity is inherited; it runs only after the new club and the user have
                // been saved.
                clearAllActivity();
            }
        } else if (whichtask == 12) {
            ReturnData data = JSON.parseObject(result, ReturnData.class);
            // 获取用户信息
            if ("0001".equals(data.getRETURN_CODE())) {
                // DATA is parsed as a TUser carrying only the counts shown in the drawer.
                TUser counts = JSONObject.parseObject(data.getDATA(), TUser.class);
                tv_dynamic.setText(counts.getPostNum()+"");
                tv_follow.setText(counts.getFollowNum()+"");
                tv_fans.setText(counts.getFansNum()+"");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 6:
                // A result code of 1 from the update dialog starts the update.
                if (resultCode == 1) {
                    UpdateAppUtil.updateAppUtil(this);
                }
                break;
            case 7:
                if (resultCode == 1) {
                    UpdateAppUtil.updateAppUtil(this);
                } else {
                    // Declining a forced update closes the app through ApplicationUtil.exit.
                    ApplicationUtil.exit();
                }
                break;
            default:
                break;
        }
        // The superclass gets every result after the update codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause for Umeng page tracking under
        // "首页".
        MobclickAgent.onPageStart("首页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(this);
    }

}
