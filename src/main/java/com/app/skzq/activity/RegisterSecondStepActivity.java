/*
 * Collects a display name and an optional avatar after the phone and password step, then registers
 * the account over HTTP. Pressing the done button checks the name and calls Register, which on
 * success saves the login type, number and password to shared preferences. Without an avatar it
 * also saves the returned user JSON and closes; with one, SetImgAddress uploads the bitmap and, if
 * that succeeds, autoLogin logs in with the saved credentials. Each path that closes the screen
 * after a registration response sets result code 5 first. Register fills the user field that
 * SetImgAddress reads, and onActivityResult fills headPortraitBitmap when the album picker
 * returns.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.AppStore;
import com.app.skzq.util.BitmapCompressionUtils;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RegisterSecondStepActivity extends CommonActivity implements
		View.OnClickListener {

	/**
	 * Created only when the done button passes the name check; the network callbacks dismiss it.
	 */
	private LoadingDialog dialog;
	/**
	 * Passed into ToastUtil.ToastActivity and replaced by its return value each time, so later
	 * messages go through the same reference.
	 */
	private Toast mToast;
	private Button bt_done;
	/**
	 * Parsed from DATA of a successful registration and replaced by the login response in
	 * autoLogin; SetImgAddress reads its user id and image address.
	 */
	private TUser user;
	private ImageView cameraIcon_image;
	private EditText userName_edit;
	// 电话号码
	private String number;
	/**
	 * Read from the "password" extra; like number, it is sent to registration and saved to
	 * preferences so autoLogin can read it back.
	 */
	private String password;

	/**
	 * Stays null until a picture is picked; Register checks it to decide whether an avatar upload
	 * follows.
	 */
	private Bitmap headPortraitBitmap = null;
	private CircleImageView headPortrait_circleImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_secondstep);
		super.onCreate(savedInstanceState);
		// getStringExtra returns null for a missing extra, and that null is passed on unchanged.
		number = getIntent().getStringExtra("number");
		password = getIntent().getStringExtra("password");
		initView();
	}

	/**
	 * Binds the views; the return image, the avatar and the add-logo text all route clicks to
	 * onClick.
	 */
	private void initView() {
		userName_edit = (EditText) findViewById(R.id.registerSecond_userName_edit);
		headPortrait_circleImage = (CircleImageView) findViewById(R.id.registerSecond_headPortrait_circleImage);
		cameraIcon_image = (ImageView) findViewById(R.id.registerSecond_cameraIcon_image);
		findViewById(R.id.tv_addLogo_rss).setOnClickListener(
				RegisterSecondStepActivity.this);

		bt_done = (Button) findViewById(R.id.registerSecond_complete_button);
		bt_done.setOnClickListener(this);
		findViewById(R.id.registerSecond_return_image)
				.setOnClickListener(this);
		headPortrait_circleImage.setOnClickListener(this);
		// 设置文本内容,动态变化背景
		userName_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only changes the button background. A name of three spaces has length 3 and
				// turns it blue, yet onClick still rejects it.
				String userName = userName_edit.getText().toString();
				if (userName.length() > 0) {
					// 设置背景色
					bt_done.setBackgroundResource(R.drawable.bg_bubbleblue);
				} else {
					bt_done.setBackgroundResource(R.drawable.bg_bubbleblue_light);
				}
			}
		});

	}

	/**
	 * Posts to user_registerWithChannel with empty location fields, DEVICETYPE "0" and the channel
	 * from AppStore, then branches on the RETURN_CODE of the parsed ReturnData.
	 */
	private void Register(String name) {
		AjaxParams params = new AjaxParams();
		params.put("TEL", number);
		params.put("PASSWORD", password);
		params.put("NAME", name);
		params.put("LATITUDE", "");
		params.put("LONGITUDE", "");
		params.put("PROVINCE", "");
		params.put("CITY", "");
		params.put("DISTRICT", "");
		params.put("DEVICETYPE", "0");
		params.put("CHANNEL", AppStore.channel);
		HttpUtils.http().post(UrlUtils.url("user_registerWithChannel"), params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ReturnData data = JSON.parseObject(t.toString(),
								ReturnData.class);
						switch (data.getRETURN_CODE()) {
						case "0001":
							user = JSON.parseObject(data.getDATA(),
									TUser.class);
							SharedPreferencesUtil.save(
									RegisterSecondStepActivity.this,
									"logintype",
									"0");
							SharedPreferencesUtil.save(
									RegisterSecondStepActivity.this,
									"number", number);
							SharedPreferencesUtil.save(
									RegisterSecondStepActivity.this,
									"password", password);
							// Without an avatar the user JSON is saved now and the screen closes;
							// with one, saving "user" is left to the upload and login steps.
							if (null == headPortraitBitmap) {
								SharedPreferencesUtil.save(
										RegisterSecondStepActivity.this,
										"user", data.getDATA());
								dialog.dismiss();
								mToast = ToastUtil
										.ToastActivity(
												mToast,
												"注册成功",
												RegisterSecondStepActivity.this);
								setResult(5);
								finish();
							} else {
								SetImgAddress();
							}
							break;
						// The screen stays open with the dialog dismissed, so the user can edit
						// the name and press done again, which calls Register afresh.
						case "0010":
							dialog.dismiss();
							mToast = ToastUtil
									.ToastActivity(
											mToast,
											"用户名重复,请修改~",
											RegisterSecondStepActivity.this);
							break;
						default:
							dialog.dismiss();
							mToast = ToastUtil
									.ToastActivity(
											mToast,
											"注册失败",
											RegisterSecondStepActivity.this);
							System.out.println("RETURN_CODE():"
									+ data.getRETURN_CODE());
							break;
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						mToast = ToastUtil.ToastActivity(
								mToast,
								"注册失败",
								RegisterSecondStepActivity.this);
						System.out.println("errorNo2:" + errorNo);
					}
				});
	}

	/**
	 * Sends the picked bitmap as a stream, together with the new user's id and current image
	 * address, to uploadImage.
	 */
	private void SetImgAddress() {
		AjaxParams params = new AjaxParams();
		params.put("USERID", user.getUserId());
		params.put("PHOTO", BitmapCompressionUtils.byte2InputStream(headPortraitBitmap));
		params.put("IMGADDRESS", user.getImgAddress());
		HttpUtils.http().post(UrlUtils.url("uploadImage"), 
				params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ReturnData data = JSON.parseObject(t.toString(),
						ReturnData.class);
				dialog.dismiss();
				// A null code is handled the same way as any code other than "0001".
				if (data.getRETURN_CODE() != null) {
					switch (data.getRETURN_CODE()) {
					case "0001":
						// "user" is not saved here; autoLogin fetches a fresh user and stores it
						// through UserUtils.setUserInfo. The toast shows while that login is still
						// running.
						autoLogin();
						mToast = ToastUtil.ToastActivity(mToast,
								"注册成功",
								RegisterSecondStepActivity.this);
						break;
					default:
						// Saves the registration's user so the account persists even though the
						// avatar was not set.
						SharedPreferencesUtil.save(
								RegisterSecondStepActivity.this,
								"user",
								JSON.toJSONString(user));
						mToast = ToastUtil.ToastActivity(mToast,
								"头像设置失败",
								RegisterSecondStepActivity.this);
						System.out.println("RETURN_CODE():"
								+ data.getRETURN_CODE());
						setResult(5);
						finish();
						break;
					}
				} else {
					SharedPreferencesUtil.save(
							RegisterSecondStepActivity.this,
							"user", JSON.toJSONString(user));
					mToast = ToastUtil.ToastActivity(mToast,
							"头像设置失败",
							RegisterSecondStepActivity.this);
					System.out.println("RETURN_CODE():" + null);
					setResult(5);
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Same outcome as a rejected upload: keep the registered user, tell the user, then
				// close with result 5.
				SharedPreferencesUtil.save(
						RegisterSecondStepActivity.this, "user",
						JSON.toJSONString(user));
				mToast = ToastUtil.ToastActivity(mToast,
						"头像设置失败",
						RegisterSecondStepActivity.this);
				System.out.println("errorNo:" + errorNo);
				setResult(5);
				finish();
			}
		});
	}

	/**
	 * Reads number and password back from the preferences that Register wrote, then posts them to
	 * user_login.
	 */
	protected void autoLogin() {
		AjaxParams params = new AjaxParams();
		params.put("TEL", SharedPreferencesUtil.search(
				getApplicationContext(), "number"));
		params.put("PASSWORD", SharedPreferencesUtil.search(
				getApplicationContext(), "password"));
		params.put("LATITUDE", "");
		params.put("LONGITUDE", "");
		params.put("PROVINCE", "");
		params.put("CITY", "");
		params.put("DISTRICT", "");
		HttpUtils.http().post(UrlUtils.url("user_login"), params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ReturnData data = JSON.parseObject(t.toString(),
								ReturnData.class);
						if (data.getRETURN_CODE() != null) {
							switch (data.getRETURN_CODE()) {
							case "0001":
								// The finally block sets the result and finishes even if parsing
								// or setUserInfo throws, and the return keeps the later finish
								// from running a second time.
								try {
									user = JSON.parseObject(data.getDATA(),
											TUser.class);
									UserUtils.setUserInfo(
											getApplicationContext(), user);

								} catch (Exception e) {

								} finally {
									setResult(5);
									finish();
								}

								return;
							default:

								break;
							}
							// Reached for any non-null code other than "0001"; the screen still
							// closes with result 5.
							setResult(5);
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						setResult(5);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code that onClick uses for the picker; 101 marks a returned pick
		// carrying the file path in "checkedImgPaths".
		if (requestCode == 100
				&& resultCode == 101) {
			if (null != data) {
				try {
					FileInputStream fis = new FileInputStream(
							data.getStringExtra("checkedImgPaths"));
					// The whole file is decoded into the preview, and the camera icon overlay is
					// hidden once an image is shown.
					headPortraitBitmap = BitmapFactory.decodeStream(fis);
					headPortrait_circleImage.setImageBitmap(headPortraitBitmap);
					cameraIcon_image.setVisibility(View.GONE);
				} catch (FileNotFoundException e) {
					mToast = ToastUtil.ToastActivity(mToast,
							"获取头像出错",
							RegisterSecondStepActivity.this);
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerSecond_return_image:
			this.finish();
			break;

		// The avatar and the add-logo text both open the same picker with request 100;
		// REORDER_TO_FRONT brings a running picker forward instead of creating another one.
		case R.id.registerSecond_headPortrait_circleImage:
			startActivityForResult(new Intent(this,
					AlbumPicRadioActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
					100);
			break;
		case R.id.tv_addLogo_rss:
			startActivityForResult(new Intent(this,
					AlbumPicRadioActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
					100);
			break;

		case R.id.registerSecond_complete_button:
			String userName = userName_edit.getText().toString();
			// Spaces are removed only for this check. A name like " ab " passes and is sent with
			// its spaces still in place.
			if (userName.replace(" ", "").isEmpty()) {
				mToast = ToastUtil.ToastActivity(mToast,
						"用户名为必填项!",
						RegisterSecondStepActivity.this);
			} else {
				// A new dialog is created for each attempt, replacing the one from any earlier
				// try.
				dialog = new LoadingDialog(this);// 加载圈...
				Register(userName);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks the start of this page and resumes the analytics session; onPause ends both.
		MobclickAgent.onPageStart("注册-第二步");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册-第二步");
		MobclickAgent.onPause(this);
	}
}
