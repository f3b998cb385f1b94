/*
 * Static helpers for screen size, phone-number checks and values kept through
 * SharedPreferencesUtil under fixed keys: the logged-in user and a per-user post as fastjson text,
 * plus guest-mode clubs, labels and a special-club-changed flag. Writers serialize to JSON and
 * store the string. Readers fetch it, treat "" as absent and turn parse failures into null or a
 * fallback id. The user entry is read and written only while the "logintype" entry is non-empty,
 * so that entry must be set before setUserInfo stores anything.
 */
package com.app.skzq.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.bean.TClub;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TUser;

import java.util.List;
import java.util.regex.Pattern;

public class UserUtils {

	/**
	 * Club id that getClubId returns whenever the given club JSON is missing, unparsable or has an
	 * empty id.
	 */
	static private String defaultClubId = "CLUB_20161111132349249_ae7d363b-6bab-4438-ba01-b94b969422d9";	
	
	//获取屏幕宽度
	public static int getScreenWidth(Activity context) {
	  // The metrics are filled from the activity window's default display, so the value is in
	  // pixels.
	  DisplayMetrics dm = new DisplayMetrics();
	  context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	  return dm.widthPixels;
	 }
	 //获取屏幕高度
	 public static int getScreenHeight(Activity context) {
	  DisplayMetrics dm = new DisplayMetrics();
	  context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	  return dm.heightPixels;
	 }
	 
	//获取用户信息
	public static TUser getUserInfo(Context context) {
		// Without a login type the stored user is ignored and null is returned. A stored empty
		// string, which setUserInfo writes when serialization throws, and a failed parse also
		// yield null.
		String login_type = SharedPreferencesUtil.search(context, "logintype");
		if (!login_type.isEmpty()){
			String user = SharedPreferencesUtil.search(context, "user");
			if (!"".equals(user)){
				TUser obj = null;
				try {
					obj = JSON.parseObject(user, TUser.class);
				} catch (Exception e) {
				}
				return obj;
			}	
		}
		return null;
	}
	
	//保存用户信息
	public static void setUserInfo(Context context,TUser tUser) {
		String login_type = SharedPreferencesUtil.search(context, "logintype");
		if (!login_type.isEmpty()){
			// This stays "" if serialization throws, and saving "" makes getUserInfo report no
			// user.
			String result = "";
			try {
				result = JSONObject.toJSONString(tUser);
			} catch (Exception e) {
			}
			SharedPreferencesUtil.save(context, "user",result);
		}
	}
	
	//游客状态下保存社团
	public static void setUnLoginClub(Context context,String clubs) {
		SharedPreferencesUtil.save(context, "unlogin_club",clubs);
	}
	//获取游客状态下保存社团
	public static List<TClub> getUnLoginClub(Context context) {
		String clubs = SharedPreferencesUtil.search(context, "unlogin_club");
		if (!"".equals(clubs)){
			List<TClub> list = null;
			try {
				// An empty parsed array also returns null, so callers get either a non-empty list
				// or null.
				list = JSONObject.parseArray(clubs, TClub.class);
				if (list != null && list.size() > 0)
					return list;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	//游客状态下保存特区社团
	public static void setUnLoginSpecialClub(Context context,String clubs) {
		SharedPreferencesUtil.save(context, "unlogin_specialclub",clubs);
	}
	
	//获取游客状态下保存特区社团
	public static String getUnLoginSpecialClub(Context context) {
		return SharedPreferencesUtil.search(context, "unlogin_specialclub");
	}

	
	//获取当前的社团ID
	public static String getClubId(Context context,String special_club) {
		
		if (special_club != null && !"".equals(special_club)){
			try {
				// A null parse result makes the next call throw, and the catch turns that into the
				// default id; an empty id falls back the same way. For example, {"clubId":""}
				// returns defaultClubId and {"clubId":"c1"} returns c1.
				TClub club = JSONObject.parseObject(special_club, TClub.class);
				String id = club.getClubId();
				if (id == null || "".equals(id))
					return defaultClubId;
				else
					return id;
			} catch (Exception e) {
				return defaultClubId;
			}
		}else{
			return defaultClubId;
		}
	}
	

	//获取当前的社团ClubName
	public static String getClubName(Context context,String special_club) {
		if (special_club != null && !"".equals(special_club)){
			try {
				// This uses the same checks as getClubId, but every failure gives null instead of
				// a default.
				TClub club = JSONObject.parseObject(special_club, TClub.class);
				String name = club.getClubName();
				if (name == null || "".equals(name))
					return null;
				else
					return name;
			} catch (Exception e) {
				return null;
			}
		}else{
			return null;
		}
	}
	//解析社团ClubId，无效时返回null
	public static String getNullClubId(Context context,String clubJson) {
		if (clubJson != null && !"".equals(clubJson)){
			try {
				// Unlike getClubId, unusable input or an empty clubId gives null, which lets
				// callers tell "no club" apart from the default club.
				TClub tClub = JSONObject.parseObject(clubJson,TClub.class);
				String clubid = tClub.getClubId();
				if (clubid == null || "".equals(clubid))
					return null;
				else
					return clubid;
			} catch (Exception e) {
				return null;
			}
		}else{
			return null;
		}
	}
	/*
	 * 游客状态保存二级标签
	 */

	public static String getUnloginSecondLabel(Context context) {
		return SharedPreferencesUtil.search(context, "unlogin_secondlabel");
	}
	public static void setUnloginSecondLabel(Context context,String secondLabel) {
		SharedPreferencesUtil.save(context, "unlogin_secondlabel", secondLabel);
	}
	/*
	 * 游客状态保存一级标签
	 */

	public static String getUnloginFirstLabel(Context context) {
		return SharedPreferencesUtil.search(context, "unlogin_firstlabel");
	}	
	public static void setUnloginFirstLabel(Context context,String firstLabel) {
		SharedPreferencesUtil.save(context, "unlogin_firstlabel", firstLabel);
	}

	
	
	//按用户ID保存帖子信息
	public static void setPostCircle(Context context,String userId, TPost tPost) {

		String post_circle = "";
		
		try {			
			post_circle = JSONObject.toJSONString(tPost);
		} catch (Exception e) {
			
		}
	
		// The key is the user id followed directly by "post_circle", so each user has one slot and
		// a new post overwrites the old one. A failed serialization stores "", which getPostCircle
		// reads back as null.
		SharedPreferencesUtil.save(context, userId + "post_circle", post_circle);
	}
	
	//获取按用户ID保存的帖子信息
	public static TPost getPostCircle(Context context,String userId) {
		String post_circle = SharedPreferencesUtil.search(context, userId + "post_circle");
		if (post_circle != null){
			try {
				if (!"".equals(post_circle))					
					return JSON.parseObject(post_circle, TPost.class);				
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	//检查是否有值并且不为 null
	public static boolean isStringNoNull(String info){
		// This also rejects the literal four-letter text "null".
		return info != null && !"".equals(info) && !"null".equals(info);
	}
	
	//设置特区是否变化过
	public static void setSpecialChanged(Context context){
		// This stores "1". isSpecialChanged is true only for exactly that value, and nothing in
		// this class writes any other value to the key.
		SharedPreferencesUtil.save(context, "new_isChange" , "1");
	}
	
	//返回特区是否变化过
	public static boolean isSpecialChanged(Context context){
		String isChange = SharedPreferencesUtil.search(context, "new_isChange");
		return "1".equals(isChange);
	}
	
	public static boolean checkPhone(Editable phone) {
		// 手机号码的正则表达式
				String regex = "(\\+\\d+)?1[34587]\\d{9}$";
				// Pattern.matches needs the whole text to match: an optional + with digits, then
				// 1, then one of 3, 4, 5, 7 or 8, then nine digits. For example, "15000000000"
				// passes (1, 5, nine zeros), while "12000000000" fails on its second digit.
				return Pattern.matches(regex, phone.toString());
			}

	
}
