/*
 * Builds the left-side product-type menu for the product search screen. The constructor inflates
 * the menu layout and flattens the JSON in ProductType.typeTest into one list, in which each
 * level-two type is followed directly by its children. createView then binds that list to the
 * ListView. Tapping a row reads the ProductType stored in the row's tag and loads it into the
 * search activity's item01View before the move view switches to it. The activity reference is
 * static, so every instance shares the one passed most recently.
 */
package com.app.ui.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.adapter.ListViewProductTypeLeftMenuAdapter;
import com.app.bean.ProductType;
import com.app.ui.ProductSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeftMenuView {
	private static ProductSearch searchActivity;
	private ListView listView;
	private View view;
	private LinearLayout titleLayout;
	private int currentTab=1;
	private List<ProductType> listDate =new ArrayList<ProductType>() ;
	private ListViewProductTypeLeftMenuAdapter listViewadapter;
	private MyMoveView moveView;

	public LeftMenuView(ProductSearch searchActivity, MyMoveView moveView) {
		LeftMenuView.searchActivity=searchActivity;
		this.moveView=moveView;
		this.view=LayoutInflater.from(searchActivity).inflate(R.layout.leftmenu, null);

		// 携带上数据的测试用
		try {
			
			// Any parse error is caught below and only printed, so the menu keeps the items added
			// before the failure, which may be none.
			JSONObject type = new JSONObject(ProductType.typeTest);
			JSONArray list = type.getJSONArray("typeLevel2");
			for (int i = 0; i < list.length(); i++) {
				JSONObject object = list.getJSONObject(i);
				ProductType t = new ProductType();
				t.setProductTypeName(object.getString("typeName"));
				t.setProductTypeCode(object.getString("typeCode"));
				t.setIsNext(object.getString("isNext"));
				listDate.add(t);
				//是否含有子级，查找子级
				if(t.getIsNext().equals("1")) {
					// Children are looked up under a key equal to the parent's type name, not its
					// code, and are appended right after the parent so the adapter sees them in
					// display order.
					JSONArray type02List = type.getJSONArray(t.getProductTypeName());
					for (int p = 0; p < type02List.length(); p++) {
						JSONObject object02 = type02List.getJSONObject(p);
						ProductType t02 = new ProductType();
						t02.setProductTypeName(object02.getString("typeName"));
						t02.setProductTypeCode(object02.getString("typeCode"));
						// The "-1" mark tells a child row apart from level-two rows, whose isNext
						// comes from the JSON.
						t02.setIsNext("-1"); // 子级标记为 -1
						listDate.add(t02);
					}
					
				}
				
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		createView();
	}
	
	public void createView(){
		listView=(ListView)view.findViewById(R.id.product_type_left_list);
		titleLayout=(LinearLayout)view.findViewById(R.id.leftmenu_titleLayout);
		
		listViewadapter=new ListViewProductTypeLeftMenuAdapter(view.getContext(),listDate,R.layout.product_type_left_list_item);
		listView.setAdapter(listViewadapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 根据itemClick事件判断点击谁

				ProductType m;
				if(view instanceof TextView){ //判断itemClick对象是不是控件本身TextView，不是就是控件的子view
					m = (ProductType)view.getTag();
				} else{
					TextView tv = (TextView)view.findViewById(R.id.product_type_left_name); //如果是不是控件本身，就找TextView
					m = (ProductType)tv.getTag(); //把隐藏在View中的数据赋值
				}
				
				// Rows whose tag holds no ProductType leave m null and are ignored.
				if(m!=null){
					startItem01(3,m);
				}
				
			}
			
		});
	
	}
	
	
	
	public void startItem01(int TabIndex,ProductType search){
		// The type is loaded before setMainView so item01View already holds it when shown.
		searchActivity.item01View.searchType(search); //加载用户选定的商品类型
		moveView.setMainView(searchActivity.item01View, null, 1);
	}
	
	
	public void setWidth(int w){
		// A view inflated with a null root has no layout params until it is added to a parent, so
		// call this only after getView() is attached.
		ViewGroup.LayoutParams layout=view.getLayoutParams();
		layout.width=w;
		view.setLayoutParams(layout);
		
		ViewGroup.LayoutParams titleL=titleLayout.getLayoutParams();
		titleL.width=w;
		titleLayout.setLayoutParams(titleL);
		
	}
	
	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public int getCurrentTab() {
		return currentTab;
	}
	
	public View getView(){
		return view;
	}
}
