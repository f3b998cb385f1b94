/*
 * Shows one user's profile page: header counts, a follow button, and a single list that switches
 * between that user's posts, the users they follow and their fans. Each server request goes
 * through getData with a task number, and its reply arrives in updateUI, which switches on that
 * number: 1 counts, 2 follow check, 3 follow, 4 unfollow, 5 posts, 6 fans, 7 follows. onCreate
 * reads the viewed user from the intent and the signed-in user from UserUtils, then initView wires
 * the views and sends the counts, follow-check and posts requests. Flags set when a list reply is
 * shown decide how a tapped row becomes the next profile or post page.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.adapter.DynamicListAdapter;
import com.app.skzq.adapter.FollowListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TTalk;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonPageActivity extends CommonActivity implements View.OnClickListener {
	/**
	 * logo is the avatar address passed in the intent; summary is filled only from the task 1
	 * reply.
	 */
	private String logo,summary;
	private String userId,userName;
	/**
	 * Signed-in user's id, left null when UserUtils returns no user; in that case the follow
	 * button is hidden.
	 */
	private String mine_id;
	private CircleImageView headPortrait_ci;
	private TextView summary_tv,userName_tv;
	private TextView tv_dynamics,tv_follows,tv_fans;
	private Button bt_focus;
	/**
	 * Whether the signed-in user already follows this profile; set by the replies to tasks 2, 3
	 * and 4 and read when the follow button is clicked to choose unfollow or follow.
	 */
	private boolean isFocus;
	private boolean isFollow;
	/**
	 * True when follow_list holds fans, false when it holds the users this profile follows; it
	 * picks which TTalk fields describe the tapped user.
	 */
	private boolean fansTab;
	private PullToRefreshListView ptrList;
	private FollowListAdapter fl_adapter;
	private DynamicListAdapter dl_adapter;
	/**
	 * Both lists are cleared and refilled in place, so the adapters built over them keep working
	 * across reloads.
	 */
	private List<TTalk> follow_list = new ArrayList<TTalk>();
	private List<TPost> dynamic_list = new ArrayList<TPost>();
	private View v_dynamic,v_focus,v_fans;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personpage);
		super.onCreate(savedInstanceState);
		// userId is the profile being shown; it is sent with every list and count request and
		// compared with mine_id to decide whether the follow button appears.
		userId = this.getIntent().getStringExtra("userId");
		userName = this.getIntent().getStringExtra("userName");
		logo = this.getIntent().getStringExtra("logo");
		TUser user = UserUtils.getUserInfo(getApplicationContext());
		if(user!=null){
			mine_id = user.getUserId();
		}
		initView();
	}
	/**
	 * 初始化页面
	 */
	private void initView(){
		headPortrait_ci = (CircleImageView)findViewById(R.id.mainPersonal_headPortrait_ci);
		userName_tv = (TextView)findViewById(R.id.mainPersonal_userName_tv);
		summary_tv = (TextView)findViewById(R.id.mainPersonal_summary_tv);
		tv_dynamics = (TextView)findViewById(R.id.tv_dynamics);
		tv_follows = (TextView)findViewById(R.id.tv_follow);
		tv_fans = (TextView)findViewById(R.id.tv_fans);
		bt_focus = (Button)findViewById(R.id.bt_focus);
		v_dynamic = findViewById(R.id.v_line_dynamic);
		v_focus = findViewById(R.id.v_line_focus);
		v_fans = findViewById(R.id.v_line_fans);
		ptrList = (PullToRefreshListView)findViewById(R.id.lv_personpage);
		ptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// isFollow false means the list shows posts (TPost). True means it shows follows
				// or fans (TTalk). Both flags change only when a tab's list arrives and is shown.
				if(!isFollow){
					// Rows are offset by one: position 0 is not a list row, so position 1 maps to
					// element 0 of the list.
					if(position>0){
						Intent i = new Intent(PersonPageActivity.this,GroupPostsActivity.class);
						i.putExtra("postid", dynamic_list.get(position-1).getPostId());
						i.putExtra("userid", dynamic_list.get(position-1).getUserId());
						i.putExtra("posttitle", dynamic_list.get(position-1).getTitle());
						i.putExtra("summary", dynamic_list.get(position-1).getSummary());
						i.putExtra("postbarid",dynamic_list.get(position-1).getPostBarId());
						// A post without images passes an empty imgurl; otherwise the first
						// address returned by getImgAddress is appended to the getImage URL.
						if(dynamic_list.get(position-1).getImgAddress().equals("")){
							i.putExtra("imgurl","");
						}else{
							i.putExtra("imgurl",UrlUtils.url("getImage")+DownloadPicUtils.getImgAddress(dynamic_list.get(position-1).getImgAddress()).get(0));
						}
						startActivity(i);
					}
				}else if(isFollow){
					if(position>0){
						TTalk talk = follow_list.get(position-1);
						if(talk!=null){
							Intent i = new Intent(PersonPageActivity.this,PersonPageActivity.class);
							// In the fans list the row's own user is the fan, while in the follows
							// list the followed user is in the to-user fields, so each extra picks
							// the side matching the current tab.
							i.putExtra("userId", fansTab ? talk.getUserId() : talk.getToUserId());
							i.putExtra("userName", fansTab ? talk.getUserName() : talk.getToUserName());
							i.putExtra("summary", fansTab ? talk.getSummary() : talk.getToSummary());
							i.putExtra("logo", fansTab ? talk.getImgAddress() : talk.getToImgAddress());
							startActivity(i);
						}
					}
				}
			}
		});
		// The avatar comes from the intent, whereas name, summary and counts wait for the task 1
		// reply.
		DownloadPicUtils.matchDownloadImage(logo, headPortrait_ci);
		findViewById(R.id.rl_dynamics).setOnClickListener(this);
		findViewById(R.id.rl_follows).setOnClickListener(this);
		findViewById(R.id.rl_fans).setOnClickListener(this);
		findViewById(R.id.commonTitle_back_iv1).setOnClickListener(this);
		getFansCount();
		// The button is shown only for a signed-in user viewing someone else's page; then its
		// label and isFocus come from the task 2 reply.
		if(mine_id!=null && !userId.equals(mine_id)){
			getFocus();
			bt_focus.setOnClickListener(this);
		}else{
			bt_focus.setVisibility(View.GONE);
		}
		// The posts tab is loaded first, so the list opens on posts and isFollow starts false.
		getDynamicList();
	}
	/**
	 * 获取用户的全部发帖(动态信息)
	 */
	private void getDynamicList(){
		String url = UrlUtils.url("post_getPostsByUserId");
		Map<String, String> map = new HashMap<String, String>();
		map.put("USERID", userId);
		// Only the first page is requested; the list has no paging.
		map.put("PAGENO", "1");
		getData(PersonPageActivity.this, url, map, 5, false);
		
	}
	/**
	 * 检查是否已经关注
	 */
	private void getFocus(){
		String url = UrlUtils.url("user_checkFollow");
		Map<String, String> map = new HashMap<String, String>();
		map.put("USERID", mine_id);
		map.put("TOUSERID", userId);
		getData(PersonPageActivity.this, url, map, 2, false);
	}
	/**
	 * 获取粉丝关注帖子的数量
	 */
	private void getFansCount(){
		if(userId!=null){
			String url = UrlUtils.url("user_getPersonalDataNum");
			Map<String, String> map = new HashMap<String, String>();
			map.put("USERID", userId);
			getData(PersonPageActivity.this, url, map, 1, false);
		}
	}

	/*
	 * （非 Javadoc）
	 * @see com.app.skzq.common.CommonActivity#updateUI(int, java.lang.String)
	 */
	@Override
	protected void updateUI(int whichTask, String resultJsonString) {
		super.updateUI(whichTask, resultJsonString);
		switch (whichTask) {
		case 1:
			ReturnData rd1 = JSON.parseObject(resultJsonString, ReturnData.class);
			// Counts and the summary are shown only on the success code; the summary sits on the
			// nested user object inside the returned TUser.
			if("0001".equals(rd1.getRETURN_CODE())){
				String data = rd1.getDATA();
				TUser user=JSONObject.parseObject(data,TUser.class);
				if(user!=null){
					summary = user.getUser().getSummary();
					summary_tv.setText(summary);
					userName_tv.setText(userName);
					tv_dynamics.setText(user.getPostNum()+"");
					tv_follows.setText(user.getFollowNum()+"");
					tv_fans.setText(user.getFansNum()+"");
				}
			}
			break;
		case 2:
			ReturnData rd2 = JSON.parseObject(resultJsonString, ReturnData.class);
			// For the follow check, the first code means not followed and the second means already
			// followed; any other code leaves the button untouched.
			if("0001".equals(rd2.getRETURN_CODE())){
				bt_focus.setText("+关注");
				isFocus = false;
			}else if("0008".equals(rd2.getRETURN_CODE())){
				bt_focus.setText("已关注");
				isFocus = true;
			}
			break;
		case 3:
			ReturnData rd3 = JSON.parseObject(resultJsonString, ReturnData.class);
			// Follow and unfollow change the button only on success, so a failed request keeps the
			// old label and isFocus.
			if("0001".equals(rd3.getRETURN_CODE())){
				bt_focus.setText("已关注");
				isFocus = true;
			}
			break;
		case 4:
			ReturnData rd4 = JSON.parseObject(resultJsonString, ReturnData.class);
			if("0001".equals(rd4.getRETURN_CODE())){
				bt_focus.setText("+关注");
				isFocus = false;
			}
			break;
		case 5: {
			ReturnData rd5 = JSON.parseObject(resultJsonString, ReturnData.class);
			if("0001".equals(rd5.getRETURN_CODE())){
				List<TPost> list = JSONArray.parseArray(rd5.getDATA(), TPost.class);
				// The server's order is reversed before display, so the last element returned
				// appears at the top.
				Collections.reverse(list);// 反转
				dynamic_list.clear();
				dynamic_list.addAll(list);
				// The adapter is built once, but setAdapter runs on every reply because the same
				// list view swaps between the post and follow adapters.
				if(dl_adapter==null){
					dl_adapter = new DynamicListAdapter(PersonPageActivity.this, dynamic_list);
				}
				ptrList.setAdapter(dl_adapter);
				// The flag is set only here, after the posts are shown, so a tab click that fails
				// leaves row taps going to the previously shown list.
				isFollow = false;
				dl_adapter.notifyDataSetChanged();
			}
			break;
		}
		case 6: {
			ReturnData rd6 = JSON.parseObject(resultJsonString, ReturnData.class);
			if("0001".equals(rd6.getRETURN_CODE())){
				List<TTalk> list = JSONArray.parseArray(rd6.getDATA(), TTalk.class);
				Collections.reverse(list);// 反转
				follow_list.clear();
				follow_list.addAll(list);
				// The constructor's fan flag matters only when the adapter is first built; setFan
				// sets it on every reply because fans and follows share one adapter.
				if(fl_adapter==null){
					fl_adapter = new FollowListAdapter(PersonPageActivity.this, follow_list,true);
				}
				fl_adapter.setFan(true);
				ptrList.setAdapter(fl_adapter);
				isFollow = true;
				fansTab = true;
				fl_adapter.notifyDataSetChanged();
			}
			break;
		}
		case 7: {
			ReturnData rd7 = JSON.parseObject(resultJsonString, ReturnData.class);
			if("0001".equals(rd7.getRETURN_CODE())){
				List<TTalk> list = JSONArray.parseArray(rd7.getDATA(), TTalk.class);
				Collections.reverse(list);// 反转
				follow_list.clear();
				follow_list.addAll(list);
				if(fl_adapter==null){
					fl_adapter = new FollowListAdapter(PersonPageActivity.this, follow_list,false);
				}
				fl_adapter.setFan(false);
				ptrList.setAdapter(fl_adapter);
				isFollow = true;
				fansTab = false;
				fl_adapter.notifyDataSetChanged();
			}
			break;
		}

		default:
			break;
		}
		
	}

	/*
	 * （非 Javadoc）
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Tab clicks move the underline at once, but the list and the isFollow and fansTab flags
		// change only when the matching reply arrives in updateUI.
		switch (v.getId()) {
		case R.id.rl_dynamics:
			v_dynamic.setVisibility(View.VISIBLE);
			v_focus.setVisibility(View.INVISIBLE);
			v_fans.setVisibility(View.INVISIBLE);
			getDynamicList();
			break;
		case R.id.rl_follows:
			v_focus.setVisibility(View.VISIBLE);
			v_dynamic.setVisibility(View.INVISIBLE);
			v_fans.setVisibility(View.INVISIBLE);
			getFollowsList();
			break;
		case R.id.rl_fans:
			v_fans.setVisibility(View.VISIBLE);
			v_dynamic.setVisibility(View.INVISIBLE);
			v_focus.setVisibility(View.INVISIBLE);
			getFansList();
			break;
		case R.id.commonTitle_back_iv1:
			finish();
			break;
		case R.id.bt_focus:
			// deleteFocus and setFocus send the signed-in user as USERID and the viewed user as
			// TOUSERID.
			if(isFocus){
				deleteFocus();
			}else{
				setFocus();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取粉丝列表
	 */
	private void getFansList(){
		String url = UrlUtils.url("user_getFans");
		Map<String, String> map = new HashMap<String, String>();
		map.put("USERID", userId);
		map.put("PAGENO", "1");
		getData(PersonPageActivity.this, url, map, 6, false);
	}
	/**
	 * 获取关注列表
	 */
	private void getFollowsList(){
		String url = UrlUtils.url("user_getFollows");
		Map<String, String> map = new HashMap<String, String>();
		map.put("USERID", userId);
		map.put("PAGENO", "1");
		getData(PersonPageActivity.this, url, map, 7, false);
	}
	/**
	 * 设置关注
	 */
	private void setFocus(){
		String url = UrlUtils.url("user_addFollow");
		Map<String, String> map = new HashMap<String, String>();
		map.put("USERID", mine_id);
		map.put("TOUSERID", userId);
		getData(PersonPageActivity.this, url, map, 3, false);
	}
	/**
	 * 取消关注
	 */
	private void deleteFocus(){
		String url = UrlUtils.url("user_deleteFollow");
		Map<String, String> map = new HashMap<String, String>();
		map.put("USERID", mine_id);
		map.put("TOUSERID", userId);
		getData(PersonPageActivity.this, url, map, 4, false);
	}
	
}
