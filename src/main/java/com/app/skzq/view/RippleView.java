/*
 * A RelativeLayout that makes itself clickable in every constructor. This runs after super, so it
 * overrides android:clickable=false set in XML.
 */
package com.app.skzq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 底部菜单的单个按钮容器，内部放图标和文字，整块可点击。
 */
public class RippleView extends RelativeLayout {

	public RippleView(Context context) {
		super(context);
		setClickable(true);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

}
