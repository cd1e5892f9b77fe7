/*
 * Shows one Manu per row: its name, sale area, product count and view count. A ListItemView holder
 * is created with each inflated row and stored as the row's tag, so a recycled row skips the
 * findViewById lookups. The name TextView also carries the row's Manu as its tag, so a click
 * handler on that view can get the record back. getCount follows the size of the list passed in at
 * construction.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;
import com.app.bean.Manu;

import java.util.List;

/**
 * 厂家列表适配器：厂家名称、销售区域、产品数、浏览数；名称控件的tag为该厂家
 */
public class ListViewManuListAdapter extends BaseAdapter {

	private List<Manu> listItems;			//数据集合
	private LayoutInflater listContainer;	//视图容器
	private int itemViewResource;			//自定义项视图源

	/**
	 * This holder is built once per inflated row and read back from the row's tag on every reuse
	 * after that.
	 */
	static class ListItemView {				//自定义控件集合
		public TextView manuName;
		public TextView saleArea;
		public TextView productAmount;
		public TextView viewAmount;
	}

	/**
	 * 实例化Adapter
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewManuListAdapter(Context context, List<Manu> data, int resource) {
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and given a holder. A recycled row reuses its stored holder.
		// Either way, all four fields are then rewritten for this position, so no text or tag from
		// an earlier position is left behind.
		ListItemView listItemView = null;
		Manu manu = listItems.get(position);
		if (convertView == null) {
			// The row is inflated with a null parent, so it is not attached here and the ListView
			// adds it later.
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.manuName = (TextView) convertView.findViewById(R.id.manu_list_detail_manu_name);
			listItemView.saleArea = (TextView) convertView.findViewById(R.id.manu_list_detail_sale_area);
			listItemView.productAmount = (TextView) convertView.findViewById(R.id.manu_list_detail_product_amount);
			listItemView.viewAmount = (TextView) convertView.findViewById(R.id.manu_list_detail_view_amount);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.manuName.setText(manu.getManuName());
		// This is overwritten on every bind, so after recycling the tag always belongs to the row
		// now shown.
		listItemView.manuName.setTag(manu);
		// Java string concatenation shows a null field as the text "null" after the label.
		listItemView.saleArea.setText("销售区域：" + manu.getManuSaleArea());
		listItemView.productAmount.setText("产品数：" + manu.getProductAmount());
		listItemView.viewAmount.setText("浏览数：" + manu.getViewAmount());
		return convertView;
	}
}
