/*
 * Lets the user pick one reason for reporting a post and submit it with optional free text. The
 * seven reason strings become ReportInfo rows whose isChecked flag ("1" or "0") the ReportAdapter
 * shows, and a footer edit box opens only for the last reason. The title bar's right text sends
 * several values to the server as task 1: the chosen reason, the target ids from the starting
 * intent, the box text and the user id. updateUI then reacts to the return code.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.ReportAdapter;
import com.app.skzq.bean.ReportInfo;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends CommonActivity {
	/*
	 * 举报文章类型
	 */
	Intent it;
	/**
	 * The order matters: index 6, the last entry, is the one that opens the free-text box in the
	 * click handler.
	 */
	String data[] = { "广告", "重复", "色情低俗", "与事实不符", "内容格式有误", "文章疑似抄袭",
			"其他问题" };
	List<ReportInfo> mlist = null;
	ReportAdapter adapter = null;
	ListView listview = null;
	View footview = null;
	EditText et = null;
	String report = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.report);
		super.onCreate(savedInstanceState);
		it = getIntent();
		listview = (ListView) this.findViewById(R.id.listview);
		footview = this.getLayoutInflater().inflate(R.layout.report_list_foot,
				null);
		et = (EditText) footview.findViewById(R.id.et);
		mlist = new ArrayList<ReportInfo>();
		for (int i = 0; i < data.length; i++) {
			ReportInfo bean = new ReportInfo();
			bean.setIsChecked("0");
			bean.setReportText(data[i]);
			mlist.add(bean);
		}
		adapter = new ReportAdapter(this, mlist);
		// The footer is added as not selectable, so taps on the edit box area are not item clicks
		// and positions stay within 0 to 6.
		listview.addFooterView(footview, null, false);
		listview.setAdapter(adapter);

		// 标题
		commonTitle_title_tv.setText("举报文章内容");
		commonTitle_right_tv.setText("提交");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		// 选中状态
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every flag is cleared before one is set, which keeps exactly one reason checked.
				for (int i = 0; i < mlist.size(); i++) {
					mlist.get(i).setIsChecked("0");
				}
				mlist.get(position).setIsChecked("1");
				if (position == 6) {
					et.setVisibility(View.VISIBLE);
					listview.setSelection(listview.getBottom());
				} else {
					et.setVisibility(View.GONE);
				}
				// report stays empty until a row is tapped, and the submit click sends whatever it
				// holds.
				report = mlist.get(position).getReportText();
				adapter.notifyDataSetChanged();
			}

		});
		// 举报
		commonTitle_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("TOUSERID", it.getStringExtra("touserid"));
				map.put("POSTID", it.getStringExtra("postid"));
				map.put("REPORT", report);
				// The box text is sent even when the box is hidden, so text typed under the last
				// reason stays in the request after switching to another reason.
				map.put("CONTENT", et.getText().toString());
				TUser u = UserUtils.getUserInfo(getApplicationContext());
				/*
				 * 判断用户是否登录
				 */
				if (u == null) {
					// 未登录
					map.put("USERID", "");
				} else {
					map.put("USERID", u.getUserId());
				}
				// Task id 1 here is the one updateUI checks.
				getData(ReportActivity.this,
						UrlUtils.url("report_publish"), map, 1,
						true);
			}
		});
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		if (whichtask == 1) {
			ReturnData data = JSON.parseObject(result, ReturnData.class);
			// 0001 means the report went through and closes the page, 0002 asks the user to log
			// in, and any other code is shown as a network problem.
			if (data.getRETURN_CODE().equals("0001")) {
				Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (data.getRETURN_CODE().equals("0002")) {
				Toast.makeText(this, "请登录再举报", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("举报");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("举报");
		MobclickAgent.onPause(this);
	}
}
