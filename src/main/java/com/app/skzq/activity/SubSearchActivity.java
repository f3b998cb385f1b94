/*
 * Lets the user choose a search for the calling screen, either by typing text or by tapping a
 * navigation item loaded from the server into a grid. Both paths put extras on the launching
 * intent and return it with result code 1. Typed text sets only "title"; a grid item also sets
 * "isNavigation" true and "postbarId" from the item's content. The back button finishes with no
 * result. The soft keyboard is shown each time the window gains focus and hidden before returning,
 * with the InputMethodManager fetched lazily by whichever path first needs it.
 */
package com.app.skzq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TNavigation;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class SubSearchActivity extends CommonActivity implements View.OnClickListener{
	
	private List<TNavigation> list;
	private NaviAdapter adapter;
	/**
	 * The launching intent, filled with the chosen search and returned as the result.
	 */
	private Intent intent;
	private EditText et_search;
	private TextView tv_search;
	private InputMethodManager inputManager;//控制输入法
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_subsearch);
		super.onCreate(savedInstanceState);
		intent = getIntent();
		initView();
	}

	private void initView() {
		findViewById(R.id.subsearch_back_iv).setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_sub_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);

		GridView lv_navigation = (GridView) findViewById(R.id.lv_navigation);
		list = new ArrayList<TNavigation>();
		adapter = new NaviAdapter(getApplicationContext(), list);
		lv_navigation.setAdapter(adapter);
		lv_navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(inputManager == null)
					inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the screen closes.
				inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				//intent to 新闻列表
				String name = list.get(position).getName();
				// The item's content field is what the caller uses as postbarId.
				String postbarId = list.get(position).getContent();
				intent.putExtra("title", name);
				intent.putExtra("isNavigation", true);
				intent.putExtra("postbarId", postbarId);
				setResult(1, intent);
				finish();
			}
		});
		
		// No parameters; task id 1 routes the reply to updateUI.
		getData(getApplicationContext(), UrlUtils.url("navigation_getNavigationsWithSearch"), null, 1,false);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			//显示键盘
			new Handler().post(new Runnable() {
				public void run() {
					et_search.setFocusable(true);
					et_search.setFocusableInTouchMode(true);
					et_search.requestFocus();
					if(inputManager == null)
						inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_search, 0);
				}
			});
		}
	}

	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);
		if(whichtask == 1){
			// Only a "0001" reply refreshes the grid; other codes leave it as it is.
			if("0001".equals(returnData.getRETURN_CODE())){
				List<TNavigation> list_navigation = JSONArray.parseArray(returnData.getDATA(), TNavigation.class);
				// Clearing before adding makes each load replace the items rather than duplicate
				// them.
				list.clear();
				list.addAll(list_navigation);
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	

	/**
	 * Adapter over the activity's navigation list, which it reads directly rather than copying.
	 */
	class NaviAdapter extends BaseAdapter{
		private List<TNavigation> mList;
		private Context context;

		public NaviAdapter(Context context,List<TNavigation> list){
			this.context = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public TNavigation getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subnavigation, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Binds from the activity's list, the same object passed in as mList.
			holder.initView(list.get(position));
			return convertView;
		}

	}

	private class ViewHolder{
		private TextView tv_name;//导航名称
		public ViewHolder(View convertView) {
			tv_name = (TextView) convertView.findViewById(R.id.tv_sub_navigation);
		}
		public void initView(TNavigation tNavigation) {
			String name = tNavigation.getName();
			tv_name.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subsearch_back_iv:
			finish();
			break;
		case R.id.tv_search:
			if(inputManager == null)
				inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			// Empty text shows a toast and keeps the screen open.
			if(TextUtils.isEmpty(et_search.getText())){
				Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}else{
				String name = et_search.getText().toString();
				// Only "title" is set, so the caller runs a type-1 search with an empty postbarId.
				intent.putExtra("title", name);
				setResult(1, intent);
				finish();
			}
			break;

		default:
			break;
		}
		
	}
}
