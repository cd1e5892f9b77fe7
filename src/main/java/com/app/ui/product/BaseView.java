package com.app.ui.product;

import android.view.View;

/**
 * 可放进MyMoveView主区的页面：子类在初始化时把自己的视图放进view
 */
public class BaseView {

	/**
	 * 本页面的视图
	 */
	protected View view;
}
