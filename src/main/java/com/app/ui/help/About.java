/*
 * Shows the about screen with a back button and title, then replaces the version text with "版本："
 * plus the package's versionName. If the package lookup fails, the layout's own text stays and the
 * stack trace goes to stderr.
 */
package com.app.ui.help;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.app.R;
import com.app.base.DetailBaseActivity;

/**
 * 版本信息：显示应用名称与版本号（取自包信息，与启动画面相同）
 */
public class About extends DetailBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		toBackAndTitle(R.string.about_title);
		try {
			// 取不到包信息时保留布局里的文字
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.about_version)).setText("版本：" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

}
