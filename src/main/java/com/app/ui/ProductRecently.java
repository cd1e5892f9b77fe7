/*
 * Shows the recently viewed products kept by the application context as a list and opens a
 * product's detail screen on tap. When the screen is created, initview sets the header and back
 * button and reads the stored JSON array. It turns each entry into a Product in lvProductsData and
 * only then binds the adapter and the item click listener. With no stored entries the list gets no
 * adapter and no click handling.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.adapter.ListViewProductAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Product;
import com.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 最近浏览的产品
 */
public class ProductRecently extends SuperActivity {

	private AppContext appContext; 
	private Activity activity;
	private Button toBack;
	private TextView head_title;
	private Product product; // 产品
	private ListView productList;
	private ListViewProductAdapter listViewProductAdapter;
	/**
	 * Filled in initview before the list view is given its adapter.
	 */
	private List<Product> lvProductsData = new ArrayList<Product>(); // 最近浏览产品的数据集

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_recently);
		appContext = (AppContext) getApplication();
		activity = this;
		
		initview();
	}

	private void initview(){
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("最近浏览产品");
		toBack = (Button) findViewById(R.id.to_back);
		toBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//获取最近浏览的产品
        JSONArray jsonProduct = appContext.getProductRecently();
        //若有最近浏览的数据
        if(jsonProduct != null && jsonProduct.length() > 0){
        	listViewProductAdapter = new ListViewProductAdapter(appContext, activity, lvProductsData, R.layout.product_listitem, 0);
        	try {
           		// Walks the array from its last entry to its first, so the screen shows entries in
           		// reverse of stored order: three entries stored as A, B, C appear as C, B, A.
           		for (int i = jsonProduct.length() - 1; i >= 0; i--) {
           			Product temoProduct = new Product();
           			// getString throws JSONException when a key is missing, which ends the loop
           			// through the catch below, and entries already added stay in the list;
           			// saleStatus uses optString, so a missing status becomes an empty string
           			// instead.
           			temoProduct.setProductCode(jsonProduct.getJSONObject(i).getString("productCode"));
           			temoProduct.setProductName(jsonProduct.getJSONObject(i).getString("productName"));
           			temoProduct.setStockAmount(jsonProduct.getJSONObject(i).getString("stockAmount"));
           			temoProduct.setProducingArea(jsonProduct.getJSONObject(i).getString("producingArea"));
           			temoProduct.setProductPic(jsonProduct.getJSONObject(i).getString("productPic"));
           			temoProduct.setSalePrice(jsonProduct.getJSONObject(i).getString("salePrice"));
           			temoProduct.setSaleStatus(jsonProduct.getJSONObject(i).optString("saleStatus"));
           			lvProductsData.add(temoProduct);
				}
			} catch (JSONException e1){
				e1.printStackTrace();
			}
			
			productList = (ListView) findViewById(R.id.product_recently_list);
			productList.setAdapter(listViewProductAdapter);
			productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2,  long arg3) {
					Product product;
					// The Product comes from a view tag: the row itself when it is a TextView,
					// otherwise the product-name TextView inside the row, so the tag is expected
					// to hold a Product.
					if(view instanceof TextView){
						product = (Product) view.getTag();
					}else{
						TextView tv = (TextView) view.findViewById(R.id.product_list_product_name); // 获取产品名称控件
						product = (Product) tv.getTag();
					}
					// 跳到产品详情界面
					UIHelper.showProductDetail(view.getContext(), product.getProductCode());
				}
			});
        }
	}
}
