/*
 * Lists the user's group-buy applications, showing product, amount with unit, phone, time and
 * status, and keeps the caller's list. Each row's edit button gets its own listener bound to that
 * row's Order. The listener packs the application's id, name, amount and unit into a Bundle with
 * type 4 and passes it, with the stored activity, to UIHelper.changeGroupAmount.
 */
package com.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;
import com.app.bean.Order;
import com.app.common.UIHelper;
import com.app.ui.ShoppingCartList;

import java.util.List;

/**
 * 团购申请列表适配器：商品、申请数量、手机号、申请时间、状态；
 * “修改”打开数量框（ProductSeckillOrderDialog类型4，提交ac.updateGroupAppLys），
 * 关闭后以结果码3返回ShoppingCartList，由它刷新列表。
 */
public class ListViewGroupOrderAdapter extends BaseAdapter {

	private List<Order> listItems;			//团购申请集合
	private LayoutInflater listContainer;	//视图容器
	private int itemViewResource;			//自定义项视图源
	/**
	 * Passed to UIHelper as the screen that opens the change dialog.
	 */
	private Activity activity;				//接收修改结果的界面

	static class ListItemView {				//自定义控件集合
		public TextView productName;		// 商品名称
		public TextView amount;				// 申请数量
		public TextView phone;				// 手机号
		public TextView date;				// 申请时间
		public TextView status;				// 状态
		public Button edit;					// 修改数量
	}

	/**
	 * 实例化Adapter
	 * @param context
	 * @param data 团购申请
	 * @param resource 行布局
	 * @param activity 打开修改框、接收结果的界面
	 * @param shoppingCartList 团购申请所在的购物车界面
	 */
	public ListViewGroupOrderAdapter(Context context, List<Order> data, int resource,
			Activity activity, ShoppingCartList shoppingCartList) {
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.listItems = data;
		this.itemViewResource = resource;
		this.activity = activity;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.productName = (TextView) convertView.findViewById(R.id.group_order_product_name);
			listItemView.amount = (TextView) convertView.findViewById(R.id.group_order_amount);
			listItemView.phone = (TextView) convertView.findViewById(R.id.group_order_phone);
			listItemView.date = (TextView) convertView.findViewById(R.id.group_order_date);
			listItemView.status = (TextView) convertView.findViewById(R.id.group_order_status);
			listItemView.edit = (Button) convertView.findViewById(R.id.group_order_edit);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Order order = listItems.get(position);
		listItemView.productName.setText(order.getProductName());
		// The Order is also attached to the name view, so code outside the adapter can recover the
		// row's data.
		listItemView.productName.setTag(order);
		// Amount and unit are joined with a space; amount 10 with unit 盒 reads "申请数量：10 盒".
		listItemView.amount.setText("申请数量：" + order.getAmount() + " " + order.getPackingUnit());
		listItemView.phone.setText("手机号：" + order.getPhone());
		listItemView.date.setText("申请时间：" + order.getCreateDate());
		listItemView.status.setText(order.getStatusName());
		// A new listener is set on every bind, so a recycled row's button always edits the order
		// now shown, not the one the row first displayed.
		listItemView.edit.setOnClickListener(new ChangeAmountOnClickListener(order));
		return convertView;
	}

	/**
	 * 修改申请数量
	 */
	public class ChangeAmountOnClickListener implements View.OnClickListener {
		private Order order;

		public ChangeAmountOnClickListener(Order order) {
			this.order = order;
		}

		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			// The receiving screen reads these values by key name, so the keys here have to match
			// what it reads.
			b.putInt("type", 4);
			b.putString("applyId", order.getApplyId());
			b.putString("PRODUCT_NAME", order.getProductName());
			b.putString("amount", order.getAmount());
			b.putString("packingUnit", order.getPackingUnit());
			UIHelper.changeGroupAmount(activity, b);
		}
	}
}
