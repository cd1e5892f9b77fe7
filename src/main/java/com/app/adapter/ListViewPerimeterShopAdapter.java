/*
 * Binds Shop items into ListView rows, reusing each row's widgets through a ListItemView holder in
 * its tag. getView fills name, phone, address and distance, then sets the phone Button's
 * background from a field of R.drawable found by reflection under the name returned by
 * getShopShowImg(). Unless that name is "ic_list_nophone", the Button gets a click listener that
 * reads the Shop from the Button's tag and either shows a toast or starts a phone call.
 */
package com.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.bean.Shop;
import com.app.common.UIHelper;

import java.lang.reflect.Field;
import java.util.List;

public class ListViewPerimeterShopAdapter extends BaseAdapter {

    private Context context;//运行上下文
    private List<Shop> listItems;//商店信息集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源 


    static class ListItemView {				//自定义控件集合  
        public TextView shopName;
        public TextView shopPhone;
        public TextView shopAddress;
        public TextView shopForPosition;
        public ImageView shopImg;
        public Button shopPhoneImg;
    }

    /**
     * @param context
     * @param data
     * @param resource
     */
    public ListViewPerimeterShopAdapter(Context context, List<Shop> data, int resource) {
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
            listItemView.shopName = (TextView) convertView.findViewById(R.id.perimeter_shop_name);
            listItemView.shopPhone = (TextView) convertView.findViewById(R.id.perimeter_shop_phone);
            listItemView.shopAddress = (TextView) convertView.findViewById(R.id.perimeter_shop_address);
            listItemView.shopForPosition = (TextView) convertView.findViewById(R.id.perimeter_shop_for_position);
            listItemView.shopImg = (ImageView) convertView.findViewById(R.id.perimeter_shop_img);
            listItemView.shopPhoneImg = (Button) convertView.findViewById(R.id.shop_map_list_phone);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        Shop shop = listItems.get(position);

        listItemView.shopName.setText(shop.getShopName());
        // An empty phone string is displayed as "暂无"; the Shop's value stays empty, and the click
        // handler checks it again.
        listItemView.shopPhone.setText(shop.getShopPhone().equals("") ? "暂无" : shop.getShopPhone());

        // This tag must be set before any click arrives, because the listener takes its Shop from
        // v.getTag() rather than from this binding.
        listItemView.shopPhoneImg.setTag(shop);
        listItemView.shopName.setTag(shop);
        listItemView.shopAddress.setText(shop.getShopAddress());
        // The distance gets a 米 suffix, so a forPosition of 350 is shown as "350米".
        listItemView.shopForPosition.setText(shop.getForPosition() + "米");
        //按名称查找电话按钮的图片资源
        Class drawable = R.drawable.class;
        Field field;
        try {
            // getDeclaredField throws NoSuchFieldException when no drawable has that name; it and
            // the two access exceptions are caught and printed, and the row is returned without a
            // new background or listener.
            field = drawable.getDeclaredField(shop.getShopShowImg());

            // R.drawable fields are static ints, so getInt(null) needs no instance and yields the
            // resource id passed to setBackgroundResource.
            int id = field.getInt(null);
            listItemView.shopPhoneImg.setBackgroundResource(id);
            if (!shop.getShopShowImg().equals("ic_list_nophone")) {
                listItemView.shopPhoneImg.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        Shop shop = (Shop) v.getTag();
                        if (shop.getShopPhone().equals("")) {
                            UIHelper.ToastMessage(v.getContext(), "暂无号码");
                        } else {
                            //用intent启动拨打电话  
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + shop.getShopPhone()));
                            // NEW_TASK lets the call start from the view's Context even when that
                            // Context is not an Activity; ACTION_CALL places the call directly
                            // instead of opening the dialer.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            v.getContext().startActivity(intent);
                        }

                    }
                });
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
