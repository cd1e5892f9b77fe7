/*
 * A TextView subclass that adds nothing beyond a one-argument constructor.
 */
package com.app.common;

import android.content.Context;
import android.widget.TextView;

/**
 * 角标（如未读消息数）：主页只声明了它，未创建
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}
}
