/*
 * Builds the help-centre screen, where each row opens a help page, dials a service number or opens
 * a website, and shows a pressed look while touched. Each row gets a click listener for its action
 * and a MyOnClickListener touch listener. That touch listener swaps the text colour, arrow icon
 * and background to the pressed variants on ACTION_DOWN and back on ACTION_UP. The pressed row is
 * recorded in the four current* fields, which the scroll view's touch listener reads so that
 * dragging off the row restores its normal look. All touch listeners return false, so the row's
 * own click handling still runs.
 */
package com.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.app.base.SuperActivity;
import com.app.common.UIHelper;

/**
 * 帮助中心
 *
 */
@SuppressLint("ResourceAsColor")
public class Help extends SuperActivity {

	private LinearLayout userInfoGuide;
	private LinearLayout userInfoBanben;
	private LinearLayout userInfoSuggestion;
	private LinearLayout userInfoWangZhan;
	private LinearLayout userInfoYinSi;
	private LinearLayout userInfoMianZe;
	private LinearLayout userInfoServicesPhone;
	private LinearLayout userInfoWebsite;
	private ScrollView userInfoScrollview;
	
	/**
	 * The row currently drawn as pressed, with its text, optional arrow icon and background code.
	 * MyOnClickListener sets these on ACTION_DOWN, and they are cleared to null on ACTION_UP or
	 * when a drag leaves the row, so at most one row is tracked at a time.
	 */
	private LinearLayout currentLayout=null;
	private TextView currentTextView=null;
	private ImageView currentImageView=null;
	private String currentYuanjiaoBG=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		toBackAndTitle(R.string.bangzhuzhongxin);
		initView();
	}

	private void initView(){
		userInfoScrollview=(ScrollView)findViewById(R.id.user_info_scrollview);
		userInfoGuide=(LinearLayout)findViewById(R.id.user_info_guide);
		userInfoBanben=(LinearLayout)findViewById(R.id.user_info_banben);
		userInfoSuggestion=(LinearLayout)findViewById(R.id.user_info_suggestion);
		userInfoWangZhan=(LinearLayout)findViewById(R.id.user_info_wangzhan);
		userInfoYinSi=(LinearLayout)findViewById(R.id.user_info_yinsi);
		userInfoMianZe=(LinearLayout)findViewById(R.id.user_info_mianze);
		userInfoServicesPhone=(LinearLayout) findViewById(R.id.user_info_services_phone);
		userInfoWebsite=(LinearLayout) findViewById(R.id.user_info_website);
		
		userInfoGuide.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UIHelper.showGuideHelp(v.getContext());
			}
			
		});
		// Background code "1", "2" or "3" picks the top-corner, middle or bottom-corner drawable
		// pair for the row; the same code selects both the pressed and the restored background.
		userInfoGuide.setOnTouchListener(new MyOnClickListener(userInfoGuide,((TextView) findViewById(R.id.user_info_guide_text)),((ImageView) findViewById(R.id.user_info_guide_image)),"1"));
		
		userInfoBanben.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.showAbout(v.getContext());
			}
			
		});
		userInfoBanben.setOnTouchListener(new MyOnClickListener(userInfoBanben,((TextView) findViewById(R.id.user_info_banben_text)),((ImageView) findViewById(R.id.user_info_banben_image)),"2"));
		
		userInfoSuggestion.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.showSuggestion(v.getContext());
			}
			
		});
		userInfoSuggestion.setOnTouchListener(new MyOnClickListener(userInfoSuggestion,((TextView) findViewById(R.id.user_info_suggestion_text)),((ImageView) findViewById(R.id.user_info_suggestion_image)),"3"));
		
		userInfoWangZhan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.showWangZhan(v.getContext());
			}
			
		});
		userInfoWangZhan.setOnTouchListener(new MyOnClickListener(userInfoWangZhan,((TextView) findViewById(R.id.user_info_wangzhan_text)),((ImageView) findViewById(R.id.user_info_wangzhan_image)),"1"));
		
		userInfoYinSi.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.showYinSi(v.getContext());
			}
			
		});
		userInfoYinSi.setOnTouchListener(new MyOnClickListener(userInfoYinSi,((TextView) findViewById(R.id.user_info_yinsi_text)),((ImageView) findViewById(R.id.user_info_yinsi_image)),"2"));
		
		userInfoMianZe.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.showMianZe(v.getContext());
			}
			
		});
		userInfoMianZe.setOnTouchListener(new MyOnClickListener(userInfoMianZe,((TextView) findViewById(R.id.user_info_mianze_text)),((ImageView) findViewById(R.id.user_info_mianze_image)),"3"));
		
		userInfoServicesPhone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String phoneNo=Help.this.getString(R.string.help_services_phone);
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission; the number comes from the
				// help_services_phone string resource.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNo));
				Help.this.startActivity(intent);
			}
			
		});
		// This row has no arrow icon, so null is passed and both touch handlers skip the icon
		// swap.
		userInfoServicesPhone.setOnTouchListener(new MyOnClickListener(userInfoServicesPhone,((TextView) findViewById(R.id.user_info_services_phone_text)),null,"1"));
		
		userInfoWebsite.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.openBrowser(v.getContext(), Help.this.getResources().getString(R.string.website_url));
			}
			
		});
		userInfoWebsite.setOnTouchListener(new MyOnClickListener(userInfoWebsite,((TextView) findViewById(R.id.user_info_website_text)),null,"3"));
		
		// Only ACTION_MOVE is examined. Once a row is pressed, moving outside that row's bounds,
		// shrunk by 10 px left and right and 5 px top and bottom, restores its normal colours,
		// icon and background and clears the current* fields. Example: for a row at left 0, right
		// 480, top 100, bottom 180, a move to x=5 (below 0+10) or y=178 (above 180-5) releases it.
		// Returning false leaves scrolling to the ScrollView.
		userInfoScrollview.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					if(currentLayout!=null){
						if(event.getX()<currentLayout.getLeft()+10 || event.getX()>currentLayout.getRight()-10 || event.getY()<currentLayout.getTop()+5 || event.getY()>currentLayout.getBottom()-5){
							currentTextView.setTextColor(getResources().getColor(R.color.font_color_help));
							if(currentImageView!=null){
								currentImageView.setImageDrawable(getResources().getDrawable(R.drawable.widget_right_icon));
							}
							// A null code, or any code other than "1" to "3", leaves the
							// background unchanged.
							if(currentYuanjiaoBG!=null && currentYuanjiaoBG.equals("1")){
								currentLayout.setBackgroundResource(R.drawable.shape_top_corner_all_line);//圆角背景
							}
							else if(currentYuanjiaoBG!=null && currentYuanjiaoBG.equals("2")){
								currentLayout.setBackgroundResource(R.drawable.shape_no_corner_without_top_line);
							}
							else if(currentYuanjiaoBG!=null && currentYuanjiaoBG.equals("3")){
								currentLayout.setBackgroundResource(R.drawable.shape_bottom_corner_without_top_line);//圆角背景
							}
							currentLayout=null;
							currentTextView=null;
							currentImageView=null;
							currentYuanjiaoBG=null;
						}
					}
				}
				return false;
			}
		});
		
	}
	
	/**
	 * A single touch listener class serves every row; each instance holds its row's views and
	 * background code, so it can draw the pressed and normal states for any row.
	 */
	private class MyOnClickListener implements View.OnTouchListener{
		private LinearLayout layout;
		private TextView textView;
		private ImageView imageView;
		private String yuanjiaoBG;
		
		MyOnClickListener(LinearLayout layout,TextView textView,ImageView imageView,String yuanjiaoBG){
			this.layout=layout;
			this.textView=textView;
			this.imageView=imageView;
			this.yuanjiaoBG=yuanjiaoBG;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN draws the pressed variants and publishes this row as the current one for
			// the scroll-view bounds check.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				textView.setTextColor(getResources().getColor(R.color.font_color_help_touch));
				if(imageView!=null){
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.widget_right_icon_touch));
				}
				if(yuanjiaoBG!=null && yuanjiaoBG.equals("1")){
					layout.setBackgroundResource(R.drawable.shape_top_corner_all_line_touch);//圆角背景
				}
				else if(yuanjiaoBG!=null && yuanjiaoBG.equals("2")){
					layout.setBackgroundResource(R.drawable.shape_no_corner_without_top_line_touch);
				}
				else if(yuanjiaoBG!=null && yuanjiaoBG.equals("3")){
					layout.setBackgroundResource(R.drawable.shape_bottom_corner_without_top_line_touch);//圆角背景
				}
				
				currentLayout=layout;
				currentTextView=textView;
				currentImageView=imageView;
				currentYuanjiaoBG=yuanjiaoBG;
			} 
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				textView.setTextColor(getResources().getColor(R.color.font_color_help));
				if(imageView!=null){
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.widget_right_icon));
				}
				if(yuanjiaoBG!=null && yuanjiaoBG.equals("1")){
					layout.setBackgroundResource(R.drawable.shape_top_corner_all_line);//圆角背景
				}
				else if(yuanjiaoBG!=null && yuanjiaoBG.equals("2")){
					layout.setBackgroundResource(R.drawable.shape_no_corner_without_top_line);
				}
				else if(yuanjiaoBG!=null && yuanjiaoBG.equals("3")){
					layout.setBackgroundResource(R.drawable.shape_bottom_corner_without_top_line);//圆角背景
				}
				
				currentLayout=null;
				currentTextView=null;
				currentImageView=null;
				currentYuanjiaoBG=null;
			}
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires on release.
			return false;
		}
	}

}
