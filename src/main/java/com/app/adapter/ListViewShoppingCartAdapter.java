/*
 * Shows the shopping-cart lines as list rows and keeps a running total, held in the activity's
 * shopping_cart_total_money view, in step with the check boxes. getView binds each ShoppingCart to
 * a cached holder and attaches two listeners. MyOnClickListener adds or subtracts the row's money
 * from the displayed total and records the check state on the cart item.
 * ChangeAmountOnClickListener opens the amount dialog through UIHelper unless the item forbids
 * changes. The total exists only as text, so every click parses it back and writes it again in a
 * fixed two-decimal format.
 */
package com.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.bean.ShoppingCart;
import com.app.common.BitmapManager;
import com.app.common.StringUtils;
import com.app.common.UIHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 购物车列表适配器
 */
public class ListViewShoppingCartAdapter extends BaseAdapter {
	
	private Context context;						//运行上下文
	private List<ShoppingCart> listItems;			//数据集合
	private TextView totalMoney;
	private LayoutInflater listContainer;			//视图容器
	private int itemViewResource;					//自定义项视图源 
	private BitmapManager bmpManager;				//图片
	/**
	 * Activity that holds the total-money view and hosts the change-amount dialog.
	 */
	private Activity ac;
	
	static class ListItemView{ 						//自定义控件集合  
        public ImageView productPic;				// 商品图片
        public ImageView productPicMHJ;				// 商品MHJ
    	public TextView productName;				// 商品名称
    	public TextView producingName; 				// 产地
    	public TextView salePrice;					// 单价
    	public TextView fullSalePrice; 				// 会员价
    	public TextView money;						// 金额
    	public TextView amount;						// 数量
        public CheckBox checkBox;					// 勾选框
        public TextView shoppingCartId;						// 购物车id
    }
	
	/**
	 * 实例化Adapter
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewShoppingCartAdapter(Context context, List<ShoppingCart> data,int resource, Activity ac) {
		this.context = context;			
    	this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
    	this.listItems = data;
    	this.itemViewResource = resource;
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.not_pic));
		this.ac = ac;
	}
	
	//获得Item数量
	public int getCount() {
		return listItems.size();
	}

	//获得Item对象
	public Object getItem(int position) {
		return listItems.get(position);
	}

	//获得Item id
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	//获得View
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("position:",position+"");                    
		ListItemView  listItemView = null;
		// A recycled view that has no holder tag is also inflated anew.
		if (convertView == null || convertView.getTag() == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();												//获取list_item布局文件的视图
			listItemView.productPic = (ImageView) convertView.findViewById(R.id.product_list_product_pic);	//图片
			listItemView.productPicMHJ = (ImageView) convertView.findViewById(R.id.product_list_product_pic_mhj);	//图片
			listItemView.productName = (TextView) convertView.findViewById(R.id.product_list_product_name);
			listItemView.producingName = (TextView) convertView.findViewById(R.id.product_list_producing_name);
			listItemView.salePrice = (TextView) convertView.findViewById(R.id.product_list_sale_price);
			listItemView.fullSalePrice = (TextView) convertView.findViewById(R.id.product_list_full_sale_price);
			listItemView.money = (TextView) convertView.findViewById(R.id.product_list_money);
			listItemView.amount = (TextView) convertView.findViewById(R.id.product_list_amount);
			listItemView.checkBox = (CheckBox) convertView.findViewById(R.id.shopping_cart_check);
			listItemView.shoppingCartId = (TextView) convertView.findViewById(R.id.product_list_shopping_cart_id);
			convertView.setTag(listItemView);															//设置控件集到convertView 
		}else {
			listItemView = (ListItemView)convertView.getTag();
		}

		 ShoppingCart shoppingCartTemp = listItems.get(position);

		 // Names are numbered from 1, so position 0 shows "1. " before the name.
		 listItemView.productName.setText((position+1)+". "+shoppingCartTemp.getProductName());
		 listItemView.productName.setTag(shoppingCartTemp);
		 listItemView.producingName.setText(shoppingCartTemp.getProducingArea());
		 listItemView.salePrice.setText(shoppingCartTemp.getSalePrice());
		 listItemView.fullSalePrice.setText(shoppingCartTemp.getFullSalePrice());
		 listItemView.money.setText(shoppingCartTemp.getMoney());
		 listItemView.amount.setText(shoppingCartTemp.getAmount());
		 listItemView.shoppingCartId.setText(shoppingCartTemp.getShoppingCartId());
		 
		// An isMHJ of "1" shows the extra MHJ image and any other value hides it, which also
		// clears it on a recycled row.
		if(shoppingCartTemp.getIsMHJ().equals("1")){
			listItemView.productPicMHJ.setVisibility(View.VISIBLE);
		} else {
			listItemView.productPicMHJ.setVisibility(View.GONE);
		}
		 
		 //图片
		 if(!StringUtils.isEmpty(shoppingCartTemp.getPictureUrl())){
			bmpManager.loadBitmap(shoppingCartTemp.getPictureUrl(), listItemView.productPic);
		 } else{
			listItemView.productPic.setImageDrawable(context.getResources().getDrawable(R.drawable.not_pic));
		 }

		 //勾选框
		 if(shoppingCartTemp.getIsCheck() == null || shoppingCartTemp.getIsCheck().equals("")) shoppingCartTemp.setIsCheck("1");
		 // A missing or empty check state is set to "1" on the item itself just above, so unset
		 // items start checked and count as checked from here on.
		 listItemView.checkBox.setChecked(shoppingCartTemp.getIsCheck().equals("1")?true:false);
		 
		 // Each bind creates new listeners holding this row's holder and cart item, so a recycled
		 // row acts on the item it currently shows.
		 listItemView.checkBox.setOnClickListener(new MyOnClickListener(listItemView,shoppingCartTemp));
		 listItemView.amount.setOnClickListener(new ChangeAmountOnClickListener(shoppingCartTemp,position+""));
		 
		 return convertView;
	}
	
	/**
	 * Updates the displayed total from the check box state after the click has already toggled it.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private ShoppingCart shoppingCart;
		private ListItemView listItemView;
		private TextView totalMoneyTextView;
		private Double totalMoney;
	 
		public MyOnClickListener(ListItemView listItemView,ShoppingCart shoppingCart){
			this.listItemView = listItemView;		
			this.shoppingCart = shoppingCart;
		}
		 
		@Override
		public void onClick(View v) {
			totalMoneyTextView = ((TextView)ac.findViewById(R.id.shopping_cart_total_money));
			// The current total is read back from the view's text, so that text must hold a plain
			// number; otherwise Double.parseDouble throws NumberFormatException.
			totalMoney = Double.parseDouble(totalMoneyTextView.getText().toString());
			
			Log.v("msg","totalMoney:"+totalMoney+"   listItemView.money:"+listItemView.money.getText().toString());
			/*按勾选状态在合计中加上或减去该商品金额*/
			if(listItemView.checkBox.isChecked()){
				// Checked after the click means the item was just selected, so its money is added;
				// unchecking subtracts it instead. For example, 13.75 minus 3.25 gives 10.50.
				totalMoney = totalMoney + Double.parseDouble(listItemView.money.getText().toString());
				shoppingCart.setIsCheck("1");
			}else{
				totalMoney = totalMoney - Double.parseDouble(listItemView.money.getText().toString());
				shoppingCart.setIsCheck("0");
			}
		    // The total is rounded to two decimals with a point whatever the locale, e.g. 10.5 + 3.25
		    // gives "13.75", so the next click can parse it back.
		    DecimalFormat df =new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		    totalMoneyTextView.setText(df.format(totalMoney)+"");
		    
		    Log.v("msg","totalMoney:"+totalMoney+"   listItemView.money:"+listItemView.money.getText().toString());
		}
	}
	
	/**
	 * Opens the amount editor for one cart item, passing the row position as a string along with
	 * the cart id, name, current amount and packing fields.
	 */
	public class ChangeAmountOnClickListener implements View.OnClickListener{
		private ShoppingCart shoppingCart;
		private String position;
		public ChangeAmountOnClickListener(ShoppingCart shoppingCart,String position){
			this.shoppingCart = shoppingCart;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// An isModifyAmount of "0" blocks the change with a toast, and any other value opens
			// the dialog; a null value throws here.
			if(shoppingCart.getIsModifyAmount().equals("0")){
				UIHelper.ToastMessage(context,"该商品不允许修改数量！");
			}else{
				Bundle b = new Bundle();
				b.putString("shoppingCartId", shoppingCart.getShoppingCartId());
				b.putString("position", position);
				b.putString("PRODUCT_NAME", shoppingCart.getProductName());
				b.putString("currentAmount", shoppingCart.getAmount());
				b.putString("salePackingAmount", shoppingCart.getSalePackingAmount());
				b.putString("packingUnit", shoppingCart.getPackingUnit());
				UIHelper.changeBuyAmount(ac, b);
			}
		}
	}
}
