/*
 * Base activity that binds the shared title-bar views, makes the back button close the screen, and
 * runs POST requests whose outcomes reach subclasses through the updateUI and updateUINoData
 * hooks. getData first checks connectivity; with no network it calls updateUINoData at once and
 * shows a toast. Otherwise it copies the map into request params and posts. A non-empty response
 * goes to updateUI, while an empty response, an exception inside updateUI, or an HTTP failure goes
 * to updateUINoData. The whichTask number is passed through unchanged, so a subclass can tell its
 * own requests apart. The share helpers forward to SkzqShareTool with this activity as the
 * context.
 */
package com.app.skzq.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.SkzqShareTool;
import com.app.skzq.view.LoadingDialog;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 所有Activity的基类
 */
public class CommonActivity extends FragmentActivity{

	protected RelativeLayout commonTitle_bg_relative;
	protected ImageView commonTitle_back_iv = null;
	protected TextView  commonTitle_title_tv = null;
	protected TextView commonTitle_right_tv = null;
	protected ImageView commonTitle_share_iv;
	protected ImageView title_iv;
	protected LinearLayout founMallOrder_ll;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lookups below run inside this onCreate, so a subclass must call setContentView with
		// a layout holding these ids before calling super.onCreate; the back button's listener is
		// attached with no null check.
		super.onCreate(savedInstanceState);
		commonTitle_back_iv = (ImageView)findViewById(R.id.commonTitle_back_iv);
		commonTitle_title_tv = (TextView)findViewById(R.id.commonTitle_title_tv);
		commonTitle_right_tv = (TextView)findViewById(R.id.commonTitle_right_tv);
		commonTitle_bg_relative= (RelativeLayout)findViewById(R.id.commonTitle_bg_relative);
		commonTitle_share_iv = (ImageView)findViewById(R.id.commonTitle_share_iv);
		title_iv = (ImageView)findViewById(R.id.commonTitle_title_iv);
		founMallOrder_ll=(LinearLayout)findViewById(R.id.commonTitle_founMallOrder_ll);
		
		commonTitle_back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Holds the most recently created loading dialog; each call with isDialogShow true replaces
	 * it.
	 */
	private LoadingDialog dialog;
	protected void getData(Context mContext, String mUrl, Map<String, String> mMap,
						   final int whichTask, final boolean isDialogShow) {
		// The network check comes before any dialog is created, so an offline call never opens a
		// new dialog.
		if(isConnected(this)){
			if(isDialogShow){
				dialog =new LoadingDialog(this);
			}
			// Each request keeps the dialog it showed, so a later request can't make it dismiss another one.
			final LoadingDialog shown = dialog;
			AjaxParams params = new AjaxParams();
			if(mMap != null){
				for (Map.Entry<String, String> entry: mMap.entrySet()) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
			HttpUtils.http().post(mUrl, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						// A null or empty body counts as no data. The dialog is dismissed only
						// after updateUI returns, so if updateUI throws, the catch below still
						// dismisses it.
						if(t!=null &&!t.toString().isEmpty()){
							updateUI(whichTask, t.toString());
							if(isDialogShow){
								shown.dismiss();
							}
						}
						else{
							updateUINoData(whichTask);
							if(isDialogShow){
								shown.dismiss();
							}
							System.out.println(whichTask+"---t==null:"+(t==null)+"---isEmpty():"+(t!=null&&t.toString().isEmpty()));
						}					
					} catch (Exception e) {
						// An exception thrown by a subclass's updateUI also lands here, so one
						// task can receive updateUI and then updateUINoData.
						updateUINoData(whichTask);
						if(isDialogShow){
							shown.dismiss();
						}
						e.printStackTrace();
						System.out.println(whichTask+"---CommonActivity-catch异常:"+String.valueOf(t));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					updateUINoData(whichTask);
					if(isDialogShow){
						shown.dismiss();
					}
				}
			});
		}else{
			updateUINoData(whichTask);
			// Only a dialog left from an earlier request can be dismissed here, since no new one
			// was made on this path.
			if(dialog!=null&&isDialogShow){
				dialog.dismiss();
			}
			Toast.makeText(this, "没有网络连接，请检查后再试", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Empty defaults; subclasses override them and switch on whichtask.
	 */
	protected void updateUI(int whichtask, String result) {

	}
	protected void updateUINoData(int whichtask){
		
	}

	/**
	 * 判断网络是否已经连接
	 * @param context
	 * @return
	 */
	private boolean isConnected(Context context)
	{
		ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// No active network counts as not connected.
		return networkInfo!=null ? conManager.getActiveNetworkInfo().isConnected():false ;
	}
	
	protected void weixinShare(String title, String text, String imgUrl, String url){
		SkzqShareTool.weixin(this, title, text, imgUrl, url);
	}
	
	protected void pengyouquanShare(String title, String text, String imgUrl, String url){
		SkzqShareTool.pengyouquan(this, title, text, imgUrl, url);
	}
	
	protected void weiboShare(String text, String imgUrl){
		SkzqShareTool.weibo(this, text, imgUrl);
	}
	
	protected void qqShare(String title, String text, String imgUrl, String url){
		SkzqShareTool.qq(this, title, text, imgUrl, url);
	}
	
	protected void kongjianShare(String title, String text, String imgUrl, String url){
		SkzqShareTool.kongjian(this, title, text, imgUrl, url);
	}

}
