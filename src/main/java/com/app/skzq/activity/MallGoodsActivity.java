/*
 * Shows one mall product passed in through the intent and lets a logged-in user pick colour, size
 * and quantity before going to payment. onCreate splits the product's pipe-separated fields into
 * image URLs, colours and sizes, and initView builds a carousel with dot indicators from them. Two
 * popup windows, one for choosing and one for sharing, are built on first use and reused
 * afterwards. The fields color, size and number are written by the choosing popup's listeners,
 * read by its dismiss listener to update choose_tv, and checked by onClick before it starts
 * OrderPayActivity. tUser is reloaded in onStart, and while it is null both buttons send the user
 * to the login screen.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.adapter.MallGoodsPopupAdapter;
import com.app.skzq.bean.TMallCommodity;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.PxUtils;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.NoScrollGridView;

/**
 * 周边商城
 */
public class MallGoodsActivity extends CommonActivity implements OnClickListener {
	/**
	 * Dimming overlay shown whenever a popup opens and hidden again by each popup's dismiss
	 * listener; it is also the anchor view passed to showAtLocation.
	 */
	private View mask;
	private ViewPager viewPager;
	private LinearLayout dot_ll;
	private TextView choose_tv;

	private PopupWindow goodsPopupWindow;// 商品选
	private PopupWindow sharePopupWindow;// 分享

	/**
	 * One view per carousel URL, built once in initView; index i matches page i and child i of
	 * dot_ll, and the pager adapter adds and removes these same instances.
	 */
	private ImageView[] imageViews;
	private NoScrollGridView size_nsGV, color_nsGV;
	private Toast mToast;

	// 加载传过来的数据
	private TMallCommodity goods;

	// 解析拿到的数据
	private String[] imgUrl;
	/**
	 * Indexes match the grid positions of the colour and size adapters, so an item-click position
	 * maps straight to an entry here.
	 */
	private String[] colors;
	private String[] sizes;
	// viewPager点的位置
	private int dotPosition = 0;

	/**
	 * Chosen quantity; starts at 1, the minus button never takes it below 1, and the plus button
	 * has no upper limit.
	 */
	private int number = 1;
	/**
	 * -1 means nothing picked yet; otherwise the grid position currently shown as selected, whose
	 * style is reset when another item is picked.
	 */
	private int lastColorPosition = -1;
	private int lastSizePosition = -1;
	/**
	 * Both stay null until the user taps a grid item; the buy button requires both to be set.
	 */
	private String size;
	private String color;
	/**
	 * 用户对象
	 */
	private TUser tUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs after super.onCreate and uses commonTitle_title_tv and
		// commonTitle_share_iv, which come from CommonActivity.
		setContentView(R.layout.activity_mallgoods);
		super.onCreate(savedInstanceState);
		// The pipe is escaped because split takes a regular expression; for example "a|b|c" gives
		// three entries. These three fields are split without a null check, unlike the summary
		// below.
		goods = (TMallCommodity) getIntent().getSerializableExtra("goods");
		imgUrl = goods.getCarouselImgAddress().split("\\|");
		colors = goods.getColour().split("\\|");
		sizes = goods.getSize().split("\\|");
		imageViews = new ImageView[imgUrl.length];
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read in onStart rather than onCreate, so the user is picked up again when this screen
		// returns to the front after LoginRegisterActivity.
		tUser = UserUtils.getUserInfo(getApplicationContext());
	}

	private void initView() {
		commonTitle_title_tv.setText("周边商城");

		mask = findViewById(R.id.mallGoods_mask);
		commonTitle_share_iv.setVisibility(View.VISIBLE);
		// The share icon opens the share popup and then shows the mask, which the popup's dismiss
		// listener hides again.
		commonTitle_share_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSharePopupWindow();
				mask.setVisibility(View.VISIBLE);
			}
		});

		viewPager = (ViewPager) findViewById(R.id.mallGoods_viewPager);
		dot_ll = (LinearLayout) findViewById(R.id.mallGoods_dot_ll);

		TextView title_tv = (TextView) findViewById(R.id.mallGoods_title_tv);
		TextView price_tv = (TextView) findViewById(R.id.mallGoods_price_tv);
		TextView summary_tv = (TextView) findViewById(R.id.mallGoods_summary_tv);
		choose_tv = (TextView) findViewById(R.id.mallGoods_choose_tv);

		// Both views are handled by the switch in onClick(View) below.
		findViewById(R.id.mallGoods_buy_btn).setOnClickListener(this);
		findViewById(R.id.mallGoods_choose_rl).setOnClickListener(this);

		// 适应比例
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Keeps the carousel height at 88% of its width. For example, a width of
						// 1080 px gives (int) 950.4 = 950 px. Set only when it differs, so setting it
						// doesn't start another layout pass.
						int height = (int) (viewPager.getWidth() * 0.88);
						LayoutParams params = viewPager.getLayoutParams();
						if (params.height != height) {
							params.height = height;
							viewPager.setLayoutParams(params);
						}
					}
				});

		// 赋值
		title_tv.setText(goods.getMallCommodityName());
		price_tv.setText(String.valueOf(goods.getMoney()));
		// Each pipe-separated part becomes its own line, so "a|b" shows as "a" and "b" on two
		// lines; with no summary the text view keeps its layout text.
		String summary = goods.getSummary();
		if (summary != null) {// 简介
			String[] summary_arr = summary.split("\\|");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < summary_arr.length; i++) {
				sb.append(summary_arr[i]);
				// 不是最后一项，就换行
				if (i != summary_arr.length - 1) {
					sb.append("\n");
				}
			}
			summary_tv.setText(sb.toString());
		}

		// viewPager数据
		// 点容器
		int dotPx = PxUtils.dip2px(this, 7f);
		int dotMargin = PxUtils.dip2px(this, 5f);
		LinearLayout.LayoutParams dot_layoutParams = new LinearLayout.LayoutParams(
				dotPx, dotPx);
		dot_layoutParams.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
		// One params object is shared by every carousel image.
		ViewGroup.LayoutParams img_layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Builds one image and one dot per URL. The first dot gets the selected background to
		// match the initial dotPosition of 0.
		for (int i = 0; i < imgUrl.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(img_layoutParams);
			imageViews[i] = imageView;
			DownloadPicUtils.homeDownloadImage(imgUrl[i], imageView);

			View view = new View(this);
			view.setLayoutParams(dot_layoutParams);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.mallgoods_viewpager_dot_bg1);
			} else {
				view.setBackgroundResource(R.drawable.mallgoods_viewpager_dot_bg2);
			}
			// Dot i is added at index i so that getChildAt(position) in the page listener finds
			// the dot for that page.
			dot_ll.addView(view, i);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the key object, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return imgUrl.length;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Removes the cached view so the same instance can be added again when the page
				// comes back.
				container.removeView(imageViews[position]);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews[position]);
				return imageViews[position];
			}
		});
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// dotPosition holds the previously selected page. Its dot must be
				// reset before the field is overwritten with the new position.
				dot_ll.getChildAt(dotPosition).setBackgroundResource(
						R.drawable.mallgoods_viewpager_dot_bg2);
				dot_ll.getChildAt(position).setBackgroundResource(
						R.drawable.mallgoods_viewpager_dot_bg1);
				dotPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 商品选择的popupWindow
	 */
	private void showGoodsPopupWindow() {
		// Built and filled only on the first call. Later calls just show it again, keeping the
		// highlighted items and the quantity from before.
		if (goodsPopupWindow == null) {
			// popupwindow容器
			View viewPopupWindow = LayoutInflater.from(this).inflate(
					R.layout.popupwindow_mallgoods, null);
			goodsPopupWindow = new PopupWindow(viewPopupWindow,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			goodsPopupWindow.setFocusable(true);
			goodsPopupWindow.setOutsideTouchable(true);
			// A background drawable is set together with setOutsideTouchable so that touches
			// outside the window dismiss it.
			goodsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The window is shown before its listeners and adapters are attached; its content is
			// filled in on the same call after it appears.
			goodsPopupWindow.showAtLocation(mask, Gravity.BOTTOM
					| Gravity.RIGHT, 0, 0);
			goodsPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Builds the summary shown on the product page. For example, colour "Red" with
					// no size and quantity 2 gives "颜色:Red   数量:2".
					mask.setVisibility(View.GONE);
					// 拼接并显示颜色尺码和数量
					String showText = "";
					if (color != null) {
						showText += "颜色:" + color + "   ";
					}
					if(size != null){
						showText += "尺码:" + size + "   ";
					}
					
					// With neither a colour nor a size the prompt is shown and the quantity is
					// left out.
					if (showText.length() == 0) {
						showText = "请选择颜色与尺码";
					} else {
						showText += "数量:" + number;
					}

					choose_tv.setText(showText);
				}
			});

			// 赋值
			ImageView picture_iv = (ImageView) viewPopupWindow
					.findViewById(R.id.popupMallGoods_picture_iv);
			DownloadPicUtils.homeDownloadImage(goods.getImgAddress(),
					picture_iv);
			TextView title_tv = (TextView) viewPopupWindow
					.findViewById(R.id.popupMallGoods_title_tv);
			TextView price_tv = (TextView) viewPopupWindow
					.findViewById(R.id.popupMallGoods_price_tv);
			price_tv.setText(String.valueOf(goods.getMoney()));
			color_nsGV = (NoScrollGridView) viewPopupWindow
					.findViewById(R.id.popupMallGoods_color_nsGV);
			size_nsGV = (NoScrollGridView) viewPopupWindow
					.findViewById(R.id.popupMallGoods_size_nsGV);
			final TextView number_tv = (TextView) viewPopupWindow
					.findViewById(R.id.popupMallGoods_number_tv);

			title_tv.setText(goods.getMallCommodityName());
			viewPopupWindow.findViewById(R.id.popupMallGoods_confirm_iv)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirm only dismisses; the dismiss listener then writes the chosen
							// values into choose_tv.
							goodsPopupWindow.dismiss();
						}
					});
			viewPopupWindow.findViewById(R.id.popupMallGoods_subtract_iv)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (number > 1) {
								number--;
								number_tv.setText(String.valueOf(number));
							}
						}
					});
			viewPopupWindow.findViewById(R.id.popupMallGoods_add_iv)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							number++;
							number_tv.setText(String.valueOf(number));
						}
					});
			color_nsGV.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping the already selected item does nothing, so a choice can be changed
					// but not cleared.
					if (lastColorPosition != position) {
						// The tapped item's text turns white on the selected background, and the
						// previous item, if any, goes back to black on the normal background.
						View vg = color_nsGV.getChildAt(position);
						TextView itme_tv = (TextView) vg
								.findViewById(R.id.popupMallGoods_itme_tv);
						itme_tv.setTextColor(ColorUtils.WHITE);
						itme_tv.setBackgroundResource(R.drawable.mallgoods_popup_choose_bg2);

						if (lastColorPosition != -1) {
							vg = color_nsGV.getChildAt(lastColorPosition);
							itme_tv = (TextView) vg
									.findViewById(R.id.popupMallGoods_itme_tv);
							itme_tv.setTextColor(ColorUtils.BLACK);
							itme_tv.setBackgroundResource(R.drawable.mallgoods_popup_choose_bg1);
						}
						lastColorPosition = position;
						// The field is set from the colours array using the same position as the
						// grid.
						color = colors[position];
					}
				}
			});
			size_nsGV.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (lastSizePosition != position) {
						// Same highlighting scheme as the colour grid, tracked separately through
						// lastSizePosition.
						View vg = size_nsGV.getChildAt(position);
						TextView itme_tv = (TextView) vg
								.findViewById(R.id.popupMallGoods_itme_tv);
						itme_tv.setTextColor(ColorUtils.WHITE);
						itme_tv.setBackgroundResource(R.drawable.mallgoods_popup_choose_bg2);

						if (lastSizePosition != -1) {
							vg = size_nsGV.getChildAt(lastSizePosition);
							itme_tv = (TextView) vg
									.findViewById(R.id.popupMallGoods_itme_tv);
							itme_tv.setTextColor(ColorUtils.BLACK);
							itme_tv.setBackgroundResource(R.drawable.mallgoods_popup_choose_bg1);
						}
						lastSizePosition = position;
						size = sizes[position];
					}
				}
			});
			// Each grid's adapter gets the array whose positions its click listener indexes into.
			color_nsGV.setAdapter(new MallGoodsPopupAdapter(this, colors));
			size_nsGV.setAdapter(new MallGoodsPopupAdapter(this, sizes));
		} else {
			goodsPopupWindow.showAtLocation(mask, Gravity.BOTTOM
					| Gravity.RIGHT, 0, 0);
		}
	}

	/**
	 * 分享的popupWindow
	 */
	private void showSharePopupWindow() {
		// Same lazy pattern as the choosing popup: built and wired on the first call, only shown
		// again afterwards.
		if (sharePopupWindow == null) {
			View viewPopupWindow = LayoutInflater.from(this).inflate(
					R.layout.popupwindow_share, null);
			sharePopupWindow = new PopupWindow(viewPopupWindow,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			sharePopupWindow.setFocusable(true);
			sharePopupWindow.setOutsideTouchable(true);
			sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			sharePopupWindow.showAtLocation(mask, Gravity.BOTTOM
					| Gravity.RIGHT, 0, 0);
			sharePopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					mask.setVisibility(View.GONE);
				}
			});

			// 赋值
			final String title = goods.getMallCommodityName();
			final String text = goods.getSummary();
			// This local hides the imgUrl field. It is the full image URL, made from the
			// "downloadImage" address plus the product's image address, and is passed to the share
			// helpers both as the link and as the image.
			final String imgUrl = UrlUtils.url("downloadImage") + goods.getImgAddress();
			viewPopupWindow.findViewById(R.id.sharePopup_cancel_tv)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							sharePopupWindow.dismiss();
						}
					});
			viewPopupWindow.findViewById(R.id.sharePopup_weixin_ll)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The share helpers are inherited from CommonActivity; each button
							// shares and then closes the popup.
							weixinShare(title, text, imgUrl, imgUrl);
							sharePopupWindow.dismiss();
						}
					});
			viewPopupWindow.findViewById(R.id.sharePopup_pengyouquan_ll)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							pengyouquanShare(title, text, imgUrl, imgUrl);
							sharePopupWindow.dismiss();
						}
					});
			viewPopupWindow.findViewById(R.id.sharePopup_weibo_ll)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Weibo gets a single text made of the title with the image URL
							// appended, plus the image URL.
							weiboShare(title + imgUrl, imgUrl);
							sharePopupWindow.dismiss();
						}
					});
			viewPopupWindow.findViewById(R.id.sharePopup_qq_ll)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							qqShare(title, text, imgUrl, imgUrl);
							sharePopupWindow.dismiss();
						}
					});
			viewPopupWindow.findViewById(R.id.sharePopup_kongjian_ll)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							kongjianShare(title, text, imgUrl, imgUrl);
							sharePopupWindow.dismiss();
						}
					});
		} else {
			sharePopupWindow.showAtLocation(mask, Gravity.BOTTOM
					| Gravity.RIGHT, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mallGoods_buy_btn:// 立即支付
			// REORDER_TO_FRONT brings an existing login activity to the front instead of stacking
			// a new one.
			if (tUser == null) {
				// 没登录用户没办法购买，跳转到登录界面去
				Intent intent = new Intent(this, LoginRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}else{
				// Both colour and size must be chosen; otherwise the choosing popup is reopened
				// with the mask and a hint is shown.
				if (color == null || size == null) {
					//跳出popupWindow 再选	
					showGoodsPopupWindow();
					mask.setVisibility(View.VISIBLE);
					// The returned toast is stored, and the same field is passed back in on the
					// next call.
					mToast = ToastUtil.ToastActivity(mToast, "请选择颜色和尺码", this);
				} else {
					// 跳转到支付界面
					Intent intent = new Intent(this, OrderPayActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					//把数据传递过去
					TMallCommodity tMall = new TMallCommodity();
					tMall.setMallCommodityId(goods.getMallCommodityId());
					tMall.setFindId(goods.getFindId());
					tMall.setMallCommodityName(goods.getMallCommodityName());
					tMall.setImgAddress(goods.getImgAddress());
					tMall.setMoney(goods.getMoney());
					tMall.setSize(size);
					tMall.setColour(color);
					tMall.setCount(number);
					intent.putExtra("tMall", tMall);
					startActivity(intent);
				}
			}
			break;
		case R.id.mallGoods_choose_rl:
			// The choosing row is also closed to users who are not logged in, who are sent to the
			// login screen first.
			if (tUser == null) {
				// 没登录用户没办法购买，跳转到登录界面去
				Intent intent = new Intent(this, LoginRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}else{
				showGoodsPopupWindow();
				mask.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
