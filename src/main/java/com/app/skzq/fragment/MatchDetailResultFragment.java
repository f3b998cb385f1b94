/*
 * Shows the result tab of a match detail screen: it requests one match by id, turns its
 * pipe-separated image-text string into a timeline of event rows, and chooses among a load-failed
 * panel, a no-data panel and the content panel with its live or highlights strip. The flow is
 * onCreate reading the match from the arguments, then onCreateView inflating once and initView
 * binding views and calling getMatchDatas. The reply arrives in updateUI, which goes through
 * fixMatchInfo when image text exists and then fixVideoInfo, or in updateUINoData. fixVideoInfo
 * fills highlights, liveChannel and liveUrl, which the highlights click handler and the popup read
 * later. If the host activity implements UpdateScoreListener, fixVideoInfo also sends it the score
 * and live details.
 */
package com.app.skzq.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.WebViewActivity;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TEvent;
import com.app.skzq.bean.TMatch;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.view.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchDetailResultFragment extends CommonFragment{
	private View view;
	private NoScrollListView lv_result;
	/**
	 * The adapter holds this same list instance, so fixMatchInfo clears and refills it in place
	 * and only has to call notifyDataSetChanged.
	 */
	private List<TEvent> event_list=new ArrayList<TEvent>();
	private EventAdapter adapter;
	private ImageView v_focus;
	private String match_id;
	/**
	 * liveChannel and liveUrl line up by index after splitting on '|'. liveUrl may be null or
	 * shorter than liveChannel, and the popup's item click checks for that.
	 */
	private String[] liveChannel;
	private String[] liveUrl;
	private PopupWindow popupWindow;
	private TextView tv_title,tv_imgText;
	private UpdateScoreListener listener;
	/**
	 * Copied from the match in onCreate. The value 2 sends the highlights button to the highlights
	 * page and every other value sends it to the live-channel popup.
	 */
	private int state;
	private RelativeLayout rl_loadfail,rl_nodata;
	private ScrollView sl_data;
	private LinearLayout ll_live;
	/**
	 * Set by fixVideoInfo from the match's video field and read by the highlights click handler.
	 */
	private String highlights;
	private Toast mToast;
	private View mask;
	private View parent;
	private boolean isImgText; //是否有图文直播

	public MatchDetailResultFragment() {
	}

	/**
	 * The match goes into the arguments Bundle rather than a field, which is where onCreate reads
	 * it back.
	 */
	public MatchDetailResultFragment(TMatch tMatch){
		Bundle args = new Bundle();
		args.putSerializable("match", tMatch);
		setArguments(args);
	}

	/**
	 * A null match leaves match_id null and state 0, so getMatchDatas never sends a request and
	 * the highlights button always opens the live popup. The match is kept in the arguments, so a
	 * fragment the framework recreates gets it back.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TMatch tMatch = (TMatch) getArguments().getSerializable("match");
		if(tMatch!=null){
			this.match_id = tMatch.getMatchId();
			this.state = tMatch.getState();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so initView and the first request
		// run only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_matchdetail_result, null);
			initView();
		} else {
			// A View can have only one parent, and returning a cached view still attached to its
			// old container would make the framework throw when it adds the view again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}
	private void initView() {
		v_focus=(ImageView) view.findViewById(R.id.v_focus);
		lv_result=(NoScrollListView) view.findViewById(R.id.lv_matchdetail_result);
		rl_nodata=(RelativeLayout) view.findViewById(R.id.rl_nodata_result);
		rl_loadfail=(RelativeLayout) view.findViewById(R.id.rl_loadfail_result);
		sl_data=(ScrollView) view.findViewById(R.id.sv_matchdetail_result);
		ll_live=(LinearLayout) view.findViewById(R.id.ll_matchresult_live);
		tv_title=(TextView) view.findViewById(R.id.tv_data_collections);
		tv_imgText=(TextView) view.findViewById(R.id.tv_data_situtations);
		mask=view.findViewById(R.id.fragmentMatchDetailLive_mask_result);
		parent=view.findViewById(R.id.fragmentMatchDetailLive_parent_result);
		adapter=new EventAdapter(getActivity(), event_list);
		lv_result.setAdapter(adapter);
		view.findViewById(R.id.matchDetailLive_highlights_rl_result).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // With state 2, a missing or empty highlights value only shows a toast. Otherwise
			    // WebViewActivity opens with the address, and any exception while starting it also
			    // ends in a toast.
			    if(state == 2){ //赛事集锦
			        if(highlights==null || highlights.isEmpty()){
			            mToast = ToastUtil.ToastActivity(mToast,"集锦播放失败", getActivity());
                        return;
			        }
			        try {
			            Intent intent = new Intent(getActivity(),WebViewActivity.class);
                        intent.putExtra("type", "赛事集锦");
                        intent.putExtra("highlights", highlights);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mToast = ToastUtil.ToastActivity(mToast,"集锦地址播放失败", getActivity());
                    }
			    }else{
			        // The popup is built once and then shown again. Its list reads liveChannel at
			        // the time it draws, not when the popup was created.
			        if(popupWindow == null){
	                    popupShow();
	                }else{
	                    popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	                }
	                // The mask stays visible until the popup's dismiss listener hides it.
	                mask.setVisibility(View.VISIBLE);
			    }
			}
		});
		// The retry icon on the load-failed panel sends the same request again.
		view.findViewById(R.id.iv_loadRefresh_result).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMatchDatas();
			}
		});
		getMatchDatas();
	}
    private void getMatchDatas() {
		// Both null and "" send nothing, and the panels keep their layout defaults. Putting the
		// constant first in equals keeps a null match_id from throwing.
		if(!"".equals(match_id)&&match_id!=null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("MATCHID", match_id);
			params.put("TYPE","situation");
			// Sent as task number 1, which is the number updateUINoData checks before showing the
			// load-failed panel.
			getData(getActivity(),UrlUtils.url("match_getMatchById"), params, 1,false);
		}
	}
	@Override
	protected void updateUI(int whichtask, String result) {
			super.updateUI(whichtask, result);
			ReturnData returndata = JSON.parseObject(result, ReturnData.class);
			// Only the return code "0001" leads to parsing. Any other code shows the no-data
			// panel, not the load-failed one.
			if("0001".equals(returndata.getRETURN_CODE())){
				String data = returndata.getDATA();
				// An empty, null or "{}" DATA value means no match, so the no-data panel shows.
				if("".equals(data)||data==null||"{}".equals(data)){
				    	rl_loadfail.setVisibility(View.GONE);
						sl_data.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.VISIBLE);
				}else{
					TMatch match = JSON.parseObject(data, TMatch.class);
					// An empty or missing value means there are no image-text events. Anything else
					// is parsed into rows.
					if("".equals(match.getImgText())||match.getImgText()==null){ //不存在图文直播的情况
					    // isImgText must be set before fixMatchInfo or fixVideoInfo runs, because
					    // fixVideoInfo reads it to choose between the no-data panel and an
					    // events-only content panel.
					    isImgText = false;
					    fixVideoInfo(match);
					}else{ //存在图文直播的信息
					    isImgText = true;
					    fixMatchInfo(match);
					}
						
				}
			}else{
				rl_loadfail.setVisibility(View.GONE);
				sl_data.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.VISIBLE);
			}
	}
	@Override
	public void onAttach(Context context) {
		// The listener is taken from the host only when it implements the interface. Otherwise it
		// stays null and fixVideoInfo skips the callback.
		super.onAttach(context);
		if (context instanceof UpdateScoreListener)
			listener = (UpdateScoreListener) context;
	}

	/**
	 * Decides the visible panel and the strip title from state, score, living name and highlights,
	 * and stores the live channel and address arrays for the popup.
	 */
	private void fixVideoInfo(TMatch tMatch) {
	    highlights = tMatch.getVideo();
		String livingName=tMatch.getLivingName();
		String livingUrl=tMatch.getLivingUrl();
		// String concatenation turns a null score into the text "null". That is why the later
		// check compares against "null" and the listener call tests getScore() itself.
		String score=tMatch.getScore()+"";
		String toScore=tMatch.getToScore()+"";
		if (listener != null)
			listener.onUpdateScoreComplete(tMatch.getScore() == null ? null : score, toScore, livingName, livingUrl);
		// With state 2 the strip shows only with a non-empty highlights value. Without one, the
		// content panel still shows when image-text events exist, and otherwise the no-data panel
		// shows.
		if(state == 2){
		    if(highlights==null||highlights.isEmpty()){
		        if(!isImgText){
		            rl_loadfail.setVisibility(View.GONE);
		            sl_data.setVisibility(View.GONE);
		            rl_nodata.setVisibility(View.VISIBLE);
		        }else{
		            rl_loadfail.setVisibility(View.GONE);
		            rl_nodata.setVisibility(View.GONE);
		            sl_data.setVisibility(View.VISIBLE);
		            ll_live.setVisibility(View.GONE);
		        }
            }else{
                rl_loadfail.setVisibility(View.GONE);
                rl_nodata.setVisibility(View.GONE);
                sl_data.setVisibility(View.VISIBLE);
                ll_live.setVisibility(View.VISIBLE);
                tv_title.setText("比赛集锦"); 
            }
		}else{
			// No score: the strip shows only if a living name exists. With no name, no visibility
			// is changed here, so the panels keep whatever state they had.
			if("".equals(score)||score==null||score.equals("null")||score.isEmpty()){
			    if(livingName!=null && !livingName.equals("null") && !livingName.isEmpty()){
	                // For example "A|B" gives two channels. If livingUrl is "u1", liveUrl has
	                // length 1, and tapping B in the popup shows the playback-failed toast.
	                liveChannel=livingName.split("\\|");
	                if(livingUrl!=null){
	                    liveUrl=livingUrl.split("\\|");
	                }
	                rl_loadfail.setVisibility(View.GONE);
	                rl_nodata.setVisibility(View.GONE);
	                sl_data.setVisibility(View.VISIBLE);
	                ll_live.setVisibility(View.VISIBLE);
	                tv_title.setText("视频直播"); 
	            }
			}else{
				// With a score but no living name, the result matches the highlights-less state-2
				// case: content without the strip if events exist, otherwise no data.
				if(livingName==null||livingName.equals("null")||livingName.isEmpty()){
				    if(!isImgText){
				        rl_loadfail.setVisibility(View.GONE);
	                    sl_data.setVisibility(View.GONE);
	                    rl_nodata.setVisibility(View.VISIBLE);
				    }else{
				        rl_loadfail.setVisibility(View.GONE);
	                    rl_nodata.setVisibility(View.GONE);
	                    sl_data.setVisibility(View.VISIBLE);
	                    ll_live.setVisibility(View.GONE);
				    }
					
				}else{
					liveChannel=livingName.split("\\|");
					if(livingUrl!=null){
						liveUrl=livingUrl.split("\\|");
					}
					rl_loadfail.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					sl_data.setVisibility(View.VISIBLE);
					ll_live.setVisibility(View.VISIBLE);
					tv_title.setText("视频直播"); 
				}
			}
		}
	}
	
	@Override
	protected void updateUINoData(int whichtask) {
			super.updateUINoData(whichtask);
			// Only task 1 is handled. This panel's retry icon calls getMatchDatas again.
			if(whichtask == 1){
				sl_data.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				rl_loadfail.setVisibility(View.VISIBLE);
			}
	}
	protected void fixMatchInfo(TMatch tMatch) {
		if(tMatch!=null){
			// Each '|' segment must have at least four comma fields and a '#' inside the fourth. A
			// shorter segment makes the indexing below throw.
			String[] detail_list=tMatch.getImgText().split("\\|");
			event_list.clear();
			// Segments are read from last to first. "h,12,A,g#12'|a,30,B,y#30'" gives B's away
			// yellow card as the first row, then A's home goal.
			for(int i=detail_list.length-1;i>=0;i--){
				String[] details=detail_list[i].split(",");
				String isHome=details[0];
				String min=details[1];
				String name=details[2];
				// The fourth field holds the type before '#' and the displayed time after it, so
				// "g#12'" gives type g and time 12'.
				String type=details[3].split("#")[0];
				String time=details[3].split("#")[1];
				TEvent event =new TEvent();
				// Only "h" marks a home event. Every other value leaves the event on the away
				// side.
				if(isHome.equals("h")){
					event.setHome(true);
				}
				event.setName(name);
				event.setTime(time);
				event.setType(type);
				event_list.add(event);
			}
			// The list is refreshed before fixVideoInfo, so the rows are in place when the content
			// panel becomes visible.
			adapter.notifyDataSetChanged();
			fixVideoInfo(tMatch);
		}
	}
	/**
	 * Binds each TEvent to a recycled row through ViewHolder_event.
	 */
	private class EventAdapter extends BaseAdapter{
		private List<TEvent> mList;
		private Context mContext;
		public EventAdapter(Context context,List<TEvent> list){
			mContext=context;
			mList=list;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public TEvent getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TEvent event =mList.get(position);
			ViewHolder_event holder;
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_matchdetail_result, null);
				holder= new ViewHolder_event(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder_event) convertView.getTag();
			}
			holder.initView(event);
			// Whenever the last row is bound, focus is moved to v_focus, which has to be made
			// focusable in touch mode first to accept it.
			if(position==mList.size()-1){
				v_focus.setFocusable(true);
				v_focus.setFocusableInTouchMode(true);
				v_focus.requestFocus();
			}
			return convertView;
		}
		
	}
	/**
	 * 比分改变监听器
	 */
	public interface UpdateScoreListener{
		public void onUpdateScoreComplete(String score,String toscore,String livingName,String livingUrl);
		
	}
	/**
	 * Caches one row's views so getView does the findViewById lookups only when a row is first
	 * inflated.
	 */
	private class ViewHolder_event{
		//事件布局
		RelativeLayout rl_home,rl_away;
		TextView tv_home_eventinfo,tv_away_eventinfo,tv_time;
		ImageView iv_home_eventinfo,iv_away_eventinfo,iv_left,iv_right;
		View v_homeline,v_awayline;
		public ViewHolder_event(View convertView) {
			rl_home=(RelativeLayout) convertView.findViewById(R.id.rl_home_event);
			rl_away=(RelativeLayout) convertView.findViewById(R.id.rl_away_event);
			tv_home_eventinfo=(TextView) convertView.findViewById(R.id.tv_home_eventinfo);
			tv_away_eventinfo =(TextView) convertView.findViewById(R.id.tv_away_eventinfo);
			iv_home_eventinfo =(ImageView) convertView.findViewById(R.id.iv_home_eventinfo);
			iv_away_eventinfo =(ImageView) convertView.findViewById(R.id.iv_away_eventinfo);
			iv_left =(ImageView) convertView.findViewById(R.id.iv_left_arrow);
			iv_right =(ImageView) convertView.findViewById(R.id.iv_right_arrow);
			tv_time=(TextView) convertView.findViewById(R.id.tv_matchevent_time);
			v_homeline=convertView.findViewById(R.id.iv_home_line);
			v_awayline=convertView.findViewById(R.id.iv_away_line);
		}
		private void initView(TEvent tEvent) {
			boolean isHome=tEvent.isHome();
			String name=tEvent.getName();
			String time=tEvent.getTime();
			String type=tEvent.getType();
			tv_time.setText(time);
			// A home event shows only the left bubble and arrow, and an away event shows only the
			// right ones. Both branches set both sides, so recycled rows never show both.
			if(isHome){
				iv_right.setVisibility(View.GONE);
				rl_away.setVisibility(View.GONE);
				iv_left.setVisibility(View.VISIBLE);
				rl_home.setVisibility(View.VISIBLE);
				// Type "g" gets the red bubble with white text and any other non-empty type the
				// plain bubble. A null or empty type sets none of these, so a recycled row keeps
				// the styling of the event it showed before.
				if(type!=null&&!"".equals(type)){
					if(type.equals("g")){
						iv_left.setImageResource(R.drawable.right_jiantou_red);
						rl_home.setBackgroundResource(R.drawable.bg_bubblered);
						tv_home_eventinfo.setTextColor(Color.WHITE);
						v_homeline.setBackgroundColor(Color.WHITE);
					}else{
						iv_left.setImageResource(R.drawable.right_jiantou);
						rl_home.setBackgroundResource(R.drawable.bg_bubble);
						tv_home_eventinfo.setTextColor(Color.parseColor("#798394"));
						v_homeline.setBackgroundColor(Color.parseColor("#798394"));
					}
				}
				tv_home_eventinfo.setText(name);
				showEventType(type,iv_home_eventinfo);
			}else{
				iv_left.setVisibility(View.GONE);
				rl_home.setVisibility(View.GONE);
				iv_right.setVisibility(View.VISIBLE);
				rl_away.setVisibility(View.VISIBLE);
				if(type!=null&&!"".equals(type)){
					if(type.equals("g")){
						iv_right.setImageResource(R.drawable.left_jiantou_red);
						rl_away.setBackgroundResource(R.drawable.bg_bubblered);
						tv_away_eventinfo.setTextColor(Color.WHITE);
						v_awayline.setBackgroundColor(Color.WHITE);
					}else{
						iv_right.setImageResource(R.drawable.left_jiantou);
						rl_away.setBackgroundResource(R.drawable.bg_bubble);
						tv_away_eventinfo.setTextColor(Color.parseColor("#798394"));
						v_awayline.setBackgroundColor(Color.parseColor("#798394"));
					}
				}
				tv_away_eventinfo.setText(name);
				showEventType(type, iv_away_eventinfo);
			}
		}
		/**
		 * Maps g, st, u, d, y and r to their icons, and any other non-empty type to the point
		 * icon. A null or empty type leaves the previous image.
		 */
		private void showEventType(String type, ImageView iv) {
			if(type!=null&&!"".equals(type)){
				if(type.equals("g")){
					iv.setImageResource(R.drawable.matchicon_goal);
				}else if(type.equals("st")){
					iv.setImageResource(R.drawable.matchicon_right);
				}else if(type.equals("u")){
					iv.setImageResource(R.drawable.matchdetail_up);
				}else if(type.equals("d")){
					iv.setImageResource(R.drawable.matchdetail_down);
				}else if(type.equals("y")){
					iv.setImageResource(R.drawable.matchdetail_yellow);
				}else if(type.equals("r")){
					iv.setImageResource(R.drawable.matchdetail_red);
				}else{
					iv.setImageResource(R.drawable.matchicon_point);
				}
			}
		}
	}
	/**
	 * Lists the channel names from liveChannel. Row positions match indexes into liveUrl in the
	 * item click handler.
	 */
	private class popupWindowAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return liveChannel.length;
		}

		@Override
		public Object getItem(int position) {
			return liveChannel[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_matchdetail_popup, null);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.initView(liveChannel[position]);
			return convertView;
		}
		private class ViewHolder{
			private TextView livingName_tv;
			public ViewHolder(View convertView){
				livingName_tv=(TextView) convertView.findViewById(R.id.matchDetailPopup_livingName_tv);
			}
			private void initView(String content){
				this.livingName_tv.setText(content);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This page name is paired with onPageEnd in onPause, so the analytics page time covers
		// only the periods when the fragment is resumed.
		MobclickAgent.onPageStart("赛事-阵型");
	}
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("赛事-阵型");
	}
	private void popupShow() {
		View popupView=LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_matchdetail_live, null);
		popupWindow=new PopupWindow(popupView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable has to be set for outside touches and the back key to dismiss a
        // PopupWindow on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());                                        
        // Anchored to the parent view at the bottom-right corner. The popup is full width, so it
        // spans the bottom edge.
        popupWindow.showAtLocation(parent,Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Every dismissal, whether from cancel, an outside touch or back, goes through
				// here, so the mask is always hidden with the popup.
				mask.setVisibility(View.GONE);
				
			}
		});
        popupView.findViewById(R.id.popupWindow_cancel_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
			}
		});
        ListView liveUrl_lv=(ListView) popupView.findViewById(R.id.popupWindow_liveUrl_lv);
        liveUrl_lv.setAdapter(new popupWindowAdapter());
        liveUrl_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A channel without its address in livingUrl cannot be opened.
				if(liveUrl==null || position>=liveUrl.length){
					mToast = ToastUtil.ToastActivity(mToast,"直播地址播放失败", getActivity());
					return;
				}
				// The channel's address is passed to WebViewActivity under the "url" key, unlike
				// the highlights path, which uses "highlights".
				Intent intent=new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("type", "赛事直播");
				intent.putExtra("url", liveUrl[position]);
				startActivity(intent);
			}
		});
	}
}
