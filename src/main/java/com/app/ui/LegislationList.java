/*
 * Shows a paged legislation news list that loads on first open, reloads on pull-to-refresh and
 * appends the next page when scrolled to the footer. Each load runs loadNews on a worker thread,
 * which posts a Message: what holds the server's can-refresh flag or -1 on error, arg1 holds the
 * action, and obj holds the item list or the exception. The Handler from getNewshandler merges the
 * items into lvNewsData, updates lvNewsSumData and stores a data state in the list's tag. The
 * scroll listener reads that tag to decide whether another page may be requested.
 */
package com.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.adapter.ListViewNewsAdapter;
import com.app.base.SuperActivity;
import com.app.bean.News;
import com.app.bean.Product;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 法规列表
 * 
 */
public class LegislationList extends SuperActivity{

	private TextView activityTitle;
	
	private AppContext appContext;// Appcation对象
	
	private List<News> lvNewsData=new ArrayList<News>();//数据集合
	private ListViewNewsAdapter lvNewsAdapter;
	private PullToRefreshListView lvNews;
	private View lvNews_footer;
	private TextView lvNews_foot_more;
	private ProgressBar lvNews_foot_progress;
	
	private List<Product> lvProductData=new ArrayList<Product>();//数据集合
	private View lvProduct_footer;
	
	private Button toHome;
	/**
	 * Running count of items received, used to derive the next page number at 15 items per page.
	 */
	private int lvNewsSumData;
	private Handler lvNewsHandler;
	private String lastData;
	private int newsType;//新闻类型
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list);
		appContext = (AppContext) getApplication();
		System.out.println("listIndex create");

		initView();
		initNewsList();
		initProductList();
		
		// The Handler captures lvNews, the adapter and the footer views as final parameters, so
		// initNewsList must run first or it would hold nulls. initView must likewise run before
		// loadNews, because it sets newsType.
		lvNewsHandler = this.getNewshandler(lvNews, lvNewsAdapter,
				lvNews_foot_more, lvNews_foot_progress, 15);
		
		
		loadNews(lvNewsHandler,1,UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,newsType);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		newsType=this.getIntent().getIntExtra("newsType", 0);
		toHome = (Button) findViewById(R.id.to_home);
		toHome.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LegislationList.this.finish();
			}
		});
	}

	/**
	 * 产品新闻list
	 */
	private void initProductList(){
		//为ListView增加脚步栏
		lvProduct_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
	}
	
	/**
	 * 初始化新闻listview
	 */
	private void initNewsList() {
		lvNewsAdapter=new ListViewNewsAdapter(this,appContext,lvNewsData,R.layout.news_listitem);
		lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer.findViewById(R.id.listview_foot_progress);
		
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		activityTitle=(TextView) findViewById(R.id.news_head_title);
		
		activityTitle.setText(R.string.news_title3);
		
		//为ListView增加脚步栏
		lvNews.addFooterView(lvNews_footer);
		lvNews.setAdapter(lvNewsAdapter);//ListView与Adapter关联
		
		//点击listView选项事件
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 and the footer row carry no News. Other rows give their item from the
				// view's tag or, for a composite row, from the tag on its title TextView.
				if(position == 0 || view == lvNews_footer)
					return;

				News news = null;
				//判断是否是TextView
				if(view instanceof TextView) {
					news = (News) view.getTag();
				}else{
					TextView tv = (TextView) view.findViewById(R.id.news_listitem_title);
					news = (News)tv.getTag();
				}
				if(news == null)
					return;
				
				//显示法规新闻
				UIHelper.showNewsRedirect(view.getContext(), news);
			}
		});		
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvNews.onScrollStateChanged(view, scrollState);
				
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer counts as reached when its position equals the last visible one;
					// any exception from getPositionForView is treated as not at the end.
					if(view.getPositionForView(lvNews_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lvNews.getTag());
				if(scrollEnd && lvDataState==UIHelper.LISTVIEW_DATA_MORE)
				{
					// The tag is set to LOADING before the request, so further scroll events
					// cannot start a second page load until the Handler writes a new state.
					lvNews.setTag(UIHelper.LISTVIEW_DATA_LOADING);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					// Example: with 30 items loaded, 30/15 gives 2, so page 3 is requested.
					int pageIndex = lvNewsSumData/15;
					loadNews(lvNewsHandler,pageIndex+1,UIHelper.LISTVIEW_ACTION_SCROLL,newsType);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			
		});
		
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				lvNews_foot_progress.setVisibility(ProgressBar.GONE);
				loadNews(lvNewsHandler,1,UIHelper.LISTVIEW_ACTION_REFRESH,newsType);
			}
		});
	}
	/**
	 * 加载新闻的list(首次加载、下拉刷新、上拉加载更多）
	 * @param handler
	 * @param pageIndex
	 * @param action 2:下拉刷新 3:滚动加载更多 5:首次加载
	 */
	private void loadNews(final Handler handler,final int pageIndex,final int action,final int catalog) { 
		new Thread(){
			public void run() {
				Message msg = new Message();	
				boolean isRefresh = false;
				// The three list actions all pass isRefresh as true; any other action value passes
				// false.
				if(action == UIHelper.LISTVIEW_ACTION_REFRESH || action == UIHelper.LISTVIEW_ACTION_SCROLL || action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH)
					isRefresh = true;
				try {
					if(action == UIHelper.LISTVIEW_ACTION_REFRESH && !lvNewsData.isEmpty()){
						// Pull-to-refresh sends the create date of the first, newest item. An
						// empty list sends no date and gets the first page.
						lastData=lvNewsData.get(0).getCreateDate();
					}
					else{
						lastData="";
					}
					// Any exception, including one from a null result, becomes what=-1 with the
					// exception in obj, so the Handler shows the error.
					News news = appContext.getNewsList(pageIndex, lastData, catalog, isRefresh);
					msg.what = news.getCanRefresh();
					msg.obj = news.getNewsList();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 and arg2 are set after the try, so success and error messages both carry
				// the action and catalog.
				msg.arg1 = action;
				msg.arg2 = catalog;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 获取listview的初始化Handler
	 * @param lv
	 * @param adapter
	 * @param more
	 * @param progress
	 * @param pageSize
	 * @return
	 */
	private Handler getNewshandler(final PullToRefreshListView lv,final BaseAdapter adapter,final TextView more,
			final ProgressBar progress,final int pageSize){
		return new Handler() {
			public void handleMessage(Message msg) {
				progress.setVisibility(ProgressBar.GONE);
				// A positive what means data arrived. Zero changes no data, and only the empty
				// check and the refresh-complete steps below run.
				if(msg.what > 0) {
					@SuppressWarnings("unchecked")
					List<News> newslist = (List<News>) msg.obj;
					if(msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH) {//下拉刷新，新数据插到前面
						
						//判断是否有数据
						if(newslist.size()>0){
							lvNewsSumData+=newslist.size();
							// Inserting each item at index i keeps the fetched batch in its
							// received order at the top: [A,B] plus [X,Y] becomes [X,Y,A,B].
							for(int i=0;i<newslist.size();i++){
								lvNewsData.add(i,newslist.get(i));
							}
						}
					}
					else if(msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH){//第一次加载数据
						lvNewsData.clear();	
						lvNewsSumData=newslist.size();		
						lvNewsData.addAll(newslist);
					}
					else if(msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL){//滚动到底部加载更多
						lvNewsSumData+=newslist.size();
						lvNewsData.addAll(newslist);
					}
					
					// The server flag decides whether the footer offers more: the FULL tag stops
					// further scroll loads, and the MORE tag allows them.
					if(msg.what==UIHelper.LISTVIEW_NOT_CAN_NEXT){
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					}
					else if(msg.what==UIHelper.LISTVIEW_CAN_NEXT){
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				}else if(msg.what == -1){
					//有异常--显示加载出错 & 弹出错误消息
					lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
					more.setText(R.string.load_error);
					if(msg.obj instanceof AppException){
						((AppException) msg.obj).makeToast(LegislationList.this);
					}
				}
				// An empty adapter overrides any earlier state with EMPTY, which also blocks
				// scroll loading.
				if(adapter.getCount()==0){
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					more.setText(R.string.load_empty);
				}
				//首次加载和下拉刷新，跳转到列表顶部
				if(msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH || msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH){
					// Refresh actions pass onRefreshComplete a label with the current local time
					// and jump to the top. A scroll load calls it without a label and keeps the
					// position.
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				}
				//滚动加载更多，保持在当前位置
				else if(msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL){
					lv.onRefreshComplete();
				}
			}
		};
	}
	
	
}
