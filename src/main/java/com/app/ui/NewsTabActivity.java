/*
 * Hosts three tabs inside a TabHost: two NewsListActivity intents carrying different newsType
 * extras and one ExhibitionActivity. Three radio buttons choose the tab. Checking a button writes
 * its index into this activity's own intent as the "type" extra and selects the tab with the
 * matching tag. setSelect reads that extra on create and on every resume and checks the matching
 * button again. setupIntent must run before any tab is selected, because it assigns mTabHost.
 */
package com.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.app.AppManager;
import com.app.R;

/**
 * 新闻频道标签页Activity
 * 
 */
public class NewsTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private TabHost mTabHost;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private RadioButton but1;
	private RadioButton but2;
	private RadioButton but3;
	private LayoutInflater mLayoutInflater = null;
	private int type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_index);
		AppManager.getAppManager().addActivity(this);

		mAIntent = new Intent(this, NewsListActivity.class).putExtra(
				"newsType", 127).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mBIntent = new Intent(this, ExhibitionActivity.class);
		mCIntent = new Intent(this, NewsListActivity.class).putExtra(
					"newsType", 126).setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		but1 = (RadioButton)findViewById(R.id.radio_button0);
		but1.setOnCheckedChangeListener(this);
		but2 = (RadioButton)findViewById(R.id.radio_button1);
		but2.setOnCheckedChangeListener(this);
		but3 = (RadioButton)findViewById(R.id.radio_button2);
		but3.setOnCheckedChangeListener(this);
		// Creates mTabHost and adds the tabs, so it must come before setCurrentTabByTag.
		setupIntent();
		mTabHost.setCurrentTabByTag("C_TAB");
		// Checking a button here fires onCheckedChanged when its state changes, which can move
		// away from C_TAB.
		setSelect();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("NewsTabActivity  onNewIntent");
		intent.getBooleanExtra("LOGIN", false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();		
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.getString("lastPath");
	}
	
	// 根据intent中的type选中对应标签
	private void setSelect(){
		// A missing extra defaults to 0 and checks but1. Values other than 0, 1 or 2 check no
		// button.
		type = this.getIntent().getIntExtra("type", 0);
		System.out.println("setSelect  "+type);
		switch (type) {
		case 0:
			but1.setChecked(true);
			break;
		case 1:
			but2.setChecked(true);
			break;
		case 2:
			but3.setChecked(true);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Reapplied on every resume. getIntent() still returns the launching intent, because
		// onNewIntent here does not call setIntent; its type follows the tab the user checked.
		setSelect();
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// Only the button being checked switches tabs. These tags must match the ones given in
			// setupIntent. The chosen tab is kept as the intent's type, so setSelect on resume keeps it.
			getIntent().putExtra("type", buttonView == but1 ? 0 : buttonView == but2 ? 1 : 2);
			// Tab tags are picked by view id, and each must be one of the tags added in
			// setupIntent.
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				System.out.println("A_tab");
				mTabHost.setCurrentTabByTag("A_TAB");
				break;
			case R.id.radio_button1:
				System.out.println("B_tab");
				mTabHost.setCurrentTabByTag("B_TAB");
				break;
			case R.id.radio_button2:
				System.out.println("C_tab");
				mTabHost.setCurrentTabByTag("C_TAB");
				break;
			default:
				break;
			}
		}
	}

	private void setupIntent() {
		mTabHost = getTabHost();

		mTabHost.addTab(buildTabSpec("A_TAB",
				R.string.news_title1,
				R.drawable.frame_button_n, mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB",
				R.string.news_title2,
				R.drawable.frame_button_n, mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB",
				R.string.news_title3,
				R.drawable.frame_button_n, mCIntent));
	}

	protected void prepare() {
	}
	
	/**
	 * build TabHost Spec
	 * @param tag
	 * @param resLabel
	 * @param resIcon
	 * @param content
	 * @return
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Builds a tab with the given tag, a label from a string resource, an icon drawable, and
		// the intent whose activity fills the tab.
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),getResources().getDrawable(resIcon))
				.setContent(content);
	}

}
