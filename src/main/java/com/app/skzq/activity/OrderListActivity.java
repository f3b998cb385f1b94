/*
 * Shows the current user's orders in a paged pull-to-refresh list and opens OrderInfoActivity for
 * a tapped order. getOrderList posts the user id from shared preferences, the findId extra and
 * pageNO, and every reply lands in updateUI. Three fields coordinate paging: pageNO picks the
 * page, head_foot says whether the reply replaces the list (pull-down) or extends it (reaching the
 * end), and lastSize decides whether another page is requested. The adapter shares the activity's
 * list, so changes only need notifyDataSetChanged.
 */
package com.app.skzq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.bean.TUserOrder;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UrlUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends CommonActivity {
    private PullToRefreshListView lv_order; // 订单列表视图
    private RelativeLayout rl_nodata; // 没有数据
    private RelativeLayout rl_loadfail; // 加载失败
    /**
     * 1-based page sent as PAGENO; reset on pull-down and incremented before loading more.
     */
    private int pageNO = 1; // 当前页数
    /**
     * When true, the next successful reply clears the list before appending; when false, it
     * appends.
     */
    private boolean head_foot = true; // 底部或顶部加载
    private List<TUserOrder> list; // 订单
    private OrderAdapter adapter; // 订单适配器
    private String userId, foundId; // 人员Id 发现活动Id
    /**
     * Item count of the latest page received, or 0 after an empty later page; fewer than 10 is
     * taken as the end of the data.
     */
    private int lastSize; // 最后一页条数
    /**
     * Header image hidden by the first reply that clears the list.
     */
    private ImageView headImg; // 头部图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before initView so its findViewById calls resolve.
        setContentView(R.layout.activity_orderlist);
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        commonTitle_title_tv.setText("订单列表");
        // 无数据布局
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata_order);
        rl_loadfail = (RelativeLayout) findViewById(R.id.rl_loadfail_order);
        // 订单列表
        lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
        // 订单列表
        list = new ArrayList<TUserOrder>();
        // 订单适配器
        adapter = new OrderAdapter(getApplicationContext(), list);
        // 放入适配器
        lv_order.setAdapter(adapter);
        // 添加头部视图
        ListView refreshableView = lv_order.getRefreshableView();
        View headerView = getLayoutInflater().inflate(R.layout.circle_header, null);
        headImg = (ImageView) headerView.findViewById(R.id.circle_header_imageview);
        // Added as a header of the inner ListView, which shifts the item positions seen by the
        // click listener.
        refreshableView.addHeaderView(headerView);
        // 点击进入订单详情
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are treated as header rows, so position 2 maps to list index
                // 0; taps on positions 0 and 1 do nothing.
                if (position > 1) {
                    // 获取订单
                    TUserOrder tUserOrder = list.get(position - 1 - 1);
                    String order_id = tUserOrder.getUserOrderId(); // 订单Id
                    Intent intent = new Intent(OrderListActivity.this, OrderInfoActivity.class);
                    // OrderInfoActivity reads this extra in initView to fetch the order.
                    intent.putExtra("order_id", order_id);
                    startActivity(intent);
                }
            }
        });
        // 上下拉添加数据
        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and replaces the list.
                head_foot = true;
                pageNO = 1;
                getOrderList(true);
            }
        });
        lv_order.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                head_foot = false;
                // A last page of 7 items is taken as the end; only a full page of 10 leads to a
                // request for pageNO + 1.
                if (lastSize < 10) {
                    Toast.makeText(OrderListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    pageNO = pageNO + 1;
                    getOrderList(false);
                }
            }
        });
        // 重新加载
        findViewById(R.id.iv_loadRefresh_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with whatever pageNO and head_foot are current.
                getOrderList(true);
            }
        });
        // 发现活动Id
        foundId = getIntent().getStringExtra("findId");
        // 获取数据
        getOrderList(true);
    }

    /**
     * 从服务端获取数据
     * @param isShow
     */
    private void getOrderList(boolean isShow) {
        Map<String, String> params = new HashMap<String, String>();
        // 获取用户信息
        String user = SharedPreferencesUtil.search(this, "user");
        // Without a stored user, nothing is requested.
        if (!"".equals(user)) {
            TUser userInfo = JSON.parseObject(user, TUser.class);
            userId = userInfo.getUserId(); // 用户Id
            params.put("USERID", userId);
            params.put("FINDID", foundId);
            params.put("PAGENO", pageNO + "");
            // 网络请求
            String mUrl = UrlUtils.url("userOrder_getUserOrders");
            // isShow is true for the first load, pull-down and retry, and false when loading more.
            getData(getApplicationContext(), mUrl, params, 1, isShow);
        }
    }

    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
        // Any other code only ends the refresh animation and leaves the list as it was.
        if ("0001".equals(returnData.getRETURN_CODE())) { // 获取成功
            // 首次 清空
            if (head_foot) {
                list.clear();
                headImg.setVisibility(View.GONE);
            }
            lv_order.onRefreshComplete();
            // 解析订单列表
            String jsonOrders = returnData.getDATA(); // 获取的数据
            List<TUserOrder> orders = JSONArray.parseArray(jsonOrders, TUserOrder.class);
            if (orders != null && orders.size() != 0) {
                rl_loadfail.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.GONE);
                lv_order.setVisibility(View.VISIBLE);
                lastSize = orders.size();
                list.addAll(orders);
                adapter.notifyDataSetChanged();
            } else { // 没有数据了
                // 第一页
                if (pageNO == 1) {
                    rl_loadfail.setVisibility(View.GONE);
                    lv_order.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                } else { // 加载更多
                    rl_loadfail.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.GONE);
                    lv_order.setVisibility(View.VISIBLE);
                    lastSize = orders == null ? 0 : orders.size();
                    if (orders != null) {
                        list.addAll(orders);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            lv_order.onRefreshComplete();
        }
    }

    /**
     * 获取数据失败
     */
    @Override
    protected void updateUINoData(int whichtask) {
        // The load-fail layout, with its retry button, replaces the list.
        super.updateUINoData(whichtask);
        lv_order.onRefreshComplete();
        lv_order.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.GONE);
        rl_loadfail.setVisibility(View.VISIBLE);
    }

    /**
     * 订单适配器
     */
    class OrderAdapter extends BaseAdapter {
        private Context mContext;
        private List<TUserOrder> mList;

        /**
         * Keeps a reference to the caller's list, so additions made by the activity appear after
         * notifyDataSetChanged.
         */
        public OrderAdapter(Context context, List<TUserOrder> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public TUserOrder getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TUserOrder tOrder = mList.get(position);
            ViewHolder holder = null;
            // Inflates only when no recycled view is given and keeps the ViewHolder in the view's
            // tag; reused rows only rebind data.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_foundorder, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.initView(tOrder);
            return convertView;
        }
    }

    /**
     * 封装Item
     */
    class ViewHolder {
        private ImageView iv_logo; // 显示图片
        private TextView tv_name; // 名称
        private TextView tv_size; // 大小
        private TextView tv_color; // 颜色
        private TextView tv_sale; // 售价
        private TextView tv_count; // 数量

        public ViewHolder(View convertView) {
            iv_logo = (ImageView) convertView.findViewById(R.id.iv_orderitem_logo);
            tv_name = (TextView) convertView.findViewById(R.id.tv_orderitem_name);
            tv_size = (TextView) convertView.findViewById(R.id.tv_orderitem_size);
            tv_color = (TextView) convertView.findViewById(R.id.tv_orderitem_color);
            tv_sale = (TextView) convertView.findViewById(R.id.tv_orderitem_sale);
            tv_count = (TextView) convertView.findViewById(R.id.tv_orderitem_count);
        }

        /**
         * Null text fields are skipped, and a null or empty image address skips loading; quantity
         * is always written.
         */
        public void initView(TUserOrder tOrder) {
            String address = tOrder.getImgAddress(); // 获取图片地址
            if (address != null && !"".equals(address)) {
                DownloadPicUtils.homeDownloadImage(address, iv_logo); // 加载图片
            }
            // 名称
            String name = tOrder.getMallCommodityName();
            if (name != null) {
                tv_name.setText("时刻足球： " + name); // 名称
            }
            // 尺寸
            String size = tOrder.getSize();
            if (size != null) {
                tv_size.setText("尺码:" + size); // 尺寸
            }
            // 颜色
            String color = tOrder.getColour();
            if (color != null) {
                tv_color.setText("颜色:" + color); // 颜色
            }
            // 价格
            String price = tOrder.getPrice();
            if (price != null) {
                tv_sale.setText("￥" + price); // 售价
            }
            // 数量
            tv_count.setText("x" + tOrder.getQuantity()); // 数量
        }
    }
}
