/*
 * Dialog-style screen with a hint text and one button that closes it. When the "isFocus" extra is
 * true, the hint changes to say that at most ten teams can be followed and one must be removed
 * first.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.skzq.R;

/**
 * 关注球队提示弹出框
 */
public class DialogTeamShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_teamshow);

		initView();
	}

	private void initView() {
		
		TextView tv_hint=(TextView) findViewById(R.id.tv_hint_teamShow);
		
		boolean isFocus=getIntent().getBooleanExtra("isFocus", false);
		if(isFocus){
			tv_hint.setText("只能关注十支球队 \n请先取消一个再继续选择");
		}
		
		
		findViewById(R.id.bt_teamShow).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				finish();
			}
		});
		
	
	}

}
