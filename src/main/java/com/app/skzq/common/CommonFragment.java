/*
 * Base fragment that posts a form to a URL through HttpUtils and passes the result to subclass
 * hooks tagged with a task number, so one fragment can run several requests and tell the replies
 * apart. A non-empty response body goes to updateUI. A null or empty body, a transport failure, an
 * exception while handling the reply, or having no connection goes to updateUINoData. The
 * connection check happens before any request is built. On the network paths, the dialog this call
 * created is dismissed after the hook returns.
 */
package com.app.skzq.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.app.skzq.util.HttpUtils;
import com.app.skzq.view.LoadingDialog;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 所有Fragment的基类，取数据的方式与CommonActivity相同
 */
public class CommonFragment extends Fragment {

	/**
	 * Holds the most recently created loading dialog; each request that asks for one replaces it
	 * rather than reusing it.
	 */
	private LoadingDialog dialog;

	/**
	 * Posts mMap as form params to mUrl and reports back through updateUI or updateUINoData,
	 * tagged with whichTask. A null map sends no params. The loading dialog is shown on the
	 * fragment's activity only when isDialogShow is true.
	 */
	protected void getData(Context mContext, String mUrl, Map<String, String> mMap,
						   final int whichTask, final boolean isDialogShow) {
		// Connectivity is checked against the host activity, so the fragment must be attached when
		// this runs.
		if(isConnected(getActivity())){
			if(isDialogShow){
				dialog =new LoadingDialog(getActivity());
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
						// A null or empty body counts as no data, not as success.
						if(t!=null &&!t.toString().isEmpty()){
							updateUI(whichTask, t.toString());
							// The dialog is dismissed only after updateUI returns, so it stays up
							// while the subclass parses and binds the result.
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
						// Any exception, including one thrown by a subclass's updateUI while
						// parsing, is reported as no data for the same task.
						updateUINoData(whichTask);
						if(isDialogShow){
							shown.dismiss();
						}
						e.printStackTrace();
						System.out.println(whichTask+"---CommonFragment-catch异常:"+String.valueOf(t));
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
			// When offline, the no-data hook runs at once, before the toast, and no request is
			// sent.
			updateUINoData(whichTask);
			if(dialog!=null&&isDialogShow){
				dialog.dismiss();
			}
			Toast.makeText(getActivity(), "没有网络连接，请检查后再试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The default hooks do nothing; subclasses override them and switch on whichtask.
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

}
