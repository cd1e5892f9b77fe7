/*
 * Adds a pull-to-refresh header as list item 0 and hides it with a negative top padding equal to
 * its measured height. The scroll callbacks record the first visible item and the scroll state.
 * onTouchEvent uses them to start tracking a drag only at the top, steps through DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and reveals the header by shrinking that
 * padding. Releasing past the threshold calls the OnRefreshListener, and the caller must then call
 * onRefreshComplete to hide the header again.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;

/**
 * 下拉刷新列表：第0项是刷新头（平时隐藏），在顶部下拉超过头部高度后松开即刷新。
 * 自己是滚动监听；使用者另设滚动监听时须把onScroll/onScrollStateChanged转给它。
 */
public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private final static int DONE = 0; // 平时，头部隐藏
	private final static int PULL_TO_REFRESH = 1; // 下拉中，未到松开刷新的距离
	private final static int RELEASE_TO_REFRESH = 2; // 下拉已够，松开即刷新
	private final static int REFRESHING = 3; // 刷新中
	private final static int RATIO = 2; // 手指移动距离与头部拉出距离之比

	private View headView;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ProgressBar progressBar;
	private int headContentHeight;

	private int state = DONE;
	private boolean isRecorded; // 本次触摸是否已记下起点
	private int startY;
	private int firstItemIndex;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean canRefreshTop = true;
	private OnRefreshListener refreshListener;

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this, false);
		tipsText = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) headView
				.findViewById(R.id.pull_to_refresh_updated_at);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.pull_to_refresh_progress);
		// The header is measured with unspecified specs before it is attached, so
		// headContentHeight is its natural height; all the hide and reveal padding is derived from
		// it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// The header is added with no data and not selectable, so it stays at position 0 and is
		// not treated as a normal item.
		addHeaderView(headView, null, false);
		// super is called directly so the list reports its own scrolling to this object;
		// firstItemIndex then decides whether a pull may start.
		super.setOnScrollListener(this);
		// Hides the header from the start.
		changeState(DONE);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canRefreshTop) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press anchors the drag only when the list is already at its top; otherwise the
				// anchor is taken later in ACTION_MOVE, once the top is reached.
				if (firstItemIndex == 0 && !isRecorded) {
					isRecorded = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// 滑到顶部时才开始记录（惯性滑动中不算）
				if (!isRecorded && firstItemIndex == 0
						&& scrollState != SCROLL_STATE_FLING) {
					isRecorded = true;
					startY = tempY;
				}
				if (isRecorded && state != REFRESHING) {
					// The header follows at half the finger speed. With a 100 px header and the
					// finger 150 px below startY, offset is 75: the state becomes PULL_TO_REFRESH
					// and padding -25 shows 75 px of header. At 250 px the offset is 125, which
					// reaches RELEASE_TO_REFRESH.
					int offset = (tempY - startY) / RATIO;
					if (state == DONE) {
						if (offset > 0)
							changeState(PULL_TO_REFRESH);
					} else if (state == PULL_TO_REFRESH) {
						// Keeps the list pinned at item 0 while the header is pulled, so the rows
						// do not scroll away under the finger.
						setSelection(0);
						if (offset >= headContentHeight)
							changeState(RELEASE_TO_REFRESH);
						else if (offset <= 0)
							changeState(DONE);
					} else if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						if (offset <= 0)
							changeState(DONE);
						else if (offset < headContentHeight)
							changeState(PULL_TO_REFRESH);
					}
					// DONE and REFRESHING set their own padding in changeState, so only the two
					// pulling states follow the finger here.
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH)
						headView.setPadding(0, offset - headContentHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// ACTION_CANCEL counts as a release, so an interrupted gesture that was pulled far
				// enough still refreshes.
				if (state == PULL_TO_REFRESH) {
					changeState(DONE);
				} else if (state == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					onRefresh();
				}
				// Cleared at the end of every gesture so the next gesture takes a new anchor.
				isRecorded = false;
				break;
			}
		}
		// The list's own scrolling still runs even while a pull is being tracked.
		return super.onTouchEvent(event);
	}

	/**
	 * 按状态设置头部的提示、进度与位置
	 */
	private void changeState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.ui_pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.ui_pull_to_refresh_release_label);
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.ui_pull_to_refresh_refreshing_label);
			// Zero top padding shows the whole header while the listener works.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.ui_pull_to_refresh_pull_label);
			// A padding of minus the full height pushes the header above the list's top edge.
			headView.setPadding(0, -headContentHeight, 0, 0);
			break;
		}
	}

	private void onRefresh() {
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 是否允许下拉刷新，默认允许
	 */
	public void setCanRefreshTop(boolean canRefreshTop) {
		// When false, onTouchEvent skips all pull tracking; a refresh that is already running
		// stays visible until onRefreshComplete.
		this.canRefreshTop = canRefreshTop;
	}

	/**
	 * 刷新完成，头部显示最后更新的文字后收起
	 */
	public void onRefreshComplete(String lastUpdated) {
		// The text is set before the header hides, so it is already there on the next pull.
		lastUpdatedText.setText(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		changeState(DONE);
	}
}
