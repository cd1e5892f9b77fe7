/*
 * Shows a paged news list for one of three channels, with pull-to-refresh, load-more on scroll to
 * the footer, and a button per channel. loadNews fetches a page on a background thread through
 * AppContext.getNewsList and posts a Message (what is a continuation flag or -1, obj is the list
 * or error text, arg1 is the action, arg2 is the channel) to the handler built by getNewshandler.
 * That handler runs on the main thread. It merges results into lvNewsData and keeps lvNewsSumData
 * in step. It stores a load state in the list view's tag, which the scroll listener reads to
 * decide whether another page may be requested. Switching channel clears the data and starts again
 * from page 1.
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
import com.app.R;
import com.app.adapter.ListViewNewsAdapter;
import com.app.base.SuperActivity;
import com.app.bean.News;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新闻频道Acitivity
 * 
 */
public class NewsListActivity extends SuperActivity {

	private AppContext appContext;// 全局Context

	private PullToRefreshListView lvNews;// 新闻列表视图
	private ListViewNewsAdapter lvNewsAdapter;// 新闻列表适配器
	/**
	 * The same list is passed to the adapter in initNewsList. The handler mutates it and then
	 * calls notifyDataSetChanged.
	 */
	private List<News> lvNewsData = new ArrayList<News>();// 新闻列表数据
	private View lvNews_footer;// 新闻列表底部视图
	private TextView lvNews_foot_more;// 新闻列表底部视图
	private ProgressBar lvNews_foot_progress;// 新闻列表底部视图器
	private Handler lvNewsHandler;// 新闻列表Handler
	/**
	 * Count of items loaded for the current channel; the scroll listener divides it by 15 to pick
	 * the next page.
	 */
	private int lvNewsSumData;
	private Button btn0;// 行业资讯
	private Button btn1;// 通知公告
	private Button btn2;// 法律法规
	private Button toHome;// 首页
	/**
	 * Holds one of the three channel constants below and is sent as the catalog. The handler drops
	 * results whose catalog no longer matches it.
	 */
	private int newsType;
	/**
	 * Written on the loader thread just before each request.
	 */
	private String lastData;// 上次更新日期
	private final static int HANG_YE_ZI_XUN = 2;// 行业资讯
	private final static int TONG_ZHI_GONG_GAO = 4;// 通知公告
	private final static int FA_LV_FA_GUI = 1;// 法律法规
	private TextView activityTitle; // 界面title
	private ProgressBar lvNews_head_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list);
		appContext = (AppContext) getApplication();
		initView();
		initNewsList();
		// Assigned after initNewsList, which is fine because the listeners read newsType only when
		// events arrive.
		newsType = HANG_YE_ZI_XUN;
		// Created here on the main thread, so messages posted from loader threads are handled on
		// the UI thread.
		lvNewsHandler = this.getNewshandler(lvNews, lvNewsAdapter,
				lvNews_foot_more, lvNews_foot_progress,
				15);
		loadNews(lvNewsHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH,
				newsType);
		// A disabled button marks the current channel; BtnOnClick re-enables the buttons that were
		// not clicked.
		btn0.setEnabled(false);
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
	 * 初始化视图控件
	 */
	private void initView() {
		toHome = (Button) findViewById(R.id.to_home);
		btn0 = (Button) findViewById(R.id.news_title_button0);
		btn1 = (Button) findViewById(R.id.news_title_button1);
		btn2 = (Button) findViewById(R.id.news_title_button2);
		toHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化新闻列表
	 */
	private void initNewsList() {

		lvNewsAdapter = new ListViewNewsAdapter(this, appContext, lvNewsData,
				R.layout.news_listitem);

		lvNews_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvNews_foot_more = (TextView) lvNews_footer
				.findViewById(R.id.listview_foot_more);
		lvNews_foot_progress = (ProgressBar) lvNews_footer
				.findViewById(R.id.listview_foot_progress);

		lvNews_head_progress = (ProgressBar) findViewById(R.id.news_head_progress);

		activityTitle = (TextView) findViewById(R.id.news_head_title);
		activityTitle.setText(R.string.news_title1);

		// 获取listview对象
		lvNews = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		// 为listview添加添加view(加入到脚布局)
		lvNews.addFooterView(lvNews_footer);
		// 为listview添加适配器
		lvNews.setAdapter(lvNewsAdapter);
		// 绑定事件
		btn0.setOnClickListener(BtnOnClick(btn0, HANG_YE_ZI_XUN));
		btn1.setOnClickListener(BtnOnClick(btn1, TONG_ZHI_GONG_GAO));
		btn2.setOnClickListener(BtnOnClick(btn2, FA_LV_FA_GUI));
		newsView();
	}

	private void newsView() {
		// 添加点击事件
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvNews_footer)
					return;
				News news = null;
				// 判断是否是TextView
				TextView tv = (TextView) view
						.findViewById(R.id.news_listitem_title);
				// The tag holding the News item sits either on the row itself, if the row is a
				// TextView, or on its title view.
				if (view instanceof TextView) {
					news = (News) view.getTag();
				} else {
					news = (News) tv.getTag();
				}
				if (news != null) {
					String newstitle = "";
					if (newsType == HANG_YE_ZI_XUN) {
						newstitle = "行业资讯";
					} else if (newsType == TONG_ZHI_GONG_GAO) {
						newstitle = "通知公告";
					} else if (newsType == FA_LV_FA_GUI) {
						newstitle = "法律法规";
					}
					// 跳转到新闻详情，标题栏显示当前频道名（不改动列表中这条资讯的标题）
					UIHelper.showNewsDetail(view.getContext(),
							Integer.parseInt(news.getNewsId()), newstitle);
					// 保存浏览信息
					appContext.saveNews(news.getNewsId());
					// Restyles the row and greys its title so it reads as already viewed.
					view.setBackgroundResource(R.drawable.listview_item_pressed_selector);
					tv.setTextColor(view.getResources().getColor(
							R.color.listitem_light_gray));
				}
			}
		});

		// 为listview设置滚动时间响应事件
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvNews.onScrollStateChanged(view, scrollState);
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer's position equals the last visible position only when the footer
					// row is on screen, meaning the list is scrolled to the end. Any exception
					// counts as not at the end.
					if (view.getPositionForView(lvNews_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils
						.toInt(lvNews.getTag());
				// Loads only when the state is DATA_MORE. Setting LOADING right away blocks repeat
				// requests from further scroll events until the handler sets a new state.
				if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
					lvNews.setTag(UIHelper.LISTVIEW_DATA_LOADING);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews_foot_progress.setVisibility(View.VISIBLE);
					// Pages are 1-based with 15 per page: with 30 items, 30 / 15 = 2, so page 3 is
					// requested.
					int pageIndex = lvNewsSumData/ 15;
					loadNews(lvNewsHandler, pageIndex + 1,
							UIHelper.LISTVIEW_ACTION_SCROLL, newsType);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvNews.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// 为listview设置刷新事件
		lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh always asks for page 1 with the REFRESH action, which the
				// handler prepends.
				lvNews_foot_progress.setVisibility(View.GONE);
				loadNews(lvNewsHandler, 1,
						UIHelper.LISTVIEW_ACTION_REFRESH, newsType);
			}
		});
	}

	/**
	 * 加载新闻线程
	 * 
	 * @param action
	 *            2:下拉刷新 3:滚动加载更多 5:初始化
	 */
	private void loadNews(final Handler handler, final int pageIndex,
			final int action, final int catalog) {

		new Thread() {
			public void run() {
				Message msg = new Message();
				// Each of the three actions the class uses sets isRefresh; any other action value
				// sends false.
				boolean isRefresh = false;
				if (action == UIHelper.LISTVIEW_ACTION_REFRESH
						|| action == UIHelper.LISTVIEW_ACTION_SCROLL
						|| action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					isRefresh = true;
				}
				try {
					// Pull-to-refresh sends the date of the newest item. An empty list sends no
					// date and gets the first page.
					if (action == UIHelper.LISTVIEW_ACTION_REFRESH && !lvNewsData.isEmpty()) {
						lastData = lvNewsData.get(0).getCreateDate();
					} else {
						lastData = "";
					}

					News news = appContext.getNewsList(pageIndex, lastData,
							catalog, isRefresh);
					// what carries the server's continuation flag, which the handler compares with
					// LISTVIEW_CAN_NEXT and LISTVIEW_NOT_CAN_NEXT. -1 marks an exception.
					msg.what = news.getCanRefresh();
					msg.obj = news.getNewsList();

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e.getMessage();
				}
				// The action tells the handler how to merge the list, and the catalog lets it drop
				// results for a channel that is no longer shown.
				msg.arg1 = action;
				msg.arg2 = catalog;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 新闻列表handler
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Handler getNewshandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// 已切换频道时，丢弃之前频道的结果
				if (msg.arg2 != newsType)
					return;
				// Both spinners are hidden for every result that belongs to the current channel,
				// whether it succeeded or failed.
				lvNews_head_progress.setVisibility(ProgressBar.GONE);
				progress.setVisibility(ProgressBar.GONE);
				if (msg.what > 0) {
					List<News> list = (List<News>) msg.obj;
					// A null list is reported as a network problem and then handled as an empty
					// page, so the state and footer are still updated.
					if (list == null) {
						UIHelper.ToastMessage(appContext, "网络异常，请检查您的网络");
						list = new ArrayList<News>();
					}
					// 处理listview数据
					if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH) {
						if (list.size() > 0) {
							lvNewsSumData = lvNewsSumData + list.size();
							for (int i = 0; i < list.size(); i++) {
								// Inserting at i keeps the new items in server order ahead of the
								// old ones: [a, b] put onto [c] gives [a, b, c].
								lvNewsData.add(i, list.get(i));
							}
						}
					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						// A first load replaces everything and resets the count to the page size
						// received.
						lvNewsData.clear();
						lvNewsSumData = list.size();
						lvNewsData.addAll(list);
					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
						lvNewsSumData = lvNewsSumData + list.size();
						lvNewsData.addAll(list);
					}
					if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {
						// 数据已经全部加载完毕
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {
						// 还有数据可以加载
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
					more.setText(R.string.load_error);
					UIHelper.ToastMessage(appContext, "系统异常："
							+ msg.obj);
				}
				// Checked after every result, so an empty list overrides FULL or MORE with EMPTY.
				if (adapter.getCount() == 0) {
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					more.setText(R.string.load_empty);
				}
				// Refresh-type results close the pull header with an update time and jump to the
				// top. Scroll loads only close the header.
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH
						|| msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
					lv
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {

					lv.onRefreshComplete();
				}
			}
		};
	}

	/**
	 * 绑定事件
	 * 
	 * @param btn
	 * @param type
	 *            资讯类型
	 * @return
	 */
	private android.view.View.OnClickListener BtnOnClick(final Button btn,
			final int type) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three checks run on each click. Only the clicked button's block disables it
				// and reloads; the other two buttons are re-enabled. For example, clicking btn1
				// enables btn0, reloads channel 4 and enables btn2.
				if (btn == btn0) {
					btn0.setEnabled(false);
					// newsType must change before loadNews so that late results for the old
					// channel fail the handler's arg2 check.
					newsType = type;
					lvNewsData.clear();
					lvNews_foot_progress.setVisibility(ProgressBar.VISIBLE);
					lvNews_head_progress.setVisibility(ProgressBar.VISIBLE);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews.setAdapter(lvNewsAdapter);
					activityTitle.setText(R.string.news_title1);
					// Registers the list's item, scroll and refresh listeners again.
					newsView();
					loadNews(lvNewsHandler, 1,
							UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, newsType);
				} else {
					btn0.setEnabled(true);
				}

				if (btn == btn1) {
					btn1.setEnabled(false);
					lvNewsData.clear();
					newsType = type;
					lvNews_foot_progress.setVisibility(ProgressBar.VISIBLE);
					lvNews_head_progress.setVisibility(ProgressBar.VISIBLE);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews.setAdapter(lvNewsAdapter);
					activityTitle.setText(R.string.news_title2);
					newsView();
					loadNews(lvNewsHandler, 1,
							UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, newsType);
					lvNews_head_progress.setVisibility(ProgressBar.GONE);
				} else {
					btn1.setEnabled(true);
				}

				if (btn == btn2) {
					btn2.setEnabled(false);
					newsType = type;
					lvNewsData.clear();
					lvNews_foot_progress.setVisibility(ProgressBar.VISIBLE);
					lvNews_head_progress.setVisibility(ProgressBar.VISIBLE);
					lvNews_foot_more.setText(R.string.load_ing);
					lvNews.setAdapter(lvNewsAdapter);
					activityTitle.setText(R.string.news_title3);
					newsView();
					loadNews(lvNewsHandler, 1,
							UIHelper.LISTVIEW_ACTION_FIRST_REFRESH, newsType);
				} else {
					btn2.setEnabled(true);
				}
			}
		};
	}

}
