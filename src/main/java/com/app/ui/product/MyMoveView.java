/*
 * Holds a left menu under a main page in one FrameLayout and slides the main view right to uncover
 * the menu. setMainView swaps either view in and keeps the menu at child index 0 so the main view
 * draws on top of it. It then sets the main view's translation for the requested state.
 */
package com.app.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单容器：左侧菜单在下，主视图盖在上面；展开时主视图右移菜单的宽度，露出菜单
 */
public class MyMoveView extends FrameLayout {

	/** 收起菜单，显示主视图 */
	private final static int MAIN = 1;

	private View leftView;
	private View mainView;

	public MyMoveView(Context context) {
		super(context);
	}

	/**
	 * 换主视图（及左侧菜单）并移动到给定状态
	 * 
	 * @param main
	 *            放进主区的页面，其视图替换原来的主视图
	 * @param left
	 *            左侧菜单视图，null时保留原菜单
	 * @param state
	 *            1收起菜单显示主视图，其他值展开菜单
	 */
	public void setMainView(BaseView main, View left, int state) {
		if (left != null && left != leftView) {
			if (leftView != null)
				removeView(leftView);
			leftView = left;
			// The view is detached first, because addView refuses a child that still has a parent.
			detach(leftView);
			addView(leftView, 0);
		}
		if (main.view != mainView) {
			if (mainView != null)
				removeView(mainView);
			mainView = main.view;
			detach(mainView);
			addView(mainView);
		}
		if (state != MAIN && leftView != null) {
			// Before the menu is laid out getWidth() is 0, so the width falls back to the layout
			// params. These can be negative, for example MATCH_PARENT is -1, and Math.max clamps
			// that to 0.
			int width = leftView.getWidth() > 0 ? leftView.getWidth() : leftView
					.getLayoutParams().width;
			mainView.setTranslationX(Math.max(width, 0));
		} else {
			mainView.setTranslationX(0);
		}
	}

	/**
	 * 视图已在别的容器中时先取出
	 */
	private static void detach(View v) {
		if (v.getParent() instanceof ViewGroup)
			((ViewGroup) v.getParent()).removeView(v);
	}
}
