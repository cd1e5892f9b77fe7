/*
 * Binds a list of Messages into ListView rows, inflating the given layout once per reusable row
 * and caching its TextViews in a ListItemView holder stored as the row's tag. getView fills the
 * title, push date and id for the requested position and colors the title by read state. The
 * Messages object is attached to the id TextView's tag, since getItem returns null and getItemId
 * returns 0 for every position.
 */
package com.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.bean.Messages;
import com.app.common.BitmapManager;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class ListViewMessageAdapter extends BaseAdapter {

    private Context context;//运行上下文
    private List<Messages> listItems;//数据集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源 
    private BitmapManager bmpManager;
    private AppContext ac;
    private Activity activity;

    /**
     * Holder for one row's widgets, created when a row is inflated and fetched back from the tag
     * when the ListView hands the row back for reuse, so findViewById runs only once per row.
     */
    static class ListItemView {				//自定义控件集合  
        public TextView messageName;
        public TextView time;
        public TextView publisher;
        public TextView messageId;
    }

    /**
     * 自定义适配器
     * @param context 运行上下文
     * @param ac 应用程序对象
     * @param data 数据集合
     * @param resource 布局ID
     */
    public ListViewMessageAdapter(Context context, AppContext ac, List<Messages> data, int resource) {
        this.context = context;
        this.ac = ac;
        this.listItems = data;
        listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
        this.itemViewResource = resource;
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

        // Items are read straight from the list passed to the constructor, so position must be
        // below getCount(), which is that list's current size.
        final Messages message = listItems.get(position);
        if (convertView == null) {
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource,
                    null);

            listItemView = new ListItemView();
            //获取控件对象
            listItemView.messageName = (TextView) convertView.findViewById(R.id.message_list_message_title);
            listItemView.messageId = (TextView) convertView.findViewById(R.id.message_list_message_id);
            listItemView.time = (TextView) convertView.findViewById(R.id.message_list_time);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        //设置文字
        listItemView.messageName.setText(message.getMessageName());
        // An isRead value of "0" turns the title red; any other value gives opaque dark gray
        // 0xff404040 (alpha ff, each color channel 0x40). Both branches set a color, so a reused
        // row never keeps the previous message's color.
        if (message.getIsRead().equals("0")) {
            listItemView.messageName.setTextColor(Color.RED);
        } else {
            listItemView.messageName.setTextColor(0xff404040);
        }
        listItemView.time.setText(message.getPushDate());
        listItemView.messageId.setText(message.getMessageId());
        // The tag is replaced on every bind, so a reused row always points to the Messages object
        // it now displays.
        listItemView.messageId.setTag(message);

        return convertView;
    }
}
