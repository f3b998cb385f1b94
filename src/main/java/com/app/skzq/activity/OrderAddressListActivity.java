/*
 * Lists a user's saved delivery addresses and lets one be picked, returning it to the caller as a
 * single slash-joined string. onStart requests the list for the userId extra with task id 1.
 * updateUI acts only on that task's successful reply, replacing the contents of the list the
 * adapter shares and refreshing the view. Tapping a row returns its address. The add button and
 * each row's change button open OrderAdressActivity, and the reload in onStart picks up their
 * edits on return.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUserReceiptAddress;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UrlUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAddressListActivity extends CommonActivity implements View.OnClickListener{
	
	private PullToRefreshListView lv_address;
	private List<TUserReceiptAddress> list;
	private OrderAddressAdapter adapter;
	
	private String userId;
	/**
	 * Kept so the item click returns its result on the same Intent that launched this activity.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle inState) {
		// The content view is set before super.onCreate, and initView then relies on the inherited
		// commonTitle_title_tv.
		setContentView(R.layout.activity_orderaddresslist);
		super.onCreate(inState);	
		initView();
	}
	
	private void initView(){
		intent = getIntent();
		commonTitle_title_tv.setText("收货地址");
		userId = getIntent().getStringExtra("userId");
		
		findViewById(R.id.tv_orderaddress_add).setOnClickListener(this);
		
		lv_address = (PullToRefreshListView)findViewById(R.id.lv_addresslist);
		list = new ArrayList<>();
		adapter = new OrderAddressAdapter(getApplicationContext(), list);
		lv_address.setAdapter(adapter);	
		
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header as row 0, so click position 1 maps to
				// list index 0.
				TUserReceiptAddress tAddress = list.get(position - 1);
				String province = tAddress.getProvince();
				String city = tAddress.getCity();
				String district = tAddress.getDistrict();
				
				// Fields are joined with "/" in the order name, tel, province, city, district,
				// address, for example "Li/123/P/C/D/A". Result code 1 marks a pick.
				String info = tAddress.getUserName() + "/" + tAddress.getTel() + "/" + province + "/" + city + "/" + district + "/" + tAddress.getAddress();
				intent.putExtra("info", info);
				setResult(1, intent);
				finish();
			}
		});
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		// Fetching here rather than in onCreate reloads the list each time the activity returns to
		// the foreground, such as after adding or editing an address.
		getCommonAddress();
	}
	
	/**
	 * 获取常用地址
	 */
	private void getCommonAddress(){
		// With a null or empty userId no request is sent and the list stays as it is.
		if(userId != null && !"".equals(userId)){
			Map<String, String> params = new HashMap<>();
			params.put("USERID", userId);
			
			getData(getApplicationContext(), UrlUtils.url("get_userReceiptAddress"), params, 1, false);
		}		
	}
	
	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		
		// The reply is parsed before the task id is checked.
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
		// Only task 1 with return code "0001" updates the list. A null or empty DATA array leaves
		// the previous rows in place.
		if(whichtask == 1 && "0001".equals(returnData.getRETURN_CODE())){
			List<TUserReceiptAddress> userAddress = JSONObject.parseArray(returnData.getDATA(), TUserReceiptAddress.class);
			
			if(userAddress != null && userAddress.size() > 0){
				list.clear();
				list.addAll(userAddress);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_orderaddress_add:		// 添加收货地址
			goToAddress(null);
			break;
		}
	}
	
	/**
	 * 增加地址 或 修改地址
	 * @param tAddress
	 */
	private void goToAddress(TUserReceiptAddress tAddress){
		// Adding omits the "tAddress" extra, while editing passes the row's object; both carry
		// userId.
		Intent intent = new Intent(OrderAddressListActivity.this, OrderAdressActivity.class);
		if(tAddress != null){
			intent.putExtra("tAddress", tAddress);
		}
		intent.putExtra("userId", userId);
		startActivity(intent);
	}
	
	/**
	 * Holds the same list object the activity fills, so clearing and refilling it followed by
	 * notifyDataSetChanged is enough to redraw.
	 */
	class OrderAddressAdapter extends BaseAdapter{
		
		private Context mContext;
		private List<TUserReceiptAddress> mList;
		
		public OrderAddressAdapter(Context context, List<TUserReceiptAddress> list){
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public TUserReceiptAddress getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TUserReceiptAddress tAddress = mList.get(position);
			ViewHolder holder = null;
			
			// Inflates only when no recycled row is offered. A recycled row brings its holder back
			// through the view's tag.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderaddress, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.initView(tAddress);
			
			return convertView;
		}		
	}
	
	class ViewHolder{
		
		private TextView tv_name;
		private TextView tv_info;
		private RelativeLayout rl_change;
		
		public ViewHolder(View convertView){
			tv_name = (TextView)convertView.findViewById(R.id.tv_orderaddress_name);
			tv_info = (TextView)convertView.findViewById(R.id.tv_orderaddress_info);
			rl_change = (RelativeLayout)convertView.findViewById(R.id.rl_orderaddress_change);
		}
		
		public void initView(final TUserReceiptAddress tAddress){
			String userName = tAddress.getUserName();
			String tel = tAddress.getTel();
			String province = tAddress.getProvince();
			String city = tAddress.getCity();
			String district = tAddress.getDistrict();
			String address = tAddress.getAddress();
			
			tv_name.setText(userName + " " + tel);
			
			// When province and city are equal, city is left out: province "P", city "P", district
			// "D", address "A" shows "PDA".
			if(province.equals(city)){
				tv_info.setText(province + district + address);
			}else{
				tv_info.setText(province + city + district + address);
			}
			
			// The listener is reattached on every bind, so a recycled row edits the address it now
			// shows, not the one it first held.
			rl_change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToAddress(tAddress);
				}
			});
		}
	}
}
