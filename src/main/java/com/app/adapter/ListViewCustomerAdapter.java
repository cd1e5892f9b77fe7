/*
 * Shows each customer in the list with name, code and phone, and attaches the Customer to the name
 * view. The caller's list is held rather than copied, so changes to it appear after the owner
 * calls notifyDataSetChanged.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.bean.Customer;

import java.util.List;

/**
 * 客户列表适配器：客户名称、编码、联系方式；名称控件的tag为该客户
 */
public class ListViewCustomerAdapter extends BaseAdapter {

	private List<Customer> listItems;		//数据集合
	private LayoutInflater listContainer;	//视图容器
	private int itemViewResource;			//自定义项视图源

	static class ListItemView {				//自定义控件集合
		public TextView title;
		public TextView code;
		public TextView mobile;
	}

	/**
	 * 实例化Adapter
	 * @param context
	 * @param appContext
	 * @param data
	 * @param resource
	 */
	public ListViewCustomerAdapter(Context context, AppContext appContext, List<Customer> data, int resource) {
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		// getItem gives no data, so click handlers must take the Customer from the name view's
		// tag.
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
		// Read before the view is prepared; position must be within the list.
		Customer customer = listItems.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView.findViewById(R.id.customer_title);
			listItemView.code = (TextView) convertView.findViewById(R.id.customer_code);
			listItemView.mobile = (TextView) convertView.findViewById(R.id.customer_mobile);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.title.setText(customer.getChsName());
		// Set on every bind, so a recycled row's tag always points at the customer now shown.
		listItemView.title.setTag(customer);
		listItemView.code.setText("编码：" + customer.getBuyerCode());
		listItemView.mobile.setText("电话：" + customer.getMobile());
		return convertView;
	}
}
