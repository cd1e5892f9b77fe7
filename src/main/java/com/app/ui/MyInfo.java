/*
 * Displays the logged-in user's buyer name, address, phone and zip code in editable fields, filled
 * once by initView from the record AppContext.getLoginInfo() returns in onCreate.
 */
package com.app.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.app.AppContext;
import com.app.R;
import com.app.base.DetailBaseActivity;
import com.app.bean.User;

/***
 * 
 * 我的资料页面
 *
 */
public class MyInfo extends DetailBaseActivity {

	private EditText myInfoBuyerName,myInfoAddress,myInfoPhone,myInfoZip;
	private Button myInfoSubmit;
	
	private User user;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_info);
		toBackAndTitle(R.string.wodeziliao);
		appContext = (AppContext)getApplication();
		// initView reads every field from this object, so it must be non-null before initView is
		// called.
		user = appContext.getLoginInfo();
		initView();
	}
	
	private void initView() {
		myInfoBuyerName = (EditText) findViewById(R.id.my_info_company_name);
		myInfoAddress = (EditText) findViewById(R.id.my_info_address);
		myInfoPhone = (EditText) findViewById(R.id.my_info_phone);
		myInfoZip = (EditText) findViewById(R.id.my_info_zip);
		myInfoBuyerName.setText(user.getBuyerName());
		myInfoAddress.setText(user.getAddress());
		myInfoPhone.setText(user.getLinkPhone());
		myInfoZip.setText(user.getZip());
		
	}

}
