/*
 * Crops an ImageView to a circle. It draws into an offscreen layer and then paints the area
 * outside the circle with a DST_OUT paint, which clears those pixels before the layer is merged
 * back. Every constructor builds the paint once in init, and the path is rebuilt on each draw from
 * the current size.
 */
package com.app.skzq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按ImageView原本的方式绘制图片，再擦掉以控件中心为圆心、短边为直径的圆以外的部分。
 */
public class CircleImageView extends ImageView {

	private Paint maskPaint;
	/** 圆以外要擦掉的部分 */
	private Path maskPath = new Path();

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_OUT clears the destination wherever the path is drawn, so everything the mask covers
		// becomes transparent.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The offscreen layer limits the erase to the image pixels; without it, DST_OUT would also
		// clear whatever the parent had already drawn behind this view.
		int layer = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		// For a 100 by 60 view the radius is 30 and the center is (50, 30), so 20 pixels are cut
		// from each side of the wider dimension.
		float radius = Math.min(width, height) / 2f;
		maskPath.reset();
		maskPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
		// INVERSE_WINDING fills everything outside the circle, which is exactly the part to erase.
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}

}
