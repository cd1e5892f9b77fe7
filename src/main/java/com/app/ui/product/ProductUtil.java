/*
 * Builds and shows three drop-down popups for a product screen: a category picker, a sort-order
 * picker and a list of hot search terms. Each popup is inflated on the first call to its show
 * method and then reused, with its views, lists and adapters kept in fields. What a selection does
 * depends on NOW_MODEL: the index model starts ProductSearch with a "productSearch" bundle, and
 * the search model calls back into the supplied ProductSearch object. Category data is parsed once
 * from ProductType.typeTest into a full list and a filtered subset, and two toggle buttons choose
 * which one the category list shows.
 */
package com.app.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.adapter.ListViewProductTypeDetailAdapter;
import com.app.adapter.ListViewProductTypeOrderByAdapter;
import com.app.bean.ProductType;
import com.app.common.ActivityUtil;
import com.app.common.UIHelper;
import com.app.ui.ProductSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductUtil {
    private AppContext ac;
    /**
     * Category popup, hot-term popup and sort popup. Each stays null until its show method first
     * runs, and that null check is what makes the build happen only once.
     */
    private PopupWindow popupWindow,popupWindow2,orderByPopupWindow;
    private Activity activity;
    private Button productSelectType,productOrderBy;
    /**
     * view and lv_group are shared by the category and sort popups, and whichever popup was built
     * last overwrites them. The sort click handler therefore finds its ListView through
     * orderByPopupWindow.getContentView() rather than through this field.
     */
    private View view,view2;
    private ListView lv_group,lv_group2;
    private List<String> groups,groups2;
    private String curSearchContent = "";
    /**
     * Backing list of the category adapter. It is refilled in place from listDate1 or listDate2,
     * so the adapter keeps the same list object and only needs notifyDataSetChanged.
     */
    private List<ProductType> listDate = new ArrayList<ProductType>();
    /**
     * Holds every parsed top-level type, each followed directly by its sub-types.
     */
    private List<ProductType> listDate1 = new ArrayList<ProductType>();
    /**
     * Holds only the four top-level types named in showTypeWindow, without their sub-types.
     */
    private List<ProductType> listDate2 = new ArrayList<ProductType>();
    private Button yaoPBtn,fYaoPBtn;//药品和非药品按钮
    private ListViewProductTypeDetailAdapter adapter; 

    private ProductSearch productSearch;
    /**
     * Mode values compared with NOW_MODEL to decide what a list selection does.
     */
    private final int PRODUCT_INDEX = 0;
    private final int PRODUCT_SEARCH = 1;
    private final int PRODUCT_PROMO = 2;
    
    private int typeClick;
    private int orderClick;
    private int NOW_MODEL;
    
    /**
     * 语音识别请求码
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
    
    /**
     * productSearch is assigned only when non-null. A caller in PRODUCT_SEARCH mode, or using the
     * sort popup in PRODUCT_PROMO mode, must pass one, because those click handlers call methods
     * on it.
     */
    public ProductUtil(AppContext appContext,Activity act,Button type,Button orderBy,int nowModel,ProductSearch productSearch,int typeClick,int orderClick){
        super();
        this.ac = appContext;
        this.activity = act;
        this.productSelectType = type;
        this.productOrderBy = orderBy;
        if(null != productSearch)
        this.productSearch = productSearch;
        this.typeClick = typeClick;
        this.orderClick = orderClick;
        this.NOW_MODEL = nowModel;
        initView();
    }
    
    private void initView(){
    }
    
    //展开全部分类页面
    public void showTypeWindow(View parent) {
        //首次进入创建实例
        if (popupWindow==null) {
            //新建自定义弹窗
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The inflated layout is wrapped in a vertical LinearLayout, and that wrapper becomes
            // the popup content.
            LinearLayout mLayout = new LinearLayout(activity);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            //添加布局
            view = layoutInflater.inflate(R.layout.popupwindow_product_type_detail, null);
            //获取控件Button
            yaoPBtn = (Button) view.findViewById(R.id.pop_button_yaop);
            fYaoPBtn = (Button) view.findViewById(R.id.pop_button_fyaop);
            //获取控件ListView
            lv_group = (ListView) view.findViewById(R.id.lvGroup);
            
            // Parses the category JSON into listDate1. For example, if "typeLevel2" holds A
            // (isNext "1") and B (isNext "0") and key "A" holds a1 and a2, the list becomes A, a1,
            // a2, B. Any exception stops the parse, keeps the entries added so far, and still
            // builds the popup.
            try {
                // 初始化分类数据
                JSONObject oj = new JSONObject(ProductType.typeTest);
                JSONArray list = oj.getJSONArray("typeLevel2");
                
                for (int i = 0; i < list.length(); i++) {
                    JSONObject type = list.getJSONObject(i);
                    ProductType productType = new ProductType();
                    productType.setProductTypeName(type.getString("typeName"));
                            productType.setProductTypeCode(type.getString("typeCode"));
                            productType.setProductTypeImg(type.getString("icon"));
                            productType.setProductTypeAmount(type.getString("amount"));
                            productType.setIsNext(type.getString("isNext"));
                    
                    listDate1.add(productType);
                    // Only these four top-level names are copied into the second list.
                    if(productType.getProductTypeName().equals("保健调节") ||
                            productType.getProductTypeName().equals("美容护肤") ||
                            productType.getProductTypeName().equals("医疗器械") ||
                            productType.getProductTypeName().equals("计生用品") ){
                        listDate2.add(productType);
                    }
                    // Sub-types are read from an array whose key equals the parent's name. Each
                    // gets amount "0" and isNext "-1", which sets it apart from top-level entries.
                    if(productType.getIsNext().equals("1")){ //表明有下一级类型
                        JSONArray type2List = oj.getJSONArray(productType.getProductTypeName());
                        for (int j = 0; j < type2List.length(); j++) {
                            JSONObject type2 = type2List.getJSONObject(j);
                            ProductType productType2 = new ProductType();
                            productType2.setProductTypeAmount("0");
                            productType2.setProductTypeName(type2.getString("typeName"));
                            productType2.setProductTypeCode(type2.getString("typeCode"));
                            productType2.setIsNext("-1");
                            listDate1.add(productType2);
                        }
                    }
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The full list is shown first, which matches the initial state of the first toggle
            // button.
            listDate.addAll(listDate1);
            
            adapter = new ListViewProductTypeDetailAdapter(ac, listDate, R.layout.product_type_detail_list_item);
            mLayout.addView(view);
            //设置ListView的数据适配器
            lv_group.setAdapter(adapter);
            //设置ListView的每行点击事件
            lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View itemView, int position, long id) {
                    //关闭弹窗，修改图标显示
                    if (popupWindow != null) {
                        // Restores the type button's normal background and text colour before
                        // closing the popup.
                        productSelectType.setBackgroundResource(R.drawable.ic_cp_tab_bg_02);
                        productSelectType.setTextColor(activity.getResources().getColor(R.color.type_black));
                        popupWindow.dismiss();
                      }
                    
                    ProductType productType = null;
                    // The ProductType is read from a view tag: the row's own tag when the row is a
                    // TextView, otherwise the tag of its name TextView. If there is no tag, the
                    // click only closes the popup.
                    if(itemView instanceof TextView){
                        productType = (ProductType)itemView.getTag();
                    }else{
                        TextView tv = (TextView) itemView.findViewById(R.id.product_type_detail_name);
                        productType = (ProductType)tv.getTag();
                    }
                    if(null != productType){
                        switch (NOW_MODEL) {
                            // Every bundle key is present. All are empty except typeCode and
                            // typeName, and a null code or name is sent as "".
                            case PRODUCT_INDEX://跳转到分类商品页面
                                Intent intent = new Intent(itemView.getContext(),ProductSearch.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("searchType", "");
                                bundle.putString("searchWhere", "");
                                bundle.putString("orderBy", "");
                                bundle.putString("typeCode", productType.getProductTypeCode() == null ? "" : productType.getProductTypeCode());
                                bundle.putString("typeName", productType.getProductTypeName() == null ? "" : productType.getProductTypeName());
                                bundle.putString("modelName", "");
                                intent.putExtra("productSearch", bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                itemView.getContext().startActivity(intent);
                                break;
                            case PRODUCT_SEARCH:
                                // The search screen applies the chosen type itself, so no new
                                // activity is started.
                                productSearch.searchType(productType);
                                break;
                            // In promo mode a category click does nothing beyond closing the
                            // popup.
                            case PRODUCT_PROMO:
                                break;
                        }
                        
                    }
                    
                }
            });
            //创建PopupWindow并设置其宽高
            popupWindow = new PopupWindow(mLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // These settings and the listeners below run on every call, not only on the first build.
        // The popup takes focus but is not dismissed by outside touches.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        popupWindow.showAsDropDown(parent);

        // Both toggle listeners swap the content of listDate and refresh the adapter. The buttons
        // also change background so that the active list is marked.
        yaoPBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                yaoPBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_cp_tab_buttom_bg_active_01));
                fYaoPBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_cp_tab_buttom_bg_01));
                
                listDate.clear();
                listDate.addAll(listDate1);
                adapter.notifyDataSetChanged();
            }
        });
        fYaoPBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                yaoPBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_cp_tab_buttom_bg_02));
                fYaoPBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_cp_tab_buttom_bg_active_01));
                listDate.clear();
                listDate.addAll(listDate2);
                adapter.notifyDataSetChanged();
            }
        });
    }

    
    /**
     * Closes the category popup first, so the two full-screen popups are not open together.
     */
    public void showOrderByWindow(View parent) {
        // 隐藏分类窗口
        if(popupWindow != null ){
            popupWindow.dismiss();
        }
        
        if(null == orderByPopupWindow){
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            //添加布局
            view = layoutInflater.inflate(R.layout.popupwindow_product_order_by, null);
            //获取控件ListView
            lv_group = (ListView) view.findViewById(R.id.lvGroup);
            groups = new ArrayList<String>();
            // The labels chosen here also drive the orderBy codes in the click handler below, so
            // the two must use exactly the same text.
            if(NOW_MODEL == PRODUCT_PROMO){
                groups.add("默认排序");
                groups.add("最晚结束时间");
                groups.add("最近结束时间");
                groups.add("价格从低到高");
                groups.add("价格从高到低");
            }else{
                groups.add("默认排序");
                groups.add("最新上架时间");
                groups.add("价格从低到高");
                groups.add("价格从高到低");
            }
            
            ListViewProductTypeOrderByAdapter adapter = new ListViewProductTypeOrderByAdapter(ac, groups, R.layout.product_order_by_list_item);
            //设置ListView的数据适配器
            lv_group.setAdapter(adapter);
            //创建PopupWindow并设置其宽高
            orderByPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            //点击透明区域关闭弹窗
            TextView tv = (TextView) view.findViewById(R.id.product_type_text_transparent);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            Log.v("1", "ActivityUtil.getWindowHeight(activity):" + ActivityUtil.getWindowHeight(activity));
            Log.v("3", "productOrderBy.getHeight():" + productOrderBy.getHeight());
            // Sizes the transparent tap-to-close area as the window height minus 516/60 of the
            // sort button's height, using integer arithmetic with the multiplication done first. A
            // 1280 window and a 60 button give 1280 - 516 = 764; a 50 button gives 25800 / 60 =
            // 430, so 850. It is computed only on the first build, and if the button has height 0
            // the area takes the full window height.
            lp.height = ActivityUtil.getWindowHeight(activity) - productOrderBy.getHeight() * 516 / 60;
            Log.v("4", "lp.height:" + lp.height);
            tv.setLayoutParams(lp);
            // Any touch on the transparent area dismisses the popup. Returning false leaves the
            // event unconsumed.
            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    orderByPopupWindow.dismiss();
                    return false;
                }
            });
        }
        
        
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the view with id main_search_select, so the activity's layout
        // must contain that view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.findViewById(R.id.main_search_select).getApplicationWindowToken(), 0);
        }
        //设置允许在外点击消失
        orderByPopupWindow.setFocusable(true);
        orderByPopupWindow.setOutsideTouchable(true);
        //设置背景
        orderByPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        orderByPopupWindow.showAsDropDown(parent);
        //设置ListView的每行点击事件
        ((ListView) orderByPopupWindow.getContentView().findViewById(R.id.lvGroup)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View itemView, int position, long id) {
                //关闭弹窗
                if(orderByPopupWindow != null )
                    orderByPopupWindow.dismiss();
                
                switch (NOW_MODEL) {
                case PRODUCT_INDEX:
                    //跳转到商品搜索页面
                    Intent intent = new Intent(itemView.getContext(),ProductSearch.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("searchType", "");
                    bundle.putString("searchWhere", "");
                    // Maps the chosen label to an orderBy code: newest listing "3", price
                    // ascending "1", price descending "2", and anything else, the default entry,
                    // "".
                    if(groups.get(position).equals("最新上架时间")){
                        bundle.putString("orderBy","3");
                    }else if(groups.get(position).equals("价格从低到高")){
                        bundle.putString("orderBy","1");
                    }else if(groups.get(position).equals("价格从高到低")){
                        bundle.putString("orderBy","2");
                    }else{
                        bundle.putString("orderBy","");
                    }
                    bundle.putString("typeCode", "");
                    bundle.putString("typeName", "");
                    bundle.putString("modelName", "");
                    
                    // orderName carries the label text itself, alongside the numeric code.
                    bundle.putString("orderName",groups.get(position));
                    intent.putExtra("productSearch", bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    itemView.getContext().startActivity(intent);
                    break;
                // Same mapping as the index mode, but the bundle holds only orderBy and orderName
                // and goes straight to the existing search screen.
                case PRODUCT_SEARCH:
                    Bundle bundle1 = new Bundle();
                    
                    if(groups.get(position).equals("最新上架时间")){
                        bundle1.putString("orderBy","3");
                    }else if(groups.get(position).equals("价格从低到高")){
                        bundle1.putString("orderBy","1");
                    }else if(groups.get(position).equals("价格从高到低")){
                        bundle1.putString("orderBy","2");
                    }else{
                        bundle1.putString("orderBy","");
                    }
                    bundle1.putString("orderName",groups.get(position));
                    productSearch.searchOrderBy(bundle1);
                    break;
                case PRODUCT_PROMO:
                    Bundle bundle2 = new Bundle();
                    
                    // Promo labels use their own mapping: latest end time "4" and nearest end time
                    // "3". So "3" means a different sort here than in the other two modes.
                    if(groups.get(position).equals("最晚结束时间")){
                        bundle2.putString("orderBy","4");
                    }else if(groups.get(position).equals("最近结束时间")){
                        bundle2.putString("orderBy","3");
                    }else if(groups.get(position).equals("价格从低到高")){
                        bundle2.putString("orderBy","1");
                    }else if(groups.get(position).equals("价格从高到低")){
                        bundle2.putString("orderBy","2");
                    }else{
                        bundle2.putString("orderBy","");
                    }
                    bundle2.putString("orderName",groups.get(position));
                    productSearch.searchOrderBy(bundle2);
                    break;
                }
                
            }
        });
        
    }
    
    
    /**
     * Shows a fixed list of six hot search terms in a popup sized to its content.
     */
    public void showHotWindow(View parent) {

        if(null == popupWindow2){
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            //添加布局
            view2 = layoutInflater.inflate(R.layout.popupwindow_product_hot_by, null);
            //获取控件ListView
            lv_group2 = (ListView) view2.findViewById(R.id.lvGroup);
            groups2 = new ArrayList<String>();
            // 默认热门搜索
            groups2.add("补益安神");
            groups2.add("风湿骨伤");
            groups2.add("肠胃用药");
            groups2.add("维矿物质");
            groups2.add("皮肤用药");
            groups2.add("男科用药");
            
            ListViewProductTypeOrderByAdapter adapter = new ListViewProductTypeOrderByAdapter(ac, groups2, R.layout.product_order_by_list_item);
            //设置ListView的数据适配器
            lv_group2.setAdapter(adapter);
            //创建PopupWindow并设置其宽高
            popupWindow2 = new PopupWindow(view2,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //设置允许在外点击消失
        popupWindow2.setFocusable(true);
        // Unlike the category popup, this popup is dismissed by touches outside it.
        popupWindow2.setOutsideTouchable(true);
        //设置背景
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        popupWindow2.showAsDropDown(parent);
        //设置ListView的每行点击事件
        lv_group2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View itemView, int position, long id) {
                //关闭弹窗
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                    // The clicked term is stored in curSearchContent and passed to
                    // UIHelper.showSearch. This happens only while popupWindow2 is non-null, which
                    // holds once the popup has been built.
                    curSearchContent = groups2.get(position);
                    //跳转到搜索页面
                    UIHelper.showSearch(activity, curSearchContent);

                  }
                
            }
        });
        
    }
}
