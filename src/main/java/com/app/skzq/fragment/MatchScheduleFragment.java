/*
 * Shows a date-ordered list of football matches from the server and pages through it in both
 * directions. The first load asks for matches downward from the day before the current date. A
 * header pull fetches earlier matches and prepends them, and a footer pull fetches later ones and
 * appends them. Requests are tagged 1 (replace), 2 (prepend) or 3 (append), and updateUI and
 * updateUINoData branch on that tag. All requests share paramMap, the upDate/downDate cursors and
 * the last-page sizes, and allMatch is the single list that backs the adapter.
 */
package com.app.skzq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.MatchDetailActivity;
import com.app.skzq.adapter.MatchScheduleAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TMatch;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：赛事
 */
public class MatchScheduleFragment extends CommonFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Kept across onCreateView calls, so the views and loaded data survive when the fragment's
     * view is recreated.
     */
    private View rootView;
    private Toast mToast;
    private PullToRefreshView refreshView;
    private ListView schedule_lv;
    private TextView date_tv;
    private LinearLayout failure_ll;
    private ImageView failure_iv;
    private TextView failure_tv;

    /**
     * Milliseconds since the epoch. It is written by the background thread in onCreateView and
     * read on the UI thread when dayBefore is computed.
     */
    private long currentTime;
    /**
     * Reused by every request. Only DIRECTION and MATCHDATE are set before each getData call, so
     * each call overwrites the previous values.
     */
    private Map<String, String> paramMap;
    private List<TMatch> allMatch;
    private MatchScheduleAdapter adapter;
    /**
     * dayBefore anchors full reloads, upDate is the cursor for upward paging, and downDate is the
     * cursor for downward paging.
     */
    private String dayBefore;
    private String upDate;
    private String downDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call builds the view and starts loading. Later calls return the same view
        // after detaching it from its old parent, because a view attached to a parent cannot be
        // added to another one.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_match_schedule, null);

            // The device clock gives currentTime a value at once. The network time replaces it when
            // the background thread finishes, so dayBefore may be derived from either.
            currentTime = System.currentTimeMillis();

            //获取服务器时间
            new Thread(new Runnable() {
                @Override
                public void run() {
                    currentTime = DateFormatUtils.getNetworkTime();
                }
            }).start();

            // The same list instance is handed to the adapter, so reloads clear and refill it
            // instead of replacing it.
            allMatch = new ArrayList<>();

            initView();

            paramMap = new HashMap<>();

            // The first load asks for matches downward from the day before the date in currentTime.
            dayBefore = DateFormatUtils.getDayBefore(DateFormatUtils.getDateString(new Date(currentTime)));

            paramMap.put("DIRECTION", "down");
            paramMap.put("MATCHDATE", dayBefore);
            getData(getContext(), UrlUtils.url("match_getMatchListByDate"), paramMap, 1, true);

        } else {
            // Without this, returning a view that still has a parent would make the container's
            // addView throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    private void initView() {
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.matchSchedule_refreshView);
        schedule_lv = (ListView) rootView.findViewById(R.id.matchSchedule_schedule_lv);
        date_tv = (TextView) rootView.findViewById(R.id.matchSchedule_date_tv);

        failure_ll = (LinearLayout) rootView.findViewById(R.id.matchSchedule_failure_ll);
        failure_iv = (ImageView) rootView.findViewById(R.id.matchSchedule_failure_iv);
        failure_tv = (TextView) rootView.findViewById(R.id.matchSchedule_failure_tv);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        //重新加载
        rootView.findViewById(R.id.matchSchedule_failure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry builds a fresh parameter map and recomputes dayBefore from the current
                // currentTime.
                paramMap = new HashMap<>();
                dayBefore = DateFormatUtils.getDayBefore(DateFormatUtils.getDateString(new Date(currentTime)));

                paramMap.put("DIRECTION", "down");
                paramMap.put("MATCHDATE", dayBefore);
                getData(getContext(), UrlUtils.url("match_getMatchListByDate"), paramMap, 1, true);
            }
        });

        //刷新
        rootView.findViewById(R.id.matchSchedule_refresh_iv).setOnClickListener(new View.OnClickListener() {
            // Unlike the retry button, this reuses the existing map and the dayBefore already
            // computed, so it reloads from the same day as the last reload.
            @Override
            public void onClick(View v) {
                paramMap.put("DIRECTION", "down");
                paramMap.put("MATCHDATE", dayBefore);
                getData(getContext(), UrlUtils.url("match_getMatchListByDate"), paramMap, 1, true);
            }
        });

        schedule_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With fewer than two matches the floating date label is hidden. Otherwise it
                // shows the date and weekday of the match at firstVisibleItem, e.g. index 0 right
                // after a reload.
                if (allMatch.size() < 2) {
                    date_tv.setVisibility(View.GONE);
                } else {
                    date_tv.setText(DateFormatUtils.getDateAndWeek(allMatch.get(firstVisibleItem).getMatchDate()));
                }
            }
        });

        schedule_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //赛程
                Intent intent = new Intent(getContext(), MatchDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // putExtra only compiles here because TMatch fits one of the Serializable or
                // Parcelable overloads.
                intent.putExtra("match", allMatch.get(position));
                startActivity(intent);
            }
        });
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The date label stays hidden while the header spinner runs, and the results or failure
        // paths for task 2 show it again.
        date_tv.setVisibility(View.GONE);
        if (allMatch == null) {
            getData(getContext(), UrlUtils.url("match_getMatchListByDate"), paramMap, 1, true);
        } else {
            // A value of 0 means the last upward page came back empty, so the spinner is stopped
            // and a toast is shown instead of sending a request.
            if (headerLastSize == 0) {
                refreshView.onHeaderRefreshComplete();
                mToast = ToastUtil.ToastActivity(mToast, "没有内容了", getContext());
            } else {
                paramMap.put("DIRECTION", "up");
                paramMap.put("MATCHDATE", upDate);
                getData(getContext(), UrlUtils.url("match_getMatchListByDate"), paramMap, 2, false);
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (allMatch == null) {
            getData(getContext(), UrlUtils.url("match_getMatchsByPageNum"), paramMap, 1, true);
        } else {
            // Mirrors the header logic: once a downward page returns empty, further footer pulls
            // only show the toast until a reload resets footerLastSize.
            if (footerLastSize == 0) {
                refreshView.onFooterRefreshComplete();
                mToast = ToastUtil.ToastActivity(mToast, "没有内容了", getContext());
            } else {
                paramMap.put("DIRECTION", "down");
                paramMap.put("MATCHDATE", downDate);
                getData(getContext(), UrlUtils.url("match_getMatchListByDate"), paramMap, 3, false);
            }
        }
    }

    @Override
    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        List<TMatch> list;
        // Only RETURN_CODE "0001" is handled. Any other code leaves the list and cursors as they
        // are, though tasks 2 and 3 still stop their spinners below.
        ReturnData data = JSON.parseObject(result, ReturnData.class);
        switch (whichtask) {
            case 1:
                switch (data.getRETURN_CODE()) {
                    case "0001":
                        list = JSON.parseArray(data.getDATA(), TMatch.class);
                        if (!list.isEmpty()) {
                            // Upward paging starts one day after dayBefore, and downward paging
                            // continues from the date of the last match received. Both directions
                            // may be paged again after a reload.
                            upDate = DateFormatUtils.getDayAfter(dayBefore);
                            // The downward cursor is the date of the page's last match. If the
                            // page ends on day D, the next footer pull asks downward from D.
                            downDate = DateFormatUtils.getDateString(list.get(list.size() - 1).getMatchDate());
                            // Resetting both to -1 lets the next header and footer pulls request
                            // again after a reload.
                            headerLastSize = -1;
                            footerLastSize = -1;
                            allMatch.clear();
                            allMatch.addAll(list);
                            // A null adapter means nothing has been shown yet. The first non-empty
                            // result reveals the list and hides the failure panel, and later
                            // reloads only notify the adapter.
                            if (adapter == null) {
                                failure_ll.setVisibility(View.GONE);
                                date_tv.setVisibility(View.VISIBLE);
                                refreshView.setVisibility(View.VISIBLE);
                                adapter = new MatchScheduleAdapter(allMatch, getContext());
                                schedule_lv.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            schedule_lv.setSelection(0);
                        } else {
                            // An empty reload shows the no-content panel only if no list has ever
                            // been displayed. Otherwise the old list stays on screen.
                            if (adapter == null) {
                                failure_iv.setImageResource(R.drawable.icon_contentno);
                                failure_tv.setText("暂时没有内容");
                                failure_ll.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                break;
            case 2:
                switch (data.getRETURN_CODE()) {
                    case "0001":
                        list = JSON.parseArray(data.getDATA(), TMatch.class);
                        // The size is recorded before the emptiness check, so an empty page stores
                        // 0 and blocks further header pulls.
                        headerLastSize = list.size();
                        if (!list.isEmpty()) {
                            // The upward cursor becomes the date of the first match in the new
                            // page, which is now also the first row of allMatch.
                            upDate = DateFormatUtils.getDateString(list.get(0).getMatchDate());
                            allMatch.addAll(0, list);
                            adapter.notifyDataSetChanged();
                            // The selection is sent through the handler, so it runs after this
                            // call returns and the adapter has been notified.
                            handler.sendEmptyMessage(1);
                        }
                        break;
                }
                refreshView.onHeaderRefreshComplete();
                date_tv.setVisibility(View.VISIBLE);
                break;
            case 3:
                switch (data.getRETURN_CODE()) {
                    case "0001":
                        list = JSON.parseArray(data.getDATA(), TMatch.class);

                        // As in task 2, an empty page stores 0 here, which onFooterRefresh then
                        // treats as having reached the end.
                        footerLastSize = list.size();

                        if (!list.isEmpty()) {
                            downDate = DateFormatUtils.getDateString(list.get(list.size() - 1).getMatchDate());

                            allMatch.addAll(list);
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(2);
                        }
                        break;
                }
                refreshView.onFooterRefreshComplete();
                break;
        }
    }

    /**
     * -1 means no page has been loaded in that direction since the list was (re)loaded, so the
     * first pull always requests. 0 means the last page came back empty, and further pulls only
     * show a toast.
     */
    private int headerLastSize = -1;
    private int footerLastSize = -1;

    /**
     * For task 1, the failure panel appears only when no list is shown. Tasks 2 and 3 just stop
     * their spinners and leave the cursors and last sizes unchanged, so a repeated pull sends the
     * same request.
     */
    @Override
    protected void updateUINoData(int whichtask) {
        super.updateUINoData(whichtask);
        switch (whichtask) {
            case 1:
                if (adapter == null) {
                    failure_ll.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                refreshView.onHeaderRefreshComplete();
                date_tv.setVisibility(View.VISIBLE);
                break;
            case 3:
                refreshView.onFooterRefreshComplete();
                break;
            default:
                break;
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment, and
     * both messages only reposition the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // After N matches are prepended, the row that was on top moves to index N.
                    // Selecting N keeps it in view, e.g. 5 new rows put the old first row at
                    // position 5.
                    schedule_lv.setSelection(headerLastSize);
                    break;
                case 2:
                    // After N matches are appended to S rows, size minus N equals S, the first new
                    // row. For example, 20 rows plus 10 new gives 30 − 10 = 20.
                    schedule_lv.setSelection(allMatch.size() - footerLastSize);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The onPageStart and onPageEnd calls in onResume and onPause use the same page name, so
        // the analytics time covers each period the page is visible.
        MobclickAgent.onPageStart("赛事-赛程");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赛事-赛程");
    }

    /**
     * Reloads from the stored dayBefore, as the refresh icon does. paramMap and dayBefore are set
     * in onCreateView, so this must not be called before the view has been created.
     */
    public void refreshData() {
        paramMap.put("DIRECTION", "down");
        paramMap.put("MATCHDATE", dayBefore);
        getData(getContext(), UrlUtils.url("match_getMatchListByDate"), paramMap, 1, true);
    }
}
