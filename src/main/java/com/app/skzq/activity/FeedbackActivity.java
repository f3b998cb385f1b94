/*
 * Shows a feedback form that checks that the text is non-empty and that some network is connected,
 * then after half a second shows a thank-you toast and closes the screen.
 */
package com.app.skzq.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends CommonActivity implements View.OnClickListener {
	private EditText et_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// commonTitle_title_tv comes from the base class and is used only after super.onCreate has
		// run.
		commonTitle_title_tv.setText("反馈与建议");
		commonTitle_title_tv.setTextColor(Color.parseColor("#5080D8"));
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.informationdeitor_feedback_btn).setOnClickListener(
				this);
	}

	/**
	 * Returns true as soon as any network reported by the system is in the CONNECTED state; a null
	 * array counts as no connection.
	 */
	private boolean getNetInfo() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.informationdeitor_feedback_btn:
			if (TextUtils.isEmpty(et_feedback.getText())) {
				Toast.makeText(this, "反馈意见不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!getNetInfo()) {
				Toast.makeText(this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs only when both checks above pass; the thank-you toast and finish are delayed by
			// 500 ms.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(FeedbackActivity.this, "反馈成功,非常感谢您的宝贵意见",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}, 500);
			break;

		}
	}
}
