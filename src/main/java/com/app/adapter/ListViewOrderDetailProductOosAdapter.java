/*
 * Binds Product items into rows built from the oos fields (getOosproductName, getOossalePrice and
 * so on), reusing widgets through the OosListItem holder stored in each row's tag. getView fills
 * name, producing area, price and amount, requests the picture through BitmapManager when a URL is
 * present, and binds a CheckBox that is always visible here. Checked state lives in the Product's
 * isCheck field: getView gives it a default and MyOnclickListener writes it back on each click.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.bean.Product;
import com.app.common.BitmapManager;

import java.util.List;

public class ListViewOrderDetailProductOosAdapter extends BaseAdapter {

    private Context context;//运行上下文
    private List<Product> listItems;//商品信息集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源 
    /**
     * Built once in the constructor from the decoded not_pic drawable; every row's picture request
     * goes through this single instance.
     */
    private BitmapManager bmpManager;

    static class OosListItem {				//自定义控件集合  
        public ImageView productPic;
        public TextView productName;
        public TextView producingArea;
        public TextView salesPrice;
        public TextView amount;
        public CheckBox checkBox;
    }

    /**
     * 实例化Adapter
     * @param context
     * @param data
     * @param resource
     */
    public ListViewOrderDetailProductOosAdapter(Context context, List<Product> data, int resource) {
        this.context = context;
        this.listItems = data;
        this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
        this.itemViewResource = resource;
        this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.not_pic));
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
        OosListItem oosListItemView = null;

        if (convertView == null) {
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            oosListItemView = new OosListItem();
            //获取控件对象
            oosListItemView.productPic = (ImageView) convertView.findViewById(R.id.order_detail_oosproduct_pic);
            oosListItemView.productName = (TextView) convertView.findViewById(R.id.order_detail_oosproduct_name);
            oosListItemView.producingArea = (TextView) convertView.findViewById(R.id.order_detail_oosproducing_area);
            oosListItemView.salesPrice = (TextView) convertView.findViewById(R.id.order_detail_oossale_price);
            oosListItemView.amount = (TextView) convertView.findViewById(R.id.order_detail_oosamount);
            oosListItemView.checkBox = (CheckBox) convertView.findViewById(R.id.product_cart_ooscheck);
            //设置控件集到convertView
            convertView.setTag(oosListItemView);
        } else {
            oosListItemView = (OosListItem) convertView.getTag();
        }
        Product product = listItems.get(position);
        oosListItemView.productName.setText(product.getOosproductName());
        oosListItemView.producingArea.setText(product.getOosproducingAre());
        oosListItemView.salesPrice.setText(product.getOossalePrice());
        oosListItemView.amount.setText(product.getAmount());
        oosListItemView.productName.setTag(product);
        // loadBitmap is called only for a non-null, non-empty oos picture URL; with no URL this
        // row makes no call at all.
        if (product.getOosproductPic() != null && !product.getOosproductPic().equals("")) {
            bmpManager.loadBitmap(product.getOosproductPic(), oosListItemView.productPic);
        }
        // A null or empty isCheck is stored as "1" in the Product itself, so the default survives
        // scrolling and is seen by other code holding the same list.
        if (product.getIsCheck() == null || product.getIsCheck().equals("")) {
            product.setIsCheck("1");
        }
        oosListItemView.checkBox.setChecked(product.getIsCheck().equals("1") ? true : false);
        // A fresh listener per bind replaces the reused CheckBox's old one and captures this row's
        // Product, so a click never updates a product shown earlier in the same row.
        oosListItemView.checkBox.setOnClickListener(new MyOnclickListener(oosListItemView, product));
        return convertView;
    }

    /**
     * Copies the CheckBox state into the captured Product as "1" or "0"; the CheckBox has already
     * toggled when onClick runs, so isChecked() reports the new state.
     */
    public class MyOnclickListener implements View.OnClickListener {
        private OosListItem oosListItem;
        private Product product;

        public MyOnclickListener(OosListItem oosListItem, Product product) {
            this.oosListItem = oosListItem;
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            if (oosListItem.checkBox.isChecked()) {
                product.setIsCheck("1");
            } else {
                product.setIsCheck("0");
            }

        }

    }
}
