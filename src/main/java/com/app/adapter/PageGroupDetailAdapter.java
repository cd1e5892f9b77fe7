/*
 * Pages a fixed list of prebuilt views, one page per list element. Each page is added to the
 * ViewPager when it is needed and removed when it goes out of range.
 */
package com.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 团购商品详情的翻页适配器：每页一个视图
 */
public class PageGroupDetailAdapter extends PagerAdapter {

	private List<View> pageViews;	//各页视图

	public PageGroupDetailAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough here.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}
}
