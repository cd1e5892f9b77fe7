/*
 * Shows a list of sort-option names with one plain string per row, and also sets each row's string
 * as the tag of its text view. Rows are recycled through a holder kept as the view's tag.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;

import java.util.List;

/**
 * ListViewProductTypeOrderByAdapter
 */
public class ListViewProductTypeOrderByAdapter extends BaseAdapter {

	private ListView listView;
	private List<String> listItems;//数据集合
	private LayoutInflater listContainer;
	private Context context;
	private int itemViewResource;
	
	static class ListItemView{ 			//自定义控件集合  
	    	public TextView order_by_name;	// 排序名称
	 }

	/**
	 * 实例化Adapter
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewProductTypeOrderByAdapter(Context context,List<String> data,int resource){
		this.context = context;			
    	this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
    	this.itemViewResource = resource;
    	this.listItems = data;
      }
	
	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		// Returns null for every position; the string is kept as the text view's tag instead.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
			//自定义视图
			ListItemView  listItemView = null;
			// The layout is inflated and its single text view looked up only when no recycled row
			// is offered.
			if (convertView == null) {
				convertView = listContainer.inflate(this.itemViewResource, null);
				listItemView=new ListItemView();
				listItemView.order_by_name = (TextView) convertView.findViewById(R.id.order_by_name);				
				convertView.setTag(listItemView);
			}
			else {
				listItemView=(ListItemView)convertView.getTag();
			}
			
			String  str = listItems.get(position);
			
			//设置文字
			listItemView.order_by_name.setText(str);
		    // The tag carries the same string as the text, so a click handler can read the option
		    // from the view.
		    listItemView.order_by_name.setTag(str);
		    
			return convertView;
	}

}
