/*
 * Shows a virtual prize order: prize name, contact name, phone number and, when known, the time.
 * The source is picked in this order: a won prize, then an exchange record, then a just-exchanged
 * prize. The name and num extras serve as the contact details the user has just entered.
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

/**
 * 虚拟奖品订单详情(姓名、手机号)
 * 来源:中奖记录(userPrize)、兑奖记录(userPrizeExchange)、完善信息(userPrize 或 exchangePrize 及 name、num)
 */
public class OrderVirtualDetailsActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_virtual);
		super.onCreate(savedInstanceState);
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText("订单详情");

		Intent intent = getIntent();
		TUserPrize userPrize = (TUserPrize) intent.getSerializableExtra("userPrize");
		TUserPrizeExchange userPrizeExchange = (TUserPrizeExchange) intent.getSerializableExtra("userPrizeExchange");
		TPrizeExchange exchangePrize = (TPrizeExchange) intent.getSerializableExtra("exchangePrize");

		String prizeName = null;
		String name = intent.getStringExtra("name");
		// When num is present for a won prize, it and name replace the record's contact details.
		String tel = intent.getStringExtra("num");
		Date date = null;
		if (userPrize != null) { //中奖奖品
			prizeName = userPrize.getPrizeName();
			if (tel == null) { //从中奖记录打开
				name = userPrize.getUserName();
				tel = userPrize.getTel();
			}
			date = userPrize.getRegisterDate();
		} else if (userPrizeExchange != null) { //兑奖记录
			prizeName = userPrizeExchange.getPrizeName();
			name = userPrizeExchange.getUserName();
			tel = userPrizeExchange.getTel();
			date = userPrizeExchange.getRegisterDate();
		} else if (exchangePrize != null) { //刚兑换的奖品
			prizeName = exchangePrize.getPrizeName();
		}

		((TextView) findViewById(R.id.orderVirtual_prizeName_tv)).setText(prizeName);
		((TextView) findViewById(R.id.orderVirtual_name_tv)).setText(name);
		((TextView) findViewById(R.id.orderVirtual_tel_tv)).setText(tel);
		if (date != null) {
			findViewById(R.id.orderVirtual_date_ll).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.orderVirtual_date_tv)).setText(DateFormatUtils.getDateAndTime(date));
		}
	}
}
