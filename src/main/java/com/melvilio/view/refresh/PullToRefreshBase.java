/*
 * Wraps a list in a vertical LinearLayout and turns vertical drags at the list's top or bottom
 * edge into refresh or load-more requests. The constructor has the subclass build the list, then
 * adds a header row and a footer row whose text views show the pull state. dispatchTouchEvent runs
 * each touch through trackPull before the list gets it, so ordinary scrolling is unchanged. A long
 * enough release reaches startRefresh, which notifies the listeners. No further pull is tracked
 * until onRefreshComplete clears mRefreshing.
 */
package com.melvilio.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilio.R;

/**
 * 下拉刷新、上拉加载的外壳。里面的列表由子类创建，列表第 0 行是刷新头，最后一行是加载脚，
 * 平时都收起。列表在顶部时下拉、在底部时上拉，拉够距离松手即回调监听器，由 Mode 决定允许哪个方向
 * （OnRefreshListener 两个方向都回调 onRefresh）；
 * 调用方取完数据后调 onRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** 不能拉 */
		DISABLED,
		/** 只能在顶部下拉刷新 */
		PULL_FROM_START,
		/** 只能在底部上拉加载 */
		PULL_FROM_END,
		/** 两头都能拉；布局里无法指定方向，未调用 setMode 时即为此 */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private T mRefreshableView;
	private ListView mListView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private boolean mRefreshing;
	private int mPulling = PULL_NONE;
	/**
	 * Set on each DOWN and moved again when a pull starts, so the slop travel before the pull is
	 * not counted in the pull distance.
	 */
	private float mStartY;
	private int mPullDistance;
	private final int mTouchSlop;
	/** 拉过这个距离松手才刷新 */
	private final int mReleaseDistance;
	private final int mTextPadding;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// All three sizes scale with screen density: at density 2 the slop is 16 px, a release
		// needs a 120 px pull, and the text rows start with 24 px of padding.
		mTouchSlop = (int) (8 * density);
		mReleaseDistance = (int) (60 * density);
		mTextPadding = (int) (12 * density);

		// Runs inside this constructor, before any subclass field is set, so an override must not
		// use them; it must return a ListView or a subclass of one, or the cast below throws.
		mRefreshableView = createRefreshableView(context);
		mListView = (ListView) mRefreshableView;
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.view_refresh_header, mListView, false);
		mHeaderText = (TextView) header.findViewById(R.id.view_refresh_text);
		// Added as rows that cannot be selected, so the header is position 0 and the footer the
		// last position counted by getCount().
		mListView.addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.view_refresh_footer, mListView, false);
		mFooterText = (TextView) footer.findViewById(R.id.view_refresh_text);
		mListView.addFooterView(footer, null, false);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * 刷新或加载结束：收起刷新头和加载脚。
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = PULL_NONE;
		mHeaderText.setVisibility(View.GONE);
		mFooterText.setVisibility(View.GONE);
	}

	/**
	 * 先看手势是不是在拉，再照常交给列表。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!mRefreshing) {
			trackPull(event);
		}
		return super.dispatchTouchEvent(event);
	}

	private void trackPull(MotionEvent event) {
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = y;
			mPulling = PULL_NONE;
			mPullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == PULL_NONE) {
				float dy = y - mStartY;
				// A downward move past the slop starts a pull only if the mode allows the top edge
				// and the list is already at its top; with a 16 px slop, a move 20 px below the
				// DOWN point at the top of the list starts PULL_DOWN.
				if (dy > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullDown()) {
					mPulling = PULL_DOWN;
					mStartY = y;
				} else if (dy < -mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullUp()) {
					mPulling = PULL_UP;
					mStartY = y;
				} else if (!isReadyForPullDown() && !isReadyForPullUp()) {
					mStartY = y;
				}
			}
			if (mPulling == PULL_DOWN) {
				// The pull is half the finger travel and never negative: 260 px of travel gives
				// 130, which passes a 120 px release distance.
				mPullDistance = Math.max(0, (int) (y - mStartY) / 2);
				showText(mHeaderText, mPullDistance >= mReleaseDistance ? "松开刷新" : "下拉刷新", mPullDistance);
			} else if (mPulling == PULL_UP) {
				mPullDistance = Math.max(0, (int) (mStartY - y) / 2);
				showText(mFooterText, "上拉加载更多", mPullDistance);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pulling = mPulling;
			mPulling = PULL_NONE;
			if (pulling != PULL_NONE) {
				// Only a real ACTION_UP past the release distance refreshes; a cancel or a short
				// pull just hides the texts again.
				if (event.getAction() == MotionEvent.ACTION_UP && mPullDistance >= mReleaseDistance) {
					startRefresh(pulling);
				} else {
					onRefreshComplete();
				}
			}
			break;
		}
	}

	private void showText(TextView text, String label, int extraPadding) {
		text.setVisibility(View.VISIBLE);
		text.setText(label);
		// Half the pull goes on each side, so the row grows by the whole pull: a pull of 60 with
		// 12 px base padding gives 42 px above and 42 px below.
		text.setPadding(0, mTextPadding + extraPadding / 2, 0, mTextPadding + extraPadding / 2);
	}

	private void startRefresh(int pulling) {
		mRefreshing = true;
		if (pulling == PULL_DOWN) {
			showText(mHeaderText, "正在刷新...", 0);
			mListView.setSelection(0);
		} else {
			showText(mFooterText, "正在加载...", 0);
			mListView.setSelection(mListView.getCount() - 1);
		}
		// If both kinds of listener are set, both are told; OnRefreshListener cannot tell which
		// edge was pulled.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			if (pulling == PULL_DOWN) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** 列表已在顶部 */
	private boolean isReadyForPullDown() {
		// An empty list counts as being at both edges, so a pull in either direction can start.
		if (mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	/** 列表已在底部 */
	private boolean isReadyForPullUp() {
		int count = mListView.getChildCount();
		if (count == 0) {
			return true;
		}
		// getCount includes the header and footer, so the footer must be the last visible row and
		// must end inside the bottom padding.
		return mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& mListView.getChildAt(count - 1).getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}
}
