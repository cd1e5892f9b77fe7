/*
 * Binds a list of Product records to reusable list rows and picks labels and prices by each
 * product's type: 0 for a normal item, 1 for a seckill item and 3 for a special-supply item.
 * getView inflates a row once and caches its views in a ListItemView holder stored as the view's
 * tag. Later calls refill that same holder, so a value set for one product stays on the row unless
 * the next product's branch overwrites it. The cart button carries its Product as a tag. Its click
 * handler checks login through AppContext, then opens the buy dialog with that product's code,
 * name and packing data.
 */
package com.app.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.bean.Product;
import com.app.common.BitmapManager;
import com.app.common.StringUtils;
import com.app.common.UIHelper;

import java.util.List;

/**
 * 商品列表适配器
 */
public class ListViewProductAdapter extends BaseAdapter {

	/**
	 * Application object, asked for the login state when the cart button is clicked.
	 */
	private AppContext ac;
	/**
	 * Activity used to inflate rows, show toasts and dialogs, and load the placeholder drawable.
	 */
	private Activity activity;
	
	/**
	 * Holds the type of the product bound most recently; getView overwrites it for each row and
	 * reads it only within that same call.
	 */
	private int type;
	private int viewType;
	private List<Product> listItems;
	private LayoutInflater listContainer;
	/**
	 * Loads product pictures into image views, using the not_pic bitmap decoded in the constructor
	 * as its default.
	 */
	private BitmapManager bmpManager;
	
	/**
	 * Layout id inflated for each new row; the layout must contain every view id looked up in
	 * getView.
	 */
	private int itemViewResource;
	
	/**
	 * View holder stored as a row's tag, so a recycled row skips the findViewById lookups.
	 */
	static class ListItemView{ 			//自定义控件集合  
	        
	    	public ImageView productPic;	// 商品图片
	    	public TextView productName;	// 商品名称
	    	public TextView priceViewName; // 会员价 原价
	    	public TextView time; 			// 申报时间
	    	public TextView timeName; 		// 申报时间
	    	public TextView productCode; 	// 产品编号
	    	public TextView itemId;			// 商品id
	    	public TextView producingArea;	// 生产地区
	    	public TextView salePrice;		// 会员价
	    	public TextView priceSlash;
	    	public TextView stockAmount;	// 库存
	    	public TextView originalPrice;	// 原价
	    	public TextView limit;			// 无货提示
	    	public TextView fullNum;		// 半/整件
	    	public Button	product_list_shoppinct_cart; //添加到购物车按钮布局
	 }

	/**
	 * 实例化Adapter
	 * @param context
	 * @param data
	 * @param resource
	 */
	public ListViewProductAdapter (AppContext ac, Activity context, List<Product> data,int resource,int type) {
		this.ac = ac;
		this.activity = context;
		this.listItems = data;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.not_pic));
		// The type argument is stored in viewType; the type that drives each row comes from its
		// Product instead.
		this.viewType=type;
	}
	public int getCount() {
		// The row count follows the list passed to the constructor, which the adapter holds by
		// reference rather than copying.
		return listItems.size();
	}

	public Object getItem(int position) {
		// Returns null for every position; the bound Product is kept as the tag of the name view
		// and of the cart button instead.
		return null;
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//自定义视图
				ListItemView  listItemView = null;
				// A new row is inflated and its views are looked up once; a recycled row reuses
				// the holder taken from its tag.
				if (convertView == null) {
					// Inflated without a parent, so layout parameters on the row's root element in
					// the XML are not applied.
					convertView = listContainer.inflate(this.itemViewResource, null);
					listItemView=new ListItemView();
					listItemView.priceViewName = (TextView) convertView.findViewById(R.id.name_product_price);
					listItemView.productPic = (ImageView) convertView.findViewById(R.id.product_list_product_pic);	//图片
					listItemView.productName = (TextView) convertView.findViewById(R.id.product_list_product_name);
					listItemView.productCode = (TextView) convertView.findViewById(R.id.product_list_product_code);
					listItemView.producingArea = (TextView) convertView.findViewById(R.id.product_list_producing_name);
					listItemView.salePrice = (TextView) convertView.findViewById(R.id.product_list_sale_price);
					listItemView.stockAmount = (TextView) convertView.findViewById(R.id.product_list_stock);
					listItemView.itemId = (TextView) convertView.findViewById(R.id.product_list_item_id);
					listItemView.product_list_shoppinct_cart  = (Button) convertView.findViewById(R.id.product_list_shoppinct_cart);
					listItemView.time = (TextView) convertView.findViewById(R.id.product_list_sale_time);
					listItemView.timeName = (TextView) convertView.findViewById(R.id.name_product_time);
					listItemView.originalPrice = (TextView) convertView.findViewById(R.id.product_list_original_price);
					listItemView.priceSlash = (TextView) convertView.findViewById(R.id.product_list_price_slash);
					listItemView.limit = (TextView) convertView.findViewById(R.id.product_list_Limit);
					listItemView.fullNum=(TextView) convertView.findViewById(R.id.full_num);
					convertView.setTag(listItemView);
					}
				else {
					listItemView=(ListItemView)convertView.getTag();
				}

				//设置文字和图片
				Product product = listItems.get(position);

				listItemView.productName.setText(product.getProductName());
				// A saleStatus of "0" means out of stock: the cart button is hidden and the
				// no-stock hint shown, while any other value reverses both; the status must not be
				// null here.
				if(product.getSaleStatus().equals("0")) {//无货
					listItemView.product_list_shoppinct_cart.setVisibility(View.GONE);
					listItemView.limit.setVisibility(View.VISIBLE);

				} else {
					listItemView.product_list_shoppinct_cart.setVisibility(View.VISIBLE);
					listItemView.limit.setVisibility(View.GONE);
				}
				// Because this check runs after the stock check, a salesman-side product keeps the
				// cart button hidden whatever its stock status.
				if(product.isSaleman()){//业务员端
					listItemView.product_list_shoppinct_cart.setVisibility(View.GONE);
				}
				type=product.getType();
				//0=普通商品,1秒杀,3特供
			listItemView.fullNum.setText(product.getPackingAmount());

				if(type == 0){

					// A null promo flag counts as not promoted; "1" puts the 【促】 mark before the
					// name.
					String promoflag = product.getPromoFlag();// 1 : 促销商品 0：非促销商品
					if(promoflag == null) promoflag = "";
					if(promoflag.equals("1")){
						listItemView.productName.setText("【促】"+product.getProductName());
					}
				    listItemView.productName.setTag(product);
				    // A reused seckill or special-supply row leaves its labels, item id and
				    // original price, so the normal ones are set again here.
				    listItemView.priceViewName.setText("会员价：￥");
				    listItemView.timeName.setText("批准日期：");
				    listItemView.itemId.setText("");
				    listItemView.originalPrice.setText("");
				    listItemView.time.setText(product.getApproveDate());
				    listItemView.productCode.setText(product.getProductCode());
				    listItemView.producingArea.setText(product.getProducingArea());
				    // Normal items show only the member price, so the slash that separates the
				    // original price from the offer price is hidden.
				    listItemView.salePrice.setText(product.getSalePrice()); //会员价

				    listItemView.stockAmount.setText(product.getStockAmount());
				    listItemView.priceSlash.setVisibility(View.GONE);

				}else if(type == 1){ //秒杀

					// Seckill rows show the original price and the seckill price side by side, and
					// show the end time where the approval date would go.
					listItemView.priceViewName.setText("原价/秒杀价:￥");
					listItemView.timeName.setText("结束时间：");
					listItemView.time.setText(product.getEndTime());
					listItemView.productName.setTag(product);
					listItemView.productCode.setText(product.getProductCode());
				    listItemView.itemId.setText(product.getItemId());
					listItemView.producingArea.setText(product.getProducingArea());
					listItemView.originalPrice.setText(product.getOriginalPrice());	//原价
					listItemView.salePrice.setText(product.getPromotionPrice());	//秒杀价
					listItemView.stockAmount.setText(product.getStockAmount());
					// Stock shows "0" when blank and ">100" above 100; for example, "250" becomes
					// ">100" while "80" stays "80". A null or unparseable value is swallowed and
					// leaves the raw text set just above.
					try{
						if(product.getStockAmount().trim().equals("")){
							listItemView.stockAmount.setText("0");
						}else{
						    Double stockAmount = Double.parseDouble(product.getStockAmount());
						    if(stockAmount>100){
						    	listItemView.stockAmount.setText(">100");
						    }
						}
					}catch (Exception e) {
					}
					System.out.println("------------"+product.getPromotionPrice());
				    // Seckill rows, like special-supply rows, always hide the cart button,
				    // overriding the stock check above.
				    listItemView.product_list_shoppinct_cart.setVisibility(View.GONE);

				}else if(type == 3){ //特供

					listItemView.priceViewName.setText("原价/特供价:￥");
					listItemView.timeName.setText("结束时间：");

					listItemView.productName.setTag(product);
					// Special-supply rows put the regular sale price in the original-price slot
					// and show the app price as the offer price.
					listItemView.originalPrice.setText(product.getSalePrice());
					listItemView.time.setText(product.getEndDate());
				    listItemView.productCode.setText(product.getProductCode());
				    listItemView.producingArea.setText(product.getProducingArea());
				    listItemView.salePrice.setText(product.getAppPrice()); //特供价
				    listItemView.stockAmount.setText(product.getStockAmount());
				    listItemView.product_list_shoppinct_cart.setVisibility(View.GONE);
				}

			    // The current product goes on the button as its tag, and each bind attaches a new
			    // listener that replaces the one left by the row's previous product.
			    listItemView.product_list_shoppinct_cart.setTag(product);
			    listItemView.product_list_shoppinct_cart.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// When the user is not logged in, a toast and the login dialog are shown
						// and no buy dialog opens.
						if (!ac.isLogin()) {
							UIHelper.ToastMessage(activity,"您还未登录，请先登录");
							UIHelper.showLoginDialog2(activity);
						} else {

							Product ptemp;
							// The product is read from the clicked view's tag; the other path
							// looks up the cart button inside the clicked view and reads its tag.
							if (v instanceof Button) {
		                        ptemp = (Product) v.getTag();
		                    } else {
		                    	Button tv=(Button)v.findViewById(R.id.product_list_shoppinct_cart);
		                    	ptemp = (Product) tv.getTag();
		                    }
							// A view without a product tag opens nothing.
							if (ptemp != null) {
								Bundle b = new Bundle();
								b.putString("PRODUCT_CODE", ptemp.getProductCode());
								b.putString("PRODUCT_NAME", ptemp.getProductName());
								b.putString("salePackingAmount", ptemp.getSalePackingAmount());
								b.putString("packingUnit", ptemp.getPackingUnit());
								UIHelper.showBuyDialog(activity,b);
							}


						}
					}

				});
				// An empty picture URL, as judged by StringUtils.isEmpty, shows the placeholder
				// directly instead of going through BitmapManager.
				if(!StringUtils.isEmpty(product.getProductPic())) {
					bmpManager.loadBitmap(product.getProductPic(), listItemView.productPic);
				} else {
					listItemView.productPic.setImageDrawable(activity.getResources().getDrawable(R.drawable.not_pic));
				}
				return convertView;
	}

}
