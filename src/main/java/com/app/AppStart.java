/*
 * Launch screen that picks between a first-run guide and a timed splash screen, using the
 * "zc.isFirstIn" property read from the application object. On first run it inflates six copies of
 * one page layout, gives each its own background, and shows them in a ViewPager whose listener
 * highlights one of six step indicator images. Otherwise it shows the start layout with the
 * package version and fades it in over 1500 ms. Both paths end in redirectTo, which opens Main and
 * finishes this activity: the splash when its fade ends, the guide when its last page is tapped.
 */
package com.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ui.Main;

import java.util.ArrayList;

public class AppStart extends Activity {

	private ViewPager mViewPager;
	/**
	 * Guide pages indexed by ViewPager position; both adapters and the page listener read this
	 * list, so its size (six) sets the page count and the last index.
	 */
	private ArrayList<View> views;// 滑动页面集合
	/**
	 * The indicators image through image5 correspond to pages 0 through 5 in onPageSelected.
	 */
	private ImageView image;// 动画视图
	private ImageView image1;// 动画视图
	private ImageView image2;// 动画视图
	private ImageView image3;// 动画视图
	private ImageView image4;// 动画视图
	private ImageView image5;// 动画视图
	/**
	 * Made visible on page 4 and hidden again on page 5 by onPageSelected.
	 */
	private ImageButton imageArrow;// 最后出现在按钮
	private TextView mVersion;
	private AppContext ac;

	/**
	 * Holds the previously selected page until onPageSelected overwrites it, so each change can
	 * tell a forward move from a backward one.
	 */
	private int currIndex = 0;//当前哪个页面

	/** 当Activity第一次被创建的时候调用 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 自定义全局变量
		ac = (AppContext) getApplication();

		// A null value, meaning the property was never set, or any value other than "false" counts
		// as a first run.
		String isFirstIn = ac.getProperty("zc.isFirstIn");

		// 第一次使用该软件
		if (isFirstIn == null || !isFirstIn.equals("false")) {

			setContentView(R.layout.step);// 滑动动画

			mViewPager = (ViewPager) findViewById(R.id.viewpager);// 主viewpage集合
			// onPageSelected runs only when the page changes, so page 0's indicators keep the
			// layout's own drawables until the user swipes back to it.
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面切换监听

			// 动画视图
			image = (ImageView) findViewById(R.id.step_image);
			image1 = (ImageView) findViewById(R.id.step_image1);
			image2 = (ImageView) findViewById(R.id.step_image2);
			image3 = (ImageView) findViewById(R.id.step_image3);
			image4 = (ImageView) findViewById(R.id.step_image4);
			image5 = (ImageView) findViewById(R.id.step_image5);
			imageArrow = (ImageButton) findViewById(R.id.step_arrow);

			LayoutInflater inflater = getLayoutInflater();

			views = new ArrayList<View>();
			// Six separate inflations of the same layout give six independent view instances, so
			// each can take a different background below.
			views.add(inflater.inflate(R.layout.step1, null));
			views.add(inflater.inflate(R.layout.step1, null));
			views.add(inflater.inflate(R.layout.step1, null));
			views.add(inflater.inflate(R.layout.step1, null));
			views.add(inflater.inflate(R.layout.step1, null));
			views.add(inflater.inflate(R.layout.step1, null));
			views.get(0).findViewById(R.id.step_id).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.step1));
			views.get(1).findViewById(R.id.step_id).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.step2));
			views.get(2).findViewById(R.id.step_id).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.step3));
			views.get(3).findViewById(R.id.step_id).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.step4));
			views.get(4).findViewById(R.id.step_id).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.step5));
			views.get(5).findViewById(R.id.step_id).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.step6));

			// 适配器
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public int getCount() {
					return views.size();
				}

				// Removes the view looked up by position instead of the passed object; both are
				// the same instance, because instantiateItem returned the view itself.
				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(views.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(views.get(position));
					return views.get(position);
				}
			};
			mViewPager.setAdapter(mPagerAdapter);// 设置适配器
			
			// Writes "false" to the property read above, so a later read of it selects the splash
			// branch.
			ac.setProperty("zc.isFirstIn", "false");
			
		} else {

			// Splash branch: the start layout is inflated first so the same view can be both set
			// as content and animated.
			View view = View.inflate(this, R.layout.start, null);
			setContentView(view);

			// 版本号
			try {
				// Flags 0 asks for no extra package details; only versionName is used.
				PackageInfo info = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				mVersion = (TextView) findViewById(R.id.about_version);
				mVersion.setText("版本：" + info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				// If the lookup fails, the version text keeps the layout's default and startup
				// continues to the fade.
				e.printStackTrace(System.err);
			}

			// 动画效果
			AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
			// Fades from 30% to full opacity over 1500 ms; the listener below leaves the splash
			// when the fade ends.
			aa.setDuration(1500);
			view.startAnimation(aa);

			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation arg0) {
					// Runs once the fade finishes, so the splash stays on screen for the full 1500
					// ms.
					redirectTo();
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});
			setContentView(view);
		}
	}

	/**
	 * Adapter over the same views list with no saved state: saveState returns null, and
	 * restoreState, startUpdate and finishUpdate do nothing.
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Defers to PagerAdapter's default, which reports every item as unchanged, so
		 * notifyDataSetChanged would not rebuild the pages.
		 */
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Keeps the step indicators and the arrow in step with the selected page and attaches the exit
	 * click to the last page.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 当前页面被滑动时调用
		@Override
		public void onPageSelected(int arg0) {
			// 重置图片
			Animation animation = null;
			// Each case marks its own indicator active and resets its immediate neighbours to
			// inactive; a translate is built only when currIndex is exactly one page away from the
			// new position.
			switch (arg0) {
			case 0:
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon_active));
				image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				if (currIndex == arg0 + 1) {
					// Moving back from page 1 to page 0 builds TranslateAnimation(1, 0, 0, 0), an
					// x shift from 1 pixel to 0.
					animation = new TranslateAnimation(arg0 + 1, arg0, 0f, 0f);
				}
				break;
			case 1:
				image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon_active));
				image.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				if (currIndex == arg0 - 1) {
					// Arriving at page 1 from page 0 builds TranslateAnimation(0, 1, 0, 0), an x
					// shift from 0 to 1 pixel.
					animation = new TranslateAnimation(arg0 - 1, arg0, 0f, 0f);
				} else if (currIndex == arg0 + 1) {
					animation = new TranslateAnimation(arg0 + 1, arg0, 0f, 0f);
				}
				break;
			case 2:
				image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon_active));
				image1.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				if (currIndex == arg0 - 1) {
					animation = new TranslateAnimation(arg0 - 1, arg0, 0f, 0f);
				} else if (currIndex == arg0 + 1) {
					animation = new TranslateAnimation(arg0 + 1, arg0, 0f, 0f);
				}
				break;
			case 3:
				image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon_active));
				image2.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				image4.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				if (currIndex == arg0 - 1) {
					animation = new TranslateAnimation(arg0 - 1, arg0, 0f, 0f);
				} else if (currIndex == arg0 + 1) {
					animation = new TranslateAnimation(arg0 + 1, arg0, 0f, 0f);
				}
				break;
			case 4:
				image4.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon_active));
				image3.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				image5.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				// The arrow appears only while page 4 is selected; case 5 hides it again.
				imageArrow.setVisibility(View.VISIBLE);
				if (currIndex == arg0 - 1) {
					animation = new TranslateAnimation(arg0 - 1, arg0, 0f, 0f);
				} else if (currIndex == arg0 + 1) {
					animation = new TranslateAnimation(arg0 + 1, arg0, 0f, 0f);
				}
				break;
			case 5:
				image5.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon_active));
				image4.setImageDrawable(getResources().getDrawable(R.drawable.ic_step_icon));
				// On the last page the arrow is hidden, and the tap on the page itself, set below,
				// takes over the exit.
				imageArrow.setVisibility(View.GONE);
				if (currIndex == arg0 - 1) {
					animation = new TranslateAnimation(arg0 - 1, arg0, 0f, 0f);
				} else if (currIndex == arg0 + 1) {
					animation = new TranslateAnimation(arg0 + 1, arg0, 0f, 0f);
				}
				break;
			}

			// Only the last page, index 5 with six views, gets a click listener that opens Main;
			// it is set again each time that page is selected.
			if (arg0 == views.size() - 1) {
				views.get(arg0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						redirectTo();
					}
				});
			}
			// Updated after the switch so that the comparisons above see the previous position.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
		}
	}

	/**
	 * Finishing after startActivity removes this activity from the back stack, so Back from Main
	 * does not return to the guide or the splash.
	 */
	private void redirectTo() {
		Intent intent = new Intent(AppStart.this, Main.class);
		startActivity(intent);
		finish();
	}
}
