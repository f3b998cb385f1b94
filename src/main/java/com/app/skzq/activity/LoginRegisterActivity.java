/*
 * Drives the login screen, which offers phone-number and password login plus third-party login
 * through ShareSDK for WeChat, QQ and Sina Weibo. Clicks arrive in onClick, which either hashes
 * the password and posts it in Login, or sets type and starts platform authorization. ShareSDK
 * replies come back in onComplete and are forwarded through UIHandler to handleMessage. There,
 * message 100 triggers ThirdPartyLogin, which may chain DownloadPic and SetImgAddress to send the
 * platform avatar. Both login paths store the session in SharedPreferences and finish the
 * activity, and the dialog, type, number and imageUrl fields carry state between these steps.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.AppStore;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.MD5Utils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.app.skzq.view.LoadingDialog;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 登录注册界面
 */
public class LoginRegisterActivity extends CommonActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private EditText phoneNumber_edit;
    private EditText password_edit;
    private ImageView clearNumber_image;
    private ImageView clearPassword_image;
    private ImageView passwordVisible_image;
    private Button bt_login;
    /**
     * Values of Message.what dispatched by handleMessage; onComplete also posts the literal 100,
     * which is not among these constants.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Set by the login button handler just before Login runs, so the request and the saved
     * preferences use the same value.
     */
    private String phoneNumber;
    /**
     * MD5 hash from MD5Utils; it is sent as PASSWORD and, on success, stored under the password
     * key.
     */
    private String passwordMd5;
    /**
     * Reused toast handle that is passed to ToastUtil.ToastActivity and replaced by its return
     * value.
     */
    private Toast mToast;
    /**
     * Created anew before each login request; every callback path reads it to dismiss, so it must
     * be assigned before the request is posted.
     */
    private LoadingDialog dialog;
    /**
     * Set in onClick before authorize (1 QQ, 2 WeChat, 3 Sina Weibo); the phone login saves 0 as
     * its login type instead.
     */
    public String type;//第三方登陆类型
    /**
     * Third-party user id, filled from message 100, then sent as NUMBER and saved under number.
     */
    private String number;
    /**
     * Filled only in the non-user-info branch of onComplete; a null or empty value makes
     * ThirdPartyLogin skip the avatar upload.
     */
    private String imageUrl;//第三方登陆返回的图像地址

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loginregister);
        super.onCreate(savedInstanceState);
        // ShareSDK must be initialized before onClick calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        initView();
    }

    private void initView() {
        phoneNumber_edit = (EditText) findViewById(R.id.login_phoneNumber_edit);
        password_edit = (EditText) findViewById(R.id.login_password_edit);
        clearNumber_image = (ImageView) findViewById(R.id.login_clearNumber_image);
        clearPassword_image = (ImageView) findViewById(R.id.login_clearPassword_image);
        passwordVisible_image = (ImageView) findViewById(R.id.login_passwordVisible_image);
        findViewById(R.id.loginregister_return_image).setOnClickListener(this);
        findViewById(R.id.login_retrievePassword_text).setOnClickListener(this);
        bt_login = (Button) findViewById(R.id.login_login_button);
        bt_login.setOnClickListener(this);
        findViewById(R.id.loginregister_register_button).setOnClickListener(this);
        findViewById(R.id.loginRegister_sina_ll).setOnClickListener(this);
        findViewById(R.id.loginRegister_weChat_ll).setOnClickListener(this);
        findViewById(R.id.loginRegister_qq_ll).setOnClickListener(this);
        passwordVisible_image.setOnClickListener(this);
        clearNumber_image.setOnClickListener(this);
        clearPassword_image.setOnClickListener(this);
        // The tag drives the visibility toggle in onClick; it starts at 0 to match the masked
        // password, and onClick casts it to Integer, so it must always hold a value.
        passwordVisible_image.setTag(0);//设置初始密码的显示为否
        //输入手机号框监听
        phoneNumber_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String number = phoneNumber_edit.getText().toString();
                // The clear icon appears and becomes clickable only when there is text, and both
                // are reset together when the field is emptied.
                if (number.length() > 0) {
                    clearNumber_image.setVisibility(View.VISIBLE);
                    clearNumber_image.setClickable(true);
                } else {
                    clearNumber_image.setVisibility(View.INVISIBLE);
                    clearNumber_image.setClickable(false);
                }
            }
        });
        //输入密码框监听
        password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String password = password_edit.getText().toString();
                // Only password edits recolor the login button; a phone number changed after the
                // password keeps whatever background the last password edit set.
                if (password.length() > 0) {
                    clearPassword_image.setVisibility(View.VISIBLE);
                    clearPassword_image.setClickable(true);
                    // Blue needs both a non-empty password and a phone accepted by
                    // UserUtils.checkPhone; the button stays clickable either way, and onClick
                    // only checks for empty fields.
                    if (UserUtils.checkPhone(phoneNumber_edit.getText())) {
                        bt_login.setBackgroundResource(R.drawable.bg_bubbleblue);
                    }
                } else {
                    clearPassword_image.setVisibility(View.INVISIBLE);
                    clearPassword_image.setClickable(false);
                    bt_login.setBackgroundResource(R.drawable.bg_bubbleblue_light);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // On the user-info action the work is limited to toasts: it posts MSG_AUTH_COMPLETE and,
        // through login, MSG_LOGIN with the platform name.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            String plat = platform.getName();
            String userId = platform.getDb().getUserId();
            login(plat, userId, res);
        } else {
            // Any other action, such as the authorize started in onClick, captures id, name and
            // icon from the platform's stored data and posts them as message 100, so
            // ThirdPartyLogin runs from handleMessage.
            Message msg = new Message();
            msg.what = 100;
            // Kept in a field because DownloadPic reads it later, after the server has replied.
            imageUrl = platform.getDb().getUserIcon();
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", platform.getDb().getUserId());
            map.put("name", platform.getDb().getUserName());
            msg.obj = map;
            UIHandler.sendMessage(msg, this);
        }
    }

    /**
     * Only posts a toast message; no login state is changed.
     */
    public void onError(Platform platform, int action, Throwable t) {
        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
    }

    /**
     * Cancelling leaves the screen as it is, with no toast and no state change.
     */
    public void onCancel(Platform platform, int action) {
    }

    /**
     * Forwards the platform name as MSG_LOGIN; handleMessage formats it into the %s of the
     * progress toast.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Runs for messages posted through UIHandler with this callback and returns false in every
     * case.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                System.out.println("-------MSG_USERID_FOUND-------");
            }
            break;
            case MSG_LOGIN: {
                String text = "使用%s帐号登录中…";
                Toast.makeText(this, String.format(text, msg.obj), Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, "认证错误", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
            case 100: {
                // Created before ThirdPartyLogin so that its success and failure callbacks have a
                // dialog to dismiss.
                dialog = new LoadingDialog(this);
                // The map comes from onComplete with keys id and name; id is copied into number
                // before the request reads it.
                Map<String, String> map = (HashMap<String, String>) msg.obj;
                number = map.get("id");
                ThirdPartyLogin(map.get("name"));
            }
            break;
        }
        return false;
    }

    private void ThirdPartyLogin(String Name) {
        // Location fields are always sent empty and DEVICETYPE as 0; TYPE and NUMBER come from the
        // type and number fields, so both must be set before this runs.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("TYPE", type);
        ajaxParams.put("NUMBER", number);
        ajaxParams.put("LATITUDE", "");
        ajaxParams.put("LONGITUDE", "");
        ajaxParams.put("PROVINCE", "");
        ajaxParams.put("CITY", "");
        ajaxParams.put("DISTRICT", "");
        ajaxParams.put("DEVICETYPE", "0");
        ajaxParams.put("NAME", Name);
        ajaxParams.put("CHANNEL", AppStore.channel);
        HttpUtils.http().post(UrlUtils.url("user_thirdPartyLoginWithChannel"), ajaxParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                JSONObject jsonObject = JSON.parseObject(object.toString());
                // A missing RETURN_CODE is handled like an unknown code: dismiss, toast, and stay
                // on the screen.
                if (jsonObject.getString("RETURN_CODE") != null) {
                    switch (jsonObject.getString("RETURN_CODE")) {
                        case "0001":
                            TUser user = JSON.parseObject(jsonObject.getString("DATA"), TUser.class);
                            //保存本次登陆信息
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "logintype", type);//登陆类型
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "number", number);//账号
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "user", jsonObject.getString("DATA"));
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "keyword", user.getKeyword());
                            // THIRDPARTY 0 with a known avatar url goes on to upload the avatar,
                            // while any other value, or no url, closes the screen now. For
                            // example, THIRDPARTY 0 with an empty imageUrl dismisses and finishes
                            // at once.
                            if (Integer.valueOf(jsonObject.getString("THIRDPARTY")) == 0) {
                                if (imageUrl == null || imageUrl.isEmpty()) {
                                    dialog.dismiss();
                                    finish();
                                } else {
                                    // Passes the server's image address; the picture itself is
                                    // fetched from imageUrl inside DownloadPic, and the dialog
                                    // stays up until the upload finishes.
                                    DownloadPic(user.getImgAddress());
                                }
                            } else {
                                dialog.dismiss();
                                finish();
                            }
                            break;
                        default:
                            dialog.dismiss();
                            mToast = ToastUtil.ToastActivity(mToast, "登录失败", LoginRegisterActivity.this);
                            System.out.println("RETURN_CODE():" + jsonObject.getString("RETURN_CODE"));
                            break;
                    }
                } else {
                    dialog.dismiss();
                    mToast = ToastUtil.ToastActivity(mToast, "登录失败", LoginRegisterActivity.this);
                    System.out.println("RETURN_CODE():null");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                mToast = ToastUtil.ToastActivity(mToast, "登录失败", LoginRegisterActivity.this);
                System.out.println("errorNo:" + errorNo);
            }
        });
    }

    private void DownloadPic(final String imgAddress) {
        // Runs on a new thread because Android does not allow network I/O on the main thread.
        new Thread() {
            public void run() {
                try {
                    // Downloads from the imageUrl field, not from the imgAddress parameter, which
                    // is only forwarded to SetImgAddress.
                    URL url = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream inputStream = conn.getInputStream();
                    Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    //压缩图像
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the decoded bitmap as JPEG at quality 100 and wraps the bytes in
                    // a stream for the PHOTO field.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//不压缩图像
                    InputStream arrayIS = new ByteArrayInputStream(baos.toByteArray());
                    //上传图像
                    SetImgAddress(imgAddress, arrayIS);
                } catch (Exception e) {
                    // Any failure here ends the screen the same way success does; the login was
                    // already saved before the download began.
                    e.printStackTrace();
                    dialog.dismiss();
                    finish();
                }
            }
        }.start();
    }

    /**
     * Sends the image address and picture to the uploadImage endpoint; both outcomes dismiss the
     * dialog and finish, since the session is already stored.
     */
    private void SetImgAddress(String imgAddress, InputStream inputStream) {
        AjaxParams params = new AjaxParams();
        params.put("IMGADDRESS", imgAddress);
        params.put("PHOTO", inputStream);
        HttpUtils.http().post(UrlUtils.url("uploadImage"), params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                dialog.dismiss();
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_clearNumber_image://清除账号
                phoneNumber_edit.setText("");
                break;
            case R.id.login_clearPassword_image://清除密码
                password_edit.setText("");
                break;
            case R.id.loginregister_return_image://关闭页面
                finish();
                break;
            case R.id.login_retrievePassword_text://忘记密码
                startActivity(new Intent(this, RetrievePasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.login_passwordVisible_image://密码可见与不可见
                //判断图片显示否，0为不可见
                int tag = (Integer) passwordVisible_image.getTag();
                if (tag == 0) {
                    //设置成可可见
                    passwordVisible_image.setImageResource(R.drawable.login_eye_close_icon);
                    // Replaces the masking transformation so the typed characters show.
                    password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible_image.setTag(1);
                } else {
                    //设置不可可见
                    passwordVisible_image.setImageResource(R.drawable.login_eye_close_newicon);
                    password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible_image.setTag(0);
                }
                //保持光标不变
                Editable etext = password_edit.getText();
                if (etext != null) {
                    password_edit.setSelection(etext.length());
                }
                break;
            case R.id.login_login_button://登录
                // Stored in fields because the Login callback saves these same values on success.
                phoneNumber = phoneNumber_edit.getText().toString();
                String password = password_edit.getText().toString();
                // Only emptiness is checked here; the phone format check in the text watcher
                // affects only the button colour.
                if (phoneNumber.isEmpty() || password.isEmpty()) {
                    mToast = ToastUtil.ToastActivity(mToast, "账号密码不能为空", LoginRegisterActivity.this);
                    return;
                }
                dialog = new LoadingDialog(this);
                // The hash, not the typed text, is what Login sends and stores.
                passwordMd5 = MD5Utils.getMD5Password(password);
                Login();
                break;
            case R.id.loginregister_register_button://注册跳转
                Intent starIntent = new Intent(this, RegisterFirstStepActivity.class);
                starIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 5 is matched in onActivityResult, where a result code of 5 closes
                // this screen too.
                startActivityForResult(starIntent, 5);
                break;
            case R.id.loginRegister_weChat_ll://微信登陆
                // type must be set before authorize, because ThirdPartyLogin reads it once the
                // platform replies through onComplete.
                type = "2";
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                weChat.SSOSetting(true);
                weChat.setPlatformActionListener(LoginRegisterActivity.this);
                weChat.authorize();
                break;
            case R.id.loginRegister_qq_ll://QQ登录
                type = "1";
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.SSOSetting(false);
                qq.setPlatformActionListener(LoginRegisterActivity.this);
                qq.authorize();
                break;
            case R.id.loginRegister_sina_ll://微博登录
                type = "3";
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                sina.SSOSetting(true);
                sina.setPlatformActionListener(LoginRegisterActivity.this);
                sina.authorize();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                // Any other result code leaves the login screen open.
                if (resultCode == 5) {
                    finish();
                }
                break;
        }
    }

    private void Login() {
        AjaxParams ajaxParams = new AjaxParams();
        // Sends the phone and hashed password, with every location field empty.
        ajaxParams.put("TEL", phoneNumber);
        ajaxParams.put("PASSWORD", passwordMd5);
        ajaxParams.put("LATITUDE", "");
        ajaxParams.put("LONGITUDE", "");
        ajaxParams.put("PROVINCE", "");
        ajaxParams.put("CITY", "");
        ajaxParams.put("DISTRICT", "");
        HttpUtils.http().post(UrlUtils.url("user_login"), ajaxParams, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                ReturnData returnData = JSON.parseObject(object.toString(), ReturnData.class);
                if (returnData.getRETURN_CODE() != null) {
                    switch (returnData.getRETURN_CODE()) {
                        // On success, saves logintype 0, the phone, the password hash, the raw
                        // DATA and the keyword, then finishes the activity.
                        case "0001":
                            TUser user = JSON.parseObject(returnData.getDATA(), TUser.class);
                            //保存本次登陆信息
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "logintype", "0");//登陆类型
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "number", phoneNumber);//账号
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "password", passwordMd5);//密码
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "user", returnData.getDATA());
                            SharedPreferencesUtil.save(LoginRegisterActivity.this, "keyword", user.getKeyword());
                            finish();
                            break;
                        // Codes 0002 and 1001 get their own toasts, while any other code, a null
                        // code or a network failure shows the generic retry toast; all of them
                        // dismiss the dialog and keep the screen open.
                        case "0002":
                            dialog.dismiss();
                            mToast = ToastUtil.ToastActivity(mToast, "无此用户,请先注册", LoginRegisterActivity.this);
                            break;
                        case "1001":
                            dialog.dismiss();
                            mToast = ToastUtil.ToastActivity(mToast, "账号密码不匹配", LoginRegisterActivity.this);
                            break;
                        default:
                            dialog.dismiss();
                            mToast = ToastUtil.ToastActivity(mToast, "登录失败,请重试", LoginRegisterActivity.this);
                            System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
                            break;
                    }
                } else {
                    dialog.dismiss();
                    mToast = ToastUtil.ToastActivity(mToast, "登录失败,请重试", LoginRegisterActivity.this);
                    System.out.println("RETURN_CODE():null");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
                mToast = ToastUtil.ToastActivity(mToast, "登录失败,请重试", LoginRegisterActivity.this);
                System.out.println("errorNo:" + errorNo);
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Umeng page tracking: the page name here must match the one passed to onPageEnd in
        // onPause so the two calls pair up.
        MobclickAgent.onPageStart("登录首页");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录首页");
        MobclickAgent.onPause(this);
    }
}
