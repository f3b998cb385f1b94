/*
 * Shows a confirmation prompt chosen by the flag extra and, on confirm, returns that flag as the
 * result code. Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.skzq.R;

/**
 * 确认提示框
 * flag 2:兑换确认,确定后返回2
 * flag 3:竞猜中奖信息确认,确定后返回3
 */
public class DialogActivity extends Activity implements View.OnClickListener {

	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_confirm);

		flag = getIntent().getIntExtra("flag", 0);

		TextView hint_tv = (TextView) findViewById(R.id.dialogConfirm_hint_tv);
		// Any flag other than 2 or 3 leaves the layout's own hint text. Missing extras read as 0,
		// so a missing integral shows 0 points.
		switch (flag) {
		case 2:
			// changeType 0 pays with points, 1 with cards
			if (getIntent().getIntExtra("changeType", 0) == 0) {
				hint_tv.setText("确定花费" + getIntent().getIntExtra("integral", 0) + "积分兑换该奖品?");
			} else {
				hint_tv.setText("确定使用" + getIntent().getIntExtra("cards", 0) + "张卡牌兑换该奖品?");
			}
			break;
		case 3:
			hint_tv.setText("信息提交后将不能修改,确定提交?");
			break;
		}

		findViewById(R.id.dialogConfirm_ok_btn).setOnClickListener(this);
		findViewById(R.id.dialogConfirm_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogConfirm_ok_btn:
			setResult(flag);
			finish();
			break;
		case R.id.dialogConfirm_cancel_btn:
			finish();
			break;
		}
	}
}
