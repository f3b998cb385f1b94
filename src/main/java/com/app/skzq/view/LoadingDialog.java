/*
 * A modal progress dialog built in code without a layout file. It is a rounded, translucent dark
 * panel with a 40dp spinner above the text 加载中..., padded 20dp and placed on a transparent,
 * title-less window. All sizes go through dip2px so the dialog looks the same at any density.
 */
package com.app.skzq.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载圈：构造时即显示，调用dismiss()关闭；关闭后可再次show()。
 * 需要传入Activity作为Context。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// requestWindowFeature must run before setContentView or the platform throws, which is why
		// it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the panel drawn by the GradientDrawable
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touching outside does not close the dialog, but the back key still cancels it because
		// the dialog stays cancelable by default.
		setCanceledOnTouchOutside(false);

		int padding = dip2px(context, 20);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#B0000000"));
		bg.setCornerRadius(dip2px(context, 8));
		content.setBackgroundDrawable(bg);

		ProgressBar progressBar = new ProgressBar(context);
		content.addView(progressBar, new LinearLayout.LayoutParams(dip2px(context, 40), dip2px(context, 40)));

		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = dip2px(context, 10);
		content.addView(text, textParams);

		setContentView(content);
		show();
	}

	private static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 20dp at density 1.5 gives
		// 30.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
