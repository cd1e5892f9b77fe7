/*
 * Central application object that holds the login state, a small store on the device, and one
 * method per server call. Almost every server method goes through callWebService, which puts the
 * current user's buyerCode, userType and childID in front of the caller's parameters. Results
 * therefore depend on whether loginVerify has succeeded or Logout has reset the guest user. Raw
 * replies are turned into bean objects by their own parsers, or read for a status or message by
 * toStatus and toMessage. Failures leave as AppException, and recently viewed products and read
 * news are kept as JSON text in one private preferences file.
 */
package com.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.api.ApiClint;
import com.app.bean.Advertising;
import com.app.bean.Customer;
import com.app.bean.Exhibition;
import com.app.bean.Manu;
import com.app.bean.Messages;
import com.app.bean.News;
import com.app.bean.Order;
import com.app.bean.Product;
import com.app.bean.ShopCartForOrder;
import com.app.bean.ShoppingCart;
import com.app.bean.URLs;
import com.app.bean.User;
import com.app.bean.ZheRang;
import com.app.bean.productSearchVO;
import com.app.common.UIHelper;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 全局应用程序类：登录状态、配置信息、网络状态，以及所有的服务器接口调用
 */
public class AppContext extends Application {

	/** 保存在设备上的配置 */
	private static final String CONFIG = "app_config";
	/**
	 * Preference keys inside the CONFIG file; both values are stored as the text of a JSON array.
	 */
	private static final String KEY_PRODUCT_RECENTLY = "productRecently";
	private static final String KEY_READ_NEWS = "readNews";
	/** 最近浏览最多保存的商品数 */
	private static final int MAX_PRODUCT_RECENTLY = 20;

	/** 各列表每页的条数 */
	private static final int PAGE_SIZE_PRODUCT = 6;
	/**
	 * PAGE_SIZE_MANU is used by the manufacturer list and PAGE_SIZE_EXHIBITION by the exhibition
	 * GET request. PAGE_SIZE is shared by orders, group applications, customers, messages and
	 * news.
	 */
	private static final int PAGE_SIZE_MANU = 10;
	private static final int PAGE_SIZE_EXHIBITION = 5;
	private static final int PAGE_SIZE = 15;

	/** 百度地图引擎 */
	public static BMapManager mBMapMan = null;
	/** 百度地图授权Key */
	public String mStrKey = "";

	/** 登录状态 */
	private boolean login = false;
	/** 登录用户，未登录时为空的User（用户类型为""，界面按类型判断业务员时不为null） */
	private User loginUser = guest();

	/**
	 * 地图引擎的事件监听
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isConnectionAvailable() {
		NetworkInfo ni = getActiveNetworkInfo();
		// isAvailable only says a connection is possible, not that one is up; isNetworkConnected
		// below also counts a link that is still connecting.
		return ni != null && ni.isAvailable();
	}

	/**
	 * 检测网络是否已连接
	 */
	public boolean isNetworkConnected() {
		NetworkInfo ni = getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null both when the service can't be obtained and when there is no active network, so
		// both callers treat either case as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/* ************ 配置信息(保存在设备上) ************ */

	private SharedPreferences getConfig() {
		return getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	public String getProperty(String key) {
		// Null when the key was never written; the readers below use that to fall back to empty
		// data.
		return getConfig().getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes to disk before returning, so the calling thread waits for the write.
		getConfig().edit().putString(key, value).commit();
	}

	/**
	 * 保存最近浏览的商品（同一商品只保留最新的一条，最新的在最后）
	 */
	public void saveProductRecently(Product product) {
		// The list is rebuilt rather than edited in place. Old entries with the same productCode
		// are dropped, so viewing a product again moves it to the end.
		JSONArray old = getProductRecently();
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < old.length(); i++) {
				JSONObject item = old.getJSONObject(i);
				if (!item.optString("productCode").equals(product.getProductCode())) {
					array.put(item);
				}
			}
			// Trims from the front, where the oldest entries are, until there is room for one
			// more. With 20 stored and a new code, index 0 goes, 19 remain, and the append brings
			// the count back to 20.
			while (array.length() >= MAX_PRODUCT_RECENTLY) {
				array.remove(0);
			}
			JSONObject item = new JSONObject();
			// nvl is needed because putting a null value would leave the key out, and readers
			// using optString would then lose the field.
			item.put("productCode", nvl(product.getProductCode()));
			item.put("productName", nvl(product.getProductName()));
			item.put("stockAmount", nvl(product.getStockAmount()));
			item.put("producingArea", nvl(product.getProducingArea()));
			item.put("productPic", nvl(product.getProductPic()));
			item.put("salePrice", nvl(product.getSalePrice()));
			item.put("saleStatus", nvl(product.getSaleStatus()));
			array.put(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setProperty(KEY_PRODUCT_RECENTLY, array.toString());
	}

	/**
	 * 最近浏览的商品，没有时为空数组
	 */
	public JSONArray getProductRecently() {
		String value = getProperty(KEY_PRODUCT_RECENTLY);
		if (value != null) {
			try {
				// Stored text that no longer parses is logged and treated as having no history.
				return new JSONArray(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONArray();
	}

	/**
	 * 记录已浏览的资讯
	 */
	public void saveNews(String newsId) {
		List<String> news = getNews();
		// Each id is kept once, in the order it was first read; an id already present causes no
		// write.
		if (!news.contains(newsId)) {
			news.add(newsId);
			setProperty(KEY_READ_NEWS, new JSONArray(news).toString());
		}
	}

	/**
	 * 已浏览的资讯ID
	 */
	public List<String> getNews() {
		List<String> news = new ArrayList<String>();
		String value = getProperty(KEY_READ_NEWS);
		if (value != null) {
			try {
				JSONArray array = new JSONArray(value);
				for (int i = 0; i < array.length(); i++) {
					// If parsing fails part-way, the ids read before the failure are still
					// returned.
					news.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return news;
	}

	/* ************ 登录 ************ */

	public boolean isLogin() {
		return login;
	}

	/**
	 * 登录用户信息，未登录时为空的User
	 */
	public User getLoginInfo() {
		return loginUser;
	}

	public User getLoginUser() {
		return loginUser;
	}

	public String getBuyerCode() {
		// loginUser is never null here, because it starts as guest() and is only replaced by
		// guest() or by a successful login. This call therefore needs no null check even before
		// login.
		return loginUser.getBuyerCode();
	}

	/**
	 * 用户注销
	 */
	public void Logout() {
		login = false;
		// A fresh guest also clears the buyerCode, userType and childID that callWebService sends
		// with every later request.
		loginUser = guest();
	}

	private static User guest() {
		User user = new User();
		// userType "" makes isSaleman false and lets screens compare the type without a null
		// check.
		user.setUserType("");
		return user;
	}

	/**
	 * 登录验证：成功(loginReset为1)时保存登录用户，否则保持未登录，返回的User带服务器信息
	 */
	public User loginVerify(String account, String pwd) throws AppException {
		// The login request carries the current user's fields, which are the guest's empty values
		// unless someone is already logged in.
		String result = callWebService(URLs.LOGIN, "userName", account, "password", pwd);
		User user;
		try {
			// An IOException while parsing the reply becomes an AppException of type IO.
			user = new User().toUserDetail(result);
		} catch (IOException e) {
			throw AppException.io(e);
		}
		// Any other loginReset leaves login false and the previous user in place. The parsed user
		// is still returned, so the caller can show what the server sent.
		if ("1".equals(user.getLoginReset())) {
			// The account that was entered is stored on the user before it becomes loginUser. The
			// notice is passed to UIHelper only after the login state has been updated.
			user.setAccount(account);
			loginUser = user;
			login = true;
			UIHelper.sendBroadCast(this, user.getNotice());
		}
		return user;
	}

	/* ************ 服务器接口 ************ */

	/**
	 * 调用WebService，每个请求都带上终端类型与当前用户的buyerCode、userType、childID
	 */
	private String callWebService(String method, String... params) throws AppException {
		// Parameters are flat name/value pairs: the eight fixed slots come first and the caller's
		// pairs are copied after them. A login call with four strings becomes a twelve-element
		// array.
		String[] all = new String[params.length + 8];
		all[0] = "mobileType";
		all[1] = "1";
		all[2] = "buyerCode";
		// nvl sends "" for any field that a guest or a partly filled user lacks.
		all[3] = nvl(loginUser.getBuyerCode());
		all[4] = "userType";
		all[5] = nvl(loginUser.getUserType());
		all[6] = "childID";
		all[7] = nvl(loginUser.getBuyerChildrenId());
		System.arraycopy(params, 0, all, 8, params.length);
		return ApiClint.callWebService(method, all);
	}

	/**
	 * 读取操作结果的状态码
	 */
	private static int toStatus(String result) throws AppException {
		try {
			// Any failure surfaces as a JSON AppException, including a missing or non-numeric
			// status. A reply of {"status":"1"} yields 1.
			return Integer.parseInt(new JSONObject(result).getString("status"));
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * 读取服务器返回的提示信息
	 */
	private static String toMessage(String result) throws AppException {
		try {
			return new JSONObject(result).getString("message");
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	private static String nvl(String value) {
		return value == null ? "" : value;
	}

	private static String encode(String value) {
		try {
			// null becomes "" before encoding, so a missing value still gives a well-formed query.
			return URLEncoder.encode(nvl(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return nvl(value);
		}
	}

	/**
	 * 把"开始日期,结束日期"拆成两个日期，缺少的为""
	 */
	private static String[] splitDates(String lastData) {
		String[] dates = { "", "" };
		if (lastData != null) {
			// Only the first comma splits, and both parts are trimmed. "a,b" gives {"a","b"}, "a"
			// gives {"a",""}, "a,b,c" gives {"a","b,c"}, and null gives {"",""}.
			int comma = lastData.indexOf(',');
			if (comma < 0) {
				dates[0] = lastData.trim();
			} else {
				dates[0] = lastData.substring(0, comma).trim();
				dates[1] = lastData.substring(comma + 1).trim();
			}
		}
		return dates;
	}

	/**
	 * 业务员(用户类型4)查询的商品不能加入购物车
	 */
	private boolean isSaleman() {
		// Evaluated on each list call, so the flag passed to the parser follows the current login.
		return login && "4".equals(loginUser.getUserType());
	}

	/**
	 * 轮换广告
	 */
	public Advertising checkAds() throws AppException {
		return new Advertising().toList(callWebService(URLs.NEW_ADVPIC));
	}

	/**
	 * 商品查询的请求参数
	 */
	private String[] productSearchParams(int pageIndex, productSearchVO svo, String typeCode) {
		// An explicit typeCode wins; a null or empty one falls back to the category in svo, which
		// must be non-null.
		if (typeCode == null || typeCode.equals("")) {
			typeCode = svo.getTypeCode();
		}
		// Every product list pages by PAGE_SIZE_PRODUCT; nvl turns unset search fields into "".
		return new String[] { "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE_PRODUCT),
				"searchType", nvl(svo.getSearchType()),
				"searchWhere", nvl(svo.getSearchWhere()),
				"orderBy", nvl(svo.getOrderBy()),
				"typeCode", nvl(typeCode) };
	}

	/**
	 * 商品列表
	 */
	public Product getProductList(int pageIndex, productSearchVO svo, boolean isRefresh, String typeCode) throws AppException {
		String result = callWebService(URLs.GET_PRODUCT_LIST, productSearchParams(pageIndex, svo, typeCode));
		// The third argument tells the parser which kind of list this is. It is 1 here, 4 for
		// promo, 2 for seckill and 3 for group, the same numbers the detail calls pass to
		// toDetail.
		return new Product().toList(result, pageIndex, 1, isSaleman());
	}

	/**
	 * 特供(APP)商品列表
	 */
	public Product getPromoProductList(int pageIndex, productSearchVO svo, boolean isRefresh, String typeCode) throws AppException {
		String result = callWebService(URLs.GET_PROMO_PRODUCT_LIST, productSearchParams(pageIndex, svo, typeCode));
		return new Product().toList(result, pageIndex, 4, isSaleman());
	}

	/**
	 * 秒杀商品列表
	 */
	public Product getSeckillProductList(int pageIndex, productSearchVO svo, boolean isRefresh, String typeCode) throws AppException {
		String result = callWebService(URLs.GET_SECKILL_PRODUCT_LIST, productSearchParams(pageIndex, svo, typeCode));
		return new Product().toList(result, pageIndex, 2, isSaleman());
	}

	/**
	 * 团购商品列表
	 */
	public Product getGroupProductList(int pageIndex, boolean isRefresh)
			throws AppException, IOException, XmlPullParserException, JSONException {
		String result = callWebService(URLs.GET_GROUP_PRODUCT_LIST, "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE_PRODUCT));
		return new Product().toList(result, pageIndex, 3, isSaleman());
	}

	/**
	 * 商品详情
	 */
	public Product getProductDetail(String productCode) throws AppException {
		String result = callWebService(URLs.SHOW_PRODUCT_DETAIL, "productCode", productCode);
		return new Product().toDetail(result, 1);
	}

	/**
	 * 秒杀商品详情
	 */
	public Product getSeckillProductDetail(String productCode, String itemId) throws AppException {
		String result = callWebService(URLs.GET_SECKILL_PRODUCT_DETAIL, "productCode", productCode, "itemId", itemId);
		return new Product().toDetail(result, 2);
	}

	/**
	 * 特供(APP)商品详情
	 */
	public Product getAppProductDetail(String productCode) throws AppException {
		String result = callWebService(URLs.GET_PROMO_PRODUCT_DETAIL, "productCode", productCode);
		return new Product().toDetail(result, 4);
	}

	/**
	 * 团购商品详情
	 */
	public Product getGroupProductDetail(String productCode, String groupId, String directFlag) throws AppException {
		String result = callWebService(URLs.GET_GROUP_PRODUCT_DETAIL, "productCode", productCode,
				"groupId", groupId, "directFlag", directFlag);
		return new Product().toDetail(result, 3);
	}

	/**
	 * 添加/取消收藏
	 * @param favStatus 0:添加收藏 1:取消收藏
	 * @return 1:成功 -1:未登录
	 */
	public int addOrRemoveFavorite(String productCode, int favStatus) throws AppException {
		// Without a login the server is not called and -1 comes back.
		if (!isLogin()) {
			return -1;
		}
		// favStatus 0 adds the favourite; every other value removes it.
		String method = favStatus == 0 ? URLs.FAVORITE : URLs.REMOVE_FAVORITE;
		return toStatus(callWebService(method, "productCode", productCode));
	}

	/**
	 * 加入购物车
	 * @return 1:成功 0:购物车中已有该商品
	 */
	public int addToCart(String productCode, String amount) throws AppException {
		return toStatus(callWebService(URLs.ADD_TO_CART, "productCode", productCode, "amount", amount));
	}

	/**
	 * 修改购物车商品数量
	 */
	public int changeCartAmount(String shoppingCartId, String amount) throws AppException {
		return toStatus(callWebService(URLs.CHANGE_CART_AMOUNT, "shoppingCartId", shoppingCartId, "amount", amount));
	}

	/**
	 * 删除购物车商品
	 * @param shoppingCartIdStr 购物车ID，逗号分隔
	 */
	public int deleteProductToCat(String shoppingCartIdStr) throws AppException {
		return toStatus(callWebService(URLs.DELETE_PRODUCT_TO_CART, "shoppingCartId", shoppingCartIdStr));
	}

	/**
	 * 购物车详情
	 */
	public ShoppingCart getShoppingCartList() throws AppException {
		return new ShoppingCart().toList(callWebService(URLs.GET_SHOPPING_CART));
	}

	/**
	 * 下单用的购物车详情
	 * @param isSelectAll 1:全部下单
	 * @param shoppingCartIdStr 选中的购物车ID，逗号分隔
	 */
	public ShopCartForOrder shopCartForOrder(String isSelectAll, String shoppingCartIdStr) throws AppException {
		String result = callWebService(URLs.GET_SHOPPING_CART_FOR_ORDER, "isSelectAll", isSelectAll,
				"shoppingCartId", shoppingCartIdStr);
		return new ShopCartForOrder().toShopCartForOrder(result);
	}

	/**
	 * 生成订单
	 * @return {message, 成功时为订单ID，失败时为原因}
	 */
	public String[] sureForOrder(Order order) throws AppException {
		String result = callWebService(URLs.SURE_FOR_ORDER,
				"isSelectAll", order.getIsSelectAll(),
				"shoppingCartId", order.getShoppingCartIdStr(),
				"station", order.getStation(),
				"address", order.getAddress(),
				"zip", order.getZip(),
				"consignee", order.getConsignee(),
				"linkMan", order.getLinkMan(),
				"phone", order.getPhone(),
				"salesman", order.getSalesman(),
				"invoiceType", order.getInvoiceType(),
				"isInvoiceAlone", order.getIsInvoiceAlone(),
				"isPrint", order.getIsPrint());
		try {
			JSONObject json = new JSONObject(result);
			String message = json.getString("message");
			// On "success" the orderId field must be present, or a JSON AppException is thrown.
			// For any other message, info is optional and becomes "" when absent.
			if (message.equals("success")) {
				return new String[] { message, json.getString("orderId") };
			}
			return new String[] { message, json.optString("info") };
		} catch (JSONException e) {
			throw AppException.json(e);
		}
	}

	/**
	 * 确认订单
	 */
	public int confirmForOrder(String orderId) throws AppException {
		return toStatus(callWebService(URLs.CONFIRM_FOR_ORDER, "orderId", orderId));
	}

	/**
	 * 取消订单
	 * @param actionType 2:确认前取消 3:取消订单
	 */
	public int cancelOrder(String orderId, String actionType) throws AppException {
		return toStatus(callWebService(URLs.CANCEL_ORDER, "orderId", orderId, "actionType", actionType));
	}

	/**
	 * 订单列表
	 * @param type 订单状态 1:全部 2:未付款 3:已付款 4:已发货
	 * @param lastData "开始日期,结束日期"
	 * @param buyerCode 客户编码，可为空
	 */
	public Order getOrderList(int pageIndex, int type, String lastData, boolean isRefresh, String buyerCode)
			throws AppException, IOException, XmlPullParserException, JSONException {
		// lastData "a,b" is sent as startDate a and endDate b, and a null buyerCode is sent as ""
		// in customerCode.
		String[] dates = splitDates(lastData);
		String result = callWebService(URLs.GET_ORDER_LIST, "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE), "status", String.valueOf(type),
				"startDate", dates[0], "endDate", dates[1], "customerCode", nvl(buyerCode));
		return new Order().toList(result, pageIndex, PAGE_SIZE);
	}

	/**
	 * 业务员的客户订单列表
	 * @param buyerName 客户名称，可为空
	 */
	public Order getAllOrderList(int pageIndex, int type, String lastData, boolean isRefresh, String buyerCode,
			String buyerName) throws AppException, IOException, XmlPullParserException, JSONException {
		String[] dates = splitDates(lastData);
		String result = callWebService(URLs.GET_ALL_ORDER_LIST, "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE), "status", String.valueOf(type),
				"startDate", dates[0], "endDate", dates[1], "customerCode", nvl(buyerCode),
				"customerName", nvl(buyerName));
		return new Order().toList(result, pageIndex, PAGE_SIZE);
	}

	/**
	 * 订单详情
	 */
	public Order getOrderDetail(String orderId) throws AppException, IOException, XmlPullParserException, JSONException {
		return new Order().toDetail(callWebService(URLs.GET_ORDER_DETAIL, "orderId", orderId));
	}

	/**
	 * 订单中勾选的商品加入购物车
	 */
	public int addSelectProductToCartForJosn(String orderId, String selectFlag, String confirmIDStr, String oosIDStr)
			throws AppException {
		return toStatus(callWebService(URLs.ADD_SELECT_PRODUCT_TO_CART, "orderId", orderId, "selectFlag", selectFlag,
				"confirmIDStr", confirmIDStr, "oosIDStr", oosIDStr));
	}

	/**
	 * 秒杀下单，返回服务器提示信息
	 */
	public String createSecKillOrder(String productCode, String promotionPrice, String itemId,
			String promotionItemType, String amount) throws AppException {
		// Only the message text is returned, so the caller decides success from it. A reply
		// without a message throws a JSON AppException.
		return toMessage(callWebService(URLs.CREATE_SECKILL_ORDER, "productCode", productCode,
				"promotionPrice", promotionPrice, "itemId", itemId, "promotionItemType", promotionItemType,
				"amount", amount));
	}

	/**
	 * 团购申请，返回服务器提示信息
	 */
	public String createGroupOrder(String groupId, String amount, String phone) throws AppException {
		return toMessage(callWebService(URLs.CREATE_GROUP_ORDER, "groupId", groupId, "amount", amount, "phone", phone));
	}

	/**
	 * 特供(APP)下单，返回服务器提示信息
	 */
	public String createAppOrder(String productCode, String appPrice, String amount, String packingUnit)
			throws AppException {
		return toMessage(callWebService(URLs.CREATE_APP_ORDER, "productCode", productCode, "appPrice", appPrice,
				"amount", amount, "packingUnit", packingUnit));
	}

	/**
	 * 修改团购申请数量，返回服务器提示信息
	 */
	public String updateGroupAppLys(String applyId, String amount) throws AppException {
		return toMessage(callWebService(URLs.UPDATE_GROUP_APPLYS, "applyId", applyId, "amount", amount));
	}

	/**
	 * 团购申请单列表
	 */
	public Order getGroupApplys(int pageIndex, String startTime, String endTime, String status, boolean isRefresh)
			throws AppException, IOException, XmlPullParserException, JSONException {
		// Null filters are sent as ""; the reply is parsed as group applications rather than
		// ordinary orders.
		String result = callWebService(URLs.GET_GROUP_ORDER, "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE), "startDate", nvl(startTime), "endDate", nvl(endTime),
				"status", nvl(status));
		return new Order().toGroupApplyList(result, pageIndex, PAGE_SIZE);
	}

	/**
	 * 业务员的客户列表
	 */
	public Customer getCustomerList(int pageIndex, String lastData, boolean isRefresh, Customer customer)
			throws AppException, IOException {
		// Only salesmanNo and spell are read from customer, which must be non-null.
		String result = callWebService(URLs.GET_BUYERS, "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE), "salesmanNo", nvl(customer.getSalesmanNo()),
				"spell", nvl(customer.getSpell()));
		return new Customer().toList(result, pageIndex);
	}

	/**
	 * 厂家列表
	 */
	public Manu getManuList(int pageIndex, boolean isRefresh) throws AppException {
		String result = callWebService(URLs.GET_MANU_LIST, "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE_MANU));
		return new Manu().toList(result, pageIndex);
	}

	/**
	 * 消息列表
	 */
	public Messages getMessagesList(int pageIndex, boolean isRefresh) throws AppException {
		String result = callWebService(URLs.GET_MESSAGES_LIST, "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE));
		return new Messages().toList(result, pageIndex, PAGE_SIZE);
	}

	/**
	 * 消息详情
	 */
	public Messages getMessagesDetail(String messageId) throws AppException {
		return new Messages().toDetail(callWebService(URLs.GET_MESSAGES_DETAIL, "messageId", messageId));
	}

	/**
	 * 资讯列表
	 * @param lastData 下拉刷新时为最新一条的创建日期，只取更新的资讯
	 * @param catalog 资讯类型 1:法律法规 2:行业资讯 4:通知公告
	 */
	public News getNewsList(int pageIndex, String lastData, int catalog, boolean isRefresh) throws AppException {
		// lastDate is sent as "" when lastData is null, which asks for no date limit.
		String result = callWebService(URLs.GET_NEWS_LIST, "pageIndex", String.valueOf(pageIndex),
				"pageSize", String.valueOf(PAGE_SIZE), "newsType", String.valueOf(catalog),
				"lastDate", nvl(lastData));
		return new News().toList(result, pageIndex, PAGE_SIZE);
	}

	/**
	 * 资讯详情
	 */
	public News getNewsDetail(int newsId) throws AppException {
		return new News().toDetail(callWebService(URLs.GET_NEWS_DETAIL, "newsId", String.valueOf(newsId)));
	}

	/**
	 * 意见反馈
	 */
	public int addSuggest(String content, String email) throws AppException {
		return toStatus(callWebService(URLs.ADD_SUGGEST, "content", content, "email", email));
	}

	/**
	 * 展会列表
	 */
	public Exhibition getExhibitionList(int pageIndex, String lastData, boolean isRefresh)
			throws AppException, IOException {
		// Built as a plain GET URL instead of going through callWebService, so this request
		// carries none of the user fields. Page 2, for example, asks for pageIndex=2&pageSize=5,
		// followed by the URL-encoded lastDate.
		String url = URLs.EXHIBITION_LIST + "?pageIndex=" + pageIndex + "&pageSize=" + PAGE_SIZE_EXHIBITION
				+ "&lastDate=" + encode(lastData);
		try {
			// An IOException from fetching or parsing becomes a NETWORK AppException.
			return Exhibition.toList(ApiClint.http_get(url, "UTF-8"));
		} catch (IOException e) {
			throw AppException.network(e);
		}
	}

	/**
	 * 药联折让信息
	 */
	public ZheRang getZheRangDetail(String buyerCode) throws AppException {
		InputStream input = null;
		try {
			// buyerCode comes from the argument, not from the logged-in user, and is URL-encoded.
			input = ApiClint.http_get(URLs.SHOW_ZHE_RANG + "?buyerCode=" + encode(buyerCode), "UTF-8");
			return new ZheRang().toZheRangDetail(input);
		} catch (IOException e) {
			throw AppException.network(e);
		} catch (JSONException e) {
			throw AppException.json(e);
		} finally {
			// The stream is closed whether parsing succeeds or throws. A failed close is only
			// logged, so it cannot replace the real result or exception.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
