/*
 * Lays out every adapter item side by side in one horizontal LinearLayout inside a scroll view,
 * without recycling views. setAdapter moves the DataSetObserver from the old adapter to the new
 * one and calls fillViews. The observer then calls fillViews on every change or invalidation,
 * rebuilding all item views from scratch.
 */
package com.app.skzq.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项从左到右排在一个可横向滚动的LinearLayout里，
 * 适配器notifyDataSetChanged()后重新排列。
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout container;
	private ListAdapter adapter;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		// LayoutParams here resolves to the FrameLayout type that HorizontalScrollView inherits.
		// The container is the scroll view's single child and widens with its items.
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Unregistering first stops the old adapter from rebuilding this view after it has
			// been replaced.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillViews();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void fillViews() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView makes the adapter create a new view for each position,
			// so n items mean n new views on every change. A null adapter leaves the row empty.
			container.addView(adapter.getView(i, null, container));
		}
	}

}
