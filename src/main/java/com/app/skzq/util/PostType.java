/*
 * Numeric codes for post and news content types, sent when posting or refreshing; ALL (-1) covers
 * every type.
 */
package com.app.skzq.util;

/**
 * 发帖和刷新新闻的最近一条的时候,发表帖子内容类型要根据这个编号判断,写在单独的一个配置类,避免出错
 * 
 *
 */
public class PostType {
	public static final int ALL = -1;//全部新闻
	public static final int CITY = 1;//同城新闻
	public static final int NEWS = 2;//精彩新闻
	public static final int HIGHLIGHTS = 3;//角球新闻
	public static final int TEAMPOSTBAR = 4;//各队新鲜事
	public static final int CIRCLE = 5;//球圈
	public static final int PIC = 6;//图片
	public static final int VIDEO = 7;//视频
	public static final int SPECIAL = 8;//专题
}
