/*
 * Shows the prize-exchange screen with the user's avatar, name, points and card count above a
 * two-page ViewPager (points page, card page) switched by two tab buttons. On creation a
 * background thread sets the static activityState from network time against the mall's start and
 * end dates. A logged-in user's bound cards are requested as task 1, and updateUI turns the reply
 * into the static cardNum and cardMap before asking the card fragment to redraw. The title's right
 * text opens the exchange records. The card-library button opens the library. Both send a guest to
 * login instead.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUserCard;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.fragment.PrizeExchangeCardFragment;
import com.app.skzq.fragment.PrizeExchangeIntegralFragment;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 奖品兑换 */
public class PrizeExchangeActivity extends CommonActivity implements View.OnClickListener {
    /**
     * integral_text shows points and card count; it is rewritten both when the card list arrives
     * and in onResume.
     */
    private TextView            integral_text, timeLimit_tv;

    private ViewPager           viewPager;
    private List<Fragment>      myFragmentList;
    private Button              integral_btn, card_btn, cardLib_btn;

    private int                 uncheck;
    /**
     * Maps a card id to how many cards of that id have state 1; it stays null until the first
     * successful card reply and is replaced, not merged, on each reply.
     */
    public static Map<String, Integer> cardMap   = null;
    /**
     * Counts every returned card whatever its state, so it can be larger than the sum of cardMap's
     * values; it stays 0 until a reply arrives.
     */
    public static int           cardNum = 0;
    /**
     * Written by the background thread in initView, so a reader may still see the old value (1 by
     * default) until that thread finishes.
     */
    public static int           activityState = 1; // 默认开始进行中 0 未开始  1进行中  2已结束

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_prizeexchange);
        super.onCreate(savedInstanceState);

        initView();
    }

    /** 初始化页面 */
    private void initView() {
        commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
        commonTitle_title_tv.setText("奖品兑换");
        commonTitle_right_tv.setText("兑换记录");
        commonTitle_right_tv.setVisibility(View.VISIBLE);

        timeLimit_tv = (TextView) findViewById(R.id.prizeExchange_timeLimit_tv);
        CircleImageView head_clImage = (CircleImageView) findViewById(R.id.prizeExchange_head_clImage);

        TextView userName_text = (TextView) findViewById(R.id.prizeExchange_userName_text);
        integral_text = (TextView) findViewById(R.id.prizeExchange_integral_text);
        viewPager = (ViewPager) findViewById(R.id.prizeExchange_viewPager);
        integral_btn = (Button) findViewById(R.id.prizeExchange_integral_btn);
        card_btn = (Button) findViewById(R.id.prizeExchange_card_btn);
        cardLib_btn = (Button) findViewById(R.id.prizeExchange_cardLib_btn);

        // The network time is fetched off the main thread. It needs MainNewFoundActivity.mall to
        // be set before this screen opens, or reading its dates throws. Example: a time before the
        // start date gives 0, one after the end date gives 2, and anything else, including either
        // boundary exactly, gives 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long nowTime = DateFormatUtils.getNetworkTime();
                if (nowTime < MainNewFoundActivity.mall.getStartDate().getTime()) {
                    activityState = 0;
                } else if (nowTime > MainNewFoundActivity.mall.getEndDate().getTime()) {
                    activityState = 2;
                } else {
                    activityState = 1;
                }
            }
        }).start();
        timeLimit_tv.setText("活动期限:" + DateFormatUtils.getDateString(MainNewFoundActivity.mall.getStartDate()) + " ~ " + DateFormatUtils.getDateString(MainNewFoundActivity.mall.getEndDate()));

        // The user is reloaded from storage rather than trusted from memory, so a login done
        // elsewhere is picked up; a null user skips the avatar, name and card request.
        WelcomeActivity.user = UserUtils.getUserInfo(getApplicationContext());
        if (WelcomeActivity.user != null) {
            if (WelcomeActivity.user.getImgAddress() != null && !WelcomeActivity.user.getImgAddress().isEmpty()) {
                DownloadPicUtils.refreshUserHeadPortrait(WelcomeActivity.user.getImgAddress(), head_clImage);
            }
            userName_text.setText(WelcomeActivity.user.getName());

            // 获取已绑定卡牌列表
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("USERID", WelcomeActivity.user.getUserId());
            // Task id 1 ties this request to case 1 of updateUI.
            getData(PrizeExchangeActivity.this, UrlUtils.url("prizeExchange_getUserCards"), map, 1, true);
        }

        // 创建兑换记录按钮事件
        commonTitle_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login instead of the records screen.
                if (WelcomeActivity.user != null) {
                    Intent intentRecordExchange = new Intent(PrizeExchangeActivity.this, RecordExchangeActivity.class);
                    intentRecordExchange.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentRecordExchange);
                } else {
                    startActivity(new Intent(PrizeExchangeActivity.this, LoginRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        integral_btn.setOnClickListener(this);
        card_btn.setOnClickListener(this);
        cardLib_btn.setOnClickListener(this);
        myFragmentList = new ArrayList<Fragment>();

        PrizeExchangeIntegralFragment integralFragment = new PrizeExchangeIntegralFragment();
        PrizeExchangeCardFragment cardFragment = new PrizeExchangeCardFragment();

        // The order here fixes the page indexes: 0 is the points page and 1 the card page,
        // matching onClick and onPageSelected.
        myFragmentList.add(integralFragment);
        myFragmentList.add(cardFragment);

        // 未选中颜色
        uncheck = Color.rgb(150, 150, 160);
        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());

        viewPager.setAdapter(myFragmentAdapter);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // 预先选择集中在那个选项卡，实现切换
        viewPager.setCurrentItem(0);

        // Page 0 starts selected, so its button is made unclickable here to match what
        // onPageSelected does for position 0.
        integral_btn.setClickable(false);
    }

    @Override
    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        switch (whichtask) {
        // 获取已绑定卡牌列表
            case 1:
                ReturnData returnData = JSON.parseObject(result, ReturnData.class);
                switch (returnData.getRETURN_CODE()) {
                    case "0001":
                        // DATA is a JSON object whose "userCard" field holds the card array.
                        List<TUserCard> userCard_list = JSON.parseArray(JSONObject.parseObject(returnData.getDATA()).getString("userCard"), TUserCard.class);
                        cardNum = userCard_list.size();

                        integral_text.setText("积分:" + WelcomeActivity.user.getIntegral() + "     卡牌:" + cardNum + "张");

                        // 统计每种可用卡牌的数量
                        cardMap = new HashMap<String, Integer>();
                        // Only state-1 cards are counted per id. Example: cards A(state 1),
                        // A(state 1), B(state 0) give cardNum 3 and cardMap {A=2}.
                        for (int i = 0; i < userCard_list.size(); i++) {
                            TUserCard card = userCard_list.get(i);
                            if (card.getState() == 1) {
                                if (cardMap.get(card.getCardId()) == null) {
                                    cardMap.put(card.getCardId(), 1);
                                } else {
                                    Integer integer = cardMap.get(card.getCardId());
                                    integer++;
                                    cardMap.put(card.getCardId(), integer);
                                }
                            }
                        }
                        // The card fragment is reached through its static instance and only
                        // redrawn if it already exists.
                        if (PrizeExchangeCardFragment.instance != null) {
                            PrizeExchangeCardFragment.instance.updateAdapter();
                        }
                        break;

                    default:
                        // Any other return code is only logged; cardNum, cardMap and the text keep
                        // their previous values.
                        System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
                        break;
                }
                break;
        }
    }

    @Override
    protected void updateUINoData(int whichtask) {
        super.updateUINoData(whichtask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab buttons just move the pager; the colours and clickability are updated by
            // onPageSelected.
            case R.id.prizeExchange_integral_btn:
                viewPager.setCurrentItem(0);
                break;
            case R.id.prizeExchange_card_btn:
                viewPager.setCurrentItem(1);
                break;
            case R.id.prizeExchange_cardLib_btn:
                // The card library needs a logged-in user; otherwise the login screen opens.
                if (WelcomeActivity.user != null) {
                    startActivity(new Intent(this, CardLibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                } else {
                    startActivity(new Intent(this, LoginRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;
        }
    }

    /**
     * Serves the fixed fragment list built in initView; getItemPosition keeps the default, so
     * pages are never reported as moved or removed.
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

    /**
     * Marks the selected tab with the selected background and white text, greys the other tab, and
     * makes only the unselected button clickable so tapping the current tab does nothing.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    integral_btn.setBackgroundResource(R.drawable.prizeexchange_selectedtab_bg);
                    card_btn.setBackgroundResource(R.drawable.bg_prizeexchange_unchecktab);

                    integral_btn.setTextColor(ColorUtils.WHITE);
                    card_btn.setTextColor(uncheck);

                    integral_btn.setClickable(false);
                    card_btn.setClickable(true);

                    break;
                case 1:
                    card_btn.setBackgroundResource(R.drawable.prizeexchange_selectedtab_bg);
                    integral_btn.setBackgroundResource(R.drawable.bg_prizeexchange_unchecktab);

                    card_btn.setTextColor(ColorUtils.WHITE);
                    integral_btn.setTextColor(uncheck);

                    card_btn.setClickable(false);
                    integral_btn.setClickable(true);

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

    @Override
    public void onResume() {
        super.onResume();
        // The user is reloaded so points changed on another screen show on return; cardNum is
        // whatever the last card reply set, or 0 before any.
        WelcomeActivity.user = UserUtils.getUserInfo(getApplicationContext());
        if (WelcomeActivity.user != null) {
            integral_text.setText("积分:" + WelcomeActivity.user.getIntegral() + "     卡牌:" + cardNum + "张");
        }
        // Umeng session tracking is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
