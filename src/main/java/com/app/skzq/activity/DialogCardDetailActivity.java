/*
 * Shows a card image as a dialog-style screen that closes when touched outside or when the image
 * is tapped. The "flag" extra picks the bottom bar: 1 hides it, and 2 shows the card count and an
 * exchange button. An exchange trades CARD copies of the card for INTEGRAL points. On success it
 * raises the stored user's points, lowers the count, and writes the new count into
 * CardLibraryActivity's static state. The share button returns result code 1 to the caller.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.LoadingDialog;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 卡牌详情
 */
public class DialogCardDetailActivity extends Activity implements View.OnClickListener {

	/** 卡牌id */
	private String cardId;
	/** 图片链接 */
	private String imageAddress;

	/** 卡牌张数 */
	private int cardNum;

	/**
	 * 1:隐藏底部栏
	 * 2:显示卡牌张数与兑换栏
	 */
	private int flag;

	/** 显示卡牌张数 */
	private TextView cardNum_tv;

	/**
	 * Kept so that initView can read cardId and cardNum from the same extras when flag is 2.
	 */
	private Intent intent;
	
	/**兑换专用常量*/
	private final int CARD=5;
	/**
	 * Points added to the locally stored user after a successful exchange.
	 */
	private final int INTEGRAL=3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_carddetail);
		setFinishOnTouchOutside(true);

		intent = getIntent();

		// With the default 0 neither switch case runs, so the bottom bar keeps its layout
		// visibility and cardId stays null.
		flag = intent.getIntExtra("flag", 0);
		imageAddress = intent.getStringExtra("image");

		initView();
	}

	private void initView() {
		ImageView image = (ImageView) findViewById(R.id.cardDetail_image);

		RelativeLayout bottom_relative = (RelativeLayout) findViewById(R.id.cardDetail_bottom_relative);

		cardNum_tv = (TextView) findViewById(R.id.cardDetail_cardNum_tv);
		
		findViewById(R.id.cardDetail_share_btn).setOnClickListener(this);

		DownloadPicUtils.getCardPic(imageAddress, image);

		switch (flag) {

		case 1:
			bottom_relative.setVisibility(View.GONE);
			break;

		case 2:
			cardId = intent.getStringExtra("cardId");
			cardNum = intent.getIntExtra("cardNum", 0);
			cardNum_tv.setText("共" + cardNum + "张");
			bottom_relative.setVisibility(View.VISIBLE);
			break;

		}
		image.setOnClickListener(this);
		findViewById(R.id.cardDetail_exchange_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardDetail_image:
			finish();
			break;

		case R.id.cardDetail_exchange_btn:
			//兑换
			if(exchangeState){
				// With cardNum 7 the exchange goes ahead and leaves 2; with 4 it is refused.
				if(cardNum<CARD){
					mToast=ToastUtil.ToastActivity(mToast, "卡牌不足", this);
				}else{
					dialog=new LoadingDialog(this);
					// Cleared before the request and set back to true on every callback path, so
					// repeated taps cannot send a second request while one is pending.
					exchangeState=false;
					exchange();
				}
			}
			break;
			
		case R.id.cardDetail_share_btn:
			Intent intentBack=new Intent(this, CardLibraryActivity.class);
			setResult(1,intentBack);
			finish();
			break;
		}
	}

	private LoadingDialog dialog;
	private AjaxParams params;
	
	private boolean exchangeState=true;
	private void exchange() {
		// Built once and reused, since cardId, user and image don't change while this screen is
		// open. With CARD 5, CARDIDS becomes "id,id,id,id,id".
		if(params==null){
			params=new AjaxParams();
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<CARD;i++){
				if(i!=CARD-1){
					sb.append(cardId+",");
				}
				else{
					sb.append(cardId);
				}
			}
			params.put("CARDIDS", sb.toString());
			params.put("USERID", UserUtils.getUserInfo(this).getUserId());
			params.put("FINDID", MainNewFoundActivity.mall.getFindId());
			params.put("PRIZENAME", "5卡牌兑换3积分");
			params.put("INTEGRAL", String.valueOf(INTEGRAL));
			params.put("TYPE", "1");
			params.put("PRIZETYPE", "3");
			params.put("CARDIMGADDRESS", imageAddress);
		}
		
		
		HttpUtils.http().post(UrlUtils.url("prizeExchange_cardExchangeIntegral"), params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ReturnData returnData=JSON.parseObject(t.toString(), ReturnData.class);
				// A null code is handled apart because switching on a null String throws a
				// NullPointerException.
				if(returnData.getRETURN_CODE()!=null){
					switch (returnData.getRETURN_CODE()) {
						case "0001":
							//更新本地数据
							TUser user=UserUtils.getUserInfo(DialogCardDetailActivity.this);
							// The points total stored under the "user" key is rewritten as JSON
							// with INTEGRAL added.
							user.setIntegral(user.getIntegral()+INTEGRAL);
							SharedPreferencesUtil.save(DialogCardDetailActivity.this, "user", JSON.toJSONString(user));
							exchangeState=true;
							cardNum=cardNum-CARD;
							cardNum_tv.setText("共"+cardNum+"张");
							// The static card map gets the reduced count under cardId, and
							// updateAdapter is set to true.
							CardLibraryActivity.cardMap.put(cardId, cardNum);
							dialog.dismiss();
							CardLibraryActivity.updateAdapter=true;
							mToast=ToastUtil.ToastActivity(mToast, "兑换成功", DialogCardDetailActivity.this);
							break;
							
						default:
							exchangeState=true;
							dialog.dismiss();
							mToast=ToastUtil.ToastActivity(mToast, "兑换出错,请重试", DialogCardDetailActivity.this);
							System.out.println("RETURN_CODE():"+returnData.getRETURN_CODE());
							break;
					}
				}else{
					exchangeState=true;
					dialog.dismiss();
					mToast=ToastUtil.ToastActivity(mToast, "兑换出错,请重试", DialogCardDetailActivity.this);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				exchangeState=true;
				dialog.dismiss();
				mToast=ToastUtil.ToastActivity(mToast, "兑换出错,请重试", DialogCardDetailActivity.this);
				System.out.println("errorNo:"+errorNo);
			}
		});
		
	}
	private Toast mToast;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any toast still showing from this screen.
		if(mToast!=null){
			mToast.cancel();
		}
	}
}
