/*
 * Runs a one-item checkout: it shows the commodity passed in the intent, collects a receipt
 * address, creates the order on the server, has the server sign the Alipay order string, runs the
 * Alipay SDK on a worker thread, then confirms payment and opens the order details. Every server
 * call goes through getData with a task number, and updateUI dispatches on that number: 1 loads
 * saved addresses, 2 creates the order, 3 returns the signature and 4 confirms payment. The pay
 * steps must run in the order 2, 3, SDK, 4, because each one needs the order id or signature
 * stored by the step before. isPaying blocks repeat taps while this chain runs.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.app.skzq.R;
import com.app.skzq.bean.PayResult;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TMallCommodity;
import com.app.skzq.bean.TUser;
import com.app.skzq.bean.TUserOrder;
import com.app.skzq.bean.TUserReceiptAddress;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DateUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.OrderInfoUtil2_0;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class OrderPayActivity extends CommonActivity implements View.OnClickListener {

	private TextView tv_pay;	//支付金额
	private TextView tv_account;
	private Button bt_pay;
	private TextView tv_address;
	private TextView tv_counts;
	private TextView tv_name;
	private TextView tv_size;
	private TextView tv_color;
	private TextView tv_sale;
	private TextView tv_post;
	private ImageView iv_icon;
	
	/**
	 * Set when the server returns at least one saved address, or when an address comes back from
	 * an address screen; it chooses which address screen the address row opens.
	 */
	private boolean hasAddress;
	/**
	 * Set only in onActivityResult once an address string is parsed; the pay button does nothing
	 * else until it is true.
	 */
	private boolean isAddress;//收货地址是否已填写
	private boolean isPaying;//下单、支付进行中
	private String address;
	private String name;
	private String info;	//地址信息
	private String province;
	private String city;
	private String district;
	private String phone;
	private String userName;
	private String userId;
	private String id;
	private String img;
	private String size;
	private String colour;
	private int count;
	private BigDecimal money;
	/**
	 * Count times unit price, used for display, the order's MONEY and the Alipay total_amount; for
	 * example, count 2 and money 39.50 give 79.00.
	 */
	private BigDecimal sum;	//金额总和
	
	/**
	 * Filled from the task 2 response, then used as out_trade_no, as the confirmation key and as
	 * the extra for the order details screen.
	 */
	private String userOrderId;	//用户订单号
	private String findId;
	
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Built on the main thread, so the SDK result posted from the pay thread is handled on the UI
	 * thread; only result status "9000" counts as success and triggers the server confirmation.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				isPaying=false;
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResultStatus();

				if (TextUtils.equals(resultInfo, "9000")) {
					Toast.makeText(OrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					goCertainPay();
				} else {
					Toast.makeText(OrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Unsigned query string kept from payMoney until task 3 returns, so that the signature can be
	 * appended to it.
	 */
	private String orderParam;
	private String mySign;

	@Override
	protected void onCreate(Bundle inState) {
		setContentView(R.layout.activity_orderpay);
		super.onCreate(inState);
		initView();
	}
	
	/**
	 * Task 4; any response to it opens the order details, whatever the return code.
	 */
	protected void goCertainPay() {
		String mUrl = UrlUtils.url("userOrder_updateStatePayMentin");
		Map<String , String> param = new HashMap<>() ;
		param.put("USERORDERID", userOrderId);
		getData(getApplicationContext(), mUrl, param, 4, false);
	}
	/**
	 * Request code 2: when that screen returns, onActivityResult finishes this checkout.
	 */
	protected void goOrderInfo() {
		Intent intent=new Intent(this,OrderInfoActivity.class);
		intent.putExtra("order_id", userOrderId);
		startActivityForResult(intent, 2);
	}
	
	private void initView(){
		commonTitle_title_tv.setText("订单确认");
		tv_address=(TextView) findViewById(R.id.tv_order_address);
		iv_icon=(ImageView) findViewById(R.id.iv_orderpay_icon);
		tv_counts=(TextView) findViewById(R.id.tv_order_counts);
		tv_name=(TextView) findViewById(R.id.tv_order_name);
		tv_size=(TextView) findViewById(R.id.tv_order_size);
		tv_color=(TextView) findViewById(R.id.tv_order_color);
		tv_sale=(TextView) findViewById(R.id.tv_order_sale_count);
		tv_post=(TextView) findViewById(R.id.tv_order_post_count);
		tv_pay=(TextView) findViewById(R.id.tv_order_pay_count);
		tv_account=(TextView) findViewById(R.id.tv_order_pay_count_certain);
		bt_pay=(Button) findViewById(R.id.bt_order_pay);
		bt_pay.setOnClickListener(this);
		
		// Without this extra every item field stays null or 0, sum stays null and nothing is
		// displayed.
		TMallCommodity tOrder=(TMallCommodity) getIntent().getSerializableExtra("tMall");
		if(tOrder!=null){
			img=tOrder.getImgAddress();
			id=tOrder.getMallCommodityId();
			findId=tOrder.getFindId();
			name=tOrder.getMallCommodityName();
			count=tOrder.getCount();
			size=tOrder.getSize();
			colour=tOrder.getColour();
			BigDecimal counts=new BigDecimal(count);
			money=tOrder.getMoney();
			sum=counts.multiply(money);
			showInfo();
		}
		
		findViewById(R.id.rl_order_address).setOnClickListener(this);
		loadReceiptAddresses();
		
	}

	/**
	 * With no stored user string no request is made, so userId stays null and hasAddress stays
	 * false.
	 */
	private void loadReceiptAddresses(){
		String user=SharedPreferencesUtil.search(this, "user");
		if(!"".equals(user)){
			TUser userInfo=JSON.parseObject(user, TUser.class);
			userId=userInfo.getUserId();
			Map<String , String> params = new HashMap<>();
			params.put("USERID",userId);
			getData(getApplicationContext(), UrlUtils.url("get_userReceiptAddress"), params, 1, false);
		}
	}
	private void showInfo(){
		DownloadPicUtils.homeDownloadImage(img, iv_icon);
		tv_counts.setText("x"+count);
		tv_name.setText("时刻足球: "+name);
		tv_size.setText("尺码:"+size);
		tv_color.setText("颜色:"+colour);
		tv_sale.setText("￥"+money);
		tv_account.setText("￥"+sum);
		tv_pay.setText("￥"+sum);
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSONObject.parseObject(result,
				ReturnData.class);
		// Any non-success response, for any task, clears isPaying so that the pay button works
		// again.
		if(!"0001".equals(returnData.getRETURN_CODE())){
			isPaying=false;
		}
		if(whichtask==1){
			if("0001".equals(returnData.getRETURN_CODE())){
				List<TUserReceiptAddress> userAddress=JSONObject.parseArray(returnData.getDATA(),TUserReceiptAddress.class);
				// A null or empty list leaves the address row opening the new-address form.
				if(userAddress!=null&&userAddress.size()>0){
					hasAddress=true;
				}else{
					hasAddress=false;
				}
			}
		}else if(whichtask==2){
			if("0001".equals(returnData.getRETURN_CODE())){
				TUserOrder uOrder=JSONObject.parseObject(returnData.getDATA(),TUserOrder.class);
				userOrderId=uOrder.getUserOrderId();
				// payMoney must run after userOrderId is stored, because biz_content embeds it as
				// out_trade_no.
				payMoney();
			}
		}else if(whichtask==3&&"0001".equals(returnData.getRETURN_CODE())){
			String data=returnData.getDATA();
			try {
				// UTF-8 is always supported by Java, so the catch is not expected to run.
				mySign = "sign=" + URLEncoder.encode(data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The final SDK string is the unsigned parameters followed by "&sign=" and the
			// URL-encoded signature.
			final String orderInfo = orderParam + "&" + mySign;
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// payV2 blocks until the user finishes in Alipay, which is why it runs on its
					// own thread and hands its result to mHandler.
					PayTask alipay = new PayTask(OrderPayActivity.this);
					Map<String, String> result = alipay.payV2(orderInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}else if(whichtask==4){
			//跳转到订单详情
			goOrderInfo();
		}
	}
	
	@Override
	protected void updateUINoData(int whichtask) {
		// A request that returns no data also ends the pay chain, so the button is enabled again.
		super.updateUINoData(whichtask);
		isPaying=false;
	}
	
	public static final String APPID = "YOUR_ALIPAY_APP_ID";

	/**
	 * 支付宝加签
	 */
	private void payMoney(){
		// The query string and the sign string come from one map, so the signed text and the text
		// sent to the SDK share the same timestamp and amount.
		Map<String, String> params = buildOrderParamMap(APPID);
		orderParam = OrderInfoUtil2_0.buildOrderParam(params);
		String encode = OrderInfoUtil2_0.getSignString(params);
		getSign(encode);
	}
	
	private void getSign(String params){
		String mUrl = UrlUtils.url("userOrder_getSign");
		Map<String , String> param = new HashMap<>() ;
		param.put("SARRAY", params);
		getData(getApplicationContext(), mUrl, param, 3, false);
	}
	
	/**
	 * biz_content is assembled by string concatenation, and sum is written through
	 * BigDecimal.toString, so 79.00 becomes "total_amount":"79.00".
	 */
	private Map<String, String> buildOrderParamMap(String app_id) {
		Map<String, String> keyValues = new HashMap<String, String>();

		keyValues.put("app_id", app_id);

		keyValues.put("biz_content", "{\"timeout_express\":\"60m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
						+ "\"total_amount\":\""
						+ sum
						+ "\","
						+ "\"subject\":\""
						+ name
						+ "\","
						+ "\"body\":\"xxxxx\","
						+ "\"out_trade_no\":\""
						+ userOrderId + "\"}");

		keyValues.put("charset", "utf-8");

		keyValues.put("method", "alipay.trade.app.pay");

		keyValues.put("notify_url", UrlUtils.url("userOrder_notify"));

		keyValues.put("sign_type", "RSA");

		keyValues.put("timestamp",DateUtils.getNowTime());

		keyValues.put("version", "1.0");

		return keyValues;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_order_address:
			Intent intent;
			// Opens the list of saved addresses if any exist, otherwise the entry form; both
			// return through request code 1.
			if(hasAddress){
				intent=new Intent(this,OrderAddressListActivity.class);
			}else{
				intent=new Intent(this,OrderAdressActivity.class);
			}
			intent.putExtra("userId", userId);
			startActivityForResult(intent, 1);
			break;
		case R.id.bt_order_pay:
			//立即支付
			if(isPaying){
				//订单仍在下单、支付中
			}else if(isAddress){
				isPaying=true;
				setOrder();
			}else{
				Toast.makeText(getApplicationContext(), "请填写收货地址", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	

	/**
	 * Task 2; the address fields come from the last address chosen in onActivityResult, and MONEY
	 * is the total, not the unit price.
	 */
	private void setOrder() {
		String mUrl = UrlUtils.url("userOrder_setUserOrder");
		Map<String, String> params = new HashMap<String, String>();
		params.put("USERID", userId);
		params.put("FINDID", findId);
		params.put("MALLCOMMODITYID", id);
		params.put("MALLCOMMODITYNAME", name);
		params.put("SIZE", size);
		params.put("COLOUR", colour);
		params.put("IMGADDRESS", img);
		params.put("QUANTITY", count+"");
		params.put("MONEY", sum+"");
		params.put("ADDRESS", address);
		params.put("PROVINCE", province);
		params.put("CITY", city);
		params.put("DISTRICT", district);
		params.put("TEL", phone);
		params.put("USERNAME", userName);
		params.put("PAYTYPE", "0");	//0支付宝支付
		getData(getApplicationContext(), mUrl, params, 2, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode==1){
			//获取收货地址
			if(intent!=null){
				info=intent.getStringExtra("info");
				if(info!=null){
					// Expects at least six "/"-separated parts in the order name, phone, province,
					// city, district, street address; fewer parts throw.
					String[] split = info.split("/");
					userName=split[0];
					phone=split[1];
					province=split[2];
					city=split[3];
					district=split[4];
					address=split[5];
					// When province and city are the same, the city is shown only once; for
					// example, parts A/B/X/X/Y/Z display as A/B/XYZ.
					if(province.equals(city)){
						tv_address.setText(userName+"/"+phone+"/"+province+district+address);
					}else{
						tv_address.setText(userName+"/"+phone+"/"+province+city+district+address);
					}
					
					isAddress=true;
					hasAddress=true;
				}
				
			}
		}else if(requestCode==2){
			// Returning from order details closes the checkout, so it cannot be paid a second time
			// from here.
			finish();
		}
	}

}
