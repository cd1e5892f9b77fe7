/*
 * Runs a product search screen on top of BaseView. init inflates the layout, wires the search box,
 * the pull-to-refresh list and its footer, then starts a first query. Each query runs in
 * loadLvSearchData on a new thread that calls appContext.getProductList and posts a Message: what
 * holds the paging state, -1 for an error or -2 for no results, and arg1 holds the action. The
 * Handler from getLvSearchHandler applies that message on the UI thread to the shared
 * lvProductsData list, the lvSumData count and the list's tag. Scrolling to the footer asks for
 * the next page of six, and item clicks open the product detail.
 */
package com.app.ui.product;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.adapter.ListViewProductAdapter;
import com.app.bean.Product;
import com.app.bean.ProductType;
import com.app.bean.productSearchVO;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品查询
 */
public class ProductMain extends BaseView {
	private Button productSearchBtn;
	private InputMethodManager imm;
	private EditText mSearchEditer;
	/**
	 * Search text sent with every query; the worker thread reads this field when it runs, not when
	 * the load was requested.
	 */
	private String curSearchContent = "";
	private int curSearchCatalog = 1;
	private PullToRefreshListView lvProducts;
	private ListViewProductAdapter listViewProductAdapter;
	/**
	 * The same list instance is handed to the adapter, so the handler's clear and addAll show up
	 * after notifyDataSetChanged.
	 */
	private List<Product> lvProductsData = new ArrayList<Product>();
	private View lvProducts_footer;
	private TextView searchHeadTitle;
	private TextView lvProducts_foot_more;
	private ProgressBar lvProducts_foot_progress;
	protected ProgressDialog progressDialog;
	/**
	 * Count of products loaded so far, reset on a first refresh or an empty result and increased
	 * on each scroll page; it drives the next page number.
	 */
	private int lvSumData;
	/**
	 * Product type filter sent with every query; it stays empty until searchType sets it.
	 */
	private String typeCode = "";
	private Activity activity;
	private AppContext appContext;
	private Button productSearchToHome;
	private Handler mSearchHandler;
	private Button leftButton;
	private Context context;

	/**
	 * Only keeps the context; no views exist until init is called.
	 */
	public ProductMain(Context context) {
		this.context = context;
	}

	/**
	 * 显示进度条
	 * @param title
	 * @param message
	 * @param Style
	 */
	protected void showNewProcessDia(String title, String message, int Style) {
		// A new dialog is built on each call and the field keeps only the latest, which the
		// handler cancels for first-refresh messages.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(Style);
		if (title != null)
			progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 初始化
	 * @param app
	 * @param ac
	 */
	public void init(AppContext app, Activity ac) {
		this.activity = ac;
		this.appContext = app;
		// The inflated view must be set before initView, which looks up every widget in it.
		view = LayoutInflater.from(context).inflate(R.layout.product_search, null);
		// initView must run before the handler is built, because getLvSearchHandler captures the
		// list, adapter and footer views as final parameters and would otherwise capture nulls.
		initView();
		/**事件处理*/
		mSearchHandler = getLvSearchHandler(
				this.lvProducts, this.listViewProductAdapter,
				this.lvProducts_foot_more, this.lvProducts_foot_progress, 6);

		// Page 1 with FIRST_REFRESH shows the progress dialog and replaces the list contents.
		loadLvSearchData(this.curSearchCatalog, 1, this.mSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
				this.typeCode);

	}

	/**
	 * 初始化
	 */
	private void initView() {
		imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		productSearchBtn = (Button) view.findViewById(R.id.product_search_btn);
		mSearchEditer = (EditText) view.findViewById(R.id.product_search_text);

		mSearchEditer.setText(this.curSearchContent);

		this.listViewProductAdapter = new ListViewProductAdapter(
				this.appContext, this.activity, this.lvProductsData,
				R.layout.product_listitem,
				0);
		this.lvProducts = (PullToRefreshListView) view
				.findViewById(R.id.frame_listview_products);
		this.lvProducts_footer = activity.getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		this.lvProducts_foot_more = (TextView) this.lvProducts_footer
				.findViewById(R.id.listview_foot_more);
		this.lvProducts_foot_progress = (ProgressBar) this.lvProducts_footer
				.findViewById(R.id.listview_foot_progress);

		this.lvProducts.addFooterView(lvProducts_footer);// 添加底部视图 必须在setAdapter前
		this.lvProducts.setAdapter(this.listViewProductAdapter);

		// product search
		this.productSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditer.clearFocus();
				// The text is read at click time, and FIRST_REFRESH makes the handler replace the
				// list rather than append to it.
				curSearchContent = mSearchEditer.getText().toString();

				loadLvSearchData(curSearchCatalog,
						0, mSearchHandler,
						UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, typeCode);

			}
		});

		// EditText获取焦点隐藏软件盘交互
		this.mSearchEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					imm.showSoftInput(v, 0);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		// Enter usually arrives as a key-down and a key-up event; the tag toggles so only the
		// first of each pair stores the text, and both are consumed by returning true. No query is
		// started here.
		this.mSearchEditer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (v.getTag() == null) {
						v.setTag(1);
						mSearchEditer.clearFocus();
						curSearchContent = mSearchEditer.getText().toString();

					} else {
						v.setTag(null);
					}
					ret = true;
				}
				return ret;
			}
		});

		// 设置滚动监听触发动作
		lvProducts
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Forwarded so the pull-to-refresh list keeps tracking its own scroll
						// state.
						lvProducts.onScrollStateChanged(view, scrollState);

						// 数据为空--不用继续下面代码了
						if (lvProductsData.size() == 0)
							return;

						boolean scrollEnd = false;
						try {
							// The footer being the last visible position means the user reached
							// the bottom; any exception is treated as not at the end.
							if (view.getPositionForView(lvProducts_footer) == view
									.getLastVisiblePosition())
								scrollEnd = true;
						} catch (Exception e) {
							scrollEnd = false;
						}

						// The handler stores the data state in the list tag, and only
						// LISTVIEW_DATA_MORE allows another page, so FULL and EMPTY stop paging.
						int lvDataState = StringUtils.toInt(lvProducts.getTag());
						if (scrollEnd
								&& lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
							lvProducts_foot_more.setText(R.string.load_ing);
							lvProducts_foot_progress.setVisibility(View.VISIBLE);
							// 当前pageIndex
							int pageIndex = lvSumData / 6;
							loadLvSearchData(curSearchCatalog, pageIndex + 1,
									mSearchHandler,
									UIHelper.LISTVIEW_ACTION_SCROLL, typeCode);

						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						lvProducts.onScroll(view, firstVisibleItem,
								visibleItemCount, totalItemCount);
					}
				});
		lvProducts
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The pull gesture sends NOT_REFRESH, for which the worker skips the fetch
						// and the handler only ends the refresh animation.
						lvProducts_foot_progress.setVisibility(View.GONE);
						loadLvSearchData(curSearchCatalog,
								1, mSearchHandler,
								UIHelper.LISTVIEW_ACTION_NOT_REFRESH, typeCode);
					}
				});
		// listView item 点击事件
		lvProducts
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
                     // 点击头部、底部栏无效  
                     if(position==0 || view == lvProducts_footer) return;  
                     
                     // Position 0 is the list header; the product is read from the tag of the row
                     // itself or of its name TextView.
                     Product product = null;  
                     // 判断是否是TextView  
                     if(view instanceof TextView){  
                    	 product = (Product)view.getTag();  
                     }else{  
                         TextView productName = (TextView) view.findViewById(R.id.product_list_product_name);  
                         product = (Product)productName.getTag();  
                     }  
                     if(product == null) return;  
                      
                     //跳转到详情页面  
                     UIHelper.showProductDetail(view.getContext(), product.getProductCode());            
					}
				});

	}

	/**
	 * 响应产品类型
	 * @param type
	 */
	protected void searchType(ProductType type) {
		// Clearing the search text means the query filters only by the chosen type code, and
		// catalog 3 is passed.
		curSearchContent = "";
		mSearchEditer.setText(curSearchContent);
		typeCode = type.getProductTypeCode();
		loadLvSearchData(3, 1, mSearchHandler,
				UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, typeCode);
	}

	/**
	 * 查询
	 * @param catog
	 * @param pageIndex
	 * @param handler
	 * @param action
	 * @param typeCode
	 */
	private void loadLvSearchData(final int catog, final int pageIndex,
			final Handler handler, final int action, final String typeCode) {
		// The dialog is shown only for first refreshes, matching the handler, which cancels it
		// only for that action.
		if (action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
			showNewProcessDia(null, "查询中,请稍后..", 0);
		}
		new Thread() {
			public void run() {
				Message msg = new Message();
				if (action == UIHelper.LISTVIEW_ACTION_NOT_REFRESH) {
					msg.what = UIHelper.LISTVIEW_ACTION_NOT_REFRESH;
					handler.sendMessage(msg);
				} else {
					boolean isRefresh = false;
					// isRefresh is true for REFRESH, SCROLL and FIRST_REFRESH; any other action
					// passes false to getProductList.
					if (action == UIHelper.LISTVIEW_ACTION_REFRESH
							|| action == UIHelper.LISTVIEW_ACTION_SCROLL
							|| action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						isRefresh = true;
					}
					try {
						productSearchVO svo = new productSearchVO();
						svo.setSearchWhere(curSearchContent);
						Product product = appContext.getProductList(
								pageIndex, svo, isRefresh, typeCode);
						// A non-empty result takes its what from getCanRefresh, and the handler
						// applies rows only when what is above 0, branching on
						// LISTVIEW_NOT_CAN_NEXT and LISTVIEW_CAN_NEXT.
						if (product.getProductList().size() > 0) {
							msg.what = product.getCanRefresh();
						} else {
							msg.what = -2;
						}
						msg.obj = product.getProductList();
					} catch (Exception e) {
						e.printStackTrace();
						// An exception becomes what -1 with its message in obj, which the handler
						// shows in a toast.
						msg.obj = e.getMessage();
						msg.what = -1;
					}
					// arg1 carries the action so the handler knows whether to replace or append
					// and whether to cancel the dialog.
					msg.arg1 = action;// 告知handler当前action
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

    /**获得Handler  
     * @param lv  
     * @param adapter  
     * @param more  
     * @param progress  
     * @param pageSize  
     * @return  
     */  
    private Handler getLvSearchHandler(final PullToRefreshListView lv,   
            final BaseAdapter adapter, final TextView more,   
            final ProgressBar progress, final int pageSize){   
        // The Handler is bound to the thread that calls init, so handleMessage runs there and can
        // touch views and lvProductsData.
        return new Handler() {   
            @SuppressWarnings("unchecked")   
            @Override   
            public void handleMessage(Message msg){  
            	if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
            		progressDialog.cancel();
    			}
                // The footer spinner is hidden for every outcome, including errors.
                progress.setVisibility(ProgressBar.GONE);   
                if (msg.what == UIHelper.LISTVIEW_ACTION_NOT_REFRESH) {
					lv.onRefreshComplete();
				}else {
                if(msg.what >0){
                    List<Product> productList = (List<Product>)msg.obj;  
                    
                    // A first refresh replaces the rows and the count, a scroll appends to both,
                    // and other actions with data leave them unchanged.
                    if(msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH){
                    	lvProductsData.clear();//先清除原有数据  
                    	lvSumData = productList.size();
                    	lvProductsData.addAll(productList);
                    }else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
                    	lvSumData += productList.size(); 
                    	lvProductsData.addAll(productList);
                    }
                    
                    // The tag set here is what the scroll listener checks before loading another
                    // page.
                    if(msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT){    
                        lv.setTag(UIHelper.LISTVIEW_DATA_FULL);   
                        adapter.notifyDataSetChanged();   
                        more.setText(R.string.load_full);   
                    }else if(msg.what == UIHelper.LISTVIEW_CAN_NEXT){   
                        lv.setTag(UIHelper.LISTVIEW_DATA_MORE);   
                        adapter.notifyDataSetChanged();   
                        more.setText(R.string.load_more);   
                    }   
                }else if(msg.what == -1){   
                    //有异常--显示加载出错 & 弹出错误消息   
                    lv.setTag(UIHelper.LISTVIEW_DATA_MORE);   
                    // The tag is left at LISTVIEW_DATA_MORE so reaching the footer again retries
                    // the failed page.
                    more.setText(R.string.load_error);   
                    UIHelper.ToastMessage(appContext, "系统异常："+msg.obj);   
                }else if(msg.what == -2 && msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL){
                    // An empty next page keeps the products already loaded and ends paging.
                    lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
                    more.setText(R.string.load_full);
                }else if(msg.what == -2){   
                    //查询结果为空
                    lvProductsData.clear();//先清除原有数据
            		// Resetting the count keeps the next page number in step with the cleared
            		// list.
            		lvSumData = 0;
                    adapter.notifyDataSetChanged();
                }   
                // Runs after every branch, so an empty adapter overrides any tag set above with
                // LISTVIEW_DATA_EMPTY.
                if(adapter.getCount()==0){   
                    lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);   
                    more.setText(R.string.load_empty);   
                }   
                if(msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL){   
                    // Scroll loads end the list's refresh state here, after the rows are updated.
                    lv.onRefreshComplete();
                }   
                if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
                	// Selecting position 1 skips the header at position 0, so the list opens on
                	// the first product.
                	lv.setSelection(1);
    			}  
		      }
            }
        };   
    }   

}
