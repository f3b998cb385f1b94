/*
 * Shows the subscription sources in a pull-to-refresh list and lets the user mark sources as
 * unsubscribed, either one row at a time or in an edit mode with a select-all control. The
 * unsubscribed names are kept as one comma-joined string in source, mirrored by unSub_list;
 * getAllList fills both from the saved user or from the guest key "un_source", then requests the
 * list as task 1. Network calls go through the inherited getData, and replies arrive in updateUI
 * or updateUINoData keyed by task number: 1 loads the list, 2 posts the user's choices, 5 only
 * ends a refresh made while editing. The adapter's ViewHolder draws each row from the item's edit
 * and select-all flags, and its click handlers write back into unSub_list and source.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TSubscription;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 主界面--订阅界面
 */
public class MainSubscribeActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Image in the header row added above the list; hidden once a task 1 or task 5 reply arrives.
	 */
	private ImageView headImg;// 刷新图片展示
	private PullToRefreshListView lv_sub;// 下拉刷新数据列表
	/**
	 * Backing list shared with the adapter; cleared and refilled in place on each successful task
	 * 1 reply, so the adapter's reference stays valid.
	 */
	private List<TSubscription> list;// 数据列表
	private SubAdapter adapter;// 数据列表适配器
	private TextView tv_edit;// 编辑
	/**
	 * True while the list is in edit mode; flipped only at the end of setListChanged and reset by
	 * setListSave.
	 */
	private boolean isEdit=false;// 是否可编辑
	/**
	 * Tracks the select-all icon; onClick flips it after changeAll, and any single unselect clears
	 * it.
	 */
	private boolean isSelectAll=false;// 是否全选
	private ImageView rb_all;// 全选checkbox
	private RelativeLayout rl_all;// 全选模块
	
	/**
	 * Names the user has unsubscribed from; changeSubList joins it into source, and
	 * ViewHolder.initView also adds to it when a drawn row's name is already in source.
	 */
	private List<String> unSub_list=new ArrayList<String>();// 取消订阅列表
	
	// 返回数据空
	private RelativeLayout rl_nodata;
	// 返回失败
	private RelativeLayout rl_loadfail;
	/**
	 * Every source name seen in loaded lists, without duplicates; never cleared here, and used by
	 * changeAll to unsubscribe from all.
	 */
	private List<String> sub_list=new ArrayList<String>();// 订阅号列表
	
	// 默认创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_main_subscribe);
		// The layout is set before super.onCreate, so the base class's onCreate runs with this
		// layout in place; commonTitle_title_tv used in initView is an inherited field.
		super.onCreate(savedInstanceState);
		initView();
	}

	// 初始化界面
	private void initView() {

		commonTitle_title_tv.setText("订阅");
		tv_edit=(TextView) findViewById(R.id.commonMenuHead_homeSearch_tv_sub);
		tv_edit.setOnClickListener(this);

		// 返回数据空
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata_subscribe);
		// 返回失败
		rl_loadfail = (RelativeLayout) findViewById(R.id.rl_loadfail_subscribe);
		
		lv_sub = (PullToRefreshListView) findViewById(R.id.lv_subscribe);
		rl_all=(RelativeLayout) findViewById(R.id.rl_sub_all);
		rb_all = (ImageView) findViewById(R.id.rb_select_all);
		rb_all.setOnClickListener(this);
		
		list = new ArrayList<TSubscription>();
		adapter = new SubAdapter(getApplicationContext(), list);
		lv_sub.setAdapter(adapter);

		ListView refreshableView = lv_sub.getRefreshableView();
		// 刷新图片头布局
		View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.circle_header, null);
		headImg = (ImageView) headerView.findViewById(R.id.circle_header_imageview);
		// Adding this header shifts click positions, which the item listener corrects for.
		refreshableView.addHeaderView(headerView);
		
		// 子列表项监听---跳转文章列表
		lv_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				if(!isEdit){
				// Positions 0 and 1 are treated as non-data rows, so data starts at position 2;
				// position 3 maps to list index 1. Clicks are ignored in edit mode.
				if (position > 1) {
					TSubscription subscription = list.get((position - 1) - 1);
					String name = subscription.getName();
					String num = subscription.getNum();
					Intent intent=new Intent(getApplicationContext(), SubInfoActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("num", num);
					// Request code 2 is matched in onActivityResult, which reloads the list when
					// the detail screen reports a change.
					startActivityForResult(intent, 2);
				}				
				}
			}
		});

		// 下拉刷新
		lv_sub.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Outside edit mode a pull reloads the list as task 1; in edit mode the same
				// request is sent as task 5, whose reply only ends the refresh, so the items and
				// their edit flags are not replaced by a reload.
				if(!isEdit){
				getData(getApplicationContext(),
						UrlUtils.url("source_getSourceList"), null, 1,false);
				}else {
					getData(getApplicationContext(),
							UrlUtils.url("source_getSourceList"), null, 5,false);
				}
			}
		});

		// 滑到底部提示
		lv_sub.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				
				Toast.makeText(MainSubscribeActivity.this.getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
			}
		});

		// 重新加载
		findViewById(R.id.iv_loadRefresh_subscribe).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getData(getApplicationContext(),
								UrlUtils.url("source_getSourceList"), null, 1,false);
					}
				});
		getAllList();
	}
	
	/**
	 * 提交用户取消订阅的订阅号
	 * @param unsubscribed 订阅号的集合
	 */
	private void updateSource(String unsubscribed){	
		Map<String, String> map = new HashMap<String, String>();
		map.put("USERID", userId);
		// A null source is sent as an empty string; the reply comes back as task 2.
		map.put("SOURCE", unsubscribed==null?"":unsubscribed);
		getData(getApplicationContext(),
				UrlUtils.url("source_updateUserSource"), map, 2,false);
	}
	
	/**
	 * 编辑键
	 */
	public void setListChanged(){
		// Runs before isEdit flips: when leaving edit mode the current source is saved for a
		// logged-in user (locally and by task 2) or under "un_source" for a guest; when entering,
		// the select-all icon starts checked only if nothing is unsubscribed.
		if(isEdit){
			//退出编辑状态并保存
			rl_all.setVisibility(View.GONE);
			if(userId!=null){
				userInfo.setSource(source);
				UserUtils.setUserInfo(getApplicationContext(),userInfo);
				updateSource(source);
			}else {
				SharedPreferencesUtil.save(getApplicationContext(), "un_source", source);
			}
		}else {
			//列表可编辑状态
			rl_all.setVisibility(View.VISIBLE);
			//根据取消订阅列表是否存在值，判断全选框显示状态
			if(unSub_list==null||unSub_list.size()==0){
				rb_all.setImageResource(R.drawable.item_source_selected);
				isSelectAll=true;
			}else {
				rb_all.setImageResource(R.drawable.item_source_unselect);
				isSelectAll=false;
			}
		}
		// subChange reads isEdit before the flip below, so items receive the mode being entered.
		subChange();
		isEdit=!isEdit?true:false;
	}
	
    /**
     * 退出处理方法
     */
	public void setListSave(){	
		// Unlike setListChanged, this saves and leaves edit mode whatever the current state,
		// forcing every row back to normal display.
		rl_all.setVisibility(View.GONE);
		if(userId!=null){
			userInfo.setSource(source);
			UserUtils.setUserInfo(getApplicationContext(),userInfo);
			updateSource(source);
		}else {
			SharedPreferencesUtil.save(getApplicationContext(), "un_source", source);
		}
		subBackChange();
		isEdit=false;
	}
	
	
	// 左右item可编辑状态切换
	private void subChange() {
		for (TSubscription subscription : list) {
			// isEdit still holds the old mode here, so !isEdit is the new mode; clearing the all
			// flag makes rows fall back to their own subscription state.
			subscription.setEdit(!isEdit);
			subscription.setAll(false);
		}
		adapter.notifyDataSetChanged();
	}
	
	// 非左右item状态恢复
		private void subBackChange() {
			for (TSubscription subscription : list) {
				subscription.setEdit(false);
				subscription.setAll(false);
			}
			adapter.notifyDataSetChanged();
		}
	

	// 异步返回结果,并更新界面
	@Override
	protected void updateUI(int whichtask, String result) {
		super.updateUI(whichtask, result);
		// The reply is parsed before the task is checked, but only task 1 uses its content.
		ReturnData returnData = JSONObject.parseObject(result, ReturnData.class);

		if (whichtask == 1) {
            //传入刷新标志1，则更新数据刷新
			if ("0001".equals(returnData.getRETURN_CODE())) {
				// 需要刷新，清空列表
				list.clear();
				// A null or empty data array shows the no-data panel; otherwise the list is
				// refilled and every name is recorded in sub_list and in the saved all-source
				// string.
				List<TSubscription> subscriptions = JSONArray.parseArray(
						returnData.getDATA(), TSubscription.class);
				if (subscriptions == null || subscriptions.size() == 0) {
					rl_loadfail.setVisibility(View.GONE);
					lv_sub.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.VISIBLE);
				} else {
					rl_loadfail.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					lv_sub.setVisibility(View.VISIBLE);
					list.addAll(subscriptions);
					//保存全部列表
					saveAllList(subscriptions);
					adapter.notifyDataSetChanged();
				}
				headImg.setVisibility(View.GONE);
				lv_sub.onRefreshComplete();
			} else {
				lv_sub.onRefreshComplete();
				headImg.setVisibility(View.GONE);
			}
		}else if(whichtask==5){
			lv_sub.onRefreshComplete();
			headImg.setVisibility(View.GONE);
		} else {
			//重新读取用户的订阅信息
			String user = SharedPreferencesUtil.search(getApplicationContext(),"user");
			userInfo = JSON.parseObject(user, TUser.class);
			if(userInfo!=null)
				source=userInfo.getSource();
		}
	}

	/**
	 * 保存全部订阅列表
	 * @param subscriptions 数据列表
	 */
	private void saveAllList(List<TSubscription> subscriptions) {
		StringBuilder sb=new StringBuilder();
		// Names are joined with commas and no trailing comma: a, b, c gives "a,b,c". The caller
		// only passes non-empty lists.
		for (int i=0; i<subscriptions.size();i++) {
			String name = subscriptions.get(i).getName();
			if (!sub_list.contains(name)) {
				sub_list.add(name);
			}
			if(i==subscriptions.size()-1){
				sb.append(name);
			}else {
				sb.append(name+",");
			}
		}
		SharedPreferencesUtil.save(getApplicationContext(),"get_allsource",sb.toString());
	}

	// 更新空值布局
	@Override
	protected void updateUINoData(int whichtask) {
		super.updateUINoData(whichtask);
		// Only a failed list load shows the load-fail panel; failures of other tasks change
		// nothing here beyond the base class.
		if(whichtask==1){
		headImg.setVisibility(View.GONE);
		lv_sub.onRefreshComplete();
		lv_sub.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		rl_loadfail.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 改变订阅号列表
	 * @param isSimpleEdit 是否单选编辑
	 */
	private void changeSubList(boolean isSimpleEdit) {
		StringBuilder sb = new StringBuilder();
		String unsubscribed = "";
		// With an empty unSub_list, unsubscribed stays "" and source is cleared; names x and y give "x,y".
		if (unSub_list.size() != 0) {
			for (int i = 0; i < unSub_list.size(); i++) {
				if (i == unSub_list.size() - 1) {
					sb.append(unSub_list.get(i));
				} else {
					sb.append(unSub_list.get(i) + ",");
				}
			}
			unsubscribed = sb.toString();
		}
		// source always takes the new joined value, so later row clicks test membership against
		// it.
		source=unsubscribed;
		//单项编辑需要提交，全部编辑在切换时提交
		if(isSimpleEdit){
		if(userId!=null){
			userInfo.setSource(source);
			UserUtils.setUserInfo(getApplicationContext(),userInfo);
			updateSource(source);
		}else {
			SharedPreferencesUtil.save(getApplicationContext(), "un_source", source);
		}
		}
	}
	

	// 子列表适配器
	class SubAdapter extends BaseAdapter {

		private Context mContext;
		private List<TSubscription> mList;

		public SubAdapter(Context context, List<TSubscription> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public TSubscription getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their holder, so initView must reset every view state, including
			// both click listeners, for the new item.
			TSubscription subscription = mList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_subsribe, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.initView(subscription);
			return convertView;
		}
	}

	class ViewHolder {

		// 列表头像图标
		private RoundImageView iv_logo;
		// 订阅名
		private TextView tv_name;
		// 订阅人数
		private TextView tv_count;
		// 订阅、全选显示切换按钮
		private ImageView bt_sub;
		// 选择、全选显示切换按钮
		private ImageView rb_select;

		public ViewHolder(View convertView) {
			iv_logo = (RoundImageView) convertView
					.findViewById(R.id.iv_sub_logo);
			tv_name = (TextView) convertView.findViewById(R.id.tv_sub_name);
			tv_count = (TextView) convertView.findViewById(R.id.tv_sub_count);
			bt_sub = (ImageView) convertView.findViewById(R.id.bt_sub_select);
			rb_select = (ImageView) convertView.findViewById(R.id.rb_sub_select);
		}

		public void initView(TSubscription subscription) {
			//默认均为已订阅
			boolean isSub = true;
			//当前订阅号是否全选状态
			boolean isEditAll = subscription.isAll();
			
			// 订阅号
			final String name = subscription.getName();
			//当前订阅号是否是订阅状态
			if (source != null && Arrays.asList(source.split(",")).contains(name)) {
				isSub = false;
				if (!unSub_list.contains(name)) {
					unSub_list.add(name);
				}
			}
			if (name != null) {
				// 图标下载加载
				DownloadPicUtils.homeDownloadImage("logo/" + name + ".png",
						iv_logo);
				String displayName = name;
				// The prefix is stripped for display only; name itself keeps it for matching
				// against source.
				if (name.contains("微信公众号-")) {
					displayName = name.replace("微信公众号-", "");
				}
				tv_name.setText(displayName);
			}
			// 订阅人数
			String num = subscription.getNum();
			if (num != null) {
				tv_count.setText(subscription.getNum() + "人订阅");
			}
			// 判断是否是编辑状态
			boolean isEdit = subscription.isEdit();
			if (isEdit) {
				bt_sub.setVisibility(View.GONE);
				rb_select.setVisibility(View.VISIBLE);
				// After a select-all toggle the row shows allType (1 selected, 2 unselected)
				// instead of its own state, until subChange or subBackChange clears the all flag.
				if(isEditAll){
					int allType = subscription.getAllType();
					if(allType==1){
						rb_select.setImageResource(R.drawable.item_source_selected);
					}else if (allType==2){
						rb_select.setImageResource(R.drawable.item_source_unselect);
					}
				}else {
				if(isSub){
					rb_select.setImageResource(R.drawable.item_source_selected);
				}else {
					rb_select.setImageResource(R.drawable.item_source_unselect);
				}
				}
			} else {
				rb_select.setVisibility(View.GONE);
				bt_sub.setVisibility(View.VISIBLE);
				if (isSub) {
					bt_sub.setImageResource(R.drawable.bt_subedlist);
				} else {
					bt_sub.setImageResource(R.drawable.bt_sublist);
				}
			}
			bt_sub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Membership is tested against source, which changeSubList rewrites, so each
					// click toggles: a name in source is resubscribed and removed from unSub_list,
					// otherwise it is added.
					if (source != null && Arrays.asList(source.split(",")).contains(name)) {
						bt_sub.setImageResource(R.drawable.bt_subedlist);
						unSub_list.remove(name);
						changeSubList(true);
					} else {
						bt_sub.setImageResource(R.drawable.bt_sublist);
						isSelectAll=false;
						unSub_list.add(name);
						changeSubList(true);
					}
				}
			});

			rb_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (source != null && Arrays.asList(source.split(",")).contains(name)) {
						rb_select.setImageResource(R.drawable.item_source_selected);
						unSub_list.remove(name);
						changeSubList(false);
					} else {
						rb_select.setImageResource(R.drawable.item_source_unselect);
						// Any single unselect also unchecks the select-all icon.
						rb_all.setImageResource(R.drawable.item_source_unselect);
						isSelectAll=false;
						unSub_list.add(name);
						changeSubList(false);
					}
				}
			});
		}

	}

	// 点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rb_select_all:
			
			if(!isSelectAll){
				rb_all.setImageResource(R.drawable.item_source_selected);
				changeAll(true);
			}else {
				rb_all.setImageResource(R.drawable.item_source_unselect);
				changeAll(false);
			}
			// Flips the flag after changeAll, so the next click does the opposite.
			isSelectAll=!isSelectAll?true:false;
			break;
			
			case R.id.commonMenuHead_homeSearch_tv_sub:
				String edit = tv_edit.getText().toString();
              // The label is swapped before setListChanged runs, so the text names the action that
              // will end the mode being entered.
              if ("编辑".equals(edit)) {
					tv_edit.setText("完成");
				} else {
					tv_edit.setText("编辑");
				}
              setListChanged();
            break;
		}
	}
	
	
	/**
	 * 编辑命令改变全部
	 * @param isAllSelect 是否全部选中
	 */
	private void changeAll(boolean isAllSelect){
		for (TSubscription tSubscription : list) {
			tSubscription.setEdit(true);
			tSubscription.setAll(true);
			// Rows are drawn from allType; then the choice becomes the new source: select all
			// empties unSub_list, unselect all copies every name from sub_list. Saving waits until
			// edit mode ends.
			if(isAllSelect){
				tSubscription.setAllType(1);
			}else {
				tSubscription.setAllType(2);
			}
		}
		adapter.notifyDataSetChanged();
		//只针对全选和全不选的结果进行集合清理和保存
		if(isAllSelect){
			unSub_list.clear();
			changeSubList(false);
		}else {
			unSub_list.clear();
			unSub_list.addAll(sub_list);
			changeSubList(false);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == 2){
			if(intent!= null){
				// A null intent or a missing or false isChange extra leaves the list as it is.
				boolean isChange = intent.getBooleanExtra("isChange", false);
				if(isChange){
					//更新订阅号列表
					getAllList();
				}
			}
		}

	}
	
	/**
	 * Null for a guest; it decides whether saves go to the user record and server or to the
	 * "un_source" key.
	 */
	private String userId;// 用户ID
	/**
	 * Comma-joined names the user has unsubscribed from, such as "a,b"; an empty string means
	 * none.
	 */
	private String source;// 用户订阅号
	private TUser userInfo;
	
	/**
	 * 读取用户订阅信息并异步获取订阅号列表
	 */
	private void getAllList() {
		String user = SharedPreferencesUtil.search(getApplicationContext(),"user");
		// An empty string means no user is saved, so the guest list under "un_source" is used and
		// userId is cleared.
		if(!"".equals(user)){
			userInfo = JSON.parseObject(user, TUser.class);
			// If the saved user cannot be parsed, userId and source keep their earlier values.
			if(userInfo!=null){
				userId = userInfo.getUserId();
				source= userInfo.getSource();
			}
		}else {
			userId = null;
			source = SharedPreferencesUtil.search(getApplicationContext(),"un_source");
		}
		// unSub_list is rebuilt from source before the list loads, so rows start from the saved
		// choices; an empty source leaves it empty rather than holding one empty name.
		unSub_list.clear();
		if (source != null && !source.isEmpty())
			unSub_list.addAll(Arrays.asList(source.split(",")));
		getData(getApplicationContext(), UrlUtils.url("source_getSourceList"), null, 1,false);
	}
	
	// 刷新订阅界面
	public void homePageRefresh() {
		// Public entry that reloads the saved choices and the list.
		getAllList();
	}
}
