/*
 * Screen shown when there is no connection. Its Settings button opens the system wireless
 * settings, and its Refresh button starts Main and closes this screen. Back calls UIHelper.Exit,
 * and Menu opens a one-item options menu.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.app.AppManager;
import com.app.R;
import com.app.common.UIHelper;

public class NotConnectActitity extends Activity {

	private Button butSetting;
	private Button butRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_connect);
		AppManager.getAppManager().addActivity(this);
		ininView();
	}

	private void ininView() {
		butSetting = (Button) findViewById(R.id.not_connect_setting);
		butRefresh = (Button) findViewById(R.id.not_connect_refresh);
		butSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NotConnectActitity.this.startActivity(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		butRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),Main.class);
				v.getContext().startActivity(intent);
				NotConnectActitity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		Log.v("tag", "onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// this is always a NotConnectActitity here, so Back goes to UIHelper.Exit.
			if (this instanceof NotConnectActitity)
				UIHelper.Exit(this);
			else
				finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Log.v("tag", "menu  click");
			super.openOptionsMenu();
		}
		// Returning true marks every key as consumed, including keys not handled above, so they
		// get no default handling.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.v("tag", "onCreateOptionsMenu");
		// Adds one item titled "menu".
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
			// Returns true without calling super, which allows the menu to open.
			return true;
	}

}
