/*
 * Shows a pull-to-refresh list of exhibitions and fetches it from AppContext in pages of 5, with
 * the fetching done on background threads. Each load runs in a new thread that calls
 * AppContext.getExhibitionList and posts the result to a Handler, which merges it into
 * lvExhibitionData on the UI thread. Message.arg1 carries the action: first refresh, pull refresh
 * or scroll. The list view's tag works as a small state flag (more, loading, full or empty), and a
 * scroll load starts only while it reads "more".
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.adapter.ListViewExhibitionAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Exhibition;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会展
 * 
 */
public class ExhibitionActivity extends SuperActivity {

	private AppContext appContext;

	/**
	 * Backing list that the adapter shares. Only the handler changes it, but loadExhibition reads
	 * its first element from the worker thread.
	 */
	private List<Exhibition> lvExhibitionData = new ArrayList<Exhibition>();
	private ListViewExhibitionAdapter lvExhibitionAdapter;
	private PullToRefreshListView lvExhibitions;
	private View lvExhibition_footer;
	private TextView lvExhibition_foot_more;
	private ProgressBar lvExhibition_foot_progress;

	private Handler lvExhibitionHandler;

	private TextView activityTitle;
	/**
	 * Create date of the newest loaded item, sent with a pull refresh; every other action sends an
	 * empty string.
	 */
	private String lastData;

	/**
	 * Running count of the items loaded so far; the scroll listener divides it by the page size of
	 * 5 to find the next page.
	 */
	private int lvSumData;
	private Button toHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exhibition_index);
		appContext = (AppContext) getApplication();
		initView();
		// Must run after initView, because the handler captures the list, adapter and footer views
		// by value, and before loadExhibition, which posts to it.
		lvExhibitionHandler = this.getExhibitionhandler(lvExhibitions, lvExhibitionAdapter, lvExhibition_foot_more, lvExhibition_foot_progress, 5);
		loadExhibition(lvExhibitionHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		lvExhibitionAdapter = new ListViewExhibitionAdapter(this, lvExhibitionData, R.layout.exhibition_list);
		lvExhibitions = (PullToRefreshListView) findViewById(R.id.frame_listview_exhibition);
		lvExhibition_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvExhibition_foot_more = (TextView) lvExhibition_footer.findViewById(R.id.listview_foot_more);
		lvExhibition_foot_progress = (ProgressBar) lvExhibition_footer.findViewById(R.id.listview_foot_progress);

		activityTitle = (TextView) findViewById(R.id.news_head_title);
		activityTitle.setText(R.string.news_title2);

		lvExhibitions.addFooterView(lvExhibition_footer);// 添加底部视图 必须在setAdapter前
		lvExhibitions.setAdapter(lvExhibitionAdapter);
		
		toHome = (Button) findViewById(R.id.to_home);
		
		toHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showIndex(v.getContext());
				
			}
			
		});

		lvExhibitions.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget can track its own scroll state.
				lvExhibitions.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvExhibitionData.size() == 0)
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// The end is reached when the footer's position is the last visible one; if this
				// check throws, it is treated as not at the end.
				try {
					if (view.getPositionForView(lvExhibition_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// Only the "more" state starts a load; setting "loading" blocks repeat loads until
				// the handler replies.
				int lvDataState = StringUtils.toInt(lvExhibitions.getTag());
				if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
					lvExhibitions.setTag(UIHelper.LISTVIEW_DATA_LOADING);// 加载中，回复到达前不再加载
					lvExhibition_foot_more.setText(R.string.load_ing);
					lvExhibition_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = lvSumData/5;
					// For example, 10 items loaded gives pageIndex 10/5 = 2, so page 3 is
					// requested; a partial page such as 12 items also gives 2.
					loadExhibition(lvExhibitionHandler, pageIndex+1, UIHelper.LISTVIEW_ACTION_SCROLL);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvExhibitions.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			}
		});

		lvExhibitions.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Only the header shows progress during a pull refresh, so the footer spinner is
				// hidden.
				lvExhibition_foot_progress.setVisibility(ProgressBar.GONE);
				loadExhibition(lvExhibitionHandler, 1, UIHelper.LISTVIEW_ACTION_REFRESH);

			}
		});

		lvExhibitions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer row are ignored.
				if (position == 0 || view == lvExhibition_footer)
					return;

				Exhibition exhibition = null;
				// The Exhibition is read from the tag on the row's image view; a row with no tag
				// does nothing.
				if (view instanceof ImageView) {
					exhibition = (Exhibition) view.getTag();
				} else {
					ImageView tv = (ImageView) view.findViewById(R.id.exhibition_list_img);
					exhibition = (Exhibition) tv.getTag();
				}
				if (exhibition == null)
					return;
				UIHelper.showExhibitionDetail(view.getContext(), exhibition.getExhibitionId());

			}
		});
		
	}

	private void loadExhibition(final Handler handler, final int pageIndex, final int action) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// All three list actions count as a refresh; any other action sends false.
				if (action == UIHelper.LISTVIEW_ACTION_REFRESH || action == UIHelper.LISTVIEW_ACTION_SCROLL || action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH)
					isRefresh = true;
				try {
					// A pull refresh sends the newest item's create date; otherwise lastData is
					// empty.
					if(action == UIHelper.LISTVIEW_ACTION_REFRESH && !lvExhibitionData.isEmpty())
						lastData = lvExhibitionData.get(0).getCreateDate();
					else
						lastData = "";
					final Exhibition exhibition = appContext.getExhibitionList(pageIndex, lastData, isRefresh);
					// what carries the server's can-refresh value: the handler treats values above
					// 0 as success and compares them with CAN_NEXT and NOT_CAN_NEXT.
					msg.what = exhibition.getCanRefresh();
					msg.obj = exhibition.getExhibitionList();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				} catch (IOException e) {
					// For an IOException, what stays 0 and obj stays null, so the handler skips
					// both result branches.
					e.printStackTrace();
				}
				// The action goes back to the handler so it knows whether to prepend, replace or
				// append.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 线程管理初始化
	@SuppressWarnings("unused")
	private Handler getExhibitionhandler(final PullToRefreshListView lv, final BaseAdapter adapter, final TextView more, final ProgressBar progress, final int pageSize) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The footer spinner is hidden on every reply, including failures.
				progress.setVisibility(ProgressBar.GONE);
				if (msg.what > 0) {
					List<Exhibition> exhibitionList = (List<Exhibition>) msg.obj;
					
					//数据处理
					if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH) {
						if (exhibitionList.size() > 0) {
							lvSumData += exhibitionList.size();
							// Inserting at i keeps the order of the fetched batch while placing it
							// before the existing items: with items [C,D] and a fetch of [A,B],
							// the list becomes [A,B,C,D].
							for(int i = 0; i<exhibitionList.size();i++){
								lvExhibitionData.add(i,exhibitionList.get(i));
							}
						}
							
					} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
						// A first refresh replaces everything and resets the running count.
						lvExhibitionData.clear();//清除原有数据
						lvSumData = exhibitionList.size();
						lvExhibitionData.addAll(exhibitionList);//加入新获取的数据
					}else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
						lvSumData += exhibitionList.size();
						lvExhibitionData.addAll(exhibitionList);
						
					}
						
					
					
					// The footer state and text follow the server flag; the adapter is only
					// notified on these two paths.
					if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if(msg.what == -1){
					// 有异常--显示加载出错&弹出错误消息
					lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
					more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(ExhibitionActivity.this);
				}
				
				// Runs after the branches above, so an empty adapter overrides any "more" or
				// "full" state.
				if (adapter.getCount() == 0) {
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					more.setText(R.string.load_empty);
				}
				
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH || msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH){
					// Refresh actions close the header with an updated-time label and jump to the
					// top; a scroll only closes it.
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				}else if(msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL){
					lv.onRefreshComplete();
				}
					
			}
		};
	}

}
