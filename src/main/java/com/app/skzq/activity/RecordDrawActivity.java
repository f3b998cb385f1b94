/*
 * Lists a user's prize records page by page for the userid and signid passed in the intent.
 * initView sends the first page request as task 1. Each successful reply is appended to
 * allRecordList and shown through RecordAdapter, and pageNo advances only on a non-empty page.
 * Pulling the footer asks for the next page until a page shorter than 10 arrives, while pulling
 * the header only ends the refresh. Rows missing contact details show a button that opens
 * AddInfoActivity with request code 5. A result code of 5 from it closes this screen.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUserPrize;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 中奖记录 */
public class RecordDrawActivity extends CommonActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ListView          lv;
    /** 刷新view */
    private PullToRefreshView refreshView;

    /**
     * Next page to request; it starts at 1 and is increased only after a non-empty page, so a
     * failed or empty reply asks for the same page again.
     */
    private int               pageNo = 1;
    private RecordAdapter     recordAdapter;
    /**
     * Holds every page loaded so far; the adapter and the row click handler both index into it by
     * list position.
     */
    private List<TUserPrize>  allRecordList;
    private Toast             mToast;
    /**
     * Size of the most recent page; -1 means no reply has arrived yet, which lets the footer
     * handler request without checking.
     */
    private int               listSize = -1;
    private String            userid, signid;
    /**
     * One request map is reused, so only PAGENO changes between requests.
     */
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle inState) {
        setContentView(R.layout.activity_drawrecord);
        super.onCreate(inState);

        Intent intent = this.getIntent();
        userid = intent.getStringExtra("userid");
        signid = intent.getStringExtra("signid");
        initView();
    }

    /** 初始化页面及数据 */
    private void initView() {
        commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
        commonTitle_title_tv.setText("中奖记录");

        lv = (ListView) findViewById(R.id.drawRecord_lv);
        refreshView = (PullToRefreshView) findViewById(R.id.drawRecord_refreshView);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        // 列表点击事件，查看订单详情
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                final TUserPrize userPrize = allRecordList.get(position);
                // Type 0 and type 1 both need a phone number before their detail screens open;
                // otherwise a toast asks the user to complete the details. Type 2 opens the card
                // library, and any other type does nothing.
                if (userPrize.getType() == 0) {
                    if (userPrize.getTel() != null && !userPrize.getTel().isEmpty()) {
                        Intent intent = new Intent(RecordDrawActivity.this, OrderRealityDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("userPrize", userPrize);
                        startActivity(intent);
                    } else {
                        mToast = ToastUtil.ToastActivity(mToast, "请补充完资料后查看", RecordDrawActivity.this);
                    }
                } else if (userPrize.getType() == 1) {
                    if (userPrize.getTel() != null && !userPrize.getTel().isEmpty()) {
                        Intent intent = new Intent(RecordDrawActivity.this, OrderVirtualDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("userPrize", userPrize);
                        startActivity(intent);
                    } else {
                        mToast = ToastUtil.ToastActivity(mToast, "请补充完资料后查看", RecordDrawActivity.this);
                    }
                } else if (userPrize.getType() == 2) { // 卡牌
                    startActivity(new Intent(RecordDrawActivity.this, CardLibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        allRecordList = new ArrayList<>();
        map = new HashMap<>();
        map.put("USERID", userid);
        map.put("SIGNID", signid);
        map.put("PAGENO", "1");

        getData(this, UrlUtils.url("sign_getUserPrizesById"), map, 1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5 is the request code sent from the row button to AddInfoActivity; that screen returning
        // result 5 closes this one too.
        if (requestCode == 5 && resultCode == 5) {
            finish();
        }
    }

    @Override
    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        switch (whichtask) {
        // 显示中奖记录
            case 1:
                ReturnData returnData = JSON.parseObject(result, ReturnData.class);
                switch (returnData.getRETURN_CODE()) {
                    case "0001":
                        // Here DATA is a plain array of records, appended after those already
                        // held.
                        List<TUserPrize> recordList = JSON.parseArray(returnData.getDATA(), TUserPrize.class);
                        listSize = recordList.size();
                        allRecordList.addAll(recordList);

                        // An empty first page shows no toast because the adapter does not exist
                        // yet; an empty later page shows "没有内容了".
                        if (recordList.isEmpty()) { // 为空
                            if (recordAdapter != null) {
                                mToast = ToastUtil.ToastActivity(mToast, "没有内容了", this);
                            }
                        } else {
                            // The adapter is created on the first non-empty page and only notified
                            // after that.
                            if (recordAdapter == null) {
                                recordAdapter = new RecordAdapter();
                                lv.setAdapter(recordAdapter);
                            } else {
                                recordAdapter.notifyDataSetChanged();
                            }
                            pageNo++;
                        }
                        // The footer spinner is stopped on success and failure alike, so it never
                        // stays stuck.
                        refreshView.onFooterRefreshComplete();
                        break;
                    default:
                        refreshView.onFooterRefreshComplete();
                        mToast = ToastUtil.ToastActivity(mToast, "获取内容失败,请重试", this);
                        System.out.println("RETURN_CODE()" + returnData.getRETURN_CODE());
                        break;
                }
                break;
        }
    }

    @Override
    protected void updateUINoData(int whichtask) {
        super.updateUINoData(whichtask);
        switch (whichtask) {
        // 显示中奖记录
            case 1:
                // Runs when the request returns nothing; pageNo is unchanged, so the next footer
                // pull retries the same page.
                refreshView.onFooterRefreshComplete();
                mToast = ToastUtil.ToastActivity(mToast, "获取内容失败,请重试", this);
                break;
        }
    }

    // ==================获取更多======================
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (listSize != -1) {
            // A page of fewer than 10 records is treated as the last. Example: a page of 10 sends
            // PAGENO=2 next, while a page of 7 only shows the no-more toast.
            if (listSize < 10) {
                refreshView.onFooterRefreshComplete();
                mToast = ToastUtil.ToastActivity(mToast, "没有内容了", this);
            } else {
                map.put("PAGENO", Integer.toString(pageNo));
                getData(this, UrlUtils.url("sign_getUserPrizesById"), map, 1, false);
            }
        } else {
            map.put("PAGENO", Integer.toString(pageNo));
            getData(this, UrlUtils.url("sign_getUserPrizesById"), map, 1, false);
        }
    }

    // =======================刷新内容===========================
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling down reloads nothing; it only closes the header spinner.
        refreshView.onHeaderRefreshComplete();
    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated once and its holder is stored in the tag, so recycled rows
            // skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(RecordDrawActivity.this).inflate(R.layout.item_winningrecord, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.initView(position);
            return convertView;
        }

        private class ViewHolder {
            private TextView  time_text, name_text, remark_text;
            private ImageView btn_image;

            public ViewHolder(View convertView) {
                time_text = (TextView) convertView.findViewById(R.id.itemWinningRecord_time_text);
                btn_image = (ImageView) convertView.findViewById(R.id.itemWinningRecord_btn_image);
                name_text = (TextView) convertView.findViewById(R.id.itemWinningRecord_name_text);
                remark_text = (TextView) convertView.findViewById(R.id.itemWinningRecord_remark_text);
            }

            private void initView(final int position) {
                final TUserPrize userPrize = allRecordList.get(position);

                time_text.setText(DateFormatUtils.getDateAndTime(userPrize.getRegisterDate()));

                // Type 3 records show the prize name prefixed with "积分x".
                if (userPrize.getType() == 3) {
                    name_text.setText("积分x" + userPrize.getPrizeName());
                } else {
                    name_text.setText(userPrize.getPrizeName());
                }

                if (userPrize.getContent() != null) {
                    remark_text.setText("备注:" + userPrize.getContent());
                } else {
                    // Blank text is set explicitly so a recycled row does not keep the previous
                    // record's remark.
                    remark_text.setText("");
                }

                // The complete-details button shows only for type 0 or 1 records without a phone
                // number.
                if (userPrize.getType() == 0 || userPrize.getType() == 1) {
                    if (userPrize.getTel() != null && !userPrize.getTel().isEmpty()) {
                        btn_image.setVisibility(View.GONE);
                    } else {
                        btn_image.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn_image.setVisibility(View.GONE);
                }

                // The listener is set again on every bind so it carries this row's record, not the
                // one the recycled view last showed; flag 2 is sent to AddInfoActivity with the
                // record.
                btn_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(RecordDrawActivity.this, AddInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("userPrize", userPrize);
                        intent.putExtra("flag", 2);
                        startActivityForResult(intent, 5);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here is paired with onPageEnd in onPause for Umeng page tracking.
        MobclickAgent.onPageStart("抽奖记录");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("抽奖记录");
        MobclickAgent.onPause(this);
    }
}
