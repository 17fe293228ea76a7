/*
 * Expandable list with a pinned group header drawn over its rows. The header view is measured and
 * laid out with the list. After each layout or scroll, configureHeaderView asks the adapter for
 * the state of the first visible row's group and then hides the header, pins it at the top or
 * slides it up. dispatchDraw paints it over the children, and dispatchTouchEvent claims taps
 * inside it to toggle that group. The adapter must implement IphoneTreeHeaderAdapter, because it
 * is cast to that interface.
 */
package com.melvilio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 组标题钉在顶部的 ExpandableListView。顶部标题由 setHeaderView 给出，内容和状态由适配器
 * （IphoneTreeHeaderAdapter）决定：0 不显示，1 显示在顶部，2 被下一组的标题顶上去。
 * 点顶部标题收起或展开该组。
 */
public class ExpandableListViewExt extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * Methods the list's adapter supplies for the pinned header: its state per position, its
	 * filling, and click bookkeeping.
	 */
	public interface IphoneTreeHeaderAdapter {
		int getTreeHeaderState(int groupPosition, int childPosition);

		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	private static final int HEADER_GONE = 0;
	private static final int HEADER_VISIBLE = 1;
	private static final int HEADER_PUSHED_UP = 2;

	private View mHeaderView;
	/**
	 * True only when configureHeaderView last chose to show the header; drawing and touch handling
	 * both check it.
	 */
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	/**
	 * Set when a touch starts inside the header, so the rest of that gesture stays with the
	 * header.
	 */
	private boolean mHeaderTouched;

	public ExpandableListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling so it can reposition the header.
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is never added as a child, so it is measured here and drawn in
			// dispatchDraw.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			// Layout can change which row comes first, so the header state is worked out again.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			canvas.save();
			// Translating to the header's top lets a negative top draw it partly above the list
			// while it is pushed up.
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			// Bounds are checked from the list's origin: x up to the header's width and y up to
			// its current bottom, so a pushed-up header has a smaller touch area.
			boolean inHeader = ev.getX() <= mHeaderWidth && ev.getY() <= mHeaderView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (inHeader) {
					mHeaderTouched = true;
					// Consuming DOWN keeps the row underneath from seeing the gesture.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched) {
					mHeaderTouched = false;
					if (inHeader) {
						headerClicked();
					}
					// UP ends the header gesture; the click fires only if the finger lifts inside
					// the header.
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mHeaderTouched = false;
				break;
			default:
				// Moves during a header gesture are swallowed too.
				if (mHeaderTouched) {
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void headerClicked() {
		// Group of the first visible row, which is the group the header is showing.
		int groupPos = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (groupPos < 0) {
			return;
		}
		if (isGroupExpanded(groupPos)) {
			collapseGroup(groupPos);
			// The adapter is told 0 after a collapse and 1 after an expand.
			getTreeAdapter().onHeadViewClick(groupPos, 0);
		} else {
			expandGroup(groupPos);
			getTreeAdapter().onHeadViewClick(groupPos, 1);
		}
		// Selects the toggled group, which scrolls the list to that group's own row.
		setSelectedGroup(groupPos);
	}

	private IphoneTreeHeaderAdapter getTreeAdapter() {
		// Throws ClassCastException if the adapter does not implement the interface; a null
		// adapter comes back as null.
		return (IphoneTreeHeaderAdapter) getExpandableListAdapter();
	}

	/**
	 * 按第一条可见行所在的组摆放顶部标题。
	 */
	private void configureHeaderView(int firstVisiblePosition) {
		IphoneTreeHeaderAdapter adapter = getTreeAdapter();
		// No header, no adapter or no groups means there is nothing to show.
		if (mHeaderView == null || adapter == null || getExpandableListAdapter().getGroupCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		long packed = getExpandableListPosition(firstVisiblePosition);
		int groupPos = getPackedPositionGroup(packed);
		// A negative group comes from a position with no group, so the header is hidden.
		if (groupPos < 0) {
			mHeaderVisible = false;
			return;
		}
		int childPos = getPackedPositionChild(packed);
		switch (adapter.getTreeHeaderState(groupPos, childPos)) {
		case HEADER_GONE:
			mHeaderVisible = false;
			break;
		case HEADER_VISIBLE:
			// Alpha is always passed as 255, fully opaque.
			adapter.configureTreeHeader(mHeaderView, groupPos, childPos, 255);
			// Lay out again only when needed, snapping the header back to the top.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
			break;
		case HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// With no child rows the header stays fully shown.
			int bottom = firstView == null ? mHeaderHeight : firstView.getBottom();
			// Example: with a 60-pixel header and the first row's bottom at 40, y is -20 and the
			// header slides 20 pixels up; at 60 or more it stays at 0.
			int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
			adapter.configureTreeHeader(mHeaderView, groupPos, childPos, 255);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			}
			mHeaderVisible = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
		// Redraw so the moved header is painted even when no row changes.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
