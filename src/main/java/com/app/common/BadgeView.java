package com.app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 角标：红底白字的小圆角文本（如未读消息数）
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		int pad = (int) (5 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
	}
}
