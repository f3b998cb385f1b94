/*
 * Application subclass that sets up process-wide services once at startup: the image loader, a
 * location service, the vibrator and the Baidu map SDK. It also holds a lazily created database
 * helper and a static list of open activities. Other code reaches the instance through getApp(),
 * which returns null until onCreate has run. Activities register themselves so that exit and
 * exitToSpecial can finish them all at once.
 */
package com.app.skzq.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.app.skzq.db.SQLHelper;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载策略Application
 *
 */
public class ApplicationUtil extends Application{
	
	public LocationService locationService;

	public Vibrator mVibrator;
	
	private static ApplicationUtil mAppApplication;
	/**
	 * 用于在退出应用程序时一次性销毁所有的Activity
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any DownloadPicUtils call, because every display call there goes through
		// the ImageLoader singleton configured here.
		initImageLoader(getApplicationContext());
		// Stored before anything else can call getSQLHelper, which passes this static reference to
		// SQLHelper.
		mAppApplication = (ApplicationUtil) getApplicationContext();

        locationService = new LocationService(getApplicationContext());
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
	}
	
	public static ApplicationUtil getApp() {
		return mAppApplication;
	}
	
	private SQLHelper sqlHelper;
	/**
	 * Creates the helper on first use and reuses it afterwards; onTerminate closes it only if it
	 * was ever created.
	 */
	public SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}
	
	@Override
	public void onTerminate() {
		if (sqlHelper != null) sqlHelper.close();
		super.onTerminate();
	}

	/**
	 * 图片加载配置，需要在Application的onCreate()方法中进行初始化
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {

		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "topnews/Cache");// 获取到缓存的目录地址

		// 创建config
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Three worker threads at NORM_PRIORITY-2 (5-2 = 3) keep decoding below UI priority. LIFO
		// order loads the most recently requested image first, such as rows that just scrolled
		// into view.
		config.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY-2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
				.discCacheSize(50 * 1024 * 1024)
				.writeDebugLogs()
		;
		
		// 配置ImageLoaderConfiguration
		ImageLoader.getInstance().init(config.build());
	}
	
	/**
	 * 添加Activity
	 * @param activity
	 */
	public static void addActivity(Activity activity) {
		// The contains check keeps one entry per activity, so finish is called at most once per
		// activity in each loop.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}
	
	/**
	 * 结束应用程序
	 */
	public static void exit() {
		// 移除所有的activity
		for (Activity activity : activityList) {
			// Every activity added since start is finished; the list is then set to null and the
			// process exits.
			activity.finish();
		}
		activityList = null;
		// 结束进程和线程
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 退出到首页
	 */
	public static void exitToSpecial() {
		// 移除所有的activity
		for (Activity activity : activityList) {
			// Finishes every registered activity and then empties the list, so later addActivity
			// calls start a new set.
			activity.finish();
		}
		activityList.clear();
	}
}
