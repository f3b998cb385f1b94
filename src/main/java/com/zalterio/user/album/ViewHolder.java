/*
 * Holds one inflated item view and caches its child views by id, so adapters look up each view
 * once. The holder is stored as the view's tag, which is how get finds it again when a row is
 * reused. It also loads local image files into ImageViews through Universal Image Loader.
 */
package com.zalterio.user.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *   功能:通用ViewHolder，缓存一项布局里按id找到的控件
 */
public class ViewHolder
{
	/** 本地图片只缓存在内存里 */
	private static DisplayImageOptions localOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Child views by id, filled lazily by getView.
	 */
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position)
	{
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// Inflated against the parent for its layout params but not attached; the adapter returns
		// it and the list attaches it.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// The tag is what get casts back on reuse.
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象：convertView为空时新建，否则取它上面的ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId, position);
		}
		// Any non-null convertView must have been built here, or the cast fails. layoutId is
		// ignored on reuse, so one adapter should use a single item layout.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取控件，没有则加入mViews
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		// A found view is stored for next time; a null result is searched for again on the next
		// call.
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked: asking for the wrong view type fails with ClassCastException where the result
		// is assigned.
		return (T) view;
	}

	/**
	 * 为ImageView设置图片资源
	 */
	public ViewHolder setImageResource(int viewId, int drawableId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 为ImageView加载本地图片，url为图片文件的完整路径
	 */
	public ViewHolder setImageByUrl(int viewId, String url)
	{
		ImageLoader.getInstance().displayImage("file://" + url,
				(ImageView) getView(viewId), localOptions);
		return this;
	}

	public int getPosition()
	{
		return mPosition;
	}

}
