/*
 * Builds the "my shop" menu screen of six tappable rows, each opening another screen through
 * UIHelper when clicked. Each row also gets a MyOnClickListener touch listener that swaps its text
 * colour, arrow icon and background to a pressed style on ACTION_DOWN and back on ACTION_UP. While
 * a row is pressed, its views and background code sit in the four current* fields. This lets the
 * scroll view's own touch listener restore the row if the finger slides off it. Every touch
 * listener returns false, so clicks and scrolling still reach the views' normal handling.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.app.base.SuperActivity;
import com.app.common.UIHelper;

/***
 * 我的要点Activity
 * 
 */
public class MyShop extends SuperActivity{
	/**我的要点界面返回*/
	private Button myShopBack;
	/**定义滚动区域*/
	private ScrollView userInfoScrollview;
	/**药店位置*/
	private LinearLayout myShopPosition;
	/**药店信息*/
	private LinearLayout myShopInformation;
	/**我的收藏*/
	private LinearLayout userInfoShoucang;
	/**商品预警*/
	private LinearLayout userInfoProtectProduct;
	/**本地浏览记录*/
	private LinearLayout userInfoLastLiulan;
	/**订单查询*/
	private LinearLayout userInfoOrderQuery;
	/**用来保存上次点击的LinearLayout*/
	private LinearLayout currentLayout = null;
	/**用来保存上次点击所对应的TextView*/
	private TextView currentTextView = null;
	/**用来保存上次点击所对应的ImageView*/
	private ImageView currentImageView = null;
	/**用来保存当次点击的LinearLayout是否有圆角背景*/
	private String currentYuanjiaoBG = null;
	/**用来保存当前Activity*/
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, whose findViewById calls look up every row inside this layout.
		setContentView(R.layout.my_shop);
		
		toBackAndTitle(R.string.wodeyaodian);
		
		// Kept so the anonymous click listeners can hand the Activity itself to
		// UIHelper.showShouCang and showLastLiulan; the other rows pass v.getContext() instead.
		activity = this;
		initView();
	}
	/**
	 * 初始化控件 我的要点界面
	 */
	private void initView(){
		// Only used for the restore-on-slide listener attached at the end of this method.
		userInfoScrollview = (ScrollView) findViewById(R.id.user_info_scrollview);
		
		myShopPosition = (LinearLayout) findViewById(R.id.my_shop_position);
		myShopInformation = (LinearLayout) findViewById(R.id.my_shop_information);
		userInfoShoucang = (LinearLayout)findViewById(R.id.user_info_shoucang);
		userInfoProtectProduct = (LinearLayout)findViewById(R.id.user_info_protect_product);
		userInfoLastLiulan = (LinearLayout)findViewById(R.id.user_info_last_liulan);
		userInfoOrderQuery = (LinearLayout)findViewById(R.id.user_info_order_query);
		
		/**定位层布局的监听器*/
		myShopPosition.setOnClickListener(new View.OnClickListener() {
			/**
			 * 监听定位层大布局的点击事件
			 */
			@Override
			public void onClick(View v) {
				UIHelper.showShopMap(v.getContext(),1);
			}
        });
		// The code "1" selects the shape_top_corner_all_line background pair. Because
		// MyOnClickListener returns false, the click listener above still fires after the pressed
		// style is shown.
		myShopPosition.setOnTouchListener(new MyOnClickListener(myShopPosition, 
				(TextView)findViewById(R.id.my_shop_position_text), 
				(ImageView)findViewById(R.id.my_shop_position_image), 
				"1"));
		
		/**药店信息层布局监听器*/
		myShopInformation.setOnClickListener(new View.OnClickListener() {
			/**
			 * 监听药店信息层大布局的点击事件跳转到药店信息界面
			 */
			@Override
			public void onClick(View v) {
				UIHelper.showShopInfo(v.getContext(), 1);
			}
        });
		// Code "2" selects the shape_no_corner_without_top_line pair for this row.
		myShopInformation.setOnTouchListener(new MyOnClickListener(myShopInformation, 
				(TextView)findViewById(R.id.my_shop_information_text), 
				(ImageView)findViewById(R.id.my_shop_information_image), 
				"2"));
		
		/**我的收藏层布局监听器*/
		userInfoShoucang.setOnClickListener(new View.OnClickListener() {
			/**
			 * 监听我的收藏大布局的点击事件跳转去我的收藏页面
			 */
			@Override
			public void onClick(View v) {
				// The favourites and warning rows open the same UIHelper.showShouCang screen. They
				// differ only in the key string ("shouCang" or "myProtect") and the title resource
				// passed.
				UIHelper.showShouCang(activity,"shouCang",getResources().getString(R.string.my_favalite));
			}
        });
		// Code "3" selects the shape_bottom_corner_without_top_line pair.
		userInfoShoucang.setOnTouchListener(new MyOnClickListener(userInfoShoucang, 
				(TextView)findViewById(R.id.user_info_shoucang_text), 
				(ImageView)findViewById(R.id.user_info_shoucang_image), 
				"3"));
		
		/**预警商品层布局监听器*/
		userInfoProtectProduct.setOnClickListener(new View.OnClickListener() {
			/**
			 * 监听预警商品大布局的点击事件跳转去预警商品页面
			 */
			@Override
			public void onClick(View v) {
				UIHelper.showShouCang(activity,"myProtect",getResources().getString(R.string.my_protect_product));
			}
        });
		// Reuses code "1", so this row gets the same background pair as myShopPosition.
		userInfoProtectProduct.setOnTouchListener(new MyOnClickListener(userInfoProtectProduct, 
				(TextView)findViewById(R.id.user_info_protect_product_text), 
				(ImageView)findViewById(R.id.user_info_protect_product_image), 
				"1"));
		
		userInfoLastLiulan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showLastLiulan(activity);		
			}
        });
		userInfoLastLiulan.setOnTouchListener(new MyOnClickListener(userInfoLastLiulan, 
				(TextView)findViewById(R.id.user_info_last_liulan_text), 
				(ImageView)findViewById(R.id.user_info_last_liulan_image), 
				"3"));
		
		userInfoOrderQuery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showOrderQuery(v.getContext());		
			}
        });
		userInfoOrderQuery.setOnTouchListener(new MyOnClickListener(userInfoOrderQuery, 
				(TextView)findViewById(R.id.user_info_order_query_text), 
				(ImageView)findViewById(R.id.user_info_order_query_image), 
				"1"));
		
		/**滑动移出当前按下的布局时恢复其默认样式*/
		userInfoScrollview.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fires only during a move while a row is pressed, and only once the point leaves
				// the row's bounds shrunk by 10 px left and right and 5 px top and bottom. Take a
				// row with left 0, right 720, top 100, bottom 200: a move to (300, 150) keeps it
				// pressed, while y 98 (below 105) or x 715 (above 710) restores it.
				if(event.getAction() == MotionEvent.ACTION_MOVE 
						&& currentLayout != null && (event.getX() < currentLayout.getLeft() + 10
							|| event.getX() > currentLayout.getRight() - 10
							|| event.getY() < currentLayout.getTop() + 5
							|| event.getY() > currentLayout.getBottom() - 5)){
					
					// currentTextView needs no null check because MyOnClickListener sets and
					// clears it together with currentLayout.
					currentTextView.setTextColor(getResources().getColor(R.color.font_color_help));
					if(currentImageView != null){
						currentImageView.setImageDrawable(getResources().getDrawable(R.drawable.widget_right_icon));
					}
					// Same code-to-drawable mapping as MyOnClickListener's ACTION_UP branch. A
					// null or unknown code leaves the background unchanged.
					if(currentYuanjiaoBG != null && currentYuanjiaoBG.equals("1")){
						currentLayout.setBackgroundResource(R.drawable.shape_top_corner_all_line);
					}else if(currentYuanjiaoBG != null && currentYuanjiaoBG.equals("2")){
						currentLayout.setBackgroundResource(R.drawable.shape_no_corner_without_top_line);
					}else if(currentYuanjiaoBG != null && currentYuanjiaoBG.equals("3")){
						currentLayout.setBackgroundResource(R.drawable.shape_bottom_corner_without_top_line);
					}
					
					// Re-applies 5 dp top and bottom padding, since changing the background
					// drawable can change the view's padding.
					currentLayout.setPadding(0, UIHelper.dip2px(v.getContext(), 5), 0, UIHelper.dip2px(v.getContext(), 5));
					// Clearing all four fields makes later move events do nothing until the next
					// ACTION_DOWN records a row again.
					currentLayout = null;
					currentTextView = null;
					currentImageView = null;
					currentYuanjiaoBG = null;
				}
				// Returning false leaves the event to the ScrollView, so it still scrolls.
				return false;
			}
		});
		
	}
	
	/**
	 * Per-row touch listener that owns one row's layout, label, optional arrow and background
	 * code, and writes the pressed row into the activity's current* fields. Instances are shared
	 * by nothing else; each row gets its own.
	 */
	private class MyOnClickListener implements View.OnTouchListener{

		private LinearLayout layout = null;
		private TextView textView = null;
		private ImageView imageView = null;
		private String yuanjiaoBG = null;
		
		/**
		 * imageView may be null, in which case the icon swap is skipped; yuanjiao is the
		 * background code "1", "2" or "3".
		 */
		public MyOnClickListener(LinearLayout layout, TextView textView, ImageView imageView, String yuanjiao){
			this.layout = layout;
			this.textView = textView;
			this.imageView = imageView;
			this.yuanjiaoBG = yuanjiao;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, switches to the _touch variants of colour, icon and background chosen by
			// the code.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				textView.setTextColor(getResources().getColor(R.color.font_color_help_touch));
				if(imageView != null){
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.widget_right_icon_touch));
				}
				if(yuanjiaoBG != null && yuanjiaoBG.equals("1")){
					layout.setBackgroundResource(R.drawable.shape_top_corner_all_line_touch);
				}else if(yuanjiaoBG != null && yuanjiaoBG.equals("2")){
					layout.setBackgroundResource(R.drawable.shape_no_corner_without_top_line_touch);
				}else if(yuanjiaoBG != null && yuanjiaoBG.equals("3")){
					layout.setBackgroundResource(R.drawable.shape_bottom_corner_without_top_line_touch);
				}
				
				layout.setPadding(0, UIHelper.dip2px(v.getContext(), 5), 0, UIHelper.dip2px(v.getContext(), 5));
				// Publishes this row as the pressed one so the scroll view listener can restore it
				// if the finger slides away.
				currentLayout = layout;
				currentTextView = textView;
				currentImageView = imageView;
				currentYuanjiaoBG = yuanjiaoBG;
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				// On release, restores the normal colour, icon and code-selected background.
				textView.setTextColor(getResources().getColor(R.color.font_color_help));
				if(imageView != null){
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.widget_right_icon));
				}
				if(yuanjiaoBG != null && yuanjiaoBG.equals("1")){
					layout.setBackgroundResource(R.drawable.shape_top_corner_all_line);
				}else if(yuanjiaoBG != null && yuanjiaoBG.equals("2")){
					layout.setBackgroundResource(R.drawable.shape_no_corner_without_top_line);
				}else if(yuanjiaoBG != null && yuanjiaoBG.equals("3")){
					layout.setBackgroundResource(R.drawable.shape_bottom_corner_without_top_line);
				}
				
				layout.setPadding(0, UIHelper.dip2px(v.getContext(), 5), 0, UIHelper.dip2px(v.getContext(), 5));
				// Clears the pressed-row fields so the scroll listener ignores later moves.
				currentLayout = null;
				currentTextView = null;
				currentImageView = null;
				currentYuanjiaoBG = null;
			}
			// Not consuming the event lets the row's click listener receive the tap.
			return false;
		}
	}
}
