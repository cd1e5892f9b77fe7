/*
 * Shows the customers of the logged-in salesman, page by page, in a pull-to-refresh list that has
 * a "load more" footer. loadNews fetches one page on a background thread through
 * AppContext.getCustomerList and posts a Message to the handler built by getNewshandler. The
 * message's what holds the paging status or -1, obj holds the list or an error text, and arg1
 * holds the action. On the UI thread that handler replaces or appends rows in lvNewsData, updates
 * lvNewsSumData and stores the paging state in the list view's tag. The scroll listener reads that
 * tag to request the next page; onCreate and pull-to-refresh request page 1.
 */
package com.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.adapter.ListViewCustomerAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Customer;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我代理的客户列表
 */
public class CustomListActivity extends SuperActivity {
	private Button btn0,btn1,btn2;
	private Button toHome;
	private TextView activityTitle;
	
	/**
	 * Rows shown by lvNewsAdapter; changed only inside the handler, so only on the UI thread.
	 */
	private List<Customer> lvNewsData = new ArrayList<Customer>();
	private Customer customerSearch = new Customer();
	private ListViewCustomerAdapter lvNewsAdapter;
	private PullToRefreshListView lvNews;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	private Handler lvNewsHandler;
	/**
	 * Running count of loaded rows, used to work out the next page: 30 rows with 15 per page give
	 * page 30/15+1 = 3.
	 */
	private int lvNewsSumData;
	
	private ProgressBar lvNews_head_progress;
	private AppContext appContext;
	private String lastData;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.customer_index);
		appContext = ((AppContext)getApplication());
		initView();
		initCustomerList();//初始化客户列表
		// The handler has to exist before loadNews runs, because the worker thread posts its
		// result to it.
		lvNewsHandler = getNewshandler(lvNews, lvNewsAdapter,	lvNews_foot_more, lvNews_foot_progress, 15);
		// 加载资讯列表数据 参数：哪个handler,那个pageIndex,查询动作，(保留)搜索条件
		loadNews(lvNewsHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,customerSearch);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initView() {
		toHome = (Button) this.findViewById(R.id.to_home);
		toHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				CustomListActivity.this.finish();
			}
		});
		
    }
	private void initCustomerList() {
		lvNewsAdapter = new ListViewCustomerAdapter(this,appContext,
				this.lvNewsData, R.layout.customer_listitem);
		// The footer both shows the load-more state and marks the end of the list for scroll
		// detection; it is added before setAdapter.
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		lvNews_head_progress = (ProgressBar) findViewById(R.id.news_head_progress);
		activityTitle = (TextView) findViewById(R.id.news_head_title);
		activityTitle.setText("我代理的客户");
		// 采用PULL刷新策略
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);
		newsView();
	}

	private void newsView() {
		// 单击处理
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Clicks on position 0 or on the footer are ignored.
				if(position == 0  || view == lvNews_footer) return;
				TextView title = (TextView)view.findViewById(R.id.customer_title);
				Customer news = null;
				// The customer is read from the tag of the row itself when the row is a TextView,
				// and from its customer_title view otherwise.
				if(view instanceof TextView){
					news = (Customer)view.getTag();
				}else{
					news = (Customer)title.getTag();
				}
				if(news != null){
					view.setBackgroundResource(R.drawable.listview_item_pressed_selector);
					title.setTextColor(view.getResources().getColor(R.color.listitem_light_gray));
					Log.v("zc511", "单击客户" + news.getBuyerCode() + news.getChsName());
					UIHelper.showCustomerRedirect(view.getContext(),news.getBuyerCode(),news.getChsName());
				}
			}
		});
		// 滚动处理
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events are passed on so the pull-to-refresh list keeps getting them.
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvNews.onScrollStateChanged(view, scrollState);

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; any exception
					// counts as not at the end.
					if (view.getPositionForView(lvNews_footer) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
				// The tag holds the paging state that the handler set after the last load.
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				// More rows are requested only when the last load reported that more exist; FULL
				// and EMPTY states never trigger a request.
				if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = lvNewsSumData / 15;
					// 加载资讯列表数据 参数：哪个handler,那个pageIndex,查询动作，(保留)搜索条件
					loadNews(lvNewsHandler, pageIndex+1, UIHelper.LISTVIEW_ACTION_SCROLL , customerSearch);
				}
			}
		});
		// 下拉刷新事件
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {// 重置底部加载更多为初始值
						// Hides the footer spinner before page 1 is reloaded.
						lvNews_foot_progress.setVisibility(View.GONE);
						// 重新加载列表
						loadNews(lvNewsHandler, 1,UIHelper.LISTVIEW_ACTION_REFRESH,customerSearch);
					}
				});
	}

	/**
	 * 加载客户列表
	 * 
	 * @param handler
	 *            初始化OK,传送到主UI线程
	 * @param pageIndex
	 *            当前页
	 * @param action
	 *            查询动作
	 * @param customer
	 *            搜索条件
	 */
	private void loadNews(final Handler handler, final int pageIndex,final int action,Customer customer) {
		// 耗时操作，使用线程完成
		final Customer customerSearch = customer;
		// The fetch runs off the UI thread; its only way back is the message sent to the handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == UIHelper.LISTVIEW_ACTION_REFRESH
						|| action == UIHelper.LISTVIEW_ACTION_SCROLL
						|| action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH)
					isRefresh = true;
				try {
					//拿到salesman工号
					customerSearch.setSalesmanNo(appContext.getLoginInfo().getExtendCode());
					// 获取客户列表数据
					Customer list = appContext.getCustomerList(pageIndex,CustomListActivity.this.lastData, isRefresh,customerSearch);
					// 放入返回消息存放的对象中
					msg.what = list.getCanRefresh();
					msg.obj = list.getList();
				} catch (Exception e) {
					e.printStackTrace();
					// -1 marks a failure; obj then carries the exception message for the toast.
					msg.what = -1;
					msg.obj = e.getMessage();
				}
				// The action goes back in arg1 so the handler knows whether to replace the rows or
				// append them.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler getNewshandler(final PullToRefreshListView lv,final BaseAdapter adapter,final TextView more,final ProgressBar progress,final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// Both spinners are hidden first, whatever the result.
				lvNews_head_progress.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				if (msg.what > 0) {
					List<Customer> newsList = (List<Customer>) msg.obj;
					// A null list gives a network-error toast and is then treated as an empty
					// page.
					if (newsList == null) {
						UIHelper.ToastMessage(appContext, "网络异常，请检查您的网络");
						newsList = new ArrayList<Customer>();
					}
					// 按查询动作处理数据
					if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH || msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						// The pull refresh and the initial load discard old rows and reset the
						// running count to this page's size.
						CustomListActivity.this.lvNewsData.clear();
						CustomListActivity.this.lvNewsSumData = newsList.size();
						CustomListActivity.this.lvNewsData.addAll(newsList);
					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
						//设置累加数
						CustomListActivity.this.lvNewsSumData += newsList.size();
						CustomListActivity.this.lvNewsData.addAll(newsList);
					}
					// The paging state is stored in the list's tag, where the scroll listener
					// reads it.
					if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {//加载完成
						// 用此方法设置上滑状态
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						// 通知数据发生变化
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {// 判断是否有更多的数据
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 加载失败
					lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
					more.setText(R.string.load_error);
					UIHelper.ToastMessage(appContext, "系统异常：" + msg.obj);
				}
				// 判断是否初始空数据
				if (adapter.getCount() == 0) {
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					more.setText(R.string.load_empty);
				}
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH
						|| msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					// Refresh completion shows the update time and scrolls back to the top; a
					// scroll load only completes.
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);// 设置选中项
				} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
					lv.onRefreshComplete();
				}
			}
		};
	}
}
