/*
 * Shows a paged, pull-to-refresh list of push messages for a logged-in user and lets the user
 * switch push delivery on or off. onCreate builds the views, creates the Handler and then starts
 * the first load. loadMessages fetches one page on a background thread and posts the result to
 * that Handler, which merges it into lvMessageData, updates the footer text and records the load
 * state in the list view's tag. The scroll listener reads that tag and lvMessagesSumData to decide
 * whether and which next page to fetch, so those two values carry the paging state between calls.
 */
package com.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.adapter.ListViewMessageAdapter;
import com.app.base.SuperActivity;
import com.app.bean.Messages;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 
 * 推送新消息列表页面
 * 
 */
public class MessageActivity extends SuperActivity {

	private AppContext appContext;
	private Activity activity;

	private PullToRefreshListView messageList;
	private ListViewMessageAdapter listViewMessageAdapter;
	/**
	 * Backing list handed to the adapter; the Handler clears or appends to it on the main thread
	 * before notifying the adapter.
	 */
	private List<Messages> lvMessageData = new ArrayList<Messages>();
	private ProgressBar lvMessages_foot_progress;
	private View lvMessages_footer;
	private TextView lvMessages_foot_more;
	private ProgressBar lvMessages_head_progress;

	/**
	 * Count of messages loaded so far; the next page number is derived from it as
	 * lvMessagesSumData/15 + 1, so 30 loaded messages lead to a request for page 3.
	 */
	private int lvMessagesSumData;

	private Handler lvMessagesHandler;

	private Button toBack;
	private TextView head_title;
	private CheckBox checkBox;
	private String lastData;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		activity = MessageActivity.this;
		appContext = (AppContext) getApplication();
		// Without a login the screen closes at once and the login dialog is shown, so none of the
		// views or the Handler are set up in that case.
		if (!appContext.isLogin()) {
			this.finish();
			UIHelper.ToastMessage(this, "您还未登录，请先登录");
			UIHelper.showLoginDialog(this);
		} else {
			share = getSharedPreferences("perference", Context.MODE_PRIVATE);
			this.initview();
			// The Handler must exist before loadMessages runs, because the worker thread posts its
			// result to it.
			lvMessagesHandler = this.getMessageshandler(messageList,
					listViewMessageAdapter, lvMessages_foot_more,
					lvMessages_foot_progress, 15);
			this.loadMessages(lvMessagesHandler, 1, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH);
		}
	}

	/**
	 * initviews
	 */
	private void initview() {

		checkBox = (CheckBox) findViewById(R.id.message_checkbox);
		// A missing preference reads as "1", so push starts out enabled.
		if(share.getString("isChecked", "1").equals("1")){//没有就默认是可用
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = share.edit();
				// The choice is stored as "1" or "0" and applied at once by starting or stopping
				// the push service.
				if (arg1) {//1显示可用0不可用
					editor.putString("isChecked", "1");
					editor.commit();
					PushManager.getInstance().initialize(
							activity.getApplicationContext());
				} else {
					editor.putString("isChecked", "0");
					editor.commit();
					PushManager.getInstance().stopService(
							activity.getApplicationContext());
				}

			}

		});

		head_title = (TextView) findViewById(R.id.news_head_title);
		head_title.setText("新消息");
		toBack = (Button) findViewById(R.id.to_home);
		toBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		listViewMessageAdapter = new ListViewMessageAdapter(this, appContext,
				lvMessageData, R.layout.message_listitem);

		lvMessages_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMessages_foot_more = (TextView) lvMessages_footer
				.findViewById(R.id.listview_foot_more);
		lvMessages_foot_progress = (ProgressBar) lvMessages_footer
				.findViewById(R.id.listview_foot_progress);

		lvMessages_head_progress = (ProgressBar) findViewById(R.id.news_head_progress);

		messageList = (PullToRefreshListView) findViewById(R.id.message_list);
		messageList.addFooterView(lvMessages_footer);// 添加底部视图 必须在setAdapter前
		messageList.setAdapter(listViewMessageAdapter);

		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Clicks on position 0 and on the footer view are ignored.
				if (position == 0 || view == lvMessages_footer)
					return;

				TextView tv = (TextView) view
						.findViewById(R.id.message_list_message_id);
				Messages message = null;
				// The Messages object comes from the clicked view's own tag when it is a TextView,
				// otherwise from its message_list_message_id child; a missing tag leaves message
				// null and nothing opens.
				if (view instanceof TextView) {
					message = (Messages) view.getTag();
				} else {
					message = (Messages) tv.getTag();
				}
				System.out.println(message);
				if (message != null) {

					Intent intent = new Intent(view.getContext(),
							MessageDetail.class);
					// The detail screen gets only the message id and fetches the full message
					// itself.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("messageId", message.getMessageId());
					view.getContext().startActivity(intent);

				}
			}
		});
		messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				messageList.onScrollStateChanged(view, scrollState); // 滚动状态改变时调用方法，刷新控件可能处于的状态（下拉加载提示底部）

				boolean scrollEnd = false;// 是否滚动到底部
				try {
					// The footer counts as reached when it is the last visible row; any exception
					// here just leaves scrollEnd false.
					if (view.getPositionForView(lvMessages_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}
				// Only the DATA_MORE state lets a new page load start; the Handler resets the tag
				// when the result arrives.
				int lvDataState = StringUtils.toInt(messageList.getTag());
				if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
					messageList.setTag(UIHelper.LISTVIEW_DATA_LOADING);// 加载中，回复到达前不再加载
					lvMessages_foot_more.setText(R.string.load_ing);
					lvMessages_foot_progress.setVisibility(View.VISIBLE);
					// With 15 per page, 15 loaded messages give pageIndex 1 and a request for page
					// 2.
					int pageIndex = lvMessagesSumData/15;
					loadMessages(lvMessagesHandler, pageIndex+1, UIHelper.LISTVIEW_ACTION_SCROLL);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				messageList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);// 滚动时调用
			}
		});
		messageList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-down always reloads page 1; the footer spinner is hidden because it belongs
				// to scroll loading.
				lvMessages_foot_progress.setVisibility(ProgressBar.GONE);
				loadMessages(lvMessagesHandler, 1, UIHelper.LISTVIEW_ACTION_REFRESH);
			}
		});

	}

	/**
	 * 后台线程加载消息列表
	 * 
	 * @param handler
	 * @param pageIndex
	 * @param action
	 */
	private void loadMessages(final Handler handler, final int pageIndex,
			final int action) {
		// The result always reaches the Handler: msg.what holds the page's can-refresh flag or -1
		// on failure, msg.obj the list or the error text, and arg1 the action.
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// All three actions used here pass true to getMessagesList; any other action value
				// would pass false.
				if (action == UIHelper.LISTVIEW_ACTION_REFRESH
						|| action == UIHelper.LISTVIEW_ACTION_SCROLL
						|| action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH)
					isRefresh = true;
				try {
					Messages messages = appContext.getMessagesList(pageIndex,
							isRefresh);
					msg.what = messages.getCanRefresh();
					msg.obj = messages.getMessageList();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e.getMessage();
				}
				msg.arg1 = action;// 告知handler当前action
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Builds the main-thread Handler that applies a loaded page: refresh actions replace the data,
	 * scroll appends it, and msg.what picks DATA_FULL or DATA_MORE for the tag.
	 */
	private Handler getMessageshandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				lvMessages_head_progress.setVisibility(ProgressBar.GONE);
				progress.setVisibility(ProgressBar.GONE);// 隐藏进度条
				// Positive what values are success results; -1 marks an exception caught in the
				// worker thread.
				if (msg.what > 0) {
					@SuppressWarnings("unchecked")
					List<Messages> newsList = (List<Messages>) msg.obj;
					// A null list is reported as a network failure and then handled as an empty
					// page.
					if (newsList == null) {
						UIHelper.ToastMessage(appContext, "网络异常，请检查您的网络");
						newsList = new ArrayList<Messages>();
					}

					if(msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH){
						lvMessageData.clear();
						lvMessagesSumData = newsList.size();
						lvMessageData.addAll(newsList);
					}else if(msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH){
						lvMessageData.clear();
						lvMessagesSumData = newsList.size();
						lvMessageData.addAll(newsList);
					}else if(msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL){
						// Scroll results are appended, so the running total grows; both refresh
						// actions reset it to the size of page 1.
						lvMessagesSumData+= newsList.size();
						lvMessageData.addAll(newsList);
					}
					if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {// 数据加载完毕
						lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {// 数据没有加载完毕
						lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错
					lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
					// After an error the tag returns to DATA_MORE, so scrolling to the footer
					// again retries the load.
					more.setText(R.string.load_error);
					UIHelper.ToastMessage(appContext,
							"系统异常：" + msg.obj);
				}
				// Checked after every result, so an empty adapter overrides the full or more state
				// set above.
				if (adapter.getCount() == 0) {
					lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
					more.setText(R.string.load_empty);
				}

				// 更新列表显示状态
				if (msg.arg1 == UIHelper.LISTVIEW_ACTION_REFRESH
						|| msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {// 刷新成功
					// Refreshes reset the pull header with the update time and scroll to the top;
					// scroll loads only end the refreshing state.
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
					lv.onRefreshComplete();
				}
			}
		};
	}

	/**
	 * 重新启动方法
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads page 1 as a refresh.
		update();
	}

	@Override
	public void finish() {
		// Runs on every close of this screen, including the not-logged-in path in onCreate.
		Main.saImageItems.update();
		super.finish();
	}
	
	public void update() {
		loadMessages(lvMessagesHandler, 1, UIHelper.LISTVIEW_ACTION_REFRESH);
	}

}
