/*
 * Lays children side by side, each exactly as wide as the container, and uses the scroll offset to
 * show one at a time. Touches are intercepted only for mostly horizontal drags. While dragging,
 * the content follows the finger directly; on release it snaps to a neighbour by velocity or to
 * the nearest screen by position. The snap is animated by a Scroller that computeScroll advances
 * each frame. mCurScreen holds the target screen, and the listener hears it as soon as a switch
 * starts.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右分屏的容器：每个子视图占满一屏，横向拖动或setToScreen切换，切换后通知OnViewChangeListener
 */
public class ScrollLayout extends ViewGroup {

	private final static int SNAP_VELOCITY = 600; // 快速滑动翻屏的速度（像素/秒）

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged;
	private OnViewChangeListener mOnViewChangeListener;

	/**
	 * 当前屏改变的监听
	 */
	public interface OnViewChangeListener {
		public void OnViewChange(int view);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is forced to the full width so that one screen equals one child; the height
		// is the tallest child, fitted to the parent's spec.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children are skipped and take no screen slot.
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Re-applies the current screen after the first layout or a size change, because
		// setToScreen may have scrolled while the width was still 0. It is skipped while an
		// animation runs, so the animation is not cut off.
		if (mScroller.isFinished())
			scrollTo(mCurScreen * width, 0);
	}

	/**
	 * 直接切换到某屏（无动画）
	 */
	public void setToScreen(int whichScreen) {
		// Clamps out-of-range requests: 5 with three children becomes 2, and with no children it
		// becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mScroller.forceFinished(true);
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (mOnViewChangeListener != null)
			mOnViewChangeListener.OnViewChange(mCurScreen);
	}

	/**
	 * 滚动到某屏
	 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is twice the distance in ms, so a 480 px move takes 960 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// Set when the animation starts, so listeners and the next fling see the target screen
		// rather than the one passing by.
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null)
			mOnViewChangeListener.OnViewChange(mCurScreen);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Requests another frame until the Scroller reports that it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A press during a running snap is taken at once, so the user can catch the moving
			// page.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值且大于纵向移动时由本容器处理，其余交给子视图（列表、滚动视图）
			float dx = Math.abs(ev.getX() - mLastMotionX);
			float dy = Math.abs(ev.getY() - mLastMotionY);
			if (dx > mTouchSlop && dx > dy) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward later screens.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不拖出首屏左边和末屏右边
			int maxX = (getChildCount() - 1) * getWidth();
			int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
			scrollTo(newX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the same unit as SNAP_VELOCITY.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A rightward fling goes back one screen and a leftward one goes forward one, unless
			// the current screen is already the first or the last.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// 停在哪屏超过一半就到哪屏
				int width = getWidth();
				// Rounds to the nearest screen. With width 480 and scrollX 300, (300+240)/480 = 1;
				// at scrollX 200 the result is 0. A zero width keeps the current screen and avoids
				// dividing by zero.
				snapToScreen(width == 0 ? mCurScreen
						: (getScrollX() + width / 2) / width);
			}
			// The tracker is released after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		return true;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
