/*
 * Adapter for a home grid whose items are maps. Each cell shows the Integer drawable id under
 * "ItemImage" and the String under "ItemText", and the click handler gets the same map back
 * through getItem. Because the list is copied, addView and removeView change only the adapter.
 * setViewDetail swaps in a new copy and needs update() before the grid shows it.
 */
package com.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页宫格适配器：每项是一个map，"ItemImage"为图标的drawable id，"ItemText"为名称，
 * 其余键（IntentClass、needLogin...）由点击处理读取。
 * 持有给定列表的副本，增删项不改动调用者的列表。
 */
public class GridViewMyAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> listItems;	//宫格项集合
	private LayoutInflater listContainer;				//视图容器

	static class ItemView {							//自定义控件集合
		public ImageView image;
		public TextView text;
	}

	/**
	 * 实例化Adapter
	 * @param ac
	 * @param activity
	 * @param data 宫格项
	 */
	public GridViewMyAdapter(AppContext ac, Activity activity, List<HashMap<String, Object>> data) {
		this.listContainer = LayoutInflater.from(activity);
		// Because of the copy, later changes to the caller's list do not reach the grid.
		this.listItems = new ArrayList<HashMap<String, Object>>(data);
	}

	public int getCount() {
		return listItems.size();
	}

	/**
	 * 返回该项的map
	 */
	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;
		// A recycled cell keeps its ItemView in the tag, so findViewById runs only when the cell
		// is first inflated.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.gridview_item, null);
			itemView = new ItemView();
			itemView.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
			itemView.text = (TextView) convertView.findViewById(R.id.grid_item_text);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		HashMap<String, Object> item = listItems.get(position);
		// A map without an Integer under ItemImage fails here, either on the cast or on unboxing.
		itemView.image.setImageResource((Integer) item.get("ItemImage"));
		itemView.text.setText((String) item.get("ItemText"));
		return convertView;
	}

	/**
	 * 末尾加一项并刷新
	 */
	public void addView(HashMap<String, Object> item) {
		listItems.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 去掉第position项并刷新
	 */
	public void removeView(int position) {
		// position must be in range; the items after it move down by one.
		listItems.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 换成给定的宫格项（取副本），调用update后显示
	 */
	public void setViewDetail(List<HashMap<String, Object>> data) {
		this.listItems = new ArrayList<HashMap<String, Object>>(data);
	}

	/**
	 * 刷新显示
	 */
	public void update() {
		notifyDataSetChanged();
	}
}
