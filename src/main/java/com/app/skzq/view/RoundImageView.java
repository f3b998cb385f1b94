/*
 * Rounds the corners of an ImageView. It draws into an offscreen layer, then clears the area
 * outside a view-sized rounded rectangle with a DST_OUT paint. The radius is converted from dp
 * once in init, while the rectangle and path are rebuilt on each draw so they follow size changes.
 */
package com.app.skzq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按ImageView原本的方式绘制图片，再擦掉四个圆角以外的部分。
 */
public class RoundImageView extends ImageView {

	/** 圆角半径(dp) */
	private static final float RADIUS_DP = 5;

	private Paint maskPaint;
	/** 圆角以外要擦掉的部分 */
	private Path maskPath = new Path();
	private RectF rect = new RectF();
	private float radius;

	public RoundImageView(Context context) {
		super(context);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// At density 3, the 5dp radius becomes 15 pixels.
		radius = RADIUS_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The layer confines the erase to the image; without it, DST_OUT would also clear the
		// parent's pixels behind the corners.
		int layer = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		rect.set(0, 0, width, height);
		maskPath.reset();
		maskPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// INVERSE_WINDING fills only what lies outside the rounded rectangle, which is the four
		// corner areas.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}

}
