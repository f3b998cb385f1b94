/*
 * Shows one order fetched from the server by the order_id extra and lets the user pay for it
 * through the Alipay SDK. Server replies come back through updateUI, told apart by the task number
 * given to getData: 1 fills the screen via showUserOrder, 3 returns the signature that completes
 * the Alipay request, and 4 confirms the payment. A pay click runs onClick, getOverTime, payMoney
 * and getSign in turn, and the SDK result then returns through mHandler, which on success calls
 * goCertainPay. showUserOrder must have run before paying, since it sets money, prize_name and
 * register_time, which the payment uses.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.skzq.R;
import com.app.skzq.bean.PayResult;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUserOrder;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DateUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.OrderInfoUtil2_0;
import com.app.skzq.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderInfoActivity extends CommonActivity implements View.OnClickListener {
	// 支付宝
	private static final int SDK_PAY_FLAG = 1;
	private LinearLayout ll_post; // 显示快递
	private TextView tv_postName; // 快递名称
	private TextView tv_postNum; // 快递编号
	private LinearLayout ll_info; // 显示订单状态
	private TextView tv_status; // 状态
	private TextView tv_hint; // 提示
	private TextView tv_name; // 收件人姓名
	private TextView tv_phone;// 电话
	private TextView tv_address; // 收货地址
	private TextView tv_title; // 时刻足球
	private TextView tv_size; // 尺寸
	private TextView tv_color; // 颜色
	private TextView tv_sale; // 售价
	private TextView tv_count; // 数量
	private TextView tv_sum; // 合计
	private ImageView iv_logo; // 图标
	private TextView tv_id; // 订单编号
	private TextView tv_time; // 下单时间
	private TextView tv_type; // 支付方式
	private Button bt_pay; // 付款按钮
	/**
	 * Id read from the launching Intent; it is the key sent in every request and the out_trade_no
	 * given to Alipay.
	 */
	private String order_id; // 订单号

	private RelativeLayout rl_pay; // 底部支付栏

	/**
	 * Indexed by the shifted state computed in showUserOrder, not by the raw server value; index 4
	 * is also written directly when the payment confirmation succeeds.
	 */
	private String[] states = { "订单取消", "待支付", "支付中", "支付失败", "已支付", "已发货" };
	private String prize_name; // 兑奖品名称
	private int quantity; // 数量
	private String userName, phone, province, city, district, address; // 用户
																		// 姓名
																		// 电话
																		// 地址
	private String size, colour; // 尺寸和颜色
	private BigDecimal money; // 金额

	/**
	 * Order creation time in epoch milliseconds, set by showUserOrder and read again by
	 * getOverTime, so the 60-minute window is checked against the clock at click time.
	 */
	private long register_time; // 下单时间
	/**
	 * Once true, onClick refuses to start a payment without recomputing the window.
	 */
	private boolean isOverTime; // 是否超时
	/**
	 * Id as reported by the server, used only for the displayed order number; requests use
	 * order_id instead.
	 */
	private String orderId; // 订单
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can show
	 * Toasts even though the payment result is posted from a worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj carries the map returned by payV2 in the pay thread started from
				// updateUI.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(OrderInfoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Sent as task 4; its reply in updateUI switches the label to the paid state
					// and hides the pay bar. Other result statuses change nothing on the server or
					// on screen.
					goCertainPay(); // 告诉服务器支付成功
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(OrderInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so the findViewById calls in initView can resolve the ids.
        setContentView(R.layout.activity_orderinfo);
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Binds all views, wires the pay button, then immediately requests the order named by the
     * order_id extra.
     */
    private void initView() {
        commonTitle_title_tv.setText("订单详情");
        // 底部支付栏
        rl_pay = (RelativeLayout) findViewById(R.id.iv_bottom_pay);
        // 快递
        ll_post = (LinearLayout) findViewById(R.id.ll_post);
        tv_postName = (TextView) findViewById(R.id.tv_post_name);
        tv_postNum = (TextView) findViewById(R.id.tv_post_num);
        // 订单状态
        ll_info = (LinearLayout) findViewById(R.id.ll_orderinfo);
        tv_status = (TextView) findViewById(R.id.tv_order_status);
        tv_hint = (TextView) findViewById(R.id.tv_order_hint);
        // 地址
        tv_name = (TextView) findViewById(R.id.tv_order_payname);
        tv_phone = (TextView) findViewById(R.id.tv_order_payphone);
        tv_address = (TextView) findViewById(R.id.tv_order_payaddress);
        // 商品信息
        tv_title = (TextView) findViewById(R.id.tv_orderinfo_name);
        tv_size = (TextView) findViewById(R.id.tv_orderinfo_size);
        tv_color = (TextView) findViewById(R.id.tv_orderinfo_color);
        tv_sale = (TextView) findViewById(R.id.tv_orderinfo_sale);
        tv_count = (TextView) findViewById(R.id.tv_orderinfo_count);
        tv_sum = (TextView) findViewById(R.id.tv_orderinfo_sum);
        iv_logo = (ImageView) findViewById(R.id.iv_orderinfo_icon);
        // 订单信息
        tv_id = (TextView) findViewById(R.id.tv_order_payid);
        tv_time = (TextView) findViewById(R.id.tv_order_paytime);
        tv_type = (TextView) findViewById(R.id.tv_order_paytype);
        bt_pay = (Button) findViewById(R.id.bt_order_paynow);
        bt_pay.setOnClickListener(this);
        // 获取订单信息
        order_id = getIntent().getStringExtra("order_id");
        // If the extra is missing, getOrderInfo sends nothing and the screen keeps its layout
        // defaults.
        getOrderInfo(order_id);
    }

    /**
     * 获取订单信息
     * @param order_id
     */
    private void getOrderInfo(String order_id) {
        if (order_id != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("USERORDERID", order_id);
            String mUrl = UrlUtils.url("get_userOrder");
            // Task 1: the reply is handled in updateUI and handed to showUserOrder.
            getData(getApplicationContext(), mUrl, params, 1, false);
        }
    }

    /**
     * 支付宝支付成功后处理相关信息
     */
    protected void goCertainPay() {
        // Reports to the server that the SDK returned success for order_id.
        String mUrl = UrlUtils.url("userOrder_updateStatePayMentin");
        Map<String, String> param = new HashMap<String, String>();
        param.put("USERORDERID", order_id); // 订单Id
        getData(getApplicationContext(), mUrl, param, 4, false);
    }

    /**
     * Every reply is parsed as ReturnData first, and for all three tasks anything other than the
     * "0001" code is ignored.
     */
    protected void updateUI(int whichtask, String result) {
        super.updateUI(whichtask, result);
        ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
        if (whichtask == 1) {
            if ("0001".equals(returnData.getRETURN_CODE())) { // 成功
                // 奖品
                String jsonOrder = returnData.getDATA();
                TUserOrder userOrder = JSONObject.parseObject(jsonOrder, TUserOrder.class);
                if (userOrder != null) {
                    showUserOrder(userOrder);
                }
            }
        } else if (whichtask == 3 && "0001".equals(returnData.getRETURN_CODE())) {
            String data = returnData.getDATA();
            try {
                // The server's signature is URL-encoded and appended to orderParam, which payMoney
                // must have stored before this reply arrives.
                mySign = "sign=" + URLEncoder.encode(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String orderInfo = orderParam + "&" + mySign;
            // payV2 blocks until the user finishes the Alipay flow, so it runs on a new thread and
            // hands its result map to mHandler under SDK_PAY_FLAG.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(OrderInfoActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (whichtask == 4 && "0001".equals(returnData.getRETURN_CODE())) {
            // 改变状态
            tv_status.setText(states[4]);
            tv_hint.setVisibility(View.GONE);
            rl_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 显示 用户订单
     * @param userOrder
     */
    private void showUserOrder(TUserOrder userOrder) {
        // 状态
        int state = userOrder.getState();
        // Server state is shifted before lookup: 1 becomes 4, and the others gain one, so 0 shows
        // index 1 (awaiting payment), 2 shows 3, 3 shows 4 and 4 shows 5 (shipped). A value of 5
        // or more leaves the label as it is and keeps state at that value.
        if (state < 5) { // 未发货
            if (state == 1) {
                state = 3;
            }
            state += 1;
            tv_status.setText(states[state]);
            // Shipped orders swap the order-info block for the courier block.
            if (state == 5) { // 已发货
                ll_post.setVisibility(View.VISIBLE);
                ll_info.setVisibility(View.GONE);
                tv_postName.setText("快递方式：" + userOrder.getExpressType());
                tv_postNum.setText("运单编号：" + userOrder.getExpressOrder());
            }
        }
        // 收件人信息
        userName = userOrder.getUserName();
        tv_name.setText("收件人: " + userName);
        phone = userOrder.getTel();
        tv_phone.setText("电话: " + phone);
        province = userOrder.getProvince();
        city = userOrder.getCity();
        district = userOrder.getDistrict();
        address = userOrder.getAddress();
        // Avoids printing the same name twice when province and city are equal.
        if (province.equals(city)) {
            tv_address.setText("地址: " + province + district + address);
        } else {
            tv_address.setText("地址: " + province + city + district + address);
        }
        String img_address = userOrder.getImgAddress();
        DownloadPicUtils.homeDownloadImage(img_address, iv_logo); // 显示图片
        prize_name = userOrder.getMallCommodityName();
        tv_title.setText("时刻足球： " + prize_name);
        size = userOrder.getSize();
        tv_size.setText("尺码 :" + size);
        colour = userOrder.getColour();
        tv_color.setText("颜色:" + colour);
        // The order total, shown in the sum field and later sent to Alipay as total_amount.
        money = userOrder.getMoney(); // 现金
        String price = userOrder.getPrice();
        tv_sale.setText("￥" + price); // 售价
        quantity = userOrder.getQuantity();
        tv_count.setText("x" + quantity); // 数量
        tv_sum.setText("￥" + money);
        // 设置剩余时间
        Date registerDate = userOrder.getRegisterDate();
        // 下单时间
        register_time = registerDate.getTime(); // 时间
        long now = new Date().getTime();
        // Whole minutes left in a 60-minute window: an order placed 25 min 40 s ago gives 60 - 25
        // = 35. The branches below act only when the shifted state is 1, so only unpaid orders get
        // a hint, and only those still open get the pay bar.
        long residue_time = 60L - (now - register_time) / 60000L; // 剩余分钟数
        // Reached only when less than a whole minute has passed, or when register_time is later
        // than the device clock.
        if (residue_time >= 60L) { // 剩余一小时
            if (state == 1) {
                tv_hint.setText("订单将于1小时后关闭");
                rl_pay.setVisibility(View.VISIBLE);
            }
        } else if (residue_time <= 0) { // 超时
            if (state == 1) {
                tv_hint.setText("订单已超时");
                isOverTime = true;
            }
        } else { // 剩余不足一小时
            if (state == 1) {
                tv_hint.setText("订单将于" + residue_time + "分钟后关闭");
                rl_pay.setVisibility(View.VISIBLE);
            }
        }

        // 设置订单号
        orderId = userOrder.getUserOrderId();
        // The displayed number is the second underscore-separated segment of the server id; for
        // example, "a_123_b" shows 123.
        String[] split = orderId.split("_");
        String text = "订单编号: " + split[1];
        tv_id.setText(text); // 订单
        String dateAndTime = DateFormatUtils.getDateAndTime(registerDate);
        tv_time.setText("下单时间: " + dateAndTime); // 时间
        tv_type.setText("支付方式: " + "支付宝 ");
    }

    /**
     * App id that payMoney passes into buildOrderParamMap.
     */
    public static final String APPID = "YOUR_ALIPAY_APP_ID";

    /**
     * 创建支付字符串
     *
     * @param app_id 应用ID
     * @return
     */
    private Map<String, String> buildOrderParamMap(String app_id) {
        // Collects the parameters of an alipay.trade.app.pay call. biz_content is JSON built by
        // hand from money, prize_name and order_id, which showUserOrder sets, and its 60m timeout
        // matches the local 60-minute window.
        Map<String, String> keyValues = new HashMap<String, String>();

        keyValues.put("app_id", app_id); // app_id
        keyValues.put("biz_content", "{\"timeout_express\":\"60m\","
                + "\"product_code\":\"QUICK_MSECURITY_PAY\"," + "\"total_amount\":\"" + money + "\","
                + "\"subject\":\"" + prize_name + "\"," + "\"body\":\"xxxxx\"," + "\"out_trade_no\":\"" + order_id
                + "\"}"); // 订单
        keyValues.put("charset", "utf-8"); // 编码
        keyValues.put("method", "alipay.trade.app.pay"); // 接口名称
        keyValues.put("notify_url", UrlUtils.url("userOrder_notify")); // 服务器异步通知页面路径
        // 支付宝支付
        keyValues.put("sign_type", "RSA"); // 签名算法
        String nowTime = DateUtils.getNowTime();
        keyValues.put("timestamp", nowTime); // 时间转换
        keyValues.put("version", "1.0"); // 版本
        return keyValues;
    }

    /**
     * Unsigned parameter string kept from payMoney until the task 3 reply, when mySign is appended
     * to it.
     */
    private String orderParam;
    private String mySign;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_order_paynow:
                // A stored timeout stops the payment here. Otherwise getOverTime rechecks against
                // the current time, so an order that expired while the screen was open is caught
                // at click time.
                if (isOverTime) {
                    Toast.makeText(getApplicationContext(), "您的订单已超时,请重新购买", Toast.LENGTH_SHORT).show();
                } else {
                    getOverTime(); // 判断是否超时
                }
                break;
            default:
                break;
        }
    }

    private void getOverTime() {
        long now = new Date().getTime();
        // Same arithmetic as showUserOrder: at exactly 60 elapsed minutes, 60 - 60 = 0 counts as
        // expired.
        long elapsedMinutes = (now - register_time) / 60000L;
        if (60L - elapsedMinutes <= 0) {
            isOverTime = true;
            Toast.makeText(getApplicationContext(), "您的订单已超时,请重新购买", Toast.LENGTH_SHORT).show();
        } else {
            isOverTime = false;
            payMoney(); // 发起支付
        }
    }

    private void payMoney() {
        // orderParam is the encoded string kept for the SDK. The sign string built from the same
        // map goes to the server, and its task 3 reply completes the request in updateUI.
        Map<String, String> buildOrderParamMap = buildOrderParamMap(APPID);
        orderParam = OrderInfoUtil2_0.buildOrderParam(buildOrderParamMap);
        String encode = OrderInfoUtil2_0.getSignString(buildOrderParamMap);
        getSign(encode);
    }

    // 获取签名
    private void getSign(String params) {
        // Sent as task 3; the response carries the signature for the SARRAY string.
        String mUrl = UrlUtils.url("userOrder_getSign");
        Map<String, String> param = new HashMap<String, String>();
        param.put("SARRAY", params);
        getData(getApplicationContext(), mUrl, param, 3, false);
    }
}
