/*
 * Binds exhibitions to rows with a picture, title and date range, holding the caller's list
 * directly. One BitmapManager per adapter, given the decoded not_pic drawable, loads each picture
 * into its ImageView. The Exhibition is stored as that ImageView's tag so click handlers can read
 * it.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.bean.Exhibition;
import com.app.common.BitmapManager;

import java.util.List;

/**
 * 展会列表适配器：展会图片、主题、起止日期；图片控件的tag为该展会
 */
public class ListViewExhibitionAdapter extends BaseAdapter {

	private List<Exhibition> listItems;		//数据集合
	private LayoutInflater listContainer;	//视图容器
	private int itemViewResource;			//自定义项视图源
	private BitmapManager bmpManager;		//图片

	static class ListItemView {				//自定义控件集合
		public ImageView img;
		public TextView title;
		public TextView date;
	}

	/**
	 * 实例化Adapter
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewExhibitionAdapter(Context context, List<Exhibition> data, int resource) {
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		// The placeholder drawable is decoded once here rather than once per row.
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.not_pic));
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		// Returns null, so handlers take the exhibition from the picture view's tag instead.
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		Exhibition exhibition = listItems.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.img = (ImageView) convertView.findViewById(R.id.exhibition_list_img);
			listItemView.title = (TextView) convertView.findViewById(R.id.exhibition_list_title);
			listItemView.date = (TextView) convertView.findViewById(R.id.exhibition_list_date);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The tag is set before the load starts, so a recycled ImageView already carries the
		// current exhibition when its picture is requested.
		listItemView.img.setTag(exhibition);
		bmpManager.loadBitmap(exhibition.getExhibitionPic(), listItemView.img);
		listItemView.title.setText(exhibition.getExhibitionTitle());
		// A start of A and an end of B are shown as "A ~ B".
		listItemView.date.setText(exhibition.getStartDate() + " ~ " + exhibition.getEndDate());
		return convertView;
	}
}
