/*
 * Fills the rows of a product-category side menu from ProductType records. Each row shows the
 * category name, keeps the record as the name view's tag, and gets a background chosen by whether
 * the category is a leaf. Recycled rows reuse a holder stored as the view's tag.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.bean.ProductType;

import java.util.List;

/**
 * 商品分类左侧菜单适配器
 */
public class ListViewProductTypeLeftMenuAdapter extends BaseAdapter {

	private ListView listView;
	private List<ProductType> listItems;//数据集合
	private LayoutInflater listContainer;
	private Context context;
	/**
	 * Layout id inflated for new rows; it must contain product_type_left_name and
	 * leftmenu_item01Layout.
	 */
	private int itemViewResource;
	
	static class ListItemView{ 			//自定义控件集合  
	    	public TextView productTypeName;	// 商品种类名称
	    	public RelativeLayout layoutMe; 
	 }

	/**
	 * 实例化Adapter
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewProductTypeLeftMenuAdapter(Context context,List<ProductType> data,int resource){
		this.context = context;			
    	this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
    	this.itemViewResource = resource;
    	this.listItems = data;
      }
	
	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		// Returns null for every position; the ProductType is kept as the tag of the name view
		// instead.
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
				listItemView.productTypeName = (TextView) convertView.findViewById(R.id.product_type_left_name);
				listItemView.layoutMe = (RelativeLayout) convertView.findViewById(R.id.leftmenu_item01Layout);
				
				convertView.setTag(listItemView);
			}
			else {
				listItemView=(ListItemView)convertView.getTag();
			}
			
			ProductType productType = listItems.get(position);
			
			//设置文字
			listItemView.productTypeName.setText(productType.getProductTypeName());
		    listItemView.productTypeName.setTag(productType);
		    // An isNext of "-1" gets cp_03 and "1" or "0" gets cp_02; any other value keeps the
		    // previous background, and a null isNext throws here.
		    if(productType.getIsNext().equals("-1")){	//叶子
		    	listItemView.layoutMe.setBackgroundResource(R.drawable.cp_03);
		    }
		    
		    if(productType.getIsNext().equals("1") || productType.getIsNext().equals("0")){	//非叶子
		    	listItemView.layoutMe.setBackgroundResource(R.drawable.cp_02);			    	
		    }
			return convertView;
	}

}
