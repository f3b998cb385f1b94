/*
 * Shows the "活动" list fetched from the find_getFinds endpoint as task 1 through the inherited
 * getData, and handles the reply in updateUI or updateUINoData. nowTime starts as the device clock
 * and is replaced by network time from a background thread. It marks each row as ended or ongoing
 * and is passed on to detail screens. A row tap routes on the TFind type: types 3 to 6 open their
 * screens directly, while other types go through the handler, which works out a start/end state
 * and opens a detail screen for types 1 and 2. The static mall field keeps the first type-3 entry
 * of the last successful load.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MainNewFoundActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance; it is set to the first type-3 entry on a
     * successful load and keeps its old value when a later list has none.
     */
    public static TFind mall;
    private LoadingDialog dialog;
    /**
     * Epoch milliseconds; written by the background thread in onCreate and read when rows bind and
     * on clicks, so reads made before the network reply use device time.
     */
    private long nowTime;
    private ListView listView;
    private LinearLayout loadFailed_linear;
    private TextView loadFailed_text;
    private TUser user;
    /**
     * Request parameters kept so the retry button asks for the same page 1.
     */
    private HashMap<String, String> map;
    private List<TFind> found_list;
    private TFind tFind;
    /**
     * Image height in pixels shared by every row; -1 means no row has been measured yet.
     */
    private int viewHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_newfound);
        super.onCreate(savedInstanceState);

        nowTime = System.currentTimeMillis();
        // The network time request runs off the main thread so onCreate is not held up by it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                nowTime = DateFormatUtils.getNetworkTime();
            }
        }).start();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every onStart, so a login made on another screen changes the type-5 routing
        // when the user comes back.
        user = UserUtils.getUserInfo(getApplicationContext());
    }

    private void initView() {
        commonTitle_title_tv.setText("活动");

        listView = (ListView) findViewById(R.id.mainFound_list);
        loadFailed_linear = (LinearLayout) findViewById(R.id.mainFound_loadFailed_linear);
        loadFailed_text = (TextView) findViewById(R.id.mainFound_failure_tv);
        findViewById(R.id.mainFound_failure_bt).setOnClickListener(this);

        map = new HashMap<String, String>();
        map.put("PAGENO", "1");
        // Task id 1 is the case that updateUI and updateUINoData handle for this list.
        getData(this, UrlUtils.url("find_getFinds"), map, 1, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes found_list directly, because the adapter draws that same list
                // after the first type-6 entry is removed.
                tFind = found_list.get(position);
                // With REORDER_TO_FRONT, an instance of the target activity already in the task is
                // brought forward instead of a new one being started.
                Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                switch (tFind.getType()) {
                    case 4: // 竞彩比分
                        intent.setClass(MainNewFoundActivity.this, GuessScoreActivity.class);
                        intent.putExtra("find", tFind);
                        intent.putExtra("nowTime", nowTime);
                        startActivity(intent);
                        break;
                    case 3: // 奖品兑换
                        intent.setClass(MainNewFoundActivity.this, PrizeExchangeActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        intent.setClass(MainNewFoundActivity.this, FoundMallActivity.class);
                        intent.putExtra("findID", tFind.getFindId());
                        startActivity(intent);
                        break;
                    case 5:
                        // Type 5 needs a logged-in user; without one the login screen opens and no
                        // findId is sent.
                        if (user == null) {
                            intent.setClass(MainNewFoundActivity.this, LoginRegisterActivity.class);
                        } else {
                            intent.setClass(MainNewFoundActivity.this, GuessGameActivity.class);
                            intent.putExtra("findId", tFind.getFindId());
                        }
                        startActivity(intent);
                        break;
                    default:
                        // Types 1, 2 and any other unlisted type go through message 1 of the
                        // handler, which dismisses this dialog and opens a screen only for types 1
                        // and 2.
                        dialog = new LoadingDialog(MainNewFoundActivity.this);
                        handler.sendEmptyMessage(1);
                        break;
                }
            }
        });
    }

    @Override
    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        // Parsed once for every task; only task 1 is handled here.
        ReturnData data = JSON.parseObject(result, ReturnData.class);
        switch (whichtask) {
            case 1: // 获得发现列表
                switch (data.getRETURN_CODE()) {
                    case "0001":
                        // On success code "0001", DATA holds a JSON array of TFind entries.
                        found_list = JSONObject.parseArray(data.getDATA(), TFind.class);

                        // With an empty list the failure panel shows "暂无活动" and is made
                        // non-clickable, and no adapter is set.
                        if (found_list.size() == 0) {
                            loadFailed_text.setText("暂无活动");
                            loadFailed_linear.setVisibility(View.VISIBLE);
                            loadFailed_linear.setClickable(false);
                            return;
                        }

                        // Only the first type-6 entry is removed: types [1,6,3,6] become [1,3,6],
                        // and any later type-6 row is drawn as an image only by the ViewHolder.
                        int j = -1;
                        for (int i = 0; i < found_list.size(); i++) {
                            if (found_list.get(i).getType() == 6) {
                                j = i;
                                break;
                            }
                        }
                        if (j > -1) {
                            found_list.remove(j);
                        }

                        // A new adapter is set on each successful load, so the list is redrawn
                        // from the new found_list.
                        listView.setAdapter(new MyBaseAdapter());
                        loadFailed_linear.setVisibility(View.GONE);

                        // Searches after the removal, so mall is the first type-3 entry among the
                        // displayed rows.
                        for (int i = 0; i < found_list.size(); i++) {
                            if (found_list.get(i).getType() == 3) {
                                mall = found_list.get(i);
                                break;
                            }
                        }

                        break;
                    default:
                        // Any other return code shows the failure panel and leaves the current
                        // list as it is.
                        loadFailed_linear.setVisibility(View.VISIBLE);
                        System.out.println("RETURN_CODE():" + data.getRETURN_CODE());
                        break;
                }
                break;
        }
    }

    @Override
    protected void updateUINoData(int whichtask) {
        super.updateUINoData(whichtask);
        switch (whichtask) {
            case 1:
                // No reply data: the failure panel is shown so the user can retry.
                loadFailed_linear.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainFound_failure_bt:
                // Retry repeats the same request with the same task id, so its result goes through
                // the same case 1.
                getData(this, UrlUtils.url("find_getFinds"), map, 1, true);
                break;
        }
    }

    private class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads found_list at call time; updateUI replaces the list together with a new
            // adapter.
            return found_list.size();
        }

        @Override
        public Object getItem(int position) {
            // The click listener reads found_list by position, so getItem and getItemId are not
            // used for lookups.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // This local shadows the tFind field, which only the click listener and the handler
            // use.
            TFind tFind = found_list.get(position);
            ViewHolder holder;
            // Rows are recycled: a new view and holder are made only when there is no convertView
            // to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(MainNewFoundActivity.this)
                        .inflate(R.layout.item_main_found, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rebinding sets every visibility both ways, since a recycled row may still carry the
            // state of a type-6 row or of a regular row.
            holder.initView(tFind);

            return convertView;
        }

        private class ViewHolder {
            private ImageView found_iv, state_iv;

            private TextView title_tv, subTitle_tv;

            private View mask;

            public ViewHolder(View convertView) {
                found_iv = (ImageView) convertView.findViewById(R.id.itemMainFound_found_iv);
                title_tv = (TextView) convertView.findViewById(R.id.itemMainFound_title_tv);
                subTitle_tv = (TextView) convertView.findViewById(R.id.itemMainFound_subTitle_tv);
                state_iv = (ImageView) convertView.findViewById(R.id.itemMainFound_state_iv);
                mask = convertView.findViewById(R.id.itemMainFound_mask);

                // One listener is added per inflated row, and it runs on every layout pass; the height
                // is set only when it differs, so setting it doesn't start another layout pass. The
                // height is 48% of the first measured width: a 1080 px wide image gives 518 px.
                found_iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (viewHeight == -1) {
                            viewHeight = (int) (found_iv.getWidth() * 0.48);
                        }
                        ViewGroup.LayoutParams params = found_iv.getLayoutParams();
                        if (params.height != viewHeight) {
                            params.height = viewHeight;
                            found_iv.setLayoutParams(params);
                        }
                    }
                });
            }


            private void initView(TFind tFind) {
                // The image is loaded for every row, type 6 included.
                DownloadPicUtils.homeDownloadImage(tFind.getImgAddress(), found_iv);
                // Type 6 rows show only the image; title, subtitle, state badge and mask are
                // hidden.
                if (tFind.getType() == 6) {
                    state_iv.setVisibility(View.GONE);
                    title_tv.setVisibility(View.GONE);
                    subTitle_tv.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                } else {
                    state_iv.setVisibility(View.VISIBLE);
                    title_tv.setVisibility(View.VISIBLE);
                    subTitle_tv.setVisibility(View.VISIBLE);
                    mask.setVisibility(View.VISIBLE);
                    // 获得当前时间与结束时间比较，判断发现活动是否结束
                    if (nowTime >= tFind.getEndDate().getTime()) { // 已经结束
                        state_iv.setImageResource(R.drawable.item_mainfound_end);
                    } else { // 进行中
                        state_iv.setImageResource(R.drawable.item_mainfound_ing);
                    }

                    title_tv.setText(tFind.getTitle());
                    subTitle_tv.setText(tFind.getSubtitle());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause for Umeng page tracking under
        // "发现".
        MobclickAgent.onPageStart("发现");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现");
        MobclickAgent.onPause(this);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there
     * and may touch views and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int activityState = 0;

                    // State 0 means not started, 2 means ended and 1 means running, both bounds
                    // included: with start 1000, end 2000 and nowTime 2000 the state is 1.
                    if (nowTime < tFind.getStartDate().getTime()) {
                        activityState = 0;
                    } else if (nowTime > tFind.getEndDate().getTime()) {
                        activityState = 2;
                    } else {
                        activityState = 1;
                    }
                    // The loading dialog is closed before any screen opens.
                    dialog.dismiss();

                    // Only types 1 and 2 open a screen here; type 2 also gets nowTime, and other
                    // types do nothing after the dialog closes.
                    switch (tFind.getType()) {
                        case 2:
                            Intent luckyIntent = new Intent(MainNewFoundActivity.this, LuckyDrawActivity.class);
                            luckyIntent.putExtra("find", tFind);
                            luckyIntent.putExtra("activityState", activityState);
                            luckyIntent.putExtra("nowTime", nowTime);
                            luckyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(luckyIntent);
                            break;
                        case 1:
                            Intent guessIntent = new Intent(MainNewFoundActivity.this, GuessDetailsActivity.class);
                            guessIntent.putExtra("find", tFind);
                            guessIntent.putExtra("activityState", activityState);
                            guessIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(guessIntent);
                            break;
                    }
                    break;
            }
        }
    };
}
