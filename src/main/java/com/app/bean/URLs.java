/*
 * Holds the app's endpoint constants: full page and XML addresses built by joining a protocol
 * prefix, a configurable host and a path, and bare operation names that carry no host at all. The
 * host, the rebate address and the WSDL address each read a JVM system property first and fall
 * back to a built-in default, so they are settled once, at class initialization. WEBSERVICE_WSDL
 * is the only non-final constant, and Update.parse can overwrite it when a version file announces
 * a new address. Instances also carry an object id, type and key, and two private helpers work on
 * URL strings.
 */
package com.app.bean;

import java.io.Serializable;

public class URLs  implements Serializable {
	
	
	/** 域名*/ 
	private static final String URL_API_HOST = "http://203.0.113.10/";
	private static final String URL_SPLITTER = "/";
	private static final String URL_UNDERLINE = "_";
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	/**
	 * Read once from the "app.host" property when the class loads. Every constant below that
	 * concatenates HOST is built from this value during static initialization, so HOST must stay
	 * declared above them, and setting the property later changes none of them.
	 */
	public static final String HOST = System.getProperty("app.host", "203.0.113.10");
	

	/** ***********Start 相关接口 ************* */
	public static final String LOGIN_VALIDATE_HTTP = HTTP + HOST+"/login.jsp";
	public static final String LOGIN_VALIDATE_HTTPS = HTTPS + HOST+"/login.jsp";
	public static final String UPDATE_VERSION = HTTP + HOST+"/upload/mobile/MobileAppVersion.xml";
	/**
	 * UPDATE_ADV and NEW_ADVPIC hold the same name, so either constant selects the same operation.
	 */
	public static final String UPDATE_ADV = "getAdPictures"; //图片列表
	public static final String NEW_ADVPIC = "getAdPictures"; //图片列表

	/**
	 * The four page addresses share the HOST prefix, so overriding "app.host" moves all of them
	 * together.
	 */
	public static final String EXHIBITION_LIST = HTTP+HOST+"/page/waimao/exhibition_list.jsp"; 
	public static final String EXHIBITION_DETAIL = HTTP+HOST+"/page/waimao/exhibition_detail.jsp";
	public static final String NEWS_DETAIL = HTTP+HOST+"/page/waimao/news_detail.jsp";
	public static final String NEWS_LIST = HTTP+HOST+"/page/waimao/news.jsp"; 

	/**
	 * Not derived from HOST: it has its own "app.rebate" property, so overriding the host leaves
	 * this address where it is.
	 */
	public static final String SHOW_ZHE_RANG = System.getProperty("app.rebate", "http://rebate.partner.example/mobile/ZheRangInfo");

	public static final String LOGIN  = "login";//外贸登录
	
	/**
	 * Holds the same value as LOGIN.
	 */
	public static final String NEW_LOGIN = "login";//新的登录 多用户方式
	public static final String GETNOREADNUMBER = "getNoReadNumber";//获取未读信息数
	public static final String GET_PRODUCT_LIST = "getProductListForJosn"; //商品列表
	public static final String SHOW_PRODUCT_DETAIL = "getProductDetailForJosn"; //商品详情
	public static final String GET_MANU_LIST = "getManufacturerListForJosn"; //厂家列表
	public static final String ADD_TO_CART = "addToCatForJson"; //加入购物车
	public static final String GET_SHOPPING_CART = "getShoppingCartDetailForJosn"; //购物车详情
	public static final String GET_SHOPPING_CART_FOR_ORDER = "getShoppingCartDetailForOrderForJosn"; //下单用的购物车详情
	public static final String CHANGE_CART_AMOUNT = "updateAmountToCatForJson"; //修改购物车数量
	public static final String DELETE_PRODUCT_TO_CART = "deleteProductToCatForJson";//删除购物车商品
	public static final String CONFIRM_FOR_ORDER = "confirmForOrderForJosn"; //确认下单页面
	public static final String SURE_FOR_ORDER = "sureForOrderForJosn";   //下订单
	public static final String GET_ORDER_LIST = "getOrderListForJson"; //订单列表
	public static final String GET_ALL_ORDER_LIST = "getAllOrder"; //全部订单
	public static final String GET_ORDER_DETAIL = "getOrderDetailForJson"; //订单详情
	public static final String GET_BUYERS = "getBuyers"; //获取列表
	public static final String GET_PROMO_PRODUCT_LIST = "getAppProducts"; //公卖商品列表
	public static final String GET_PROMO_PRODUCT_DETAIL = "getAppProductDetail"; //公卖商品详情
	public static final String CREATE_APP_ORDER = "createAppOrder"; //公卖下订单
	public static final String ADD_SELECT_PRODUCT_TO_CART = "addSelectProductToCartForJosn"; //批量加入购物车
	public static final String GET_SECKILL_PRODUCT_LIST = "getSecKillProducts"; //秒杀商品列表
	public static final String GET_SECKILL_PRODUCT_DETAIL = "getSecKillDetail"; //秒杀商品详情
	public static final String CREATE_SECKILL_ORDER =  "createSecKillOrder"; //秒杀下订单
	public static final String GET_PAY_USER_MASSAGE = "findUserAccountMsgForJosn"; //获取付款用户信息
	public static final String GET_PAY_MASAGE = "getPayMasage"; //获取支付信息
	public static final String TO_PAY_MASAGE = "feeSubmitForJosn";//确定提交信息
	public static final String ADD_PAY_USER_MASSAGE = "createOrUpdateUserAccountForJosn";//修改用户账户信息
	public static final String CHECK_USER_PWDFORJOSN= "checkUserPwdForJosn";//确认密码是否正确
	public static final String GET_PAY_USER_DONGTAI = "feeApplyForJosn";//前往中国银联进行支付
	public static final String GET_PAY_DONGTAI_ERRORMSG = "getPayDongtaiErrormsg"; //支付错误信息
	public static final String UNOIN_PAY_APPLY = "unionPayApplyForJosn";//支付预留信息接口
	public static final String CCB_PAYAPPLY = "ccbPayApply"; //建行支付申请
	public static final String ADD_SUGGEST  = "addSuggestForJosn"; //添加意见反馈
	public static final String GET_NEWS_LIST = "getNewsListForJosn";  //获取新闻列表
	public static final String GET_NEWS_DETAIL = "getNewsDetailForJosn";  //获取新闻详情
	public static final String GET_MESSAGES_LIST = "getMessagesListForJosn";  //获取消息列表
	public static final String GET_MESSAGES_DETAIL = "getMessagesDetailForJosn";  //获取消息详情
	public static final String FAVORITE = "addFavoriteForJosn";  //添加收藏
	public static final String REMOVE_FAVORITE = "removeFavoriteForJosn";  //删除收藏
	public static final String CANCEL_ORDER = "cancelOrderForJosn";   //取消订单
	
	public static final String GET_GROUP_PRODUCT_LIST = "getGroupProducts"; //团购商品列表
	public static final String GET_GROUP_PRODUCT_DETAIL = "getGroupProductDetail"; //团购商品详情
	public static final String GET_GROUP_ORDER = "getGroupApplys"; //团购调查列表
	public static final String UPDATE_GROUP_APPLYS = "updateGroupAppLys"; //修改调查接口
	public static final String CREATE_GROUP_ORDER = "createGroupOrder"; //创建下订单接口
	public static final String DELETE_GROUP_APPLYS = "deleteGroupApplys"; //删除调查接口

	/** ***********End 相关接口 ************* */
	
	
	/** ***********Start 其他相关 ************* */
	/** 域名*/ 
	public static final String ZC511_HOST ="www.mall.example";
	/** 获取通知列表WebService命名空间*/
	public static final String WEBSERVICE_NAMESPACE = "http://webservice.common.med.com"; 
	/** 当前WebService服务*/
	public static String WEBSERVICE_WSDL = System.getProperty("app.wsdl", "http://203.0.113.20:9897/customerService?wsdl");// 新增的webservice ?wsdl

	/** 广告列表更新*/
	public static final String UPDATE_ADS = HTTP+HOST+"/upload/mobile/image_list.xml";
	/**
	 * Like UPDATE_ADS, this points at an XML file under HOST's upload/mobile folder and is fixed
	 * when the class loads.
	 */
	public static final String UPDATE_PRODUCT_ADS = HTTP+HOST + "/upload/mobile/product_list.xml";
	/** 登入验证地址*/
	public static final String ZC511_LOGIN_VALIDATE = HTTP + ZC511_HOST +"/LoginServlet";//登入验证
	/** ***********End 其他相关 ************* */
	
	
	private int objId;
	
	/**
	 * Starts at 0 like objId, since the constructor sets neither.
	 */
	private int objType;
	
	private String objKey;
	
	/**
	 * Sets objKey to an empty string, so getObjKey returns "" rather than null until setObjKey is
	 * called.
	 */
	public URLs(){
		objKey = "";
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getObjKey() {
		return objKey;
	}

	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}

	public int getObjType() {
		return objType;
	}
	
	public void setObjType(int objType) {
		this.objType = objType;
	}	
	
	/**
	 * 将相对路径转化成全地址
	 * @param url
	 * @return
	 */
	private static final String formatURL(String url) {
		if (!url.startsWith(HTTP) && !url.startsWith(HTTPS))
			return HTTP + url;
		return url;
	}


	/**
	 * 从地址中解析出分隔符之后的对象Id
	 * 
	 * @return
	 */

	private static final String parseObjId(String url, String splitters) {

		// Takes the text after the first occurrence of splitters, up to the next "/". For url
		// "a/item_42/edit" and splitters "item_", indexOf gives 2, pos is 7, sub is "42/edit", and
		// the result is "42".
		String value = "";
		// When splitters is absent, indexOf returns -1, so pos becomes splitters.length() - 1. A
		// one-character splitter then yields the whole url, and a longer one cuts that many
		// characters minus one from the front.
		int pos = url.indexOf(splitters) + splitters.length();
		String sub = url.substring(pos);
		if (sub.contains(URL_SPLITTER)) {
			value = sub.split(URL_SPLITTER)[0];
		} else {
			value = sub;
		}
		return value;
	}

}
