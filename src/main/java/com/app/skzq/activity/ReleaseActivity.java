/*
 * Builds the new-post screen: a title and body that can hold inline emoji images, up to four
 * attached pictures, and a publish button in the shared title bar. Publishing is two steps:
 * postPost sends the text fields as task 1, and on success updateUI uploads the chosen picture
 * files on a Timer thread. The upload reports back to postHandler with message 33, which closes
 * the screen with result 1. The static mDataList holds the selected pictures across screens, and
 * initPicView redraws the four picture slots from it whenever it changes.
 */
package com.app.skzq.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.EmojiAdapter;
import com.app.skzq.bean.EmojiInfo;
import com.app.skzq.bean.PicListInfo;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.photoalbum.ImageItem;
import com.app.skzq.util.BulkUploadUtils;
import com.app.skzq.util.EmojiUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发帖
 * */
public class ReleaseActivity extends CommonActivity {
	
	EditText release_title=null;
	EditText text=null;
	RelativeLayout rl1=null;
	ImageView choose_pic_bottom=null;//上传图片
	ImageView choose_emoji_bottom=null;//选择表情
	RelativeLayout rl2=null;
	ImageView choose_pic=null;
	ImageView choose_emoji=null;
	HorizontalScrollView hscroll=null;
	GridView gridview=null;
	EmojiAdapter adapter=null;
	/**
	 * Upload target returned by the publish call in its DATA object; the Timer task sends it back
	 * as IMGADDRESS so the pictures attach to the new post.
	 */
	String imgAddress="";
	Intent intent;
	private InputMethodManager inputManager;
	List<EmojiInfo> emojiData;
	List<TPost> tpData;
	
	/**
	 * Four fixed picture slots; index i in rllist, piclist and deletelist always refers to the
	 * same slot, filled in that order by initView.
	 */
	RelativeLayout pic_rl0,pic_rl1,pic_rl2,pic_rl3;
	ImageView pic0,pic1,pic2,pic3;
	ImageView delete0,delete1,delete2,delete3;
	/**
	 * Public and static so it outlives this instance; onCreate clears it, and its order decides
	 * slot positions and the imgN placeholders in getPtag.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();//存放选中的图片
	public static List<PicListInfo> data;
	List<RelativeLayout> rllist=new ArrayList<RelativeLayout>();
	List<ImageView> piclist=new ArrayList<ImageView>();
	List<ImageView> deletelist=new ArrayList<ImageView>();
	private RelativeLayout rl_nopic;
	private TextView tv_num;

	boolean isUploadPic=false;//是否正在上传图片

	Handler postHandler;//处理图片上传结果
	private LoadingDialog dialog;
	public static boolean isOutScreen=false;//界面离开再返回，需要去重新判断图片是否被删除
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs.
		setContentView(R.layout.release);
		super.onCreate(savedInstanceState);
		intent = getIntent();
		initView();
		release_title.setText("");
		text.setText("");
		mDataList.clear();
		initPicView();
		// Both touch listeners return false, so the EditText still handles the touch (focus,
		// cursor) while the bottom panel is shown.
		text.setOnTouchListener(new OnTouchListener(){ 
		    @Override 
		    public boolean onTouch(View v, MotionEvent event) {         
		    	rl2.setVisibility(View.VISIBLE);
		        return false; 
		    } 
		}); 
		release_title.setOnTouchListener(new OnTouchListener(){ 
		    @Override 
		    public boolean onTouch(View v, MotionEvent event) {         
		    	rl2.setVisibility(View.VISIBLE);
		        return false; 
		    } 
		}); 
		commonTitle_title_tv.setText("发帖");
		commonTitle_title_tv.setTextColor(Color.parseColor("#2A3342"));
		commonTitle_right_tv.setText("发布");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setTextColor(Color.parseColor("#5080D8"));
		//初始化表情
		emojiData = new ArrayList<EmojiInfo>();
		tpData= new ArrayList<TPost>();
		// Builds one EmojiInfo per index of the parallel EmojiUtil arrays. The source name drops
		// ".png" so emojiGetter can look it up as a drawable resource name.
		for (int i = 0; i < EmojiUtil.EmojiImgAddress.length; i++) {
			EmojiInfo info = new EmojiInfo();
			info.setEmoji_draw(EmojiUtil.EmojiImgAddress[i]);
			info.setEmoji_tag(EmojiUtil.EmojiName[i]);
			info.setEmoji_source_name(EmojiUtil.EmojiPic[i].replace(".png", ""));
			emojiData.add(info);
		}
		adapter = new EmojiAdapter(ReleaseActivity.this, emojiData);
		gridview.setAdapter(adapter);
		data=new ArrayList<PicListInfo>();
		
		choose_pic.setOnClickListener(new View.OnClickListener() {//点击键盘图片
			@Override
			public void onClick(View v) {
				rl2.setVisibility(View.VISIBLE);
				// isEmojiShow is true while the emoji grid is open. If so, this hides the keyboard
				// and resets both icons. Otherwise it toggles the keyboard. Either way the grid
				// closes and the flag clears.
				if(isEmojiShow){
					choose_pic.setImageResource(R.drawable.quanzi_jianpan_icon);
					choose_emoji.setImageResource(R.drawable.quanzi_fabiaoqing_icon);
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
				}else{				
					choose_pic.setImageResource(R.drawable.quanzi_fatupian_icon);
					
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				gridview.setVisibility(View.GONE);
				
				isEmojiShow = false;
				
			}
		});
		choose_emoji.setOnClickListener(new View.OnClickListener() {//点击键盘表情
			@Override
			public void onClick(View v) {
				rl2.setVisibility(View.VISIBLE);
				// The flag flips after the branch. Opening the grid hides the keyboard; closing it
				// toggles the keyboard back and swaps the icon.
				if(!isEmojiShow){
					choose_emoji.setImageResource(R.drawable.quanzi_jianpan_icon);
					if(choose_pic.getVisibility()==View.VISIBLE)
						choose_pic.setImageResource(R.drawable.quanzi_fatupian_icon);
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
					gridview.setVisibility(View.VISIBLE);
				}else{
					choose_emoji.setImageResource(R.drawable.quanzi_fabiaoqing_icon);
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					gridview.setVisibility(View.GONE);					
				}
				
				isEmojiShow=!isEmojiShow;
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
					long l) {

				// The emoji goes into the body if the body has focus, otherwise into the title. It
				// is always appended at the end, not at the cursor.
				if (text.isFocused()) {// 内容编辑框获取焦点
					// Html.toHtml wraps text in a paragraph; turning it into a span stops fromHtml
					// from inserting a paragraph break before the appended image. The replace on
					// the tag itself just yields the img tag, whose src is the drawable name
					// resolved by emojiGetter.
					String html = Html.toHtml(text.getText()).replace("<p dir=\"ltr\">", "<span>").replace("</p>", "</span>");
					String emoji = emojiData.get(i).getEmoji_tag();
					emoji = emoji.replace(emoji, "<img src=\""+ emojiData.get(i).getEmoji_source_name() + "\"/>");
					html = html + emoji;
					CharSequence charSequence = Html.fromHtml(html, emojiGetter, null);
					text.setText(charSequence);
				} else {
					String html = Html.toHtml(release_title.getText()).replace("<p dir=\"ltr\">", "<span>").replace("</p>", "</span>");
					String emoji = emojiData.get(i).getEmoji_tag();
					emoji = emoji.replace(emoji, "<img src=\""+ emojiData.get(i).getEmoji_source_name() + "\"/>");
					html = html + emoji;
					CharSequence charSequence = Html.fromHtml(html, emojiGetter, null);
					release_title.setText(charSequence);
				}
			}
		});
		
		commonTitle_right_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks the plain text, so a field holding only an emoji image still counts as
				// non-empty.
				if(release_title.getText().toString().isEmpty()||text.getText().toString().isEmpty())
					Toast.makeText(ReleaseActivity.this,"标题和内容不能为空", Toast.LENGTH_SHORT).show();
				else{
					Toast.makeText(ReleaseActivity.this, "正在发帖，请稍后", Toast.LENGTH_SHORT).show();
					postPost();
				}
			}
		});	
		// Created on the main thread with the no-argument constructor, so handleMessage runs there
		// even though the upload posts from the Timer thread. Both branches clear isUploadPic,
		// re-enabling back navigation.
		postHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==33){
					ReturnData rdata = JSON.parseObject(String.valueOf(msg.obj), ReturnData.class);
					isUploadPic=false;
					if (rdata.getRETURN_CODE().equals("0001")) {
						dialog.dismiss();
						Toast.makeText(ReleaseActivity.this, "发帖成功", Toast.LENGTH_LONG).show();
						setResult(1);
						finish();
					}else{
						dialog.dismiss();
						Toast.makeText(ReleaseActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		commonTitle_back_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back is blocked while the picture upload runs; onKeyDown applies the same rule
				// to the hardware back key.
				if (isUploadPic)
					Toast.makeText(ReleaseActivity.this, "正在上传图片，请稍后", Toast.LENGTH_LONG).show();
				else{
					goToBack();
				}
			}
		});
	}
	protected void goToBack() {
		// Nothing typed: leave at once. Otherwise hide the keyboard and ask for confirmation
		// first.
		if(TextUtils.isEmpty(release_title.getText())
				&&TextUtils.isEmpty(text.getText())){
			finish();
		}else{
			if (inputManager == null) 
				inputManager = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
			showPopupWindow();
		}
	}
	private PopupWindow pw_alert;
	private View mask;
	/**
	 * The popup is built once and reused. The mask is shown before each showing and hidden by the
	 * dismiss listener, so every way of closing (button, outside touch) clears it.
	 */
	private void showPopupWindow() {
		mask.setVisibility(View.VISIBLE);
		if(pw_alert == null){
			View popupView = LayoutInflater.from(this).inflate(R.layout.pw_release, null);
			pw_alert = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			 // 使其聚集  
			pw_alert.setFocusable(true);  
			// 设置允许在外点击消失  
			pw_alert.setOutsideTouchable(true);  
			// A background drawable is needed for setOutsideTouchable to dismiss the window on
			// touches outside it.
			pw_alert.setBackgroundDrawable(new BitmapDrawable());  
			
			Button bt_positive = (Button)popupView.findViewById(R.id.bt_positive_message);
			bt_positive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Positive button only closes the popup and keeps the draft; the negative
					// button closes it and finishes the screen.
					pw_alert.dismiss();
				}
			});
			popupView.findViewById(R.id.bt_negative_message).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pw_alert.dismiss();
					finish();
				}
			});
			pw_alert.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					mask.setVisibility(View.GONE);
				}
			});
		}
		pw_alert.showAtLocation(release_title, Gravity.CENTER, 0, 0);
	}
	private void initView() {
		release_title=(EditText)findViewById(R.id.release_title);
		rl_nopic = (RelativeLayout)findViewById(R.id.rl_nopic_realse);
		text=(EditText)findViewById(R.id.text);
		rl1=(RelativeLayout)findViewById(R.id.rl1);
		mask = findViewById(R.id.person_mask);
		choose_pic_bottom=(ImageView)findViewById(R.id.choose_pic_bottom);
		choose_emoji_bottom=(ImageView)findViewById(R.id.choose_emoji_bottom);
		rl2=(RelativeLayout)findViewById(R.id.rl2);
		choose_pic=(ImageView)findViewById(R.id.choose_pic);
		tv_num = (TextView)findViewById(R.id.tv_num_hint);
		choose_emoji=(ImageView)findViewById(R.id.choose_emoji);
		hscroll=(HorizontalScrollView)findViewById(R.id.hscroll);
		gridview=(GridView)findViewById(R.id.gridview);
		pic_rl0 = (RelativeLayout)findViewById(R.id.pic_rl0);
		pic_rl1 = (RelativeLayout)findViewById(R.id.pic_rl1);
		pic_rl2 = (RelativeLayout)findViewById(R.id.pic_rl2);
		pic_rl3 = (RelativeLayout)findViewById(R.id.pic_rl3);
		pic0 = (ImageView)findViewById(R.id.pic0);
		pic1 = (ImageView)findViewById(R.id.pic1);
		pic2 = (ImageView)findViewById(R.id.pic2);
		pic3 = (ImageView)findViewById(R.id.pic3);
		delete0 = (ImageView)findViewById(R.id.delete0);
		delete1 = (ImageView)findViewById(R.id.delete1);
		delete2 = (ImageView)findViewById(R.id.delete2);
		delete3 = (ImageView)findViewById(R.id.delete3);
		// List order must match slot order, since initPicView and the deleteClick handlers address
		// slots by index.
		rllist.add(pic_rl0);
		rllist.add(pic_rl1);
		rllist.add(pic_rl2);
		rllist.add(pic_rl3);
		piclist.add(pic0);
		piclist.add(pic1);
		piclist.add(pic2);
		piclist.add(pic3);
		deletelist.add(delete0);
		deletelist.add(delete1);
		deletelist.add(delete2);
		deletelist.add(delete3);
	}
	/**
	 * 底部点击图片
	 */
	public void picBottomClick(View v){
		rl2.setVisibility(View.VISIBLE);
		hscroll.setVisibility(View.VISIBLE);
		gridview.setVisibility(View.GONE);
	}
	/**
	 * 底部点击表情
	 */
	public void emojiBottomClick(View v){
		rl2.setVisibility(View.VISIBLE);
		hscroll.setVisibility(View.GONE);
		gridview.setVisibility(View.VISIBLE);
	}
	/**
	 * 底部点击键盘
	 */
	public void showBottomClick(View v){
		rl2.setVisibility(View.GONE);
	}
	
	private void initPicView() {	
		// Assumes mDataList holds at most four items, since slots are fetched by index. Example:
		// with 2 pictures the count reads "2/4", slots 0 and 1 show thumbnails with delete icons,
		// and slot 2 is shown with the empty-picture image and no delete icon.
		tv_num.setText(mDataList.size() + "/4");
		if (mDataList.size() != 0) {
			rl_nopic.setVisibility(View.GONE);
				int i;
				for (i = 0; i < 4; i++) {
					// Resets all four slots first so slots left over from a longer list do not
					// keep stale images after a delete.
					piclist.get(i).setImageResource(R.drawable.picture_no_bg);
					deletelist.get(i).setVisibility(View.GONE);
					rllist.get(i).setVisibility(View.GONE);
				}
				for(i=0;i<mDataList.size();i++){
					rllist.get(i).setVisibility(View.VISIBLE);
					deletelist.get(i).setVisibility(View.VISIBLE);
					File file=new File(mDataList.get(i).sourcePath);
					// A missing file leaves the slot visible with the empty-picture image.
					if (file.exists()) {
						piclist.get(i).setImageBitmap(compressBmpFromFile(mDataList.get(i).sourcePath));
					}
				}
				// After the loop i equals the picture count; with four pictures no extra empty
				// slot is shown.
				if(i<4)
					rllist.get(i).setVisibility(View.VISIBLE);
		}else{
			rl_nopic.setVisibility(View.VISIBLE);
			for (RelativeLayout rl : rllist)
				rl.setVisibility(View.GONE);
		}
	}
	private int getAvailableSize() {
		// Clamped so the value passed to the picker is never negative, e.g. 3 selected gives 1 and
		// 5 gives 0.
		int availSize = 4 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}
	private void postPost() {
		TUser user = UserUtils.getUserInfo(getApplicationContext());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("POSTBARID", intent.getStringExtra("postbarid"));
		// Without a stored user, USERID and USERNAME are simply left out of the request.
		if (null != user) {
			map.put("USERID", user.getUserId());
		}
		map.put("TITLE", EmojiUtil.toTags(release_title.getText()));
		map.put("POSTBARNAME", intent.getStringExtra("postbarname"));
		if (null != user) {
			map.put("USERNAME", user.getName());
		}
		map.put("USERSTATE", "0");
		map.put("POSTTYPE", "5");
		map.put("VIDEO", "0");
		map.put("SHORTENIMG", "0");
		map.put("SOURCE", "");//数据来源
		map.put("GOODPOST", "0");//是否是精品帖子
		map.put("STATE", "1");
		map.put("TOPTYPE", "0");//是否是置顶帖子
		map.put("ISRECOMMEND", "0");
		// Sends only the picture count; the files themselves are uploaded after the post exists.
		map.put("PHOTO", String.valueOf(mDataList.size()));
		map.put("SUMMARY", getPtag());
		// Task id 1 routes the reply to updateUI or updateUINoData below.
		getData(this, UrlUtils.url("post_postPublishForCircle"), map, 1, true);
	}
	@Override
	protected void updateUI(int whichTask, String result) {
		if (whichTask == 1) {
			ReturnData rdata = JSON.parseObject(result, ReturnData.class);
			if (rdata.getRETURN_CODE().equals("0001")) {
				// With pictures, success is not final: the post id target is read and the files
				// are uploaded. Without pictures the screen closes right here with result 1.
				if(mDataList.size()!=0){
					imgAddress=JSON.parseObject(rdata.getDATA()).getString("imgAddress");
					isUploadPic=true;
					// Holds the LoadingDialog that postHandler dismisses when the upload reply
					// arrives.
					dialog = new LoadingDialog(ReleaseActivity.this);
					Timer t = new Timer();
					// The task runs on the Timer's own thread, so the blocking formUpload call
					// stays off the main thread. It sends every picture path under the single
					// PHOTO key, in mDataList order.
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							Map<String, String> textMap = new HashMap<String, String>();
								textMap.put("IMGADDRESS", imgAddress);
							Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
							List<String> picPath = new ArrayList<String>();
							for(int i=0;i<mDataList.size();i++){
								picPath.add(mDataList.get(i).sourcePath);
							}
							fileMap.put("PHOTO", picPath);
							String resultPost = BulkUploadUtils.formUpload(UrlUtils.url("uploadImage"), textMap, fileMap);
							Message m=new Message();
							m.what=33;
							m.obj=resultPost;
							postHandler.sendMessage(m);
						}
					};
					// A delay of 0 starts the upload immediately on the Timer thread.
					t.schedule(tt, 0);
				}else{
					Toast.makeText(this , "发帖成功" , Toast.LENGTH_SHORT).show();
					Intent returnLast = new Intent(this,MainCircleActivity.class);
					setResult(1, returnLast);
					finish();
				}
			} else {
				Toast.makeText(this,"发帖失败",Toast.LENGTH_SHORT).show();
				System.out.println("RETURN_CODE():" + rdata.getRETURN_CODE());
			}
		}
	}
	
	@Override
	protected void updateUINoData(int whichTask) {
		super.updateUINoData(whichTask);
		if(whichTask==1){
			Toast.makeText(this, "网络异常,请重试", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds the body as HTML: the escaped text with emoji tags, then one placeholder paragraph
	 * per picture. Example: two pictures give "<p><img0/></p><p><img1/></p>" after the text
	 * paragraph.
	 */
	private String getPtag(){
		StringBuilder sb=new StringBuilder();
		sb.append("<p style='color:#646464;font-size:14px;line-height:1.5'>" +
				TextUtils.htmlEncode(EmojiUtil.toTags(text.getText())) + "</p>");
		for(int i=0;i < mDataList.size();i++){
			sb.append("<p><img" + i + "/></p>");
		}
		
		return sb.toString();
	}
	
	public void addPic(View v){
		Intent intent=new Intent(this,ImageBucketChooseActivity.class);
		intent.putExtra("from", "release");
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Tells the picker how many more pictures fit, from getAvailableSize.
		intent.putExtra("can_add_image_size", getAvailableSize());
		startActivity(intent);
	}
	private void deletePic(int i){
		// Removing shifts later pictures down one slot; the full redraw then repacks the slots
		// from index 0.
		mDataList.remove(i);
		initPicView();
	}
	/**
	 * Fixed slot indexes passed to deletePic, matching the slot order built in initView.
	 */
	public void deleteClick0(View v){
		deletePic(0);
	}
	public void deleteClick1(View v){
		deletePic(1);
	}
	public void deleteClick2(View v){
		deletePic(2);
	}
	public void deleteClick3(View v){
		deletePic(3);
	}
	/**
	 * 压缩图片
	 * 
	 * @param imgAddress 图片路径
	 */
	private Bitmap compressBmpFromFile(String imgAddress) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height (a sixteenth of the pixels) for thumbnails,
		// e.g. 4000x3000 becomes 1000x750.
		opts.inSampleSize = 4;
		return BitmapFactory.decodeFile(imgAddress, opts);
	}
	private boolean isEmojiShow;
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source is a drawable resource name taken from the img tag built on emoji
			// insertion.
			int id = getResources().getIdentifier(source, "drawable", getPackageName());
			Drawable emoji = getResources().getDrawable(id);
			// Draws emoji at half their intrinsic size, e.g. 64x64 becomes 32x32.
			int w = (int) (emoji.getIntrinsicWidth() * 0.5);
			int h = (int) (emoji.getIntrinsicHeight() * 0.5);
			emoji.setBounds(0, 0, w, h);
			return emoji;
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isUploadPic)
				Toast.makeText(this, "正在上传图片，请稍后", Toast.LENGTH_LONG).show();
			else{
				goToBack();
			}
		}
		// Returns false for every key, including back after it has been handled above.
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the picture slots when isOutScreen is set, so pictures changed on another screen
		// show up on return.
		if(isOutScreen){
			initPicView();
		}
		// Umeng page tracking; onPause ends the same page name so each visit is recorded as a
		// pair.
		MobclickAgent.onPageStart("发帖");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发帖");
		MobclickAgent.onPause(this);
	}
}
