/*
 * Shows one detail screen whose text comes from the help_mianze_detail string resource. The text
 * passes through StringUtils.ToDBC and then StringUtils.stringFilter before it is set on its
 * TextView, and toBackAndTitle from DetailBaseActivity sets the back button and title.
 */
package com.app.ui.help;

import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.common.StringUtils;

public class MianZe extends DetailBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_mianze);
		toBackAndTitle(R.string.help_mianze);
		TextView detail = (TextView) findViewById(R.id.help_mianze_detail);
		String help_mianze_detail = getString(R.string.help_mianze_detail);
		help_mianze_detail = StringUtils.ToDBC(help_mianze_detail);
		help_mianze_detail = StringUtils.stringFilter(help_mianze_detail);
		detail.setText(help_mianze_detail);
	}

}
