/*
 * Shows a physical prize order with its receiver, region, address, note and time. One source is
 * used, checked in this order: a won prize (userPrize), an exchange record (userPrizeExchange), or
 * a just-exchanged prize (exchangePrize with its exchangeMap parameters). Plain string extras fill
 * in whatever that source leaves out. All text is set once in onCreate, and the date row appears
 * only when the source has a date.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.bean.TPrizeExchange;
import com.app.skzq.bean.TUserPrize;
import com.app.skzq.bean.TUserPrizeExchange;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;

import java.util.Date;
import java.util.HashMap;

/**
 * 实物奖品订单详情(含收货地址)
 * 来源:中奖记录(userPrize)、兑奖记录(userPrizeExchange)、完善信息(userPrize 或 exchangePrize 及所填信息)
 */
public class OrderRealityDetailsActivity extends CommonActivity {

	/**
	 * The unchecked warning comes from casting the exchangeMap extra to HashMap<String, String>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_reality);
		super.onCreate(savedInstanceState);
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText("订单详情");

		Intent intent = getIntent();
		TUserPrize userPrize = (TUserPrize) intent.getSerializableExtra("userPrize");
		TUserPrizeExchange userPrizeExchange = (TUserPrizeExchange) intent.getSerializableExtra("userPrizeExchange");
		TPrizeExchange exchangePrize = (TPrizeExchange) intent.getSerializableExtra("exchangePrize");
		HashMap<String, String> exchangeMap = (HashMap<String, String>) intent.getSerializableExtra("exchangeMap");

		String prizeName = null;
		String name = intent.getStringExtra("name");
		// The phone number arrives under the key num.
		String tel = intent.getStringExtra("num");
		String region = intent.getStringExtra("region");
		String address = intent.getStringExtra("address");
		String note = intent.getStringExtra("note");
		Date date = null;
		if (userPrize != null) { //中奖奖品
			prizeName = userPrize.getPrizeName();
			// A num extra means the caller has just filled in the details, so those are kept over
			// the record's; note and date still come from the record.
			if (tel == null) { //从中奖记录打开,收件信息在记录里
				name = userPrize.getUserName();
				tel = userPrize.getTel();
				// For example, 广东, 深圳 and 南山 become 广东-深圳-南山, the same form the region picker
				// uses.
				region = userPrize.getProvince() + "-" + userPrize.getCity() + "-" + userPrize.getDistrict();
				address = userPrize.getAddress();
			}
			note = userPrize.getContent();
			date = userPrize.getRegisterDate();
		} else if (userPrizeExchange != null) { //兑奖记录
			prizeName = userPrizeExchange.getPrizeName();
			name = userPrizeExchange.getUserName();
			tel = userPrizeExchange.getTel();
			region = userPrizeExchange.getProvince() + "-" + userPrizeExchange.getCity() + "-" + userPrizeExchange.getDistrict();
			address = userPrizeExchange.getAddress();
			note = userPrizeExchange.getContent();
			date = userPrizeExchange.getRegisterDate();
		} else if (exchangePrize != null) { //刚兑换的奖品,收件信息在兑换参数里
			prizeName = exchangePrize.getPrizeName();
			// No region or note is read from exchangeMap, so the region and note extras stay as
			// given, and no date is shown.
			name = exchangeMap.get("USERNAME");
			tel = exchangeMap.get("TEL");
			address = exchangeMap.get("ADDRESS");
		}

		((TextView) findViewById(R.id.orderReality_prizeName_tv)).setText(prizeName);
		((TextView) findViewById(R.id.orderReality_name_tv)).setText(name);
		((TextView) findViewById(R.id.orderReality_tel_tv)).setText(tel);
		((TextView) findViewById(R.id.orderReality_region_tv)).setText(region);
		((TextView) findViewById(R.id.orderReality_address_tv)).setText(address);
		((TextView) findViewById(R.id.orderReality_note_tv)).setText(note);
		if (date != null) {
			findViewById(R.id.orderReality_date_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.orderReality_date_tv)).setText(DateFormatUtils.getDateAndTime(date));
		}
	}
}
