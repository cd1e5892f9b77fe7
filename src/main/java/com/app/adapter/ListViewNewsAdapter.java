/*
 * Binds News items into ListView rows, reusing inflated rows through a ListItemView holder kept in
 * each row's tag. For each position getView sets the title and publication date and shows the flag
 * image only when StringUtils.isToday accepts that date. When the AppContext and its news
 * collection are present, it also styles the row by whether that collection contains the item's
 * newsId. The News object is stored on the title TextView's tag, as getItem returns null.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.bean.News;
import com.app.common.StringUtils;

import java.util.List;

public class ListViewNewsAdapter extends BaseAdapter {

    private Context context;//运行上下文
    private List<News> listItems;//新闻信息集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源    
    /**
     * Application object whose getNews() collection of news ids drives the light-gray or black
     * styling; it may be null, in which case that styling step is skipped.
     */
    private AppContext app;

    static class ListItemView {				//自定义控件集合  
        public TextView title;
        public TextView date;
        public ImageView flag;
    }

    /**
     * 实例化Adapter
     * @param context
     * @param appContext
     * @param data
     * @param resource
     */
    public ListViewNewsAdapter(Context context, AppContext appContext, List<News> data, int resource) {
        this.context = context;
        this.app = appContext;
        this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
        this.itemViewResource = resource;
        this.listItems = data;
    }

    public int getCount() {
        return listItems.size();//返回数组大小
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * ListView Item设置
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        //自定义视图
        ListItemView listItemView = null;

        News news = listItems.get(position);

        if (convertView == null) {
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            listItemView = new ListItemView();
            //获取控件对象
            listItemView.title = (TextView) convertView.findViewById(R.id.news_listitem_title);
            listItemView.date = (TextView) convertView.findViewById(R.id.news_listitem_date);
            listItemView.flag = (ImageView) convertView.findViewById(R.id.news_listitem_flag);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        listItemView.title.setText(news.getTitle());
        // The tag is reset on every bind, so a reused row's title always refers to the News it
        // currently shows.
        listItemView.title.setTag(news);
        listItemView.date.setText(news.getPubDate());
        // Visibility is set in both branches so a reused row doesn't keep the flag from an earlier
        // item; GONE also frees the flag's space in the layout.
        if (StringUtils.isToday(news.getPubDate())) {
            listItemView.flag.setVisibility(View.VISIBLE);
        } else {
            listItemView.flag.setVisibility(View.GONE);
        }
        // An id found in getNews() gets light-gray text and the pressed-style selector background;
        // an id not found gets black text and the normal selector. The two checks are opposite, so
        // exactly one styling applies per row.
        if (app != null && app.getNews() != null) {
            if (app.getNews().contains(news.getNewsId())) {
                listItemView.title.setTextColor(convertView.getResources().getColor(R.color.listitem_light_gray));
                convertView.setBackgroundResource(R.drawable.listview_item_pressed_selector);
            }
            if (!app.getNews().contains(news.getNewsId())) {
                listItemView.title.setTextColor(convertView.getResources().getColor(R.color.listitem_black));
                convertView.setBackgroundResource(R.drawable.listview_item_selector);
            }
        }

        return convertView;
    }
}
