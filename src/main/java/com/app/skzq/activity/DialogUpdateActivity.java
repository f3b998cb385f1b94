/*
 * Confirmation dialog that ignores touches outside itself. OK returns result code 1 with the
 * launching intent and closes. Cancel closes without setting a result, so the caller gets the
 * default cancelled result. When the "isFocus" extra is true, the cancel button is hidden and OK
 * is the only way out.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.skzq.R;

/**
 * 自定义弹出框
 */
public class DialogUpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_update);
		setFinishOnTouchOutside(false);

		initView();
	}

	private void initView() {

		Button ok_btn = (Button) findViewById(R.id.dialogUpdateActivity_ok_btn);
		Button cancel_btn = (Button) findViewById(R.id.dialogUpdateActivity_cancel_btn);

		boolean isFocus = getIntent().getBooleanExtra("isFocus", false);
		if (isFocus) {
			cancel_btn.setVisibility(View.GONE);
		}

		// 确定
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1, getIntent());
				finish();
			}
		});

		// 取消
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
