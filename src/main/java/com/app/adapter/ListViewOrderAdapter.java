/*
 * Binds Order items into ListView rows, inflating the layout only for new rows and otherwise
 * reusing the ListItemView holder stored in the tag. getView maps the order's promoType code to a
 * label and copies code, creation date, status name, confirmed money and buyer name into the row's
 * TextViews. It then tags the order-code TextView with the Order so other code can get it back,
 * because getItem returns null for every position.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;
import com.app.bean.Order;

import java.util.List;

public class ListViewOrderAdapter extends BaseAdapter {

    private Context context;//运行上下文
    private List<Order> listItems;//订单信息集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源    

    /**
     * Widget references for one row, filled once when the row is inflated and read back from the
     * row's tag on later binds.
     */
    static class ListItemView {				//自定义控件集合  
        public TextView orderCode;
        public TextView orderStatus;
        public TextView orderDate;
        public TextView orderConfirmMoney;
        public TextView orderConfrimMount;
        public TextView promoType;
        public TextView order_list_chsname;
    }

    /**
     * 实例化Adapter
     * @param context
     * @param data
     * @param resource
     */
    public ListViewOrderAdapter(Context context, List<Order> data, int resource) {
        this.context = context;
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

        if (convertView == null) {
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            listItemView = new ListItemView();
            //获取控件对象
            listItemView.order_list_chsname = (TextView) convertView.findViewById(R.id.order_list_chsname);
            listItemView.orderCode = (TextView) convertView.findViewById(R.id.order_list_order_code);
            listItemView.orderStatus = (TextView) convertView.findViewById(R.id.order_list_order_status);
            listItemView.orderDate = (TextView) convertView.findViewById(R.id.order_list_order_date);
            listItemView.orderConfirmMoney = (TextView) convertView.findViewById(R.id.order_list_order_confirmmoney);
            listItemView.promoType = (TextView) convertView.findViewById(R.id.order_list_promo_type);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // The Order is looked up after the holder is ready; position comes from the ListView and
        // must be below getCount().
        Order order = listItems.get(position);
        String promoTypeName = null;
        // Promo codes "1" to "4" map to fixed labels, for example "2" gives "促销"; any other code
        // leaves promoTypeName null, and that null is what gets passed to setText.
        if (order.getPromoType().equals("1")) {
            promoTypeName = "团购";
        } else if (order.getPromoType().equals("2")) {
            promoTypeName = "促销";
        } else if (order.getPromoType().equals("3")) {
            promoTypeName = "秒杀";
        } else if (order.getPromoType().equals("4")) {
            promoTypeName = "特供";
        }
        listItemView.promoType.setText(promoTypeName);
        listItemView.orderCode.setText(order.getOrderCode());
        listItemView.orderDate.setText(order.getCreateDate());
        listItemView.orderStatus.setText(order.getStatusName());
        listItemView.orderConfirmMoney.setText(order.getConfirmMoney());

        // An exception thrown while setting the buyer name is caught and ignored, so the tag is
        // still set and the row is still returned.
        try {
            listItemView.order_list_chsname.setText(order.getBuyerName());

        } catch (Exception e) {
        }
        // Reset on every bind, so a reused row always points to the Order it currently shows.
        listItemView.orderCode.setTag(order);

        return convertView;
    }
}
