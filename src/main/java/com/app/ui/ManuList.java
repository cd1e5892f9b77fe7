/*
 * Shows brands in a pull-to-refresh list that loads them on a worker thread and appends further
 * pages when the footer scrolls into view. onCreate wires the cart button, builds the views, then
 * creates a Handler over those views and starts the first load. loadLvSearchData fetches a page
 * through AppContext.getManuList and posts a Message. Its what field carries the paging state, or
 * -1 for an exception and -2 for an empty page, and its arg1 carries the requested action. The
 * Handler updates lvManuData and lvSumData and stores the paging state in the list's tag, which
 * the scroll listener reads to decide whether to request the next page.
 */
package com.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.app.adapter.ListViewManuListAdapter;
import com.app.base.DetailBaseActivity;
import com.app.bean.Manu;
import com.app.common.StringUtils;
import com.app.common.UIHelper;
import com.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表
 */
public class ManuList extends DetailBaseActivity {

    private AppContext ac;
    private Activity activity;
    //用于显示数据
    private List<Manu> lvManuData = new ArrayList<Manu>();
    private PullToRefreshListView lvManu;
    private ListViewManuListAdapter manuListAdapter;
    private View lvManu_footer;
    private TextView lvManu_foot_more;
    private ProgressBar lvManu_foot_progress;
    private Handler mSearchHandler;
    private int curSearchCatalog = 4;
    /**
     * Number of brands loaded so far. The scroll listener divides it by 10 to find the last loaded
     * page, so it is reset on a first load and grown on each appended page.
     */
    private int lvSumData;
    private Button toShopcart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manu_list);
        ac = (AppContext) getApplication();
        this.activity = this;

        //显示标题和返回按钮
        this.toBackAndTitle(R.string.manu_list);
        //创建购物车,显示按钮
        toShopcart = (Button) this.findViewById(R.id.to_shopcart);
        toShopcart.setVisibility(View.VISIBLE);
        // The cart opens only for a logged-in user; otherwise a login dialog is shown over this
        // activity.
        toShopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ac.isLogin()) {
                    UIHelper.showShoppingCartList(v.getContext(), 1);
                } else {
                    UIHelper.showLoginDialog2(activity);
                }
            }
        });

        // initView must run before the Handler is built, because getLvSearchHandler captures the
        // list, adapter, footer text and progress bar as they are at that moment; built earlier,
        // it would capture nulls.
        initView();
        //初始化handler
        mSearchHandler = this.getLvSearchHandler(lvManu, manuListAdapter, lvManu_foot_more, lvManu_foot_progress, 10);
        //加载数据
        loadLvSearchData(curSearchCatalog, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_FIRST_REFRESH);

    }

    /**
     * 初始化组件
     */
    private void initView() {
        //获取下拉刷新组件
        lvManu = (PullToRefreshListView) findViewById(R.id.listview_manu);
        //初始化
        lvManu_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        lvManu_foot_more = (TextView) lvManu_footer.findViewById(R.id.listview_foot_more);
        lvManu_foot_progress = (ProgressBar) lvManu_footer.findViewById(R.id.listview_foot_progress);
        //设置footer
        lvManu.addFooterView(lvManu_footer);
        //初始化适配器
        manuListAdapter = new ListViewManuListAdapter(ac, lvManuData, R.layout.manu_list_detail);
        // The adapter is given lvManuData, and the Handler changes that list in place and then
        // calls notifyDataSetChanged rather than building a new adapter.
        lvManu.setAdapter(manuListAdapter);
        //监听
        lvManu.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Forwards the state to the pull-to-refresh list first so its own header handling
            // keeps working, then checks whether a next page should be loaded.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                lvManu.onScrollStateChanged(view, scrollState);

                //数据为空--不用继续下面代码了
                if (lvManuData.size() == 0) return;

                //判断是否滚动到底部
                boolean scrollEnd = false;
                // The footer is the last row, so the list counts as scrolled to the end when the
                // footer's position equals the last visible position. If getPositionForView
                // throws, the exception is ignored and no page is requested.
                try {
                    if (view.getPositionForView(lvManu_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }

                // The tag is set by the Handler, and only DATA_MORE allows a next page, so
                // DATA_FULL or DATA_EMPTY stops paging.
                int lvDataState = StringUtils.toInt(lvManu.getTag());
                if (scrollEnd && lvDataState == UIHelper.LISTVIEW_DATA_MORE) {
                    lvManu_foot_more.setText(R.string.load_ing);
                    lvManu_foot_progress.setVisibility(View.VISIBLE);
                    //当前pageIndex
                    int pageIndex = lvSumData / 10;
                    // Requests the page after the last loaded one. With 20 brands loaded, 20 / 10
                    // = 2 and page 3 is requested. With 25 loaded, integer division still gives 2,
                    // so page 3 is requested again.
                    loadLvSearchData(curSearchCatalog, pageIndex + 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_SCROLL);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lvManu.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        lvManu.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                //下拉刷新
                lvManu_foot_progress.setVisibility(View.GONE);
                // A pull-down passes NOT_REFRESH, for which the worker thread fetches nothing and
                // only tells the Handler to end the refresh animation.
                loadLvSearchData(curSearchCatalog, 1, mSearchHandler, UIHelper.LISTVIEW_ACTION_NOT_REFRESH);
            }
        });
        lvManu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击头部、底部栏无效
                if (position == 0 || view == lvManu_footer) return;

                // Position 0 is the pull-to-refresh header row. The brand is read from the tag of
                // the clicked view when that view is a TextView, otherwise from the tag of its
                // manu_list_detail_manu_name TextView.
                Manu manu = null;
                //判断是否是TextView
                if (view instanceof TextView) {
                    manu = (Manu) view.getTag();
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.manu_list_detail_manu_name);
                    manu = (Manu) tv.getTag();
                }
                // Names longer than 12 characters are cut to their first 11 plus "..". A
                // 15-character name becomes 11 characters and two dots, while a 12-character name
                // is passed unchanged.
                if (manu == null) return;

                //跳转到品牌产品列表,名称过长时截断
                UIHelper.showManuProduct(activity, "manu", manu.getManuName().length() > 12 ? manu.getManuName().substring(0, 11) + ".." : manu.getManuName(), manu.getManuCode());

            }

        });
    }

    /**
     * 加载数据
     * action=3 滚动到底部加载下一页
     * action=5 初始加载
     * action=6 下拉刷新
     */
    private void loadLvSearchData(final int catalog, final int pageIndex,
                                  final Handler handler, final int action) {
        // Only the first load shows the progress dialog, and the Handler cancels it only for that
        // same action, so the two checks must stay paired.
        if (action == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
            this.showNewProcessDia(null, "查询中,请稍后..", 0);  //初始加载,dialog
        }

        final int actionFinal = action;
        new Thread() {
            public void run() {
                Looper.prepare();
                Message msg = new Message();

                // For NOT_REFRESH, what is set to NOT_REFRESH and arg1 stays 0. The Handler
                // handles that case before looking at any data.
                if (actionFinal == UIHelper.LISTVIEW_ACTION_NOT_REFRESH) {
                    msg.what = UIHelper.LISTVIEW_ACTION_NOT_REFRESH;
                    handler.sendMessage(msg);
                } else {
                    try {
                        boolean isRefresh = false;
                        // isRefresh is true for REFRESH, SCROLL and FIRST_REFRESH, and false for
                        // any other action value.
                        if (actionFinal == UIHelper.LISTVIEW_ACTION_REFRESH || actionFinal == UIHelper.LISTVIEW_ACTION_SCROLL || actionFinal == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH)
                            isRefresh = true;
                        Manu manu = ac.getManuList(pageIndex, isRefresh);
                        // A non-empty page passes the Manu's canRefresh value, which the Handler
                        // compares with CAN_NEXT and NOT_CAN_NEXT; an empty page is signalled with
                        // -2.
                        if (manu.getManuList().size() > 0) {
                            msg.what = manu.getCanRefresh();
                        } else {
                            msg.what = -2;
                        }
                        msg.obj = manu.getManuList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On an exception, obj holds the message text and what is -1, so the
                        // Handler shows an error instead of casting obj to a list.
                        msg.obj = e.getMessage();
                        msg.what = -1;
                    }
                    msg.arg1 = actionFinal;
                    handler.sendMessage(msg);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }
        }.start();
    }

    /**
     * 获取listview的初始化Handler
     */
    private Handler getLvSearchHandler(final PullToRefreshListView lv, final BaseAdapter adapter, final TextView more, final ProgressBar progress,
                                       final int pageSize) {
        // Created in onCreate on the main thread, so handleMessage runs there and may touch views
        // and lvManuData. Its messages come from the worker threads started by loadLvSearchData.
        return new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
                    progressDialog.cancel();    //加载网络数据后,取消dialog显示
                }

                progress.setVisibility(ProgressBar.GONE);		//隐藏进度条
                // This case only ends the pull-down animation and leaves the data and the tag
                // untouched.
                if (msg.what == UIHelper.LISTVIEW_ACTION_NOT_REFRESH) {
                    lv.onRefreshComplete();		//刷新完成
                } else {
                    // Positive values are the paging state of a non-empty page; -1 and -2 are the
                    // error and empty cases set by the worker thread.
                    if (msg.what > 0) {
                        @SuppressWarnings("unchecked")
                        List<Manu> list = (List<Manu>) msg.obj;	//需要显示的数据
                        //listview数据处理
                        if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
                            // A first load replaces all data and restarts the count, and a scroll
                            // load appends to both. Other actions that carry data only update the
                            // tag and the footer text.
                            lvManuData.clear();	//先清空原有数据
                            lvSumData = list.size();
                            lvManuData.addAll(list);
                        } else if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
                            lvSumData += list.size();
                            lvManuData.addAll(list);
                        }

                        //处理DATA_FULL状态
                        if (msg.what == UIHelper.LISTVIEW_NOT_CAN_NEXT) {
                            // NOT_CAN_NEXT marks the last page. The tag becomes DATA_FULL so the
                            // scroll listener stops requesting pages, and the footer says
                            // everything is loaded.
                            lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
                            adapter.notifyDataSetChanged();
                            more.setText(R.string.load_full);
                        } else if (msg.what == UIHelper.LISTVIEW_CAN_NEXT) {
                            lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
                            adapter.notifyDataSetChanged();
                            more.setText(R.string.load_more);
                        }
                    } else if (msg.what == -1) {
                        //有异常,显示加载错误
                        lv.setTag(UIHelper.LISTVIEW_DATA_MORE);
                        // The tag stays DATA_MORE after an error, so scrolling to the footer again
                        // retries the same page.
                        more.setText(R.string.load_error);
                        UIHelper.ToastMessage(ac, "系统异常：" + msg.obj);
                    } else if (msg.what == -2 && msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
                        // An empty next page keeps the brands already loaded and ends paging.
                        lv.setTag(UIHelper.LISTVIEW_DATA_FULL);
                        more.setText(R.string.load_full);
                    } else if (msg.what == -2) {
                        //数据为空
                        lvManuData.clear();
                        // An empty first page clears the whole list and the count.
                        lvSumData = 0;
                        adapter.notifyDataSetChanged();
                    }

                    //处理空数据状态
                    if (adapter.getCount() == 0) {
                        // Checked after each data, error or empty message, so an empty adapter
                        // ends in DATA_EMPTY, which also keeps the scroll listener from loading
                        // more.
                        lv.setTag(UIHelper.LISTVIEW_DATA_EMPTY);
                        more.setText(R.string.load_empty);
                    }

                    //处理瀑布流,刷新完成..
                    if (msg.arg1 == UIHelper.LISTVIEW_ACTION_SCROLL) {
                        // A scroll load ends by calling onRefreshComplete on the list.
                        lv.onRefreshComplete();
                    }
                    if (msg.arg1 == UIHelper.LISTVIEW_ACTION_FIRST_REFRESH) {
                        // Selects row 1 so that the first brand, not the header at position 0, is
                        // at the top after the first load.
                        lv.setSelection(1);	//定位到第一项
                    }
                }
            }
        };
    }
}
