/*
 * Shows the detail page for one product whose code and listing type arrive in the launching
 * Intent. onCreate binds the views and listeners in initView, then loadProductDetail fetches the
 * product on a worker thread and posts it to a Handler on the UI thread, which fills the views and
 * picks the order button from the type. The product field is shared by that handler, the image
 * click and the three order listeners, and stays null until a load succeeds. The favorite toggle
 * uses the same worker-thread-and-Handler pattern, and a result code of 3 from a started activity
 * reloads the page.
 */
package com.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.base.SuperActivity;
import com.app.bean.Product;
import com.app.common.ActivityUtil;
import com.app.common.BitmapManager;
import com.app.common.UIHelper;
import com.app.widget.ScrollLayout;

public class ProductDetailActivity extends SuperActivity {

	/**
	 * Screen indexes of productScroll; btnSelect compares the index it receives with these three
	 * values to decide which tab button to highlight.
	 */
	public static final int BASE_INFO = 0;
	public static final int PRODUCTION = 1;
	public static final int PRODUCT_OTHER = 2;
	/**
	 * Passed to addOrRemoveFavorite as favStatus and echoed back in Message.arg1, so the favorite
	 * handler knows which of the two views to reveal.
	 */
	public static final int ADD_FAVORITE = 0;
	public static final int REMOVE_FAVORITE = 1;
	/**
	 * Listing type from the Intent, compared against NORMAL, NEW, SKILL, TEGONG and GROUP; it must
	 * be non-null, since onCreate and initView call equals on it directly.
	 */
	private String type;
	/**
	 * Read from the Intent only for SKILL; for every other type it stays empty, so a GROUP load
	 * passes "" to getSeckillProductDetail.
	 */
	private String itemId = "";//秒杀用
	private Button toBack;
	private Button toShopcart;
	private TextView detailCode;
	private TextView detailSpell;
	private TextView detailPackingUnit;
	private TextView detailBarCode;
	private TextView detailSalePrice;
	private TextView detailFullPrice;
	private TextView detailMarketPrice;
	private TextView detailStockAmount;
	private TextView detailProducingArea;
	private TextView detailAuthNumber;
	private TextView detailAuthNumberAll;
	private TextView detailBarCode1;
	private TextView product_detail_cx;
	private LinearLayout detailBarCodeLayout;
	private LinearLayout detailBarCodeLayout1;
	private TextView productDetailName;
	private TextView detailTitle;
	private Button productAddToCart;
	private Button createSeckillOrder;
	private Button createAppOrder;
	private LinearLayout favorite;
	private TextView addFavorite;
	private TextView removeFavorite;
	private TextView productDetailPriceName;
	private TextView productDetailSalePriceName;
	private TextView timeName;
	private TextView time;
	private TextView limit;
	
	private TextView I_COMPOSE;//产品组成成份简述
	private TextView I_CHARACTER;//产品特性简述
	private TextView I_FUNCTION;//产品功能简述
	private TextView I_USAGE;//适用症简述
	private TextView I_BADNESS;//不良反应简述
	private TextView I_TABOO;//禁忌简述
	private TextView I_NOTICE;//注意事项简述
	private TextView I_STORE;//规格型号简述 
	private TextView I_RECIPROCITY;//配伍禁忌简述 
	private TextView I_PACKING;//产品包装简述
	private TextView I_VALIDITY;//产品有效期简述
	private TextView I_STANDARD;//产品执行标准简述
	
	private Button but1;
	private Button but2;
	private Button but3;
	private ImageView productDetailImage;
	private ScrollLayout productScroll;
	/**
	 * Assigned by the load handler on success; before that it is null, which is why the image
	 * click checks it first.
	 */
	private Product product;
	private BitmapManager bmpManager;
	private Activity activity;
	private ScrollLayout.OnViewChangeListener viewChangeListener;
	private AppContext appContext;
	private String productCode = "";
	private long exitTime;
	
    /** Called when the activity is first created. */
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        appContext = (AppContext) getApplication();
        activity = this;
	    productCode = getIntent().getStringExtra("productCode");
	    type = getIntent().getStringExtra("type");
	    // Only SKILL reads itemId here, although GROUP also uses it when loading.
	    if(type.equals("SKILL")){
	    	itemId = getIntent().getStringExtra("itemId");
	    }
	    // initView must run before loadProductDetail because it creates the inherited
	    // progressDialog that the load handler cancels, and it also picks toShopcart and the title
	    // from type.
	    initView();
	    Log.v("zc511", productCode);
    	loadProductDetail(productCode,itemId,type,progressDialog);
	    // The dialog is shown after the thread has started; the load handler cancels it whenever
	    // the result arrives.
	    showProcessDia(null, "数据加载中,请稍等....");
    }

    /**
	 * 根据商品类型返回后面的状态
	 * @param type
	 * @return
	 */
	private  String getTypeName(String type){
    	// Maps the listing type to a title prefix; SKILL gives "秒杀-", so the title reads
    	// "秒杀-商品详情", while NORMAL or any unknown type gives "" and only the base title shows.
    	if(type.equals("NEW"))
    		return "新品上市-";
    	else if(type.equals("TEGONG"))
    		return "掌上特供-";
    	else if(type.equals("SKILL"))
    		return "秒杀-";
    	else if(type.equals("GROUP"))
    		return "团购-";
    	else
    		return "";
    }
	
    private void initView() {
		progressDialog = new ProgressDialog(this);
		productScroll = (ScrollLayout) findViewById(R.id.product_scroll);
		//返回
		toBack = (Button) findViewById(R.id.to_back);
		//购物车
		if(type.equals("SKILL") || type.equals("TEGONG"))
			toShopcart = (Button) findViewById(R.id.to_order);
		else
			toShopcart = (Button) findViewById(R.id.to_shopcart);
		//标题
		detailTitle = (TextView) findViewById(R.id.head_title);
		detailTitle.setText(this.getTypeName(type) + "商品详情");
		
		detailCode = (TextView) findViewById(R.id.product_detail_code);//编码
		detailSpell = (TextView) findViewById(R.id.product_detail_spell);//助记码
		detailPackingUnit = (TextView) findViewById(R.id.product_detail_packing_unit);//基本单位
		detailSalePrice = (TextView) findViewById(R.id.product_detail_sale_price);//销售价
		detailFullPrice = (TextView) findViewById(R.id.product_detail_full_price);//全部销售价
		detailMarketPrice = (TextView) findViewById(R.id.product_detail_market_price);//市场价
		detailStockAmount = (TextView) findViewById(R.id.product_detail_stock_amount);//库存
		detailProducingArea = (TextView) findViewById(R.id.product_detail_producing_area);//产地
		detailAuthNumber = (TextView) findViewById(R.id.product_detail_auth_number);//贴汉字 商品批准文号
		detailAuthNumberAll = (TextView) findViewById(R.id.product_detail_auth_number_all);//贴横着的 商品批准文号
		
		productDetailImage = (ImageView) findViewById(R.id.product_detail_image);//商品缩略图
		product_detail_cx = (TextView)findViewById(R.id.product_detail_cx);
		
		detailBarCodeLayout = (LinearLayout) findViewById(R.id.product_detail_bar_code_layout);//条码v1
		detailBarCode = (TextView) findViewById(R.id.product_detail_bar_code);	//v1 贴汉字 条码
		detailBarCodeLayout1 = (LinearLayout) findViewById(R.id.product_detail_bar_code_layout_1);//条码v2
		detailBarCode1 = (TextView) findViewById(R.id.product_detail_bar_code_1);//v2 横着的 	   条码
		
		productDetailName = (TextView) findViewById(R.id.product_detail_name);//商品名称
		addFavorite = (TextView) findViewById(R.id.product_detail_addFavorite);//加入收藏
		removeFavorite = (TextView) findViewById(R.id.product_detail_removeFavorite);//取消收藏
		favorite = (LinearLayout) findViewById(R.id.product_detail_favorite);
		
		//产品组成成份简述
		I_COMPOSE = (TextView) findViewById(R.id.I_COMPOSE);
		//产品特性简述
		I_CHARACTER = (TextView) findViewById(R.id.I_CHARACTER);
		//产品功能简述
		I_FUNCTION = (TextView) findViewById(R.id.I_FUNCTION);
		//适用症简述
		I_USAGE = (TextView) findViewById(R.id.I_USAGE);
		//不良反应简述
		I_BADNESS = (TextView) findViewById(R.id.I_BADNESS);
		//禁忌简述
		I_TABOO = (TextView) findViewById(R.id.I_TABOO);
		//注意事项简述
		I_NOTICE = (TextView) findViewById(R.id.I_NOTICE);
		//规格型号简述 
		I_STORE = (TextView) findViewById(R.id.I_STORE);
		//配伍禁忌简述 
		I_RECIPROCITY = (TextView) findViewById(R.id.I_RECIPROCITY);
		//产品包装简述
		I_PACKING = (TextView) findViewById(R.id.I_PACKING);
		//产品有效期简述
		I_VALIDITY = (TextView) findViewById(R.id.I_VALIDITY);
		//产品执行标准简述
		I_STANDARD = (TextView) findViewById(R.id.I_STANDARD);
		
		//产品详细页面上面的三个按钮，直接点击切换页面
		but1 = (Button) findViewById(R.id.product_detail_button1);
		but2 = (Button) findViewById(R.id.product_detail_button2);
		but3 = (Button) findViewById(R.id.product_detail_button3);
		
		
		productAddToCart = (Button) findViewById(R.id.product_add_to_cart);//加入购物车
		createSeckillOrder = (Button) findViewById(R.id.product_create_seckill_order);//秒杀下单
		createAppOrder = (Button) findViewById(R.id.product_create_app_order);//APP下单
		
		productDetailPriceName = (TextView) findViewById(R.id.product_detail_price_name);
		productDetailSalePriceName = (TextView) findViewById(R.id.product_detail_sale_price_name);
		time = (TextView) findViewById(R.id.product_detail_time);
		timeName = (TextView) findViewById(R.id.product_detail_time_name);
		limit = (TextView) findViewById(R.id.product_create_limit);
		
		/*产品详细页面上面的三个按钮，直接点击切换页面*/
		but1.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					productScroll.setToScreen(BASE_INFO);
					
				}});
		but2.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					productScroll.setToScreen(PRODUCTION);
			}});
		but3.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					productScroll.setToScreen(PRODUCT_OTHER);
				}});
		
		//大图浏览
		productDetailImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the large image only when a product has loaded and its picture path is
				// non-empty; before the first successful load the click does nothing.
				if(UIHelper.buttonNotClick(1000L)){
				if (product != null && product.getProductPic() != null && !product.getProductPic().equals("")) {
					UIHelper.showBigImage(activity, product.getProductPic());
				}
				}
			}
		});
		//返回
		toBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//购物车
		toShopcart.setVisibility(View.VISIBLE);
		// SKILL and TEGONG use the to_order button and open the order list; every other type uses
		// the cart button and opens the cart list with argument 1. Both paths need a login,
		// otherwise the login dialog is shown.
		toShopcart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(appContext.isLogin())
                {
					if(type.equals("TEGONG")||type.equals("SKILL")){
						UIHelper.showOrderList(v.getContext());
					}else{
						UIHelper.showShoppingCartList(v.getContext(),1);
					}
                }else{
                	 UIHelper.showLoginDialog2(activity);
                }
			}
		});
		//如果是业务员， 不显示购物车按钮
		if(appContext.getLoginInfo().getUserType().equals("4")){
			toShopcart.setVisibility(View.GONE);
		}
		// Built once with the decoded not_pic drawable and reused by every later load; the load
		// handler calls it only for a non-empty picture path.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.not_pic));
		//ScrollLayout拖动的时候  三个按钮的反应
		viewChangeListener = new ScrollLayout.OnViewChangeListener() {
			public void OnViewChange(int view) {
				// Keeps the tab buttons in step with swipes as well as with direct taps on but1,
				// but2 and but3.
				btnSelect(view);
			}
		};
		// The listener is attached before setToScreen(BASE_INFO) so the first screen's button can be
		// marked as selected.
		productScroll.SetOnViewChangeListener(viewChangeListener);
		productScroll.setToScreen(BASE_INFO);
		
		//加入收藏
		addFavorite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(appContext.isLogin()) {
					loadFavorite(productCode, ADD_FAVORITE );
				}else {
					UIHelper.showLoginDialog2(activity);
				}
			}
		});
		//取消收藏
		removeFavorite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unlike adding, no login check runs here; if addOrRemoveFavorite returns -1,
				// loadFavorite's handler shows the please-log-in message instead.
				loadFavorite(productCode, REMOVE_FAVORITE );
			}
		});

	}
    
    /**
     * 结果码为3时重新加载商品详情
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 3 triggers a reload, with the same code, itemId and type; the request
    	// code is not looked at and other result codes do nothing here.
    	switch(resultCode) {
    	case 3:
    		loadProductDetail(productCode,itemId,type,progressDialog);
    		break;
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	private void btnSelect(int view){
		// Exactly one button ends up disabled and blue, the one for the current screen, while the
		// other two are re-enabled in black; an index outside 0 to 2 leaves all three enabled.
		if(view == BASE_INFO)
		{
			but1.setEnabled(false);
			but1.setTextColor(getResources().getColor(R.color.type_blue));
		}else{
			but1.setEnabled(true);
			but1.setTextColor(Color.BLACK);
		}
		
		if(view == PRODUCTION)
		{
			but2.setEnabled(false);
			but2.setTextColor(getResources().getColor(R.color.type_blue));
		}else{
			but2.setEnabled(true);
			but2.setTextColor(Color.BLACK);
		}
		
		if(view == PRODUCT_OTHER)
		{
			but3.setEnabled(false);
			but3.setTextColor(getResources().getColor(R.color.type_blue));
		}
		else{
			but3.setEnabled(true);
			but3.setTextColor(Color.BLACK);
		}
		
	}
	
	private void loadProductDetail(final String productCode, final String itemId, final String type, final ProgressDialog progressDialog) {
		// Created on the calling thread, which is the UI thread for both onCreate and
		// onActivityResult, so handleMessage may touch views. what 1 is success, 0 is a refusal
		// carrying a Product with a message, and anything else, including -1 from an exception,
		// gives the network toast.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Cancelled first so the dialog closes on every outcome, not only on success.
				progressDialog.cancel();
				if (msg.what == 1) {
					//时间设置
					if(type.equals("SKILL"))
		    		{
						productDetailPriceName.setText("秒杀价：￥");
						productDetailSalePriceName.setText("原价：￥");
		    			timeName.setText("结束时间：");
		    		}
					else if(type.equals("TEGONG"))
		    		{
						productDetailPriceName.setText("特供价：￥");
						productDetailSalePriceName.setText("原价：￥");
		    			timeName.setText("结束时间：");
		    		}
					product = (Product) msg.obj;
					detailCode.setText(product.getProductCode());//产品代码
					// detailBarCode receives the packing amount while detailBarCode1 receives the
					// bar code; which of the two layouts is visible is decided below from the
					// window height.
					detailBarCode.setText(product.getPackingAmount());
					detailBarCode1.setText(product.getBarCode());//显示横着的条码
					detailSpell.setText(product.getSprll());//助记码
					detailPackingUnit.setText(product.getPackingUnit());//大包装单位
					// NORMAL and NEW set this again below, while SKILL and TEGONG overwrite it
					// with the ordinary sale price shown as the original price.
					detailFullPrice.setText(product.getFullSalePrice());//全部销售价
					detailMarketPrice.setText(product.getMarketPrice());//市场价
					detailStockAmount.setText(product.getStockAmount());
					detailAuthNumberAll.setText(product.getAuthorizeNumber());
					detailProducingArea.setText(product.getProducingArea());//产地
					// A 10-character approval number shows its first 7 characters plus "..", and a
					// 7-character one shows unchanged.
					if(product.getAuthorizeNumber().length()>7){
						detailAuthNumber.setText(product.getAuthorizeNumber().substring(0, 7) + "..");//汉字显示批准文号
					}else{
						detailAuthNumber.setText(product.getAuthorizeNumber());//汉字显示批准文号
					}
					
					/*如果有促销信息，就显示*/
					if (product.getPromoFlag() != null && !"".equals(product.getPromoFlag())) {
						String str = "";
						if (product.getPromoFlag().equals("1")) {
							str += "最新促销："+ product.getPromoPolicyTitle() +" \n";
							str += "时间：" + product.getPromoStartDate() + "  至   " + product.getPromoEndDate();
							product_detail_cx.setText(str);
						}
					}
					
					productDetailName.setText(product.getProductName());
					/*产品页第一排的内容*/
					I_COMPOSE.setText(product.getI_compose());
					I_CHARACTER.setText(product.getI_character());
					I_FUNCTION.setText(product.getI_function());
					I_USAGE.setText(product.getI_usage());
					I_BADNESS.setText(product.getI_badness());
					I_TABOO.setText(product.getI_taboo());
					I_NOTICE.setText(product.getI_notice());
					I_STORE.setText(product.getI_store());
					I_RECIPROCITY.setText(product.getI_reciprocity());
					I_PACKING.setText(product.getI_packing());
					I_VALIDITY.setText(product.getI_validity());
					I_STANDARD.setText(product.getI_standard());
					
					if (!product.getProductPic().equals("")) {
						bmpManager.loadBitmap(product.getProductPic(), productDetailImage);//显示产品图片
					}
					// Windows shorter than 500 swap to the horizontal bar code row and shorten the
					// approval number to 6 characters plus "..", replacing the 7-character text
					// set above.
					if (ActivityUtil.getWindowHeight(activity) < 500) {
						detailBarCodeLayout.setVisibility(View.GONE);//条码v1 显示汉字的条码隐藏
						detailBarCodeLayout1.setVisibility(View.VISIBLE);//条码v2 显示横着的条码出来
						if(product.getAuthorizeNumber().length()>6){
							detailAuthNumber.setText(product.getAuthorizeNumber().substring(0, 6) + "..");//贴汉字 商品批准文号
						}else{
							detailAuthNumber.setText(product.getAuthorizeNumber());//贴汉字 商品批准文号
						}
					}
					//判断是否已收藏了
					if(product.getIsFavorite() != null && product.getIsFavorite().equals("1")) {
						addFavorite.setVisibility(View.GONE);
						removeFavorite.setVisibility(View.VISIBLE);
					}
					// The product is added to the recently viewed list only for logged-in users.
					if (appContext.isLogin()) {
						appContext.saveProductRecently(product);
					}


					// GROUP matches none of the three branches, so its price, time and order
					// buttons keep whatever the layout or an earlier load left in them.
					if (type.equals("NORMAL") || type.equals("NEW")) {
						detailSalePrice.setText(product.getSalePrice());//销售价
						detailFullPrice.setText(product.getFullSalePrice());//全部销售价
						/*当时间达到19位时，就截取前19位长度的*/
						if (product.getApproveDate().length() >= 19) {
							time.setText(product.getApproveDate().substring(0, 19));
						}else {
							time.setText(product.getApproveDate());
						}
						productAddToCart.setVisibility(View.VISIBLE);
						createSeckillOrder.setVisibility(View.GONE);
						createAppOrder.setVisibility(View.GONE);
						/*加入购物车*/
						productAddToCart.setOnClickListener(new MyOnClickListener());
					}
					else if (type.equals("SKILL")){//秒杀
						// For SKILL the sale price field shows the promotion price and the full
						// price field shows the ordinary sale price.
						detailSalePrice.setText(product.getPromotionPrice());  //秒杀价
						detailFullPrice.setText(product.getSalePrice());     //原价
						time.setText(product.getPromotionEndTime());//结束时间
						favorite.setVisibility(View.GONE);
						productAddToCart.setVisibility(View.GONE);
						createAppOrder.setVisibility(View.GONE);
						createSeckillOrder.setVisibility(View.VISIBLE);
						// User type "4" never sees the seckill button, although the listener below
						// is still attached.
						if(appContext.getLoginInfo().getUserType().equals("4")){
							createSeckillOrder.setVisibility(View.GONE);
				        }
						createSeckillOrder.setOnClickListener(new MyOnClickListener2());
					}
					else if (type.equals("TEGONG")){//特供
						/*当结束时间达到19位时，就截取前19位长度的*/
						if (product.getEndDate().length() >= 19) {
							time.setText(product.getEndDate().substring(0, 19));
						}else {
							time.setText(product.getEndDate());
						}
						detailSalePrice.setText(product.getAppPrice());//特供价
						detailFullPrice.setText(product.getSalePrice());//原价
						favorite.setVisibility(View.GONE);
						productAddToCart.setVisibility(View.GONE);
						/*APP下单*/
						createSeckillOrder.setVisibility(View.GONE);
						createAppOrder.setVisibility(View.VISIBLE);
						createAppOrder.setOnClickListener(new MyOnClickListener3());
					}
					
					// Runs after the type branch, so a sale status of "0" hides every order button
					// whatever the type chose and shows the limit notice instead.
					if(product.getSaleStatus().equals("0"))
					{
						productAddToCart.setVisibility(View.GONE);
						createAppOrder.setVisibility(View.GONE);
						createSeckillOrder.setVisibility(View.GONE);
						limit.setVisibility(View.VISIBLE);
					}
					
					// Hides add-to-cart for user type "4" even when the NORMAL or NEW branch has
					// just made it visible.
					if(appContext.getLoginInfo().getUserType().equals("4")){
						Log.v("zc511","详情  添加购物车");
						productAddToCart.setVisibility(View.GONE);
			        }
					
				} else if (msg.what == 0) {
					// For what 0 the object is the Product built on the worker thread, and its
					// getMsg carries the text shown to the user.
					Product product = (Product) msg.obj;
					UIHelper.ToastMessage(appContext, product.getMsg());
				} else {
					UIHelper.ToastMessage(appContext, "加载数据异常,请检查网络!");
				}

			}
		};
		Thread thread = new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					Log.v("商品编号",productCode);
					Product product = new Product();
					// NORMAL and NEW use getProductDetail, SKILL and GROUP use
					// getSeckillProductDetail with itemId, and TEGONG uses getAppProductDetail;
					// any other type keeps the empty Product created above.
					if(type.equals("NORMAL"))
					{
						
						product = appContext.getProductDetail(productCode);
					}
					else if(type.equals("SKILL"))
					{
						
						product = appContext.getSeckillProductDetail(productCode,itemId);
					}
					else if(type.equals("NEW"))
					{
						
						product = appContext.getProductDetail(productCode);
					}
					else if(type.equals("TEGONG"))
					{
						
						product = appContext.getAppProductDetail(productCode);
					}
					else if(type.equals("GROUP"))
					{
						
						product = appContext.getSeckillProductDetail(productCode,itemId);
					}
					
					// The product's success code becomes msg.what, so the handler's 1, 0 and
					// fallback branches follow it directly.
					msg.what = product.getIsSuccess();
					msg.obj = product;
				} catch (Exception e) {
					// On an exception what is -1 and obj holds the exception message, but the
					// handler's fallback branch ignores obj and shows the generic network message.
					msg.what = -1;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
				// Quitting is requested before loop() is entered, so loop() returns at once
				// instead of keeping the worker thread alive.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		};
		thread.start();
	}
	
	/**
	 * 添加/取消收藏处理
	 * @param productCode
	 * @param favStatus 
	 * 0: 添加收藏 
	 * 1: 取消收藏 
	 */
	private void loadFavorite(final String productCode , final int favStatus) {
		// Same pattern as loadProductDetail but without a progress dialog; what holds the code
		// returned by addOrRemoveFavorite and arg1 the requested action.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				// On success arg1 decides the swap: adding hides addFavorite and shows
				// removeFavorite, removing does the reverse. Every other code leaves both views
				// untouched and only shows a toast.
				if(msg.what == 1) {
					if(msg.arg1 == ADD_FAVORITE ) {
						UIHelper.ToastMessage(appContext, "加入收藏成功");
						addFavorite.setVisibility(View.GONE);
						removeFavorite.setVisibility(View.VISIBLE);
					}else if(msg.arg1 == REMOVE_FAVORITE ) {
						UIHelper.ToastMessage(appContext, "取消收藏成功");
						addFavorite.setVisibility(View.VISIBLE);
						removeFavorite.setVisibility(View.GONE);
					}
				}else if(msg.what == -1) {
					UIHelper.ToastMessage(appContext, "您还未登录，请先登录");
				}else if(msg.what == -2) {
					UIHelper.ToastMessage(appContext, String.valueOf(msg.obj));
				}else {
					UIHelper.ToastMessage(appContext, "系统错误");
				}
			}
		};
		new Thread(){
			public void run() {	
					Looper.prepare();
					Message msg = new Message();
				try {
					// arg1 is set only when the call returns normally; on an exception what
					// becomes -2 and obj carries the message the handler shows.
					msg.what = appContext.addOrRemoveFavorite(productCode , favStatus);
					msg.arg1 = favStatus;
				} catch (Exception e) {
					msg.what = -2;
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}		
		}.start();
	}
	
	/**
	 * 加入购物车
	 *
	 */
	private class MyOnClickListener implements OnClickListener
	{
		/**
		 * Attached only by the load handler after product is set, so product is non-null here.
		 * Login is checked first, then user type "4" is refused, and otherwise the buy dialog gets
		 * the code, name, sale packing amount and packing unit.
		 */
		@Override
		public void onClick(View v) {
			if(!appContext.isLogin())
            {
             UIHelper.showLoginDialog2(activity);
            }
			else if(appContext.getLoginInfo().getUserType().equals("4"))
			{
				//业务员暂不开放加入购物车
				UIHelper.ToastMessage(appContext, "业务员暂未开放.");
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("PRODUCT_CODE",product.getProductCode()); 
				bundle.putString("PRODUCT_NAME", product.getProductName());
				bundle.putString("salePackingAmount", product.getSalePackingAmount());
				bundle.putString("packingUnit", product.getPackingUnit());
				UIHelper.showBuyDialog(activity,bundle);
            }
		}
	}
	
	/**
	 * 秒杀下单
	 */
	private class MyOnClickListener2 implements OnClickListener
	{
		/**
		 * Same checks as add-to-cart; the bundle also carries the promotion price, the loaded
		 * product's itemId rather than the Intent's, the promotion item type, and type 1, which
		 * tells it apart from the APP order's type 3 in the shared dialog.
		 */
		@Override
		public void onClick(View v) {
			if(!appContext.isLogin())
            {
             UIHelper.showLoginDialog2(activity);
            }
			else if(appContext.getLoginInfo().getUserType().equals("4"))
			{
				//业务员暂不开放秒杀下单
				UIHelper.ToastMessage(appContext, "业务员暂未开放.");
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("PRODUCT_CODE",product.getProductCode()); 
				bundle.putString("PRODUCT_NAME", product.getProductName());
				bundle.putString("salePackingAmount", product.getSalePackingAmount());
				bundle.putString("packingUnit", product.getPackingUnit());
				bundle.putString("promotionPrice", product.getPromotionPrice());
				bundle.putString("itemId", product.getItemId());
				bundle.putString("promotionItemType", product.getPromotionItemType());
				bundle.putInt("type",1);
				UIHelper.showSeckillOrderDialog(activity,bundle);
            }
		}
	}
	
	/**
	 * APP下单
	 *
	 */
	private class MyOnClickListener3 implements OnClickListener
	{
		/**
		 * Same checks again; the bundle adds the APP price and limit amount with type 3 and opens
		 * the same dialog as the seckill order.
		 */
		@Override
		public void onClick(View v) {
			if(!appContext.isLogin())
            {
             UIHelper.showLoginDialog2(activity);
            }
			else if(appContext.getLoginInfo().getUserType().equals("4"))
			{
				//业务员暂不开放APP下单
				UIHelper.ToastMessage(appContext, "业务员暂未开放.");
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("PRODUCT_CODE",product.getProductCode()); 
				bundle.putString("PRODUCT_NAME", product.getProductName());
				bundle.putString("salePackingAmount", product.getSalePackingAmount());
				bundle.putString("packingUnit", product.getPackingUnit());
				bundle.putString("appPrice", product.getAppPrice());
				bundle.putString("limitAmount", product.getLimitAmount());
				bundle.putInt("type",3);
				UIHelper.showSeckillOrderDialog(activity,bundle);
            }
		}
	}
}
