/*
 * Loads images into views through the ImageLoader set up in ApplicationUtil, using one of several
 * option sets built once in the static block. Each public method joins an endpoint from
 * UrlUtils.url with the caller's address and picks the placeholder set for that screen. Avatar
 * methods add a cache-busting suffix. getImgAddress splits a "|"-joined address string into
 * separate addresses for these calls.
 */
package com.app.skzq.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.skzq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 统一图片加载,加载策略在ApplicationUtil类里面,每个加载图片选项都可以设置
 * 存在两种Options策略,一种是加载失败图片不显示,另一种是加载失败显示默认图片
 * 
 *
 */
public class DownloadPicUtils {

	/**
	 * Shows no placeholder while loading, for an empty address or on failure.
	 */
	private static DisplayImageOptions noDefaultOptions;
	private static DisplayImageOptions homeDefaultOptions;
	private static DisplayImageOptions matchDefaultOptions;
	private static DisplayImageOptions personDefaultOptions;
	private static DisplayImageOptions prizePicOptions;//结果活动的奖品图片，之做预览所用
	private static DisplayImageOptions cardPicOptions;//奖卡的图片
	private static DisplayImageOptions exchangePicOptions;//兑换的图片

	/**附加在头像地址后,避免使用旧的缓存**/
	public static long URLREFRESH = System.currentTimeMillis();

	static {
		// Every option set caches in memory and on disk and decodes as RGB_565, which uses 2 bytes
		// per pixel instead of 4 for ARGB_8888.
		noDefaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)// 设置缓存内存
			.considerExifParams(true)
			.cacheOnDisc(true)// 设置缓存本地
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

		// The other sets differ only in the drawable shown while loading, for an empty address and
		// on failure.
		homeDefaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default)
				.showImageForEmptyUri(R.drawable.image_default)
				.showImageOnFail(R.drawable.image_default).cacheInMemory(true)
				.considerExifParams(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		matchDefaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.userlogo_default)
		.showImageForEmptyUri(R.drawable.userlogo_default)
		.showImageOnFail(R.drawable.userlogo_default).cacheInMemory(true)
		.considerExifParams(true).cacheOnDisc(true)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		personDefaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mineperson_avater)
		.showImageForEmptyUri(R.drawable.mineperson_avater)
		.showImageOnFail(R.drawable.mineperson_avater).cacheInMemory(true)
		.considerExifParams(true).cacheOnDisc(true)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		prizePicOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_prize)
				.showImageForEmptyUri(R.drawable.load_prize)
				.showImageOnFail(R.drawable.load_prize).cacheInMemory(true)
				.considerExifParams(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		cardPicOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.card_back)
				.showImageForEmptyUri(R.drawable.card_back)
				.showImageOnFail(R.drawable.card_back).cacheInMemory(true)
				.considerExifParams(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		exchangePicOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_prizeexchange)
				.showImageForEmptyUri(R.drawable.load_prizeexchange)
				.showImageOnFail(R.drawable.load_prizeexchange).cacheInMemory(true)
				.considerExifParams(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * 刷新用户的头像，有预正图片
	 * @param imgAddress
	 * @param imageView
	 */
	public static void refreshUserHeadPortrait(String imgAddress, ImageView imageView) {
		// URL is endpoint + address + "&" + URLREFRESH. For example, an address "a.jpg" with
		// URLREFRESH 1000 gives "...a.jpg&1000".
		ImageLoader.getInstance().displayImage(UrlUtils.url("getImage") + imgAddress+"&"+URLREFRESH, imageView,
				matchDefaultOptions, null);
	}
	/**
	 * 有预正图片
	 * 刷新个人中心的头像
	 * @param imgAddress
	 * @param imageView
	 */
	public static void refreshPersonHeadPortrait(String imgAddress, ImageView imageView) {
		// Same URL scheme as refreshUserHeadPortrait, but shows the personal-center avatar
		// placeholder.
		ImageLoader.getInstance().displayImage(UrlUtils.url("getImage") + imgAddress+"&"+URLREFRESH, imageView,
				personDefaultOptions, null);
	}
	public static void getPrizePic(String imageAddress, ImageView imageView) {
		ImageLoader.getInstance().displayImage(
				UrlUtils.url("downloadImage") + imageAddress, imageView,
				prizePicOptions, null);
	}

	public static void getCardPic(String imageAddress, ImageView imageView) {
		ImageLoader.getInstance().displayImage(
				UrlUtils.url("downloadImage") + imageAddress, imageView,
				cardPicOptions, null);
	}
	public static void getCardPicDetail(String imageAddress, ImageView imageView) {
		// currentTimeMillis is read on every call, so each call builds a new URL and the caches
		// never supply this image.
		ImageLoader.getInstance().displayImage(
				UrlUtils.url("getImage") + imageAddress+"&"+System.currentTimeMillis(), imageView,
				cardPicOptions, null);
	}
	public static void getExchangePic(String imageAddress, ImageView imageView) {
		// Same per-call timestamp as getCardPicDetail, so the image is fetched again each time.
		ImageLoader.getInstance().displayImage(
				UrlUtils.url("getImage") + imageAddress+"&"+System.currentTimeMillis(), imageView,
				exchangePicOptions, null);
	}
	
	
	/**
	 * 发帖内容图片无预正图片
	 *@param imageAddress
	 *@param imageView 
	 */
	public static void noDefaultDownloadImage(String imageAddress, ImageView imageView) {
		ImageLoader.getInstance().displayImage(UrlUtils.url("downloadImage") + imageAddress, imageView,
				noDefaultOptions, null);
	}

	/**
	 * 有预正图片
	 * 
	 * @param imageAddress
	 * @param imageView
	 */
	public static void homeDownloadImage(String imageAddress,ImageView imageView) {
		ImageLoader.getInstance().displayImage(UrlUtils.url("downloadImage") + imageAddress, imageView,
				homeDefaultOptions, null);
	}
	
	/**
	 * 有预正图片
	 * 
	 * @param imageAddress
	 * @param imageView
	 */
	public static void homeGetImage(String imageAddress,ImageView imageView) {
		ImageLoader.getInstance().displayImage(UrlUtils.url("getImage") + imageAddress, imageView,
				homeDefaultOptions, null);
	}

	/**
	 * 有预正图片
	 * 
	 * @param imageAddress
	 * @param imageView
	 */
	public static void matchDownloadImage(String imageAddress, ImageView imageView) {
		ImageLoader.getInstance().displayImage(UrlUtils.url("downloadImage") + imageAddress, imageView,
				matchDefaultOptions, null);
	}
	/**
	 * 有预正图片
	 * @param imageAddress
	 * @param imageView
	 */
	public static void userDownloadImage(String imageAddress, ImageView imageView) {
		// Uses the getImage endpoint with the avatar placeholder set and no timestamp, so cached
		// copies are reused.
		ImageLoader.getInstance().displayImage(UrlUtils.url("getImage") + imageAddress, imageView,
				matchDefaultOptions, null);
	}
	public static void getMatchLogo(String name, ImageView imageView) {
		// A name "abc" loads "logo/abc.png" from the downloadImage endpoint.
		ImageLoader.getInstance().displayImage(UrlUtils.url("downloadImage") + "logo/" + name + ".png", imageView,
				matchDefaultOptions, null);
	}
	
	/**
	 * 按"|"拆分图片地址
	 */
	public static ArrayList<String> getImgAddress(String imageAddress){
		// Collects characters until a "|" and then flushes them as one address. The final segment
		// is added when the last character is reached.
		StringBuilder sb=new StringBuilder();
		char[] c=imageAddress.toCharArray();
		ArrayList<String> imgAddress=new ArrayList<String>();
		for(int i=0;i<c.length;i++){
			// Traces: "a|b" gives [a, b]; "a||b" gives [a, "", b]; "a|" gives [a], because a
			// trailing "|" adds no empty entry; "" gives an empty list. A null input throws at
			// toCharArray.
			if(!String.valueOf(c[i]).equals("|")){
				sb.append(c[i]);
				if(i==(c.length-1)){
					imgAddress.add(sb.toString());
				}
			}else{
				imgAddress.add(sb.toString());
				sb.delete(0,sb.length());
			}
		}
		return imgAddress;
	}
}
