/*
 * Builds and sends a reply to a post: text with inline emoji images and, when started with
 * isCircle true, up to four pictures. onCreate binds views and listeners, sendClick rejects empty
 * text and calls replyPost, which posts the form fields through the inherited getData as task 1.
 * updateUI handles that result and, when pictures were chosen, uploads them on a Timer thread
 * using the returned imgAddress and replyId. The upload reply comes back to postHandler as message
 * 33 on the main thread. The chosen pictures sit in the static mDataList, which initPicView draws
 * into four fixed slots, and isUploadPic blocks leaving while an upload runs.
 */
package com.app.skzq.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

public class ReplyActivity extends CommonActivity {

	/**
	 * Reply input; emoji insertion replaces its whole content with re-parsed HTML.
	 */
	EditText text = null;
	RelativeLayout rl2 = null;
	ImageView choose_pic = null;
	ImageView choose_emoji = null;
	HorizontalScrollView hscroll = null;
	GridView gridview = null;

	EmojiAdapter adapter = null;
	Intent intent;

	/**
	 * 判断是否是朋友圈master
	 */
	private boolean isCircle;

	/**
	 * 没图片时的 rl
	 */
	private RelativeLayout rl_nopic;

	/**
	 * 存发送的图片
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();

	/**
	 * 有图片时的 item_rl
	 */
	RelativeLayout pic_rl0, pic_rl1, pic_rl2, pic_rl3;

	/**
	 * 图片 imageview
	 */
	ImageView pic0, pic1, pic2, pic3;

	/**
	 * 删除 imageview
	 */
	ImageView delete0, delete1, delete2, delete3;

	/**
	 * emoji对象集合
	 */
	List<EmojiInfo> emojiData;
	List<TPost> tpData;

	/**
	 * Created on the main thread in onCreate, so handleMessage runs there even though the upload
	 * result is sent from the timer's thread.
	 */
	Handler postHandler;

	/**
	 * 是否返回到后台
	 */
	public static boolean isOutScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reply);
		super.onCreate(savedInstanceState);

		intent = getIntent();
		// Defaults to false when the extra is absent, which hides all picture controls at the end
		// of onCreate.
		isCircle = intent.getBooleanExtra("isCircle", false);

		initView();
		text.setText("");
		// mDataList is static, so it is cleared here or pictures picked for an earlier reply would
		// be sent again; initPicView then shows the empty state with "0/4".
		mDataList.clear();

		initPicView();

		emojiData = new ArrayList<EmojiInfo>();
		tpData = new ArrayList<TPost>();

		// One EmojiInfo per index of three parallel EmojiUtil arrays; the bound comes from
		// EmojiImgAddress, so EmojiName and EmojiPic must be at least as long. The source name
		// drops ".png" (e.g. "smile.png" gives "smile") because emojiGetter looks it up as a
		// drawable resource name.
		for (int i = 0; i < EmojiUtil.EmojiImgAddress.length; i++) {
			EmojiInfo info = new EmojiInfo();
			info.setEmoji_draw(EmojiUtil.EmojiImgAddress[i]);
			info.setEmoji_tag(EmojiUtil.EmojiName[i]);
			info.setEmoji_source_name(EmojiUtil.EmojiPic[i].replace(".png", ""));
			emojiData.add(info);
		}

		adapter = new EmojiAdapter(this, emojiData);
		gridview.setAdapter(adapter);

		data = new ArrayList<PicListInfo>();

		choose_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isPicShow starts true and is only set false by opening the emoji panel. When
				// false, a tap swaps both icons, hides the keyboard and sets it true; otherwise
				// the keyboard is toggled and the flag is left as is.
				if (!isPicShow) {
					// 隐藏
					choose_pic.setImageResource(R.drawable.quanzi_jianpan_icon);
					choose_emoji
							.setImageResource(R.drawable.quanzi_fabiaoqing_icon);
					isPicShow = !isPicShow;
					// The InputMethodManager is fetched lazily, on first use by whichever listener
					// runs first.
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.hideSoftInputFromWindow(text.getWindowToken(),
							0);
				} else {
					// 展开向上的箭头
					choose_pic.setImageResource(R.drawable.quanzi_fatupian_icon);
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Either branch closes the emoji grid, keeping isEmojiShow equal to the grid's
				// visibility.
				if (isEmojiShow) {
					gridview.setVisibility(View.GONE);
					isEmojiShow = !isEmojiShow;
				}
			}
		});

		choose_emoji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 展开emoji面板
				if (!isEmojiShow) {
					choose_emoji
							.setImageResource(R.drawable.quanzi_jianpan_icon);

					// choose_pic is hidden outside circle mode, so its icon is only reset when it
					// is shown.
					if (choose_pic.getVisibility() == View.VISIBLE)
						choose_pic
								.setImageResource(R.drawable.quanzi_fatupian_icon);

					// Makes the next choose_pic tap take its hide-keyboard branch.
					isPicShow = false;
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.hideSoftInputFromWindow(text.getWindowToken(),
							0);

					gridview.setVisibility(View.VISIBLE);
				} else {
					choose_emoji
							.setImageResource(R.drawable.quanzi_fabiaoqing_icon);
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

					gridview.setVisibility(View.GONE);
				}
				// Flipped after both branches so the flag tracks whether the grid is now shown.
				isEmojiShow = !isEmojiShow;
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The current text goes to HTML, and the paragraph tags that Html.toHtml adds
				// become spans so re-parsing does not put a paragraph break before the appended
				// emoji. The whole text is then re-parsed with emojiGetter, so earlier emoji stay
				// images.
				String html = Html.toHtml(text.getText());
				html = html.replace("<p dir=\"ltr\">", "<span>");
				html = html.replace("</p>", "</span>");

				String emoji_tag = emojiData.get(position).getEmoji_tag();

				// Replacing the whole tag with the img element keeps none of the tag text; e.g. a
				// source name "smile" gives <img src="smile"/>.
				emoji_tag = emoji_tag.replace(emoji_tag, "<img src=\""
						+ emojiData.get(position).getEmoji_source_name()
						+ "\"/>");

				Spanned spanned = Html.fromHtml(html + emoji_tag,
						emojiGetter, null);
				text.setText(spanned);

			}
		});

		postHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 33 is the what value set by the upload task in updateUI.
				if (msg.what == 33) {
					ReturnData rdata = JSON.parseObject(
							String.valueOf(msg.obj), ReturnData.class);
					// Cleared before the result is checked, so back and out_rl work again whether
					// the upload succeeded or not.
					isUploadPic = false;
					if (rdata.getRETURN_CODE().equals("0001")) {
						Toast.makeText(ReplyActivity.this, "回帖成功", Toast.LENGTH_LONG).show();
						dialog.dismiss();
						// Result code 2 is returned to the caller here and on the text-only
						// success path in updateUI.
						setResult(2);
						ReplyActivity.this.finish();
						ReplyActivity.this.overridePendingTransition(
								R.anim.slide_in_bottom, R.anim.slide_out);
					} else {
						dialog.dismiss();
						Toast.makeText(ReplyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
			}

		};

		// Tapping out_rl hides the keyboard and closes the screen, unless pictures are still
		// uploading.
		out_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isUploadPic) {
					Toast.makeText(ReplyActivity.this, "正在上传图片，请稍后", Toast.LENGTH_LONG).show();
				} else {
					if (inputManager == null) {
						inputManager = (InputMethodManager) text.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
					}
					inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
					ReplyActivity.this.finish();
					ReplyActivity.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out);
				}
			}
		});

		// Outside circle mode the picture button, hint, empty-state placeholder and thumbnail row
		// are hidden, leaving a text-only reply.
		if (!isCircle) {
			choose_pic.setVisibility(View.GONE);
			findViewById(R.id.rl_hint_reply).setVisibility(View.GONE);
			rl_nopic.setVisibility(View.GONE);
			hscroll.setVisibility(View.GONE);
		}
	}

	/**
	 * Only exactly empty text is rejected; text of spaces alone is still sent.
	 */
	public void sendClick(View v) {
		if (text.getText().toString().equals("")) {
			Toast.makeText(ReplyActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ReplyActivity.this, "正在回帖，请稍后", Toast.LENGTH_SHORT).show();
			replyPost();
		}
	}

	/**
	 * Also fills rllist, piclist and deletelist in the same order, so index i in each belongs to
	 * thumbnail slot i; initPicView and the deleteClick methods rely on this.
	 */
	private void initView() {
		out_rl = (RelativeLayout) findViewById(R.id.out_rl);
		rl_nopic = (RelativeLayout) findViewById(R.id.rl_nopic_reply);
		text = (EditText) findViewById(R.id.text);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		choose_pic = (ImageView) findViewById(R.id.choose_pic);
		tv_num = (TextView) findViewById(R.id.tv_num_hint);
		choose_emoji = (ImageView) findViewById(R.id.choose_emoji);
		hscroll = (HorizontalScrollView) findViewById(R.id.hscroll);
		gridview = (GridView) findViewById(R.id.gridview_emoji);
		pic_rl0 = (RelativeLayout) findViewById(R.id.pic_rl0);
		pic_rl1 = (RelativeLayout) findViewById(R.id.pic_rl1);
		pic_rl2 = (RelativeLayout) findViewById(R.id.pic_rl2);
		pic_rl3 = (RelativeLayout) findViewById(R.id.pic_rl3);

		pic0 = (ImageView) findViewById(R.id.pic0);
		pic1 = (ImageView) findViewById(R.id.pic1);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);
		delete0 = (ImageView) findViewById(R.id.delete0);
		delete1 = (ImageView) findViewById(R.id.delete1);
		delete2 = (ImageView) findViewById(R.id.delete2);
		delete3 = (ImageView) findViewById(R.id.delete3);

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
	 * 初始化图片显示
	 */
	private void initPicView() {
		// Shows the selection count against the limit of four, e.g. "2/4".
		tv_num.setText(String.valueOf(mDataList.size()) + "/4");
		if (mDataList.size() != 0) {
			rl_nopic.setVisibility(View.GONE);

			int i;

			// All four slots are reset first so a slot freed by a deletion does not keep its old
			// bitmap or delete button.
			for (i = 0; i < 4; i++) {
				piclist.get(i).setImageResource(R.drawable.picture_no_bg);
				deletelist.get(i).setVisibility(View.GONE);
				rllist.get(i).setVisibility(View.GONE);
			}

			// mDataList must hold at most four items here. After the loop i equals the picture
			// count; if below four, that next slot is shown with its placeholder as the add slot.
			// With two pictures, slots 0 and 1 show thumbnails, slot 2 is empty and slot 3 stays
			// hidden.
			for (i = 0; i < mDataList.size(); i++) {
				rllist.get(i).setVisibility(View.VISIBLE);
				deletelist.get(i).setVisibility(View.VISIBLE);
				File file = new File(mDataList.get(i).sourcePath);
				// A missing file keeps the placeholder image, but its slot and delete button are
				// still shown.
				if (file.exists()) {
					piclist.get(i).setImageBitmap(
							compressBmpFromFile(mDataList.get(i).sourcePath));
				}
			}
			if (i < 4)
				rllist.get(i).setVisibility(View.VISIBLE);
		} else {
			rl_nopic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Remaining capacity for the chooser, never negative: one picture gives 3, four give 0.
	 */
	private int getAvailableSize() {
		int availSize = 4 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	private void replyPost() {
		String url = UrlUtils.url("reply_publish");
		HashMap<String, String> map = new HashMap<String, String>();
		// USERID and USERNAME are left out when no stored user is found. PHOTO carries only the
		// picture count; the files go in a second request from updateUI.
		map.put("POSTBARID", intent.getStringExtra("postbarid"));

		TUser user = UserUtils.getUserInfo(getApplicationContext());
		if (user != null) {
			map.put("USERID", user.getUserId());
			map.put("USERNAME", user.getName());
		}
		map.put("CONTENT", getPtag());
		map.put("POSTID", intent.getStringExtra("postid"));
		map.put("TOUSERID", intent.getStringExtra("userid"));
		map.put("PHOTO", String.valueOf(mDataList.size()));
		map.put("ISMESSAGE", "0");
		getData(this, url, map, 1, true);

	}

	@Override
	protected void updateUI(int whichtask, String result) {
		if (whichtask == 1) {
			// Only RETURN_CODE "0001" is acted on. With pictures, DATA is parsed as JSON and its
			// imgAddress and replyId become the upload's text fields.
			final ReturnData rdata = JSON.parseObject(result, ReturnData.class);
			if (rdata.getRETURN_CODE().equals("0001")) {
				if (mDataList.size() != 0) {
					JSONObject jo = JSON.parseObject(rdata.getDATA());
					imgAddress = jo.getString("imgAddress");
					replyId = jo.getString("replyId");
					isUploadPic = true;
					// Dismissed by postHandler when the upload result arrives.
					dialog = new LoadingDialog(this);
					// A zero-delay Timer runs the upload at once off the main thread; the response
					// goes back through postHandler because views may only be touched on the main
					// thread. Paths are read from mDataList when the task runs.
					Timer t = new Timer();
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							Map<String, String> textMap = new HashMap<String, String>();
							textMap.put("IMGADDRESS", imgAddress);
							textMap.put("REPLYID", replyId);
							Map<String, List<String>> fileMap = new HashMap<String, List<String>>();
							List<String> picPath = new ArrayList<String>();
							for (int i = 0; i < mDataList.size(); i++) {
								picPath.add(mDataList.get(i).sourcePath);
							}
							fileMap.put("PHOTO", picPath);

							String resultPost = BulkUploadUtils.formUpload(
									UrlUtils.url("uploadImage"), textMap,
									fileMap);
							Message m = new Message();
							m.what = 33;
							m.obj = resultPost;
							postHandler.sendMessage(m);
						}
					};
					t.schedule(tt, 0);
				} else {
					Toast.makeText(ReplyActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
					ReplyActivity.this.setResult(2);
					ReplyActivity.this.finish();
					overridePendingTransition(R.anim.slide_in_bottom,
							R.anim.slide_out);
				}
			}
		}
	}

	/**
	 * Emoji spans become tags through EmojiUtil.toTags, and the text is HTML-escaped inside a
	 * styled paragraph. One numbered placeholder follows per picture in mDataList order, which is
	 * the order the paths are uploaded: two pictures add <p><img0/></p><p><img1/></p>.
	 */
	private String getPtag() {
		StringBuilder sb = new StringBuilder();
		sb.append("<p style='color:#646464;font-size:14px;line-height:1.5'>"
				+ TextUtils.htmlEncode(EmojiUtil.toTags(text.getText())) + "</p>");
		for (int i = 0; i < mDataList.size(); i++) {
			sb.append("<p>" + "<img" + i + "/>" + "</p>");
		}
		return sb.toString();
	}

	/**
	 * 没图片时的点击事件
	 */
	public void picClick0(View v) {

		// Same request as addPic: tells the chooser the caller is "reply" and how many more
		// pictures fit; REORDER_TO_FRONT brings an existing chooser instance forward.
		Intent intent = new Intent(ReplyActivity.this,
				ImageBucketChooseActivity.class);
		intent.putExtra("from", "reply");
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("can_add_image_size",
				getAvailableSize());
		startActivity(intent);
	}

	/**
	 * 添加照片
	 */
	public void addPic(View v) {
		Intent intent = new Intent(ReplyActivity.this,
				ImageBucketChooseActivity.class);
		intent.putExtra("from", "reply");
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("can_add_image_size",
				getAvailableSize());
		startActivity(intent);
	}

	/**
	 * Removing shifts later pictures down one index, so the redraw moves them into earlier slots;
	 * deleteClickN removes whatever is in slot N.
	 */
	private void deletePic(int i) {
		mDataList.remove(i);
		initPicView();
	}

	public void deleteClick0(View v) {
		deletePic(0);
	}

	public void deleteClick1(View v) {
		deletePic(1);
	}

	public void deleteClick2(View v) {
		deletePic(2);
	}

	public void deleteClick3(View v) {
		deletePic(3);
	}

	/*
	 * 图片的压缩方式 采样打开
	 */
	private Bitmap compressBmpFromFile(String imgAddress) {
		// A sample size of 10 decodes at roughly a tenth of each dimension, which is enough for a
		// thumbnail.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 10;
		return BitmapFactory.decodeFile(imgAddress, opts);
	}

	// 实现emoji的显示效果
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The img src is looked up as a drawable name and drawn at half its intrinsic size,
			// e.g. 64×64 becomes 32×32.
			int id = getResources().getIdentifier(source, "drawable",
					getPackageName());
			Drawable d = getResources().getDrawable(id);
			int width = (int) (d.getIntrinsicWidth() * 0.5);
			int height = (int) (d.getIntrinsicHeight() * 0.5);
			d.setBounds(0, 0, width, height);
			return d;
		}
	};

	/**
	 * 输入文字 EditText
	 */
	private InputMethodManager inputManager;

	/**
	 * emoji展开
	 */
	private boolean isEmojiShow;

	/**
	 * 图片展开
	 */
	private boolean isPicShow = true;

	/**
	 * 用于回帖的rellist
	 */
	List<RelativeLayout> rllist = new ArrayList<RelativeLayout>();

	/**
	 * 图片imageview
	 */
	List<ImageView> piclist = new ArrayList<ImageView>();

	/**
	 * 删除imageview
	 */
	List<ImageView> deletelist = new ArrayList<ImageView>();

	/**
	 * 黑框以内的那个rl
	 */
	RelativeLayout out_rl = null;

	/**
	 * 已选择图片数量
	 */
	private TextView tv_num;

	/**
	 * True from the start of the picture upload until postHandler receives its result.
	 */
	boolean isUploadPic = false;

	/**
	 * 图片头地址
	 */
	String imgAddress = "";
	/**
	 * 回复的id
	 */
	String replyId = "";

	public static List<PicListInfo> data;

	private LoadingDialog dialog = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is refused during an upload. false is returned for every key, including back after
		// finish has been called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isUploadPic) {
				Toast.makeText(ReplyActivity.this, "正在上传图片，请稍后", Toast.LENGTH_LONG).show();
			} else {
				this.finish();
				ReplyActivity.this.overridePendingTransition(
						R.anim.slide_in_bottom, R.anim.slide_out);
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isOutScreen is static and not set in this class; when it is true, the thumbnails are
		// redrawn from mDataList on return.
		if (isOutScreen) {
			initPicView();
		}
		// Starts the "回复" page record in MobclickAgent, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("回复");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("回复");
		MobclickAgent.onPause(this);
	}
}
