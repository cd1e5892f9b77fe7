/*
 * Shows one detail screen whose text comes from the help_wangzhan_detail string resource. The text
 * passes through StringUtils.ToDBC and then StringUtils.stringFilter before it is set on its
 * TextView, and toBackAndTitle from DetailBaseActivity sets the back button and title.
 */
package com.app.ui.help;

import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.common.StringUtils;

public class WangZhan extends DetailBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_wangzhan);
		toBackAndTitle(R.string.help_wangzhan);
		TextView detail = (TextView) findViewById(R.id.help_wangzhan_detail);
		String help_wangzhan_detail = getString(R.string.help_wangzhan_detail);
		help_wangzhan_detail = StringUtils.ToDBC(help_wangzhan_detail);
		help_wangzhan_detail = StringUtils.stringFilter(help_wangzhan_detail);
		detail.setText(help_wangzhan_detail);
	}

}
