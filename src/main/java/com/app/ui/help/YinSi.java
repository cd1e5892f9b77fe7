/*
 * Shows one detail screen whose text comes from the help_yinsi_detail string resource. The text
 * passes through StringUtils.ToDBC and then StringUtils.stringFilter before it is set on its
 * TextView, and toBackAndTitle from DetailBaseActivity sets the title.
 */
package com.app.ui.help;

import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.common.StringUtils;

public class YinSi extends DetailBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_yinsi);
		toBackAndTitle(R.string.help_yinsi);
		TextView detail = (TextView) findViewById(R.id.help_yinsi_detail);
		String help_yinsi_detail = getString(R.string.help_yinsi_detail);
		help_yinsi_detail = StringUtils.ToDBC(help_yinsi_detail);
		help_yinsi_detail = StringUtils.stringFilter(help_yinsi_detail);
		detail.setText(help_yinsi_detail);
	}

}
