/*
 * A HorizontalScrollView whose only addition is setParam, which stores the Activity, the screen
 * width, the column container and the bar view passed by the caller. Scrolling is inherited
 * unchanged.
 */
package com.app.skzq.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 首页顶部的栏目导航条：横向滚动，装着各栏目的LinearLayout。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;
	/** 屏幕宽度 */
	private int screenWidth;
	/** 装栏目的布局 */
	private View content;
	/** 导航条本身 */
	private View columnView;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 传入Activity、屏幕宽度、装栏目的布局和导航条本身
	 */
	public void setParam(Activity activity, int screenWidth, View content, View columnView) {
		this.activity = activity;
		this.screenWidth = screenWidth;
		this.content = content;
		this.columnView = columnView;
	}

}
