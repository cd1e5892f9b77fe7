/*
 * Binds Product items into order-detail rows, with a ListItemView holder in each row's tag so
 * widgets are looked up only when a row is first inflated. getView copies the product's text
 * fields, marks batch number and valid date red when their flags equal "1", requests the picture
 * through BitmapManager, and decides whether the row shows a CheckBox. The CheckBox writes its
 * state back into the Product through MyOnclickListener, so the shared list carries the selection.
 * getItem returns null, so the Product is reached through the product-name tag or the list itself.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

public class ListViewOrderDetailProductAdapter extends BaseAdapter {

    private Context context;//运行上下文
    private List<Product> listItems;//商品信息集合
    private LayoutInflater listContainer;//视图容器
    private int itemViewResource;//自定义项视图源 
    /**
     * Created in the constructor from the decoded not_pic drawable and shared by every row of this
     * adapter.
     */
    private BitmapManager bmpManager;

    static class ListItemView {				//自定义控件集合  
        public ImageView productPic;
        public TextView productName;
        public TextView producingArea;
        public TextView batchNumber;
        public TextView validDate;
        public TextView salesPrice;
        public TextView confirmAmount;
        public TextView confirmMoney;
        public CheckBox checkBox;
    }

    /**
     * 实例化Adapter
     * @param context
     * @param data
     * @param resource
     */
    public ListViewOrderDetailProductAdapter(Context context, List<Product> data, int resource) {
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
        ListItemView listItemView = null;

        if (convertView == null) {
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            listItemView = new ListItemView();
            //获取控件对象
            listItemView.productPic = (ImageView) convertView.findViewById(R.id.order_detail_product_pic);
            listItemView.productName = (TextView) convertView.findViewById(R.id.order_detail_product_name);
            listItemView.producingArea = (TextView) convertView.findViewById(R.id.order_detail_producing_area);
            listItemView.batchNumber = (TextView) convertView.findViewById(R.id.order_detail_batch_number);
            listItemView.validDate = (TextView) convertView.findViewById(R.id.order_detail_valid_date);
            listItemView.salesPrice = (TextView) convertView.findViewById(R.id.order_detail_sale_price);
            listItemView.confirmAmount = (TextView) convertView.findViewById(R.id.order_detail_confirm_amount);
            listItemView.confirmMoney = (TextView) convertView.findViewById(R.id.order_detail_confirm_money);
            listItemView.checkBox = (CheckBox) convertView.findViewById(R.id.product_cart_check);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Read from the list given to the constructor; position must be below getCount().
        Product product = listItems.get(position);
        listItemView.productName.setText(product.getProductName());
        listItemView.producingArea.setText(product.getProducingArea());
        listItemView.batchNumber.setText(product.getBatchNumber());
        // Both color checks set either red or R.color.black in every case, so a reused row loses
        // the previous product's highlight; a null flag counts as not set.
        if (product.getIsbatchNumberMoreProduct() != null && product.getIsbatchNumberMoreProduct().equals("1")) {
            listItemView.batchNumber.setTextColor(Color.RED);
        } else {
            listItemView.batchNumber.setTextColor(convertView.getResources().getColor(R.color.black));
        }
        listItemView.validDate.setText(product.getValidDate());
        if (product.getIsNineMouthProduct() != null && product.getIsNineMouthProduct().equals("1")) {
            listItemView.validDate.setTextColor(Color.RED);
        } else {
            listItemView.validDate.setTextColor(convertView.getResources().getColor(R.color.black));
        }
        listItemView.salesPrice.setText(product.getSalePrice());
        listItemView.confirmAmount.setText(product.getConfirmAmount());
        listItemView.confirmMoney.setText(product.getConfirmMoney());
        listItemView.productName.setTag(product);
        // A picture is loaded only for a non-empty URL. Otherwise the empty URL makes BitmapManager
        // show not_pic and drop a download still running for the row's previous product.
        if (product.getProductPic() != null && !product.getProductPic().equals("")) {
            bmpManager.loadBitmap(product.getProductPic(), listItemView.productPic);
        } else {
            bmpManager.loadBitmap("", listItemView.productPic);
        }
        // Only an explicit "0" hides the CheckBox; null or any other value shows it.
        if (product.getIsShowCheckBox() != null && product.getIsShowCheckBox().equals("0")) {
            listItemView.checkBox.setVisibility(View.GONE);
        } else {
            listItemView.checkBox.setVisibility(View.VISIBLE);
            // A null or empty isCheck is written back to the Product as "1", so unmarked products
            // start selected and keep that state on later binds and for other code holding the
            // list.
            if (product.getIsCheck() == null || product.getIsCheck().equals("")) {
                product.setIsCheck("1");
            }
            listItemView.checkBox.setChecked(product.getIsCheck().equals("1") ? true : false);
            // A new listener is attached on every bind and replaces the one from the row's earlier
            // use, so clicks always update the Product now shown.
            listItemView.checkBox.setOnClickListener(new MyOnclickListener(listItemView, product));
        }
        return convertView;
    }

    /**
     * Mirrors the CheckBox into the captured Product's isCheck as "1" or "0". A CheckBox toggles
     * itself before its OnClickListener runs, so isChecked() already holds the new state when
     * onClick reads it.
     */
    public class MyOnclickListener implements View.OnClickListener {
        private ListItemView listItemView;
        private Product product;

        public MyOnclickListener(ListItemView listItemView, Product product) {
            this.listItemView = listItemView;
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            if (listItemView.checkBox.isChecked()) {
                product.setIsCheck("1");
            } else {
                product.setIsCheck("0");
            }

        }

    }
}
