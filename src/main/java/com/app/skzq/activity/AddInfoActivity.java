/*
 * Collects recipient details for one of three prize flows, chosen by the "flag" extra: redeeming
 * an exchange prize (1), completing delivery info for a won prize (2), or giving payout details
 * for a guessing win (3). onCreate reads the flag, and initView binds the views, shows the
 * matching section and wires the submit button, which validates input and fills the shared
 * exchangeMap. Flows 1 and 3 first open DialogActivity for confirmation, and onActivityResult then
 * sends the request through getData; flow 2 sends at once. Server replies reach updateUI by task
 * id, which updates local points or card counts and opens an order-details screen, or locks the
 * form. Result code 5 goes back to the caller when the guessing flow was saved or a details screen
 * returns.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPrizeExchange;
import com.app.skzq.bean.TUser;
import com.app.skzq.bean.TUserPrize;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.SharedPreferencesUtil;
import com.app.skzq.util.ToastUtil;
import com.app.skzq.util.UrlUtils;
import com.app.skzq.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * ClassName: AddInfoActivity 
 * Function: 完善信息
 */
public class AddInfoActivity extends CommonActivity{
	//任务编号
	private static final int EXCHANGE = 1; //兑换
	/**
	 * Task ids, EXCHANGE above included, are passed to getData and handed back to updateUI and
	 * updateUINoData so each reply lands in its own branch.
	 */
	private static final int UPDATE_USERPRIZE = 2; //完善中奖信息
	private static final int JCWIN_TASK = 3; //竞猜中奖完善信息
	
	//嵌入的资源文件
	private LinearLayout virtual_linear; //虚拟专区布局
	private EditText virtualNmae_edit; //虚拟专区用户姓名
	private EditText virtualNum_edit; //虚拟专区用户手机号
	private LinearLayout reality_linear; //现实专区布局
	private TextView region_tv; //现实专区 省-市-区
	private EditText address_et; //现实专区 详细地址
	private EditText number_et; //现实专区 收件人手机号
	private EditText name_et; //现实专区 收件人姓名
	private EditText note_et; //现实专区 备注
	private LinearLayout win_linear; //竞猜中奖专区布局
	private EditText winName_et; //竞猜中奖专区 收件人姓名
	private EditText winNum_et; //竞猜中奖专区 收件人手机号
	private EditText winAlipay_et; //竞猜中奖专区 收件人支付宝账号
	private Button submit_btn;	//提交按钮
	
	//参数
	private TPrizeExchange exchangePrize; //我要兑换的奖品
	private TUserPrize userPrize;	//中奖的奖品
	private Intent intent;
	/**
	 * Stays -1 when the extra is missing; then no switch case matches, so no section is shown and
	 * submit does nothing.
	 */
	private int flag = -1; //区分亲从哪个界面跳转过来,1-兑换专区,2-中奖专区 ,3-竞猜中专区
	/**
	 * Set only in flow 1 for card-based exchanges (type 1), and sent as CARDIDS from the virtual
	 * branch.
	 */
	private String cardID = ""; //卡号
	private String name , number; //姓名 ,手机号
	/**
	 * Stays empty until DialogRegionActivity returns a value; an empty region blocks submit for
	 * physical prizes.
	 */
	private String region = "";	 //省-市-区
	private String address = "";  //详细地址
	private String province = ""; //省
	private String city = ""; //市
	private String note = ""; //备注
	private String district = ""; //区
	/**
	 * Created lazily on the first valid submit and reused afterwards, so a retry overwrites the
	 * same keys and keeps any it does not touch; flows 1, 2 and 3 each fill it with their own
	 * keys.
	 */
	private HashMap<String,String> exchangeMap; //兑换专区所需参数
	/**
	 * When true, the submit button only closes the screen instead of sending data.
	 */
	private boolean winBtnState = false; //完善信息状态 (true:已完善信息,再按即返回)
	private String uGuessId ,winName ,winAlipay ,winNum; //中奖专区所需参数 (uGuessId-奖品Id ,winName-收件人名字,winAlipay-收件人支付宝,winNum-收件人手机号)
	/**
	 * Set only after the guessing save succeeds; leaving the screen then reports result code 5.
	 */
	private boolean isFinish; //竞猜中专区
	/**
	 * Handed back to ToastUtil on each message so one toast is reused, and cancelled in onDestroy.
	 */
	private Toast mToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The layout is set before super.onCreate, so the views already exist while the parent
		// class runs its setup.
		setContentView(R.layout.activity_addwininfo);
		super.onCreate(savedInstanceState);
		intent = getIntent(); //获取Intent
		// Read before initView, which switches on it to pick the visible section.
		flag = intent.getIntExtra("flag", -1);
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key closes the screen, sending result 5 if the guessing info was saved;
		// every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 3 && isFinish) setResult(5);
			finish();

		}
		return false;
	}
	
	/**
	 * @Description:初始化控件
	 */
	private void initView() {
		findViewById(R.id.addInfo_top).setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText("完善信息");
		//返回
		commonTitle_back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 3 && isFinish) setResult(5);
				finish();
			}
		});
		
		//虚拟专区 控件ID初始化
		virtual_linear = (LinearLayout) findViewById(R.id.addInfo_virtual_linear);
		virtualNmae_edit = (EditText) findViewById(R.id.addInfo_virtualNmae_edit);
		virtualNum_edit = (EditText) findViewById(R.id.addInfo_virtualNum_edit);
		
		//现实专区 控件ID初始化
		reality_linear = (LinearLayout) findViewById(R.id.addInfo_reality_linear);
		region_tv = (TextView) findViewById(R.id.addInfoReality_region_tv);
		address_et = (EditText) findViewById(R.id.addInfoReality_address_et);
		number_et = (EditText) findViewById(R.id.addInfoReality_number_et);
		name_et = (EditText) findViewById(R.id.addInfoReality_name_et);
		note_et = (EditText) findViewById(R.id.addInfoReality_note_et);
		
		//竞猜中专区 控件ID初始化
		win_linear = (LinearLayout) findViewById(R.id.addInfo_win_linear);
		winName_et = (EditText) findViewById(R.id.addInfo_winName_et);
		winNum_et = (EditText) findViewById(R.id.addInfo_winNum_et);
		winAlipay_et = (EditText) findViewById(R.id.addInfo_winAlipay_et);
		submit_btn = (Button) findViewById(R.id.addInfo_submit_btn);
		
		// Only the section for the flag and the prize type is made visible here.
		switch (flag) {
		case 1: //兑换界面跳转过来		
			//intent 取值
			exchangePrize = (TPrizeExchange) intent.getSerializableExtra("exchangePrize");
			// Prize type 0 needs a postal address, 1 only a name and phone; any other value shows
			// neither section.
			if (exchangePrize.getPrizeType() == 0){ //现实专区
				reality_linear.setVisibility(View.VISIBLE);
			}else if(exchangePrize.getPrizeType() == 1){ //虚拟专区
				virtual_linear.setVisibility(View.VISIBLE);
			}
            // Type 1 means the prize is paid with cards, and getCardIds holds their ids separated
            // by commas.
            if (exchangePrize.getType() == 1) cardID = exchangePrize.getCardIds(); //若为卡号兑换,则得到卡号
			break;
		case 2://中奖界面跳转过来
			//intent 取值
			userPrize = (TUserPrize) intent.getSerializableExtra("userPrize");
			
			// In flow 2 the section is chosen by getType, not getPrizeType.
			if (userPrize.getType() == 0){ //现实专区
				reality_linear.setVisibility(View.VISIBLE);
			}else if(userPrize.getType() == 1){ //虚拟专区
				virtual_linear.setVisibility(View.VISIBLE);
			}
			break;
		case 3: //竞猜中专区
			//intent 取值
			uGuessId = intent.getStringExtra("uGuessId");
			// A missing or empty uGuessId means the info was already given, so the saved name,
			// phone and Alipay account are shown read-only and the button turns into a return
			// button.
			if (uGuessId == null || uGuessId.isEmpty()){
				winBtnState = true;
				submit_btn.setText("返回");
				String name = intent.getStringExtra("name");
				String tel = intent.getStringExtra("tel");
				String alipay = intent.getStringExtra("alipay");
				winName_et.setText(name);
				winAlipay_et.setText(alipay);
				winNum_et.setText(tel);
				winName_et.setEnabled(false);
				winAlipay_et.setEnabled(false);
				winNum_et.setEnabled(false);
			}
			// The guessing section is shown whether the form is editable or read-only.
			win_linear.setVisibility(View.VISIBLE);
			break;
		}
		
		//选择省/市/区
		region_tv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Request code 1; onActivityResult reads the chosen region when the result code is
				// also 1.
				Intent intentDialogRegion = new Intent(AddInfoActivity.this, DialogRegionActivity.class);
				intentDialogRegion.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				AddInfoActivity.this.startActivityForResult(intentDialogRegion, 1);  
			}
		});	
		
		
		//提交
		submit_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				/**
				 * (1) 参数(用户-用户Id)
				 * (2) 参数(用户所填信息)
				 * (3) 判断是否必填项全部填写,若未全部填写,弹出提示
				 * (4) 显示对话框 (参数：兑换所需要的积分数)
				 */
				switch (flag) {
				case 1: //兑换专区调 用兑换接口
					if (exchangePrize.getPrizeType() == 0){ //现实专区
						address = address_et.getText().toString(); //收件人地址
						number = number_et.getText().toString(); //收件人手机号
						name = name_et.getText().toString();  //收件人姓名
						note = note_et.getText().toString();
						// Note is optional; region must come from the picker, since region_tv is
						// not read back.
						if(region == null || region.isEmpty() || address == null || address.isEmpty() ||
								number == null || number.isEmpty() || name == null || name.isEmpty()){
							mToast = ToastUtil.ToastActivity(mToast, "除'备注'外,其他均为必填项", AddInfoActivity.this);
							break;
						}else{
							// Flow 1 sends nothing yet; the filled map waits for the confirmation
							// dialog's answer.
							if (exchangeMap == null) initExchangeMap();
							exchangeMap.put("PROVINCE", province);
							exchangeMap.put("CITY", city);
							exchangeMap.put("DISTRICT", district);
							exchangeMap.put("ADDRESS", address);
							exchangeMap.put("USERNAME", name);
							exchangeMap.put("TEL", number);
							// When the note is empty, CONTENT keeps the empty default from init or
							// a note from an earlier submit.
							if (note != null && !note.isEmpty()) exchangeMap.put("CONTENT", note);
							
							// Confirmation dialog opened with request code 2; a result code of 2
							// makes onActivityResult send the exchange request with this map.
							Intent itDialog = new Intent(AddInfoActivity.this, DialogActivity.class);
							itDialog.putExtra("state", 2);
							itDialog.putExtra("flag", 2);
							itDialog.putExtra("changeType", exchangePrize.getType());
							// Type 0 costs points, sent as INTEGRAL; type 1 costs cards, and the
							// dialog gets their count, e.g. ids "a,b,c" split on commas give 3.
							if (exchangePrize.getType() == 0){
								exchangeMap.put("INTEGRAL", Integer.toString(exchangePrize.getIntegral()));
								itDialog.putExtra("integral", exchangePrize.getIntegral());
							} else if (exchangePrize.getType() == 1){
								exchangeMap.put("CARDIDS", exchangePrize.getCardIds());
								exchangeMap.put("CARDIMGADDRESS", exchangePrize.getCardImgAddress());
								itDialog.putExtra("cards", exchangePrize.getCardIds().split(",").length);
							} 
							itDialog.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivityForResult(itDialog, 2);  
						}
					}else if (exchangePrize.getPrizeType() == 1){ //虚拟专区
						name = virtualNmae_edit.getText().toString();
						number = virtualNum_edit.getText().toString();
						if(number == null || number.isEmpty() || name == null || name.isEmpty()){
							mToast = ToastUtil.ToastActivity(mToast, "信息未补充完整", AddInfoActivity.this);
							break;
						}else{
							// The virtual branch sends no address fields beyond the empty defaults
							// from initExchangeMap.
							if (exchangeMap == null) initExchangeMap();
							exchangeMap.put("USERNAME", name);
							exchangeMap.put("TEL", number);
							
							Intent itDialog = new Intent(AddInfoActivity.this, DialogActivity.class);
							itDialog.putExtra("state", 2);
							itDialog.putExtra("flag", 2);
							itDialog.putExtra("changeType", exchangePrize.getType());
							if (exchangePrize.getType() == 0){
								exchangeMap.put("INTEGRAL", Integer.toString(exchangePrize.getIntegral()));
								itDialog.putExtra("integral", exchangePrize.getIntegral());
							} else if (exchangePrize.getType() == 1){
								exchangeMap.put("CARDIDS", cardID);
								exchangeMap.put("CARDIMGADDRESS", exchangePrize.getCardImgAddress());
								itDialog.putExtra("cards", exchangePrize.getCardIds().split(",").length);
							} 
							itDialog.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivityForResult(itDialog, 2);  
						}  
					}
					break;
				case 2: //中奖专区  调用完善信息接口
					if (userPrize.getType() == 0){ //现实专区
						address = address_et.getText().toString(); //收件人地址
						number = number_et.getText().toString(); //收件人手机号
						name = name_et.getText().toString();  //收件人姓名
						note = note_et.getText().toString();
						if(region == null || region.isEmpty() || address == null || address.isEmpty() ||
								number == null || number.isEmpty() || name == null || name.isEmpty()){
							mToast = ToastUtil.ToastActivity(mToast, "除'备注'外,其他均为必填项", AddInfoActivity.this);
							break;
						}else{
							// Unlike flow 1, the won-prize update is sent right away without a
							// confirmation dialog.
							if (exchangeMap == null) initUserPrizeMap();
							exchangeMap.put("PROVINCE", province);
							exchangeMap.put("CITY", city);
							exchangeMap.put("DISTRICT", district);
							exchangeMap.put("ADDRESS", address);
							exchangeMap.put("USERNAME", name);
							exchangeMap.put("TEL", number);
							if (note != null && !note.isEmpty()) exchangeMap.put("CONTENT", note);
							getData(AddInfoActivity.this, UrlUtils.url("sign_updateUserPrize"), exchangeMap, UPDATE_USERPRIZE, true); 
						}
					}else if (userPrize.getType() == 1){ //虚拟专区
						name = virtualNmae_edit.getText().toString();
						number = virtualNum_edit.getText().toString();
						if(number == null || number.isEmpty() || name == null || name.isEmpty()){
							mToast = ToastUtil.ToastActivity(mToast, "信息未补充完整", AddInfoActivity.this);
							break;
						}else{
							// Only phone and name are added; USERPRIZEID and the empty address
							// keys come from initUserPrizeMap.
							if (exchangeMap == null) initUserPrizeMap();
							exchangeMap.put("TEL", number);
							exchangeMap.put("USERNAME", name);
							getData(AddInfoActivity.this, UrlUtils.url("sign_updateUserPrize"), exchangeMap, UPDATE_USERPRIZE, true); 
						}  
					}
					break;
				case 3: //竞猜中专区
					// Read-only or already saved: close, passing result 5 if the save happened on
					// this screen.
					if (winBtnState){
						if (isFinish) setResult(5);
						finish();
						break;
					}
					winName = winName_et.getText().toString();
					winNum = winNum_et.getText().toString();
					winAlipay = winAlipay_et.getText().toString();
					// All three fields are required; getText().toString() gives an empty string,
					// not null, for a blank field.
					if (winName.isEmpty() || winNum.isEmpty() || winAlipay.isEmpty()){
						mToast = ToastUtil.ToastActivity(mToast, "您还有信息未填写", AddInfoActivity.this);
						break;
					}else{					
						// Confirmation dialog on request code 2; a result code of 3 makes
						// onActivityResult send the guessing update.
						Intent intentDialog = new Intent(AddInfoActivity.this, DialogActivity.class);
						intentDialog.putExtra("flag", 3);
						intentDialog.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(intentDialog, 2);  
					}
					break;
				}
			}		
		});

	}
	
	 //任务
    @Override  
    protected void updateUI(int whichtask, String result) {  
    	super.updateUI(whichtask, result);
    	// The reply is parsed before the task switch; RETURN_CODE "0001" is the only success
    	// branch for each task.
    	ReturnData returnData = JSON.parseObject(result, ReturnData.class);
    	switch (whichtask) {
		case EXCHANGE: //兑换
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				if (exchangePrize.getPrizeType() == 0){ //现实专区
					// Points exchanges are taken off the stored user at once, e.g. 500 points
					// minus a 120-point prize saves 380 under "user" in shared preferences.
					if (exchangePrize.getType() == 0){
		    			TUser user = UserUtils.getUserInfo(AddInfoActivity.this);    			
		    			int integral = user.getIntegral();
		    			integral -= exchangePrize.getIntegral();
		    			user.setIntegral(integral); //更新本地积分
		    			SharedPreferencesUtil.save(AddInfoActivity.this, "user", JSON.toJSONString(user));
		    		}else if(exchangePrize.getType() == 1){
		    			// Card exchanges lower the count of each used card id in the static map
		    			// shared with PrizeExchangeActivity, e.g. ids "A,B" each drop by one.
		    			String[] split = exchangePrize.getCardIds().split(",");
		    			for (int i=0;i<split.length;i++){  
		    				Integer integer = PrizeExchangeActivity.cardMap.get(split[i]);
		    				integer--;
		    				PrizeExchangeActivity.cardMap.put(split[i], integer); //更新兑换专区卡号数量
		    			}
		    		}
					// The details screen gets the prize, region, note and the whole request map,
					// and this screen finishes so back skips it.
					Intent orderRealityIt = new Intent(AddInfoActivity.this, OrderRealityDetailsActivity.class);
					orderRealityIt.putExtra("exchangePrize", exchangePrize);
					orderRealityIt.putExtra("region", region); //省-市-区
					orderRealityIt.putExtra("note", note); //备注
					orderRealityIt.putExtra("exchangeMap", exchangeMap); //兑换所需参数
					orderRealityIt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(orderRealityIt);
					AddInfoActivity.this.finish();
				}else if (exchangePrize.getPrizeType() == 1){ //虚拟专区
					if (exchangePrize.getType() == 0){
		    			TUser user = UserUtils.getUserInfo(AddInfoActivity.this);    			
		    			int integral = user.getIntegral();
		    			integral -= exchangePrize.getIntegral();
		    			user.setIntegral(integral); //更新本地积分
		    			SharedPreferencesUtil.save(AddInfoActivity.this, "user", JSON.toJSONString(user));
		    		}else if(exchangePrize.getType() == 1){
		    			String[] split = exchangePrize.getCardIds().split(",");
		    			for (int i=0;i<split.length;i++){  
		    				Integer integer = PrizeExchangeActivity.cardMap.get(split[i]);
		    				integer--;
		    				PrizeExchangeActivity.cardMap.put(split[i], integer); //更新兑换专区卡号数量
		    			}
		    		}
					// Virtual details need only the prize, phone and name entered in this form.
					Intent orderVirtualIt = new Intent(AddInfoActivity.this, OrderVirtualDetailsActivity.class); 
					orderVirtualIt.putExtra("exchangePrize", exchangePrize);
					orderVirtualIt.putExtra("num", number); //手机号码
					orderVirtualIt.putExtra("name", name); //姓名
					orderVirtualIt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(orderVirtualIt);
					AddInfoActivity.this.finish();
				}
				
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "兑换失败,请重试", AddInfoActivity.this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE()); 
				break;
			}
			break;
		case UPDATE_USERPRIZE: //完善信息
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// Details screens are opened for result with request code 5; when they return,
				// onActivityResult finishes this screen with result 5.
				if (userPrize.getType() == 0){ //现实专区
					Intent orderRealityIt = new Intent(AddInfoActivity.this, OrderRealityDetailsActivity.class);
					orderRealityIt.putExtra("userPrize", userPrize);
					orderRealityIt.putExtra("num", number); //手机号码
					orderRealityIt.putExtra("name", name); //姓名
					orderRealityIt.putExtra("region", region); //省-市-区
					orderRealityIt.putExtra("address", address); //详细地址
					orderRealityIt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(orderRealityIt,5);
				}else if (userPrize.getType() == 1){ //虚拟专区
					Intent orderVirtualIt = new Intent(AddInfoActivity.this, OrderVirtualDetailsActivity.class); 
					orderVirtualIt.putExtra("userPrize", userPrize);
					orderVirtualIt.putExtra("num", number); //手机号码
					orderVirtualIt.putExtra("name", name); //姓名
					orderVirtualIt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(orderVirtualIt,5);
				}
				
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "完善信息失败,请重试", AddInfoActivity.this);
				System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE()); 
				break;
			}
			break;
		case JCWIN_TASK:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// On success the form is locked, the button becomes a return button and isFinish
				// makes leaving report result 5.
				winName_et.setEnabled(false);
				winNum_et.setEnabled(false);
				winAlipay_et.setEnabled(false);
				winBtnState = true;
				submit_btn.setText("返回");
				isFinish = true;
				mToast = ToastUtil.ToastActivity(mToast, "完善信息成功", AddInfoActivity.this);
				break;
			default:
				mToast = ToastUtil.ToastActivity(mToast, "完善信息失败,请重试", AddInfoActivity.this);
				break;
			}
			break;
		}
    }  
  
	@Override  
    protected void updateUINoData(int whichtask) {  
        // Called when a task returns no data; each task shows the same failure message as its
        // failed reply.
        super.updateUINoData(whichtask);  
        switch (whichtask) {  
        case EXCHANGE: 
        	mToast = ToastUtil.ToastActivity(mToast, "兑换失败,请重试", AddInfoActivity.this);
        	break;  
        case UPDATE_USERPRIZE: 
        	mToast = ToastUtil.ToastActivity(mToast, "完善信息失败,请重试", AddInfoActivity.this);
        	break;  
        case JCWIN_TASK: 
        	mToast = ToastUtil.ToastActivity(mToast, "完善信息失败,请重试", AddInfoActivity.this);
        	break;  
        }  
    }
    
    /** 
     * @Description : 我要兑换参数map
     */
	private void initExchangeMap() {
		// Every key the exchange request uses is pre-filled with a default, so the request carries
		// all of them even when a branch adds only some; FINDID comes from the static mall object
		// of MainNewFoundActivity.
		exchangeMap = new HashMap<String,String>();
		exchangeMap.put("INTEGRAL",Integer.toString(exchangePrize.getIntegral()));
		exchangeMap.put("USERID",UserUtils.getUserInfo(AddInfoActivity.this).getUserId());
		exchangeMap.put("CARDIDS", "");
		exchangeMap.put("PRIZEEXCHANGEID",exchangePrize.getPrizeExchangeId());
		exchangeMap.put("PRIZENAME",exchangePrize.getPrizeName());
		exchangeMap.put("TYPE",Integer.toString(exchangePrize.getType()));
		exchangeMap.put("PRIZETYPE",Integer.toString(exchangePrize.getPrizeType()));
		exchangeMap.put("PROVINCE", "");
		exchangeMap.put("CITY", "");
		exchangeMap.put("DISTRICT", "");
		exchangeMap.put("ADDRESS", "");
		exchangeMap.put("CONTENT", "");
		exchangeMap.put("FINDID", MainNewFoundActivity.mall.getFindId());
		exchangeMap.put("IMGADDRESS",exchangePrize.getImgAddress());
		exchangeMap.put("CARDIMGADDRESS", "");
	}
    
    /** 
     * @Description : 完善信息参数map
     */
	private void initUserPrizeMap() {
		// Holds the prize id and empty address defaults; each branch in submit then adds its own
		// fields.
		exchangeMap = new HashMap<String,String>();
		exchangeMap.put("USERPRIZEID",userPrize.getUserPrizeId()); //用户奖品Id
		exchangeMap.put("PROVINCE", ""); //省
		exchangeMap.put("CITY", ""); //市
		exchangeMap.put("DISTRICT", "");//区
		exchangeMap.put("ADDRESS", ""); //地址
		exchangeMap.put("CONTENT", ""); //备注
	}
	
	
	/** 
     * @Description ：Intent 返回
     */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	      super.onActivityResult(requestCode, resultCode, data);  	
	      // The region comes back as "province-city-district", e.g. "A-B-C" gives A, B and C; with
	      // fewer parts the index error is caught and the parts read before it are kept, while
	      // region itself is still set and passes validation.
	      if(requestCode == 1 && resultCode == 1){
	    	  // If the extra is missing, region becomes null and the physical-prize check rejects
	    	  // the submit.
	    	  region = data.getStringExtra("region");
	    	  if (region != null && !region.isEmpty()){
	    		  region_tv.setText(region);
	    		  String[] split = region.split("-");
	    		  try {
	        		  province = split[0];
	        		  city = split[1];
	        		  district = split[2];
	    		  } catch (Exception e) {
					System.out.println("完善信息-省市区下标越界");
					e.printStackTrace();
				}
	    	  }
	      }else if(requestCode == 2 && resultCode == 2){ //兑换
	    	  // Sends the map built at submit, only after the dialog confirms with result code 2.
	    	  getData(AddInfoActivity.this, UrlUtils.url("prizeExchange_setPrizeExchange"), exchangeMap, EXCHANGE, true);   
	      }else if(requestCode == 2 && resultCode == 3){ //竞猜中专区
	    	  // The guessing map is created once with the guess id and an empty address; later
	    	  // submits only refresh the payout fields.
	    	  if (exchangeMap == null){
	    		  exchangeMap = new HashMap<String,String>();
	    		  exchangeMap.put("USERGUESSINGID",uGuessId);
	    		  exchangeMap.put("ADDRESS","");
	    	  }
	    	  exchangeMap.put("ALIPLY", winAlipay);
	    	  exchangeMap.put("USERNAME",winName);
	    	  exchangeMap.put("TEL", winNum);
	    	  getData(AddInfoActivity.this, UrlUtils.url("guessing_updateUserGuessing"), exchangeMap, JCWIN_TASK, true); 
	      }else if(requestCode == 5){ 
	    	  setResult(5);
	    	  finish();
	      }
	 }

	 @Override 
    protected void onDestroy() {  
        super.onDestroy();  
        // Cancelled so a pending message does not stay on screen after the activity is gone.
        if (mToast != null) mToast.cancel();
    } 
	 
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause, so both must keep the same page
		// name.
		MobclickAgent.onPageStart("中奖-完善信息");  
		MobclickAgent.onResume(this); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("中奖-完善信息"); 
		MobclickAgent.onPause(this); 
	}
}
