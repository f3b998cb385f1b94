/*
 * Edits a delivery address, or creates a new one when no TUserReceiptAddress arrives as tAddress.
 * The region comes from DialogRegionActivity as a province-city-district string, which is split
 * into three fields. The save button checks the required fields and posts them to the add or
 * update endpoint. On a 0001 reply the same fields are joined with slashes and returned with
 * result code 1, and the screen closes.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUserReceiptAddress;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;

import java.util.HashMap;

/**
 * 新增或修改收货地址
 * 保存成功后返回 resultCode 1,extra "info" = "收货人/电话/省/市/区/详细地址"
 */
public class OrderAdressActivity extends CommonActivity {

	private static final int SAVE = 1; //保存地址

	private EditText name_et; //收货人
	private EditText tel_et; //联系电话
	private TextView region_tv; //省-市-区
	private EditText address_et; //详细地址

	private TUserReceiptAddress tAddress; //要修改的地址,新增时为空
	private String userId;
	private String name, tel, address;
	/**
	 * These start empty so the save check can test province.isEmpty before any region is picked.
	 */
	private String province = "", city = "", district = "";
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderadress);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		userId = getIntent().getStringExtra("userId");
		tAddress = (TUserReceiptAddress) getIntent().getSerializableExtra("tAddress");

		name_et = (EditText) findViewById(R.id.orderAdress_name_et);
		tel_et = (EditText) findViewById(R.id.orderAdress_tel_et);
		region_tv = (TextView) findViewById(R.id.orderAdress_region_tv);
		address_et = (EditText) findViewById(R.id.orderAdress_address_et);

		if (tAddress != null) { //修改地址
			commonTitle_title_tv.setText("修改收货地址");
			// Editing pre-fills the region fields, so saving without reopening the picker sends
			// the stored region again.
			province = tAddress.getProvince();
			city = tAddress.getCity();
			district = tAddress.getDistrict();
			name_et.setText(tAddress.getUserName());
			tel_et.setText(tAddress.getTel());
			region_tv.setText(province + "-" + city + "-" + district);
			address_et.setText(tAddress.getAddress());
		} else {
			commonTitle_title_tv.setText("新增收货地址");
		}

		//选择省/市/区
		region_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentDialogRegion = new Intent(OrderAdressActivity.this, DialogRegionActivity.class);
				startActivityForResult(intentDialogRegion, 1);
			}
		});

		//保存
		findViewById(R.id.orderAdress_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = name_et.getText().toString();
				tel = tel_et.getText().toString();
				address = address_et.getText().toString();
				// City and district are not tested; province stands for the whole region because
				// onActivityResult sets all three together.
				if (name.isEmpty() || tel.isEmpty() || province.isEmpty() || address.isEmpty()) {
					mToast = ToastUtil.ToastActivity(mToast, "信息未补充完整", OrderAdressActivity.this);
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("USERID", userId);
				map.put("USERNAME", name);
				map.put("TEL", tel);
				map.put("PROVINCE", province);
				map.put("CITY", city);
				map.put("DISTRICT", district);
				map.put("ADDRESS", address);
				if (tAddress != null)
					map.put("USERRECEIPTADDRESSID", tAddress.getUserReceiptAddressId());
				String url = UrlUtils.url(tAddress == null ? "set_userReceiptAddress" : "update_userReceiptAddress");
				getData(OrderAdressActivity.this, url, map, SAVE, true);
			}
		});
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		if (whichtask == SAVE) {
			if ("0001".equals(returnData.getRETURN_CODE())) {
				// Uses the values captured when save was tapped. For example, name N, tel T,
				// region P-C-D and address A give N/T/P/C/D/A.
				String info = name + "/" + tel + "/" + province + "/" + city + "/" + district + "/" + address;
				// The incoming intent is reused as the result, so caller extras such as userId go
				// back along with info.
				Intent intent = getIntent();
				intent.putExtra("info", info);
				setResult(1, intent);
				finish();
			} else {
				mToast = ToastUtil.ToastActivity(mToast, "保存失败,请重试", OrderAdressActivity.this);
			}
		}
	}

	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		if (whichtask == SAVE) {
			mToast = ToastUtil.ToastActivity(mToast, "保存失败,请重试", OrderAdressActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择地区返回 "省-市-区"
		if (requestCode == 1 && resultCode == 1) {
			String region = data.getStringExtra("region");
			// Expects exactly three parts; for example, 广东-深圳-南山 fills province 广东, city 深圳 and
			// district 南山.
			String[] split = region.split("-");
			province = split[0];
			city = split[1];
			district = split[2];
			region_tv.setText(region);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mToast != null) mToast.cancel();
	}
}
