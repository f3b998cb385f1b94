/*
 * Wraps one AdapterView or ScrollView in a vertical column of header, content and footer, and
 * moves the whole column by changing only the header's top margin. At -headerHeight the header
 * sits just above the view, at 0 it is fully shown, and below -headerHeight the column moves up so
 * the footer appears under the content. onInterceptTouchEvent claims a vertical drag only when the
 * content is at the matching edge. onTouchEvent moves the margin and updates the state, and on
 * release it either calls the listener or snaps back. The listener's owner must then call the
 * matching complete method.
 */
package com.app.skzq.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。布局里只放一个ListView(或ScrollView)，
 * 头部和尾部由本控件自己加上：列表在顶部时下拉出现头部，列表在底部时上拉出现尾部，
 * 拉够高度松手后回调监听，数据处理完后调用onHeaderRefreshComplete()/onFooterRefreshComplete()收回。
 */
public class PullToRefreshView extends LinearLayout {

	/** 没有拉动 */
	private static final int STATE_NORMAL = 0;
	/** 拉动中，高度不够 */
	private static final int STATE_PULL = 1;
	/** 高度够了，松手即刷新 */
	private static final int STATE_RELEASE = 2;
	/** 正在刷新 */
	private static final int STATE_REFRESHING = 3;

	/**
	 * Which edge the current gesture is pulling; PULL_NONE sends touch events to the default
	 * handling.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** 手指移动距离和控件移动距离的比例 */
	private static final float PULL_RATIO = 0.5f;

	private View headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	private int headerState = STATE_NORMAL;

	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private int footerHeight;
	private int footerState = STATE_NORMAL;

	/** 被包着的ListView或ScrollView */
	private View contentView;

	private int pullState = PULL_NONE;
	/**
	 * Raw screen Y of the last handled event; each move measures its delta from here.
	 */
	private int lastY;
	private int touchSlop;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerView = createBar(context);
		headerProgress = (ProgressBar) ((LinearLayout) headerView).getChildAt(0);
		headerText = (TextView) ((LinearLayout) headerView).getChildAt(1);
		headerText.setText("下拉刷新");
		// The height comes from the params that createBar set, so it is known here before any
		// measure pass. At density 2 it is 100, and the header starts hidden at top margin -100.
		headerHeight = headerView.getLayoutParams().height;
		LayoutParams headerParams = (LayoutParams) headerView.getLayoutParams();
		headerParams.topMargin = -headerHeight;
		// Index 0 puts the header above every child inflated later.
		addView(headerView, 0);

		footerView = createBar(context);
		footerProgress = (ProgressBar) ((LinearLayout) footerView).getChildAt(0);
		footerText = (TextView) ((LinearLayout) footerView).getChildAt(1);
		footerText.setText("上拉加载更多");
		// The footer is attached only in onFinishInflate, after the inflated content.
		footerHeight = footerView.getLayoutParams().height;
	}

	/**
	 * 头部和尾部的样子：一个小加载圈加一行提示文字
	 */
	private View createBar(Context context) {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		// A fixed 50dp height, rather than wrap_content, is what lets init read the bar height
		// from its params.
		bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density + 0.5f)));

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		LayoutParams progressParams = new LayoutParams((int) (20 * density + 0.5f), (int) (20 * density + 0.5f));
		progressParams.rightMargin = (int) (8 * density + 0.5f);
		// init reads the spinner as child 0 and the text as child 1, so this order must stay.
		bar.addView(progressBar, progressParams);

		TextView text = new TextView(context);
		text.setTextColor(Color.parseColor("#999999"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 头部已在构造时加在第0位，布局里的第一个子控件就是被包着的列表
		contentView = getChildAt(1);
		// Adding the footer last places it below the content. If the layout has no child,
		// contentView is null and neither pull can start.
		addView(footerView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			// While either bar is refreshing, no new pull is claimed and the content scrolls
			// normally.
			if (headerState == STATE_REFRESHING || footerState == STATE_REFRESHING) {
				return false;
			}
			// A drag past the slop, for example 20 pixels with a slop of 16, is claimed only if a
			// header listener is set and the content cannot scroll further up. lastY moves to this
			// point, so tracking starts from here and the slop distance is not applied to the bar.
			if (deltaY > touchSlop && onHeaderRefreshListener != null && isContentAtTop()) {
				pullState = PULL_DOWN;
				lastY = y;
				return true;
			}
			if (deltaY < -touchSlop && onFooterRefreshListener != null && isContentAtBottom()) {
				pullState = PULL_UP;
				lastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pullState == PULL_NONE) {
			// With no pull claimed, the event gets LinearLayout's default handling.
			return super.onTouchEvent(event);
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			lastY = y;
			// moveHeader applies the new margin and also returns it, so the state tests below use
			// the clamped value.
			int topMargin = moveHeader(deltaY);
			if (pullState == PULL_DOWN) {
				// A margin of 0 or more means the whole header is showing, so a release would
				// refresh. The state checks avoid resetting the same text on every move.
				if (topMargin >= 0 && headerState != STATE_RELEASE) {
					headerText.setText("松开后刷新");
					headerState = STATE_RELEASE;
				} else if (topMargin < 0 && headerState != STATE_PULL) {
					headerText.setText("下拉刷新");
					headerState = STATE_PULL;
				}
			} else {
				// For the footer, the margin must reach -(headerHeight + footerHeight) before the
				// footer is fully in view, for example -200 when both bars are 100.
				if (Math.abs(topMargin) >= headerHeight + footerHeight && footerState != STATE_RELEASE) {
					footerText.setText("松开后加载");
					footerState = STATE_RELEASE;
				} else if (Math.abs(topMargin) < headerHeight + footerHeight && footerState != STATE_PULL) {
					footerText.setText("上拉加载更多");
					footerState = STATE_PULL;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is handled like a lift, so a pull that is already past its threshold still
		// refreshes.
		case MotionEvent.ACTION_CANCEL:
			int pull = pullState;
			// pullState is cleared first, so any later event goes back to default handling.
			pullState = PULL_NONE;
			if (pull == PULL_DOWN) {
				if (headerState == STATE_RELEASE) {
					headerRefreshing();
				} else {
					headerState = STATE_NORMAL;
					setHeaderTopMargin(-headerHeight);
				}
			} else {
				if (footerState == STATE_RELEASE) {
					footerRefreshing();
				} else {
					footerState = STATE_NORMAL;
					// Both bars rest at the same margin, so the footer is hidden by restoring the
					// header's resting value.
					setHeaderTopMargin(-headerHeight);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * 按手指移动距离挪动头部，下拉时最多露出头部，上拉时最多露出尾部的两倍高
	 */
	private int moveHeader(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// Half of the finger's movement is applied: with the margin at -100, a 60-pixel drag down
		// gives -70.
		float newTop = params.topMargin + deltaY * PULL_RATIO;
		if (pullState == PULL_DOWN) {
			// Pulling down keeps the margin between -headerHeight and +headerHeight, so the header
			// comes fully into view and the column can travel one more header height below it.
			newTop = Math.max(-headerHeight, Math.min(newTop, headerHeight));
		} else {
			// Pulling up keeps the margin between -headerHeight and -headerHeight - 2 *
			// footerHeight. With both bars at 100 that range is -100 to -300, and the release
			// point is -200.
			newTop = Math.min(-headerHeight, Math.max(newTop, -headerHeight - footerHeight * 2));
		}
		setHeaderTopMargin((int) newTop);
		return (int) newTop;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, which is what actually moves the column.
		headerView.setLayoutParams(params);
	}

	private void headerRefreshing() {
		headerState = STATE_REFRESHING;
		// Margin 0 holds the header in view during the refresh. The listener is non-null here
		// because the pull was claimed only with a listener set.
		setHeaderTopMargin(0);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText("正在刷新...");
		onHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		footerState = STATE_REFRESHING;
		// This margin leaves the footer exactly in view while loading.
		setHeaderTopMargin(-headerHeight - footerHeight);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载...");
		onFooterRefreshListener.onFooterRefresh(this);
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		headerState = STATE_NORMAL;
		headerProgress.setVisibility(View.GONE);
		headerText.setText("下拉刷新");
		// Both complete methods put the shared margin back to -headerHeight, so completing either
		// one also hides the other bar.
		setHeaderTopMargin(-headerHeight);
	}

	/**
	 * 上拉加载完成，收起尾部
	 */
	public void onFooterRefreshComplete() {
		footerState = STATE_NORMAL;
		footerProgress.setVisibility(View.GONE);
		footerText.setText("上拉加载更多");
		setHeaderTopMargin(-headerHeight);
	}

	private boolean isContentAtTop() {
		if (contentView instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) contentView;
			View child = adapterView.getChildAt(0);
			// An empty list counts as being at the top, so it can still be pulled to refresh.
			if (child == null) {
				return true;
			}
			// The first visible item must be position 0 and must not be scrolled above the top
			// padding.
			return adapterView.getFirstVisiblePosition() == 0 && child.getTop() >= adapterView.getPaddingTop();
		}
		if (contentView instanceof ScrollView) {
			return contentView.getScrollY() == 0;
		}
		// Any other content type never allows a pull.
		return false;
	}

	private boolean isContentAtBottom() {
		if (contentView instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) contentView;
			View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
			if (lastChild == null) {
				return true;
			}
			// The last visible item must be the adapter's last item and must end within the bottom
			// padding.
			return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& lastChild.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
		}
		if (contentView instanceof ScrollView) {
			View child = ((ScrollView) contentView).getChildAt(0);
			// The content is at the bottom when the child's height fits within what is shown plus
			// the scroll: a 1500-pixel child in a 1000-pixel view is at the bottom once scrollY
			// reaches 500.
			return child == null || child.getMeasuredHeight() <= contentView.getHeight() + contentView.getScrollY();
		}
		return false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		// A non-null listener enables pull-down, and null disables it for later gestures.
		onHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		// A non-null listener enables pull-up, and null disables it for later gestures.
		onFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 下拉刷新的监听
	 */
	public interface OnHeaderRefreshListener {
		/**
		 * Called when a pull-down is released past its threshold; the implementer must later call
		 * onHeaderRefreshComplete.
		 */
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载的监听
	 */
	public interface OnFooterRefreshListener {
		/**
		 * Called when a pull-up is released past its threshold; the implementer must later call
		 * onFooterRefreshComplete.
		 */
		void onFooterRefresh(PullToRefreshView view);
	}

}
