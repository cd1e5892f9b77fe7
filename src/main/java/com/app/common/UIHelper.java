/*
 * Central static helper for navigation and small UI chores. Most methods build an explicit Intent
 * for one screen, attach extras under string keys that the receiving activity must read back, set
 * a back-stack flag, and start it, some with startActivityForResult and a fixed request code. The
 * rest show toasts or an exit confirmation, provide a WebViewClient and an external-browser
 * launcher, convert dip to pixels, and throttle rapid clicks. There are no instance fields; the
 * only state shared between calls is the "Clicktime" JVM system property used by buttonNotClick.
 */
package com.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app.AppContext;
import com.app.AppManager;
import com.app.R;
import com.app.base.SuperActivity;
import com.app.bean.News;
import com.app.bean.Notice;
import com.app.ui.ExhibitionDetail;
import com.app.ui.LegislationDetail;
import com.app.ui.LoginDialog;
import com.app.ui.Main;
import com.app.ui.MyInfo;
import com.app.ui.NewsDetail;
import com.app.ui.NewsTabActivity;
import com.app.ui.OrderDetailActivity;
import com.app.ui.OrderListActivity;
import com.app.ui.PayAcbcOrder;
import com.app.ui.PayNewsPass;
import com.app.ui.PayOrderActivity;
import com.app.ui.PayPassWord;
import com.app.ui.PositionMap;
import com.app.ui.ProductDetailActivity;
import com.app.ui.ProductRecently;
import com.app.ui.ProductSearch;
import com.app.ui.ShopCartForOrderActivity;
import com.app.ui.ShoppingCartList;
import com.app.ui.YaoLianActivity;
import com.app.ui.ZoomImage;
import com.app.ui.help.About;
import com.app.ui.help.GuideHelp;
import com.app.ui.help.MianZe;
import com.app.ui.help.Suggestion;
import com.app.ui.help.WangZhan;
import com.app.ui.help.YinSi;
import com.app.ui.product.ProductBuyDialog;
import com.app.ui.product.ProductSeckillOrderDialog;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
@SuppressWarnings("deprecation")
public class UIHelper {

	/**
	 * Search-mode codes 0 to 3, exposed for callers to pass around; nothing in this class reads
	 * them.
	 */
	public final static int ARR_SEARCH = 0;
	public final static int ONLY_SEARCH = 1;
	public final static int ONLY_BTN_SEARCH = 2;
	public final static int NEW_ON = 3;

	/**
	 * Codes for how a list load was triggered, numbered 1 to 7 so each one is distinct when
	 * callers compare or switch on them.
	 */
	public final static int LISTVIEW_ACTION_INIT = 1;
	public final static int LISTVIEW_ACTION_REFRESH = 2;
	public final static int LISTVIEW_ACTION_SCROLL = 3;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 4;
	public final static int LISTVIEW_ACTION_FIRST_REFRESH = 5;
	public final static int LISTVIEW_ACTION_NOT_REFRESH = 6;
	public final static int LISTVIEW_ACTION_FIRST_BTN_REFRESH = 7;

	/**
	 * Whether a list may page forward. The values 1 and 2 overlap the other constant groups, so
	 * only compare them within this group.
	 */
	public final static int LISTVIEW_CAN_NEXT = 1;
	public final static int LISTVIEW_NOT_CAN_NEXT = 2;

	/**
	 * Footer states for list views. As with the groups around it, these numbers are meaningful
	 * only against other members of the same group.
	 */
	public final static int LISTVIEW_DATA_MORE = 1;
	public final static int LISTVIEW_DATA_LOADING = 2;
	public final static int LISTVIEW_DATA_FULL = 3;
	public final static int LISTVIEW_DATA_EMPTY = 4;

	/**
	 * Sort direction flags: 1 for ascending, 2 for descending.
	 */
	public final static int ORDER_BY_ASC = 1;
	public final static int ORDER_BY_DESC = 2;

	/**
	 * Request codes for callers' own startActivityForResult calls. Several helpers below pass
	 * literals instead (1, 2 and 3), so onActivityResult handlers must match those numbers.
	 */
	public final static int REQUEST_CODE_FOR_RESULT = 1;
	public final static int REQUEST_CODE_FOR_REPLY = 2;
	/**
	 * A ready-made CSS style block: 16px text with 25px line height, and images capped at 310px
	 * wide, or 120px floated left for img.alignleft.
	 */
	public final static String WEB_STYLE = "<style>* {font-size:16px;line-height:25px;} p {color:#333;} a {color:#3E62A6;} img {max-width:310px;} img.alignleft {float:left;max-width:120px;margin:0 10px 5px 0;border:1px solid #ccc;background:#fff;padding:2px;} pre {font-size:9pt;line-height:12pt;font-family:Courier New,Arial;border:1px solid #ddd;border-left:5px solid #6CE26C;background:#f6f6f6;padding:5px;}</style>";

	/**
	 * 统一调用：显示登陆框
	 * 
	 * @param context
	 */
	public static void showLoginDialog(Context context) {
		// Main passes LOGINTYPE=1 so the login screen can tell it was opened from the home screen;
		// every other caller sends no LOGINTYPE extra.
		Intent intent = new Intent(context, LoginDialog.class);
		if (context instanceof Main) {
			intent.putExtra("LOGINTYPE", 1);
		}
		// checkIsLogin 以应用上下文调用，Activity 之外启动须带 NEW_TASK
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 返回登录
	 * 
	 * @param activity
	 */
	public static void showLoginDialog2(Activity activity) {
		// Same as showLoginDialog, but it must be given an Activity so the login result can come
		// back.
		Intent intent = new Intent(activity, LoginDialog.class);
		if (activity instanceof Main) {
			intent.putExtra("LOGINTYPE", 1);
		}
		// Request code 3 comes back to the caller's onActivityResult. loginNotes and
		// changeGroupAmount use the same code, so a caller that launches more than one of them
		// cannot tell the results apart by code alone.
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 统一调用:重定向至主界面
	 * 
	 * @param context
	 */
	public static void redirectToMain(Context context) {
		// CLEAR_TOP: if Main is already in the task, every activity above it is finished and Main
		// comes to the front instead of a second copy being stacked on top.
		Intent intent = new Intent(context, Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 购物车单个购物
	 * 
	 * @param context
	 */
	public static void showBuyDialog(Context context, Bundle bundle) {
		// NO_HISTORY drops the buy dialog from the back stack once the user leaves it, so Back
		// never returns to a stale dialog. The receiving screen reads the product state from the
		// Bundle stored under "PRODUCT_STATUS".
		Intent intent = new Intent(context, ProductBuyDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("PRODUCT_STATUS", bundle);
		context.startActivity(intent);
	}

	/**
	 * Opens the seckill order dialog for a result with request code 3, without NO_HISTORY, so the
	 * caller can read the changed group amount in onActivityResult.
	 */
	public static void changeGroupAmount(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, ProductSeckillOrderDialog.class);
		intent.putExtra("PRODUCT_STATUS", bundle);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 直接购买
	 * 
	 * @param context
	 */
	public static void showSeckillOrderDialog(Context context, Bundle bundle) {
		// Launches the same dialog in the same way as showGroupOrderDialog; only the contents of
		// the Bundle under "PRODUCT_STATUS" can tell the two flows apart.
		Intent intent = new Intent(context, ProductSeckillOrderDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("PRODUCT_STATUS", bundle);
		context.startActivity(intent);
	}

	/**
	 * 团购
	 * 
	 * @param context
	 */
	public static void showGroupOrderDialog(Context context, Bundle bundle) {
		// Identical Intent to showSeckillOrderDialog, so the group-buy meaning must travel inside
		// the bundle.
		Intent intent = new Intent(context, ProductSeckillOrderDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("PRODUCT_STATUS", bundle);
		context.startActivity(intent);
	}

	public static void loginNotes(Activity act, String notes) {
		// Starts SuperActivity for a result with request code 3.
		Intent intent2 = new Intent(act, SuperActivity.class);
		act.startActivityForResult(intent2, 3);
	}

	/**
	 * 修改购买数量
	 * 
	 * @param activity
	 */
	public static void changeBuyAmount(Activity activity, Bundle bundle) {
		// Result request code 2 marks a buy-amount change, which keeps it apart from the code 3
		// used by changeGroupAmount.
		Intent intent = new Intent(activity, ProductBuyDialog.class);
		intent.putExtra("PRODUCT_STATUS", bundle);
		activity.startActivityForResult(intent, 2);
	}

	/*
	 * 以购物车形式进行购买
	 */
	public static void shopcartForOrder(Context context, Bundle bundle) {
		// The cart checkout screen reads its data from the "SHOP_CART_FOR_ORDER" bundle.
		// NO_HISTORY keeps it off the back stack.
		Intent intent = new Intent(context, ShopCartForOrderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("SHOP_CART_FOR_ORDER", bundle);
		context.startActivity(intent);
	}

	/**
	 * 统一调用:登录/注销切换
	 * 
	 * @param activity
	 */
	public static void loginOrLogout(Activity activity) {
		// Casting getApplication() to AppContext assumes the app's Application class is
		// AppContext; any other class makes this cast throw ClassCastException.
		AppContext ac = (AppContext) activity.getApplication();
		if (ac.isLogin()) {
			ac.Logout();
			UIHelper.ToastMessage(activity, "已退出登录");
		} else {
			UIHelper.showLoginDialog2(activity);
		}
	}

	/**
	 * 统一调用：退出dialog
	 * 
	 * @param activity
	 * @return
	 */
	public static View.OnClickListener finish(final Activity activity) {
		// Each call returns a new listener that holds the given activity, so clicking the view
		// finishes that exact activity.
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * 统一调用:检查登陆
	 * 
	 * @param cont
	 */
	public static void checkIsLogin(AppContext cont) {
		// Does nothing when a user is already logged in. Otherwise cont is an application context
		// rather than an Activity, which takes the NEW_TASK branch in showLoginDialog.
		if (!cont.isLogin()) {
			showLoginDialog(cont);
		}
	}

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * msg here is a string resource id, not text; Toast resolves it itself.
	 */
	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * time goes straight to Toast as the duration value, so callers should pass Toast.LENGTH_SHORT
	 * or Toast.LENGTH_LONG.
	 */
	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	@SuppressLint("NewApi")
	public static void Exit(final Context cont) {
		// Builds a two-button confirmation. Only the positive button reaches AppManager.AppExit;
		// cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_menu_surelogout);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing before AppExit closes the dialog window before the app's
						// activities are torn down.
						dialog.dismiss();
						AppManager.getAppManager().AppExit(cont);
					}
				});
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	public static void sendBroadCast(Context context, Notice notice) {
		// Sends only when a user is logged in and notice is non-null. The notice only decides
		// whether to send: none of its fields go into the broadcast.
		if (((AppContext) context.getApplicationContext()).isLogin()
				&& notice != null) {
			// An implicit broadcast that carries only the action string; any receiver registered
			// for that action gets it.
			Intent intent = new Intent("zc511.app.action.APPWIDGET_UPDATE");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Opens product search with CLEAR_TOP, so an existing ProductSearch in the task is reused with
	 * the new "searchWhere" extra.
	 */
	public static void showSearch(Activity activity, String searchWhere) {
		Intent intent = new Intent(activity, ProductSearch.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("searchWhere", searchWhere);
		activity.startActivity(intent);
	}

	/**
	 * The plain overload starts search with no extras and no flags, so the screen has to cope with
	 * a missing "searchWhere".
	 */
	public static void showSearch(Context context) {
		Intent intent = new Intent(context, ProductSearch.class);
		context.startActivity(intent);
	}

	/**
	 * 搜索类别
	 */
	public final static int SEARCH_CATALOG_PRODUCT = 01;
	/**
	 * These leading-zero literals are octal in Java. They equal decimal 1 to 4 only because every
	 * digit is below 8; a value written as 08 would not compile.
	 */
	public final static int SEARCH_CATALOG_NEWS = 02;
	public final static int SEARCH_CATALOG_TYPES = 03;
	public final static int SEARCH_CATALOG_MANU = 04;

	/**
	 * 显示品牌产品
	 */
	public static void showManuProduct(Activity activity, String searchType,
			String modelName, String manuCode) {

		// ProductSearch reads all its parameters from one Bundle under "productSearch", not from
		// separate extras.
		Intent intent = new Intent(activity, ProductSearch.class);
		Bundle bundle = new Bundle();
		bundle.putString("searchType", searchType);
		bundle.putString("modelName", modelName);
		// The brand code goes under the "typeCode" key, the same key ProductSearch uses for a type
		// code.
		bundle.putString("typeCode", manuCode);
		intent.putExtra("productSearch", bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void showShouCang(Activity activity, String searchType,
			String modelName) {
		// Same bundle as showManuProduct but without "typeCode", so the search screen gets only
		// the type and model name.
		Intent intent = new Intent(activity, ProductSearch.class);
		Bundle bundle = new Bundle();
		bundle.putString("searchType", searchType);
		bundle.putString("modelName", modelName);
		intent.putExtra("productSearch", bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * 浏览查询
	 */
	public static void showLastLiulan(Context context) {
		Intent intent = new Intent(context, ProductRecently.class);
		context.startActivity(intent);
	}

	/**
	 * 保质期查询
	 */
	public static void showProtectProduct(Activity activity, String searchType,
			String modelName) {
		Intent intent = new Intent(activity, ProductSearch.class);
		Bundle bundle = new Bundle();
		bundle.putString("searchType", searchType);
		bundle.putString("modelName", modelName);
		intent.putExtra("productSearch", bundle);
		// Unlike the other search launchers, this one uses NEW_TASK instead of CLEAR_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static void showNewsRedirect(Context context, News news) {
		// Integer.parseInt throws NumberFormatException unless the id is a plain decimal int:
		// "125" becomes 125, while "" or "12a" throws.
		int newsId = Integer.parseInt(news.getNewsId());
		String newsTitle = news.getTitle();
		showNewsDetail(context, newsId, newsTitle);

	}

	public static void showCustomerRedirect(Context context, String buyercode,
			String name) {
		// Starts the order list scoped to one buyer through the "buyerCode" and "chsName" extras.
		Intent intent = new Intent(context, OrderListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("buyerCode", buyercode);
		intent.putExtra("chsName", name);
		context.startActivity(intent);
	}

	/**
	 * 显示订单列表
	 * 
	 * @param context
	 */
	public static void showOrderList(Context context) {
		// NEW_TASK allows a start from a non-Activity context. showOrderQuery opens the same
		// screen with CLEAR_TOP instead.
		Intent intent = new Intent(context, OrderListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 显示购物车列表
	 * 
	 * @param context
	 */
	public static void showShoppingCartList(Context context, int type) {
		// type is passed through unchanged as the "type" int extra.
		Intent intent = new Intent(context, ShoppingCartList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * 订单支付
	 * 
	 * @param activity
	 */
	public static void showPayOrderActivity(Activity activity, String orderId,
			String orderGold) {
		// orderGold is sent as a String, so the pay screen receives the amount exactly as the
		// caller formatted it.
		Intent intent = new Intent(activity, PayOrderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderGold", orderGold);
		activity.startActivity(intent);
	}

	public static void showLegislationRedirect(Context context, News news) {
		// Parses the id as showNewsRedirect does, then delegates to showLegislationDetail.
		int newsId = Integer.parseInt(news.getNewsId());
		showLegislationDetail(context, newsId);
	}

	public static void showIndex(Context context) {
		// Same Intent as redirectToMain.
		Intent intent = new Intent(context, Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showExhibition(Context context) {
		// showExhibition, showNewsList and showLegislationList all open NewsTabActivity; the only
		// difference is the "type" extra, which is 1, 0 and 2 respectively.
		Intent intent = new Intent(context, NewsTabActivity.class).putExtra(
				"type", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showNewsList(Context context) {
		Intent intent = new Intent(context, NewsTabActivity.class).putExtra(
				"type", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showLegislationList(Context context) {
		Intent intent = new Intent(context, NewsTabActivity.class).putExtra(
				"type", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * The help screens from here to showMianZe each use CLEAR_TOP, so opening one that is already
	 * in the task closes whatever is above it.
	 */
	public static void showAbout(Context context) {
		Intent intent = new Intent(context, About.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showSuggestion(Context context) {
		Intent intent = new Intent(context, Suggestion.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showGuideHelp(Context context) {
		Intent intent = new Intent(context, GuideHelp.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showWangZhan(Context context) {
		Intent intent = new Intent(context, WangZhan.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showYinSi(Context context) {
		Intent intent = new Intent(context, YinSi.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showMianZe(Context context) {
		Intent intent = new Intent(context, MianZe.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showNewsDetail(Context context, int newsId,
			String newsTitle) {

		// Carries both the numeric "newsId" and the title, so the detail screen has the title
		// before any content loads.
		Intent intent = new Intent(context, NewsDetail.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("newsId", newsId);
		intent.putExtra("newsTitle", newsTitle);
		context.startActivity(intent);
	}

	public static void showLegislationDetail(Context context, int newsId) {
		// Only "newsId" is sent; no title goes with it.
		Intent intent = new Intent(context, LegislationDetail.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("newsId", newsId);
		context.startActivity(intent);
	}

	public static void showExhibitionDetail(Context context, int exhibitionId) {
		// The id goes under "exhibitionId", not "newsId" as in the other detail screens.
		Intent intent = new Intent(context, ExhibitionDetail.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("exhibitionId", exhibitionId);
		context.startActivity(intent);
	}

	public static void showShopMap(Context context, int exhibitionId) {
		// Starts the map screen plainly, with no flags or extras.
		Intent intent = new Intent(context, PositionMap.class);
		context.startActivity(intent);
	}

	public static void showShopInfo(Context context, int exhibitionId) {
		// Starts MyInfo plainly, with no flags or extras.
		Intent intent = new Intent(context, MyInfo.class);
		context.startActivity(intent);
	}

	/**
	 * 功能正在开发中
	 */
	public static void showProducing(Context context, int exhibitionId) {
		// Shows a toast only; no screen is opened.
		UIHelper.ToastMessage(context, "此功能将在 第二期 开放,敬请期待!");
	}

	public static void showOrderQuery(Context context) {
		// Same screen as showOrderList, but with CLEAR_TOP and no NEW_TASK, so the context should
		// be an Activity.
		Intent intent = new Intent(context, OrderListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showZheRang(Context context) {
		// Opens YaoLianActivity with CLEAR_TOP.
		Intent intent = new Intent(context, YaoLianActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showOrderDetail(Activity activity, String orderId,
			String isFirstOrder) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderId", orderId);
		intent.putExtra("isFirstOrder", isFirstOrder);
		// Only the exact string "yes" starts without a result. null or any other value, such as
		// "no", goes through startActivityForResult with code 1, so the caller gets an
		// onActivityResult.
		if (isFirstOrder != null && isFirstOrder.equals("yes")) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * 显示产品详情
	 * 
	 * @param context
	 * @param productCode
	 */
	public static void showProductDetail(Context context, String productCode) {
		// The product detail launchers differ only in the "type" extra: NORMAL here, SKILL, NEW
		// and TEGONG below. NO_HISTORY keeps each detail page off the back stack.
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("productCode", productCode);
		intent.putExtra("type", "NORMAL");
		context.startActivity(intent);
	}

	/**
	 * 显示产品详情
	 * 
	 * @param context
	 * @param productCode
	 */
	public static void showSeckillProductDetail(Context context,
			String productCode, String itemId) {
		// The seckill variant also sends "itemId", which the other variants do not.
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("productCode", productCode);
		intent.putExtra("itemId", itemId);
		intent.putExtra("type", "SKILL");

		context.startActivity(intent);
	}

	/**
	 * 显示新品详情
	 * 
	 * @param context
	 * @param productCode
	 */
	public static void showAdsProductDetail(Context context,
			String productCode, String type) {
		// Always sends type "NEW", whatever value the type parameter has.
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("productCode", productCode);
		intent.putExtra("type", "NEW");
		context.startActivity(intent);
	}

	/**
	 * 显示产品详情
	 * 
	 * @param context
	 * @param productCode
	 */
	public static void showAppProductDetail(Context context, String productCode) {
		// Tags the request as "TEGONG" for the detail screen.
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("productCode", productCode);
		intent.putExtra("type", "TEGONG");
		context.startActivity(intent);
	}

	/**
	 * 获取webviewClient对象
	 * 
	 * @return
	 */
	public static WebViewClient getWebViewClient() {
		// Returning true after view.loadUrl tells the WebView that the URL was handled here, so
		// every link opens in the same view and none is passed to another app. A new client is
		// built on each call.
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// 相应完成返回true
				return true;
			}
		};
	}

	/**
	 * 打开页面首页
	 * 
	 * @param context
	 * @param url
	 */
	public static void showUrlRedirect(Context context, String url) {
		// Sends the URL to the external browser, not to an in-app WebView.
		openBrowser(context, url);
	}

	/**
	 * 打开默认浏览器浏览网页
	 * 
	 * @param context
	 * @param url
	 */
	public static void openBrowser(Context context, String url) {
		// Any failure is caught here: a URL that no installed app can view makes startActivity
		// throw ActivityNotFoundException. The user then sees a toast instead of a crash.
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.ToastMessage(context, "无法浏览此网页", 500);
		}
	}

	/**
	 * 设置menu中的登录/注销
	 * 
	 * @param activity
	 * @param menu
	 */
	public static void showMenuLoginOrLogout(Activity activity, Menu menu) {

	}

	/**
	 * dip转为PX
	 */
	public static int dip2px(Context context, float dipValue) {
		// density is the scale factor for the screen: 1.0 at 160dpi, 1.5 at 240dpi, 2.0 at 320dpi.
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dip at
		// density 1.5 gives 15.5, which becomes 15, and 10.25dip at density 2.0 gives 21. The cast
		// truncates toward zero, so -1dip at density 1.0 gives 0.
		return (int) (dipValue * scale + 0.5f);
	}

	public static void showBigImage(Context context, String url) {

		Intent intent = new Intent(context, ZoomImage.class);
		// replace removes every "m_" in the URL, not just a prefix: ".../m_a.jpg" becomes
		// ".../a.jpg". A null url throws NullPointerException here.
		intent.putExtra("url", url.replace("m_", ""));
		context.startActivity(intent);
	}

	public static boolean buttonNotClick(long time) {
		// Returns true when a click is allowed. The last allowed click time is kept as a
		// process-wide system property, so every caller shares one throttle window.
		boolean flg = true;
		// Example with time=1000: after a click is allowed at 5000ms, a call at 5600 returns false
		// and leaves the stamp at 5000; a call at 6100 returns true and moves it to 6100. The
		// first call ever always passes because the property is unset.
		if (System.getProperty("Clicktime") != null
				&& System.currentTimeMillis()
						- Long.parseLong(System.getProperty("Clicktime")) < (time)) {

			flg = false;
		} else {
			// 仅在允许点击时记录本次点击时间
			System.setProperty("Clicktime", String.valueOf(System
					.currentTimeMillis()));
		}
		return flg;

	}

	/**
	 * 新闻通道进行支付。注册或者登录
	 * 
	 * @param activity
	 * @param banknumber
	 *            银行账号
	 * @param Phone
	 *            手机号
	 * @param bankName
	 *            银行名称
	 * @param buyerId
	 *            userID
	 * @param loginorpay
	 *            判断是登陆的账号还是维护的帐号
	 * @param createOrUpdate
	 *            判断是开户还是维护账号
	 * @param userType
	 *            用户类型（0主账号,1子账号,2产品通道）
	 * @param childID
	 *            子账号ID
	 */
	public static void showPayNewsPass(Activity activity, String banknumber,
			String Phone, String bankName, String buyerId, String loginorpay,
			String createOrUpdate, String userType, String childID,
			String accountId, String taskStatus, String orderId,
			String orderGold) {
		// Writes userType to standard output before launching.
		System.out.println("~~~~~~~~~UserType:" + userType);
		Intent intent = new Intent(activity, PayNewsPass.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// This screen reads the phone under the lowercase key "phone", while showPayPassWord sends
		// "Phone", so each receiving activity must use its own spelling.
		intent.putExtra("phone", Phone);
		intent.putExtra("banknumber", banknumber);
		intent.putExtra("buyerId", buyerId);
		intent.putExtra("userType", userType);
		intent.putExtra("childID", childID);
		intent.putExtra("bankName", bankName);
		intent.putExtra("loginorpay", loginorpay);
		intent.putExtra("createOrUpdate", createOrUpdate);
		intent.putExtra("accountId", accountId);
		intent.putExtra("taskStatus", taskStatus);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderGold", orderGold);
		activity.startActivity(intent);
	}

	/**
	 * 
	 * @param activity
	 * @param banknumber
	 * @param bankName
	 * @param userType
	 *            用户类型（0主账号,1子账号,2产品通道）,
	 * @param Phone
	 * @param childID
	 */
	public static void showPayPassWord(Activity activity, String banknumber,
			String Phone, String bankName, String buyerId, String userType,
			String childID, String accountId, String orderId, String orderGold) {
		System.out.println("~~~~~~~~~UserType:" + userType);
		// Same account fields as showPayNewsPass, minus the login, account-action and task flags,
		// sent to the password screen.
		Intent intent = new Intent(activity, PayPassWord.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("banknumber", banknumber);
		intent.putExtra("bankName", bankName);
		intent.putExtra("buyerId", buyerId);
		// The capital-P key "Phone" has to match what PayPassWord reads back.
		intent.putExtra("Phone", Phone);
		intent.putExtra("userType", userType);
		intent.putExtra("childID", childID);
		intent.putExtra("accountId", accountId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderGold", orderGold);
		activity.startActivity(intent);

	}

	/**
	 * 快捷支付
	 */
	public static void showAcbcOrder(Activity activity, String banknumber,
			String bankName, String accountId, String userType, String childID,
			String feeId, String phone, String buyerId, String orderId,
			String orderGold) {
		// The quick-pay screen also gets "feeId" and uses the lowercase "phone" key.
		Intent intent = new Intent(activity, PayAcbcOrder.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("banknumber", banknumber);
		intent.putExtra("bankName", bankName);
		intent.putExtra("accountId", accountId);
		intent.putExtra("userType", userType);
		intent.putExtra("childID", childID);
		intent.putExtra("feeId", feeId);
		intent.putExtra("phone", phone);
		intent.putExtra("buyerId", buyerId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderGold", orderGold);
		activity.startActivity(intent);
	}

	/**
	 * 显示订单首页
	 * 
	 * @param context
	 */
	public static void showOrderLists(Activity context, String orderID,
			String isFirstOrder) {
		// Opens the order list with CLEAR_TOP only; no extras are sent.
		Intent intent = new Intent(context, OrderListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
