/*
 * Fills the rows of a product-category detail list from ProductType records. Each row shows the
 * category name, a bracketed item count, a background chosen by whether the category is a leaf,
 * and an icon looked up by name among the drawable resources. Rows are recycled through a
 * ListItemView holder kept as the view's tag.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.bean.ProductType;

import java.util.List;

/**
 * 商品分类详情列表适配器
 */
public class ListViewProductTypeDetailAdapter extends BaseAdapter {

	private ListView listView;
	private List<ProductType> listItems;//数据集合
	private LayoutInflater listContainer;
	private Context context;
	/**
	 * Layout id inflated for new rows; it must contain the name, amount, image and layoutMe ids.
	 */
	private int itemViewResource;
	
	static class ListItemView{ 			//自定义控件集合  
	    	public TextView productTypeName;	// 商品种类名称
	    	public TextView productTypeAmount;	// 商品种类数量
	    	public ImageView productTypeImg;	// 商品种类图片
	    	public RelativeLayout layoutMe; 
	 }

	/**
	 * 实例化Adapter
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewProductTypeDetailAdapter(Context context,List<ProductType> data,int resource){
		this.context = context;			
    	this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
    	this.itemViewResource = resource;
    	this.listItems = data;
      }
	
	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		// Returns null for every position; each row's ProductType is kept as the tag of its name
		// view instead.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
			//自定义视图
			ListItemView  listItemView = null;
			// The layout is inflated and its views looked up only when no recycled row is offered.
			if (convertView == null) {
				convertView = listContainer.inflate(this.itemViewResource, null);
				listItemView=new ListItemView();
				listItemView.productTypeName = (TextView) convertView.findViewById(R.id.product_type_detail_name);
				listItemView.productTypeAmount = (TextView) convertView.findViewById(R.id.product_type_detail_amount);
				listItemView.productTypeImg = (ImageView) convertView.findViewById(R.id.product_type_detail_img);
				listItemView.layoutMe = (RelativeLayout) convertView.findViewById(R.id.layoutMe);
				convertView.setTag(listItemView);
			}
			else {
				listItemView=(ListItemView)convertView.getTag();
			}
			
			ProductType productType = listItems.get(position);
			
			//设置文字
			listItemView.productTypeName.setText(productType.getProductTypeName());
		    listItemView.productTypeName.setTag(productType);
		    
		    //设置数量
		    if(productType.getProductTypeAmount().equals("0")){
		    	// A count of "0" leaves the count text empty; any other value shows in brackets,
		    	// so "12" appears as "(12)".
		    	listItemView.productTypeAmount.setText("");
		    }else{
		    	listItemView.productTypeAmount.setText("("+productType.getProductTypeAmount()+")");
		    }
		    
		    //叶子
		    if(productType.getIsNext().equals("-1")){
		    	// An isNext of "-1" marks a leaf and gets a fixed background, while "1" and "0"
		    	// get the selector; any other value keeps the background from the row's previous
		    	// use.
		    	listItemView.layoutMe.setBackgroundResource(R.drawable.ic_cp_list2_bg_01);
		    }
		    
		    //非叶子
		    if(productType.getIsNext().equals("1") || productType.getIsNext().equals("0")){
		    	listItemView.layoutMe.setBackgroundResource(R.drawable.listview_product_type_item_selector);
		    }
	
			// The icon is resolved by reflection on R.drawable, and a null name falls back to
			// ic_cp_icon_no. A name with no matching field throws NoSuchFieldException, whose
			// trace is printed, and the row keeps whatever image it showed before.
			try {
				//按名称查找图片资源，无图片时使用默认图
				int productTypeImg = R.drawable.class.getDeclaredField((productType.getProductTypeImg()==null)?"ic_cp_icon_no":productType.getProductTypeImg()).getInt(null);
			    listItemView.productTypeImg.setImageResource(productTypeImg);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			return convertView;
	}

}
