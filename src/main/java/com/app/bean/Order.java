/*
 * Parses three kinds of server JSON into new Order objects: an order list page, one order's
 * details, and a group-purchase application list page. The instance the method is called on is
 * never changed. Both list parses put their rows in orderList and set canRefresh the same way, so
 * which fields a row holds depends on the parser that built it. The detail parse also fills
 * productList and oosproductList with Product rows, and every row starts checked. Any JSON or
 * number error becomes a network AppException, and missing keys fail the whole parse.
 */
package com.app.bean;

import com.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单实体类：订单列表项、订单详情、提交订单的信息，以及团购申请单；
 * 列表结果放在orderList中
 */
@SuppressWarnings("serial")
public class Order extends Base {

	//订单ID
	private String orderId;
	//订单编号
	private String orderCode;
	//下单日期
	private String createDate;
	//订单状态：1 已确认待付款
	private String status;
	//状态名称
	private String statusName;
	//订单金额
	private String totalMoney;
	//审核金额
	private String confirmMoney;
	//订单类型：1团购 2促销 3秒杀 4特供，其他为普通
	private String promoType;
	//客户名称(业务员查看)
	private String buyerName;
	//服务器提示信息
	private String info;
	//到站
	private String station;
	//送货地址
	private String address;
	//邮编
	private String zip;
	//收货单位
	private String company;
	//收货单位(人)，提交时使用
	private String consignee;
	//联系人
	private String linkMan;
	//联系电话
	private String contack;
	//联系电话，提交时使用
	private String phone;
	//业务员
	private String salesman;
	//发票类型：2200普通 2201增值税
	private String invoiceType;
	//是否专送发票
	private String isInvoiceAlone;
	//是否打印
	private String isPrint;
	//是否全部下单
	private String isSelectAll;
	//选中的购物车ID，逗号分隔
	private String shoppingCartIdStr;
	//团购申请ID
	private String applyId;
	//商品名称
	private String productName;
	//申请数量
	private String amount;
	//包装单位
	private String packingUnit;
	//1:还有下页 2:已全部加载
	private int canRefresh;
	/**
	 * This is shared by toList and toGroupApplyList. Order rows have orderId and status set, while
	 * application rows have applyId, productName and amount set instead.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	//订单商品
	private List<Product> productList = new ArrayList<Product>();
	//断货商品
	private List<Product> oosproductList = new ArrayList<Product>();

	/**
	 * 解析订单列表，每页pageSize条
	 */
	public Order toList(String newStr, int curPage, int pageSize) throws AppException {
		// Each parse builds its own result, so calling it on any Order, even an empty one, gives
		// the same output.
		Order order = new Order();
		List<Order> list = new ArrayList<Order>();
		try {
			JSONObject result = new JSONObject(newStr);
			// When "message" is missing, getString throws and the call ends with a network
			// AppException.
			String message = result.getString("message");
			order.setMsg(message);
			if (message.equals("success")) {
				JSONArray jsonList = result.getJSONArray("orderList");
				// The total is given as a string and parsed. A non-numeric value throws and is
				// wrapped below.
				int total = Integer.parseInt(result.getString("total"));
				// Example: page 1 of 20 against a total of 15 gives 20 >= 15, so the value is 2
				// and the list is complete. A total of 45 gives 1, so another page can load.
				order.setCanRefresh(curPage * pageSize >= total ? 2 : 1);
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject item = jsonList.getJSONObject(i);
					Order entry = new Order();
					entry.setOrderId(item.getString("orderId"));
					entry.setOrderCode(item.getString("orderCode"));
					entry.setCreateDate(item.getString("createDate"));
					entry.setStatus(item.getString("status"));
					entry.setStatusName(item.getString("statusName"));
					// List rows carry confirmMoney but not totalMoney, so a list screen can only
					// show the confirmed amount.
					entry.setConfirmMoney(item.getString("confirmMoney"));
					entry.setPromoType(item.getString("promoType"));
					// buyerName is read for every row, so the key must be present even when the
					// viewer is not a salesman.
					entry.setBuyerName(item.getString("buyerName"));
					list.add(entry);
				}
				order.setIsSuccess(1);
			} else {
				order.setIsSuccess(0);
			}
			// This is set on both branches, so a failed response has an empty list rather than a
			// stale one.
			order.setOrderList(list);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return order;
	}

	/**
	 * 解析订单详情
	 */
	public Order toDetail(String newStr) throws AppException {
		// The detail result starts with the empty productList and oosproductList made by the field
		// initialisers, and the loops below add to them in place.
		Order order = new Order();
		try {
			JSONObject result = new JSONObject(newStr);
			String message = result.getString("message");
			order.setMsg(message);
			if (message.equals("success")) {
				// info comes first, and it is read only on success.
				order.setInfo(result.getString("info"));
				order.setOrderId(result.getString("orderId"));
				order.setOrderCode(result.getString("orderCode"));
				order.setCreateDate(result.getString("createDate"));
				order.setTotalMoney(result.getString("totalMoney"));
				order.setConfirmMoney(result.getString("confirmMoney"));
				order.setStatus(result.getString("status"));
				order.setStatusName(result.getString("statusName"));
				order.setStation(result.getString("station"));
				order.setAddress(result.getString("address"));
				order.setZip(result.getString("zip"));
				order.setCompany(result.getString("company"));
				order.setLinkMan(result.getString("linkMan"));
				order.setContack(result.getString("contack"));
				order.setInvoiceType(result.getString("invoiceType"));
				order.setIsInvoiceAlone(result.getString("isInvoiceAlone"));
				order.setPromoType(result.getString("promoType"));
				// Each ordered row gets the confirmed amount and money. The JSON key pictureUrl is
				// stored as productPic.
				JSONArray jsonList = result.getJSONArray("productList");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject item = jsonList.getJSONObject(i);
					Product product = new Product();
					product.setOrderItemID(item.getString("orderItemID"));
					product.setProductCode(item.getString("productCode"));
					product.setProductName(item.getString("productName"));
					product.setProducingArea(item.getString("producingArea"));
					product.setBatchNumber(item.getString("batchNumber"));
					product.setValidDate(item.getString("validDate"));
					product.setSalePrice(item.getString("salePrice"));
					product.setConfirmAmount(item.getString("confirmAmount"));
					product.setConfirmMoney(item.getString("confirmMoney"));
					product.setProductPic(item.getString("pictureUrl"));
					// 各行默认勾选（与列表绑定行时的默认相同），未显示过的行加入购物车时也有勾选状态
					product.setIsCheck("1");
					order.getProductList().add(product);
				}
				// The same variable now holds the second array. If either array is missing, the
				// call throws before isSuccess is set, so no partial result is returned.
				jsonList = result.getJSONArray("oosproductList");
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject item = jsonList.getJSONObject(i);
					Product product = new Product();
					product.setOrderItemID(item.getString("orderItemID"));
					product.setProductCode(item.getString("productCode"));
					// Out-of-stock rows use the oos-prefixed Product setters and store amount
					// rather than confirmAmount. Code that reads them must use the matching
					// getters.
					product.setOosproductName(item.getString("productName"));
					product.setOosproducingAre(item.getString("producingArea"));
					product.setOossalePrice(item.getString("salePrice"));
					product.setAmount(item.getString("amount"));
					product.setOosproductPic(item.getString("pictureUrl"));
					// Out-of-stock rows also start checked, the same as ordered rows.
					product.setIsCheck("1");
					order.getOosproductList().add(product);
				}
				order.setIsSuccess(1);
			} else {
				// On failure both product lists stay empty and only msg and isSuccess are
				// meaningful.
				order.setIsSuccess(0);
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return order;
	}

	/**
	 * 解析团购申请单列表，每页pageSize条
	 */
	public Order toGroupApplyList(String newStr, int curPage, int pageSize) throws AppException {
		// Application rows reuse Order fields, and the result is again returned in orderList.
		Order order = new Order();
		List<Order> list = new ArrayList<Order>();
		try {
			JSONObject result = new JSONObject(newStr);
			String message = result.getString("message");
			order.setMsg(message);
			if (message.equals("success")) {
				// This parse reads the "applyList" key. Paging is the same rule as toList, so with
				// 10 per page, page 2 against a total of 12 gives 2.
				JSONArray jsonList = result.getJSONArray("applyList");
				int total = Integer.parseInt(result.getString("total"));
				order.setCanRefresh(curPage * pageSize >= total ? 2 : 1);
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject item = jsonList.getJSONObject(i);
					Order entry = new Order();
					entry.setApplyId(item.getString("applyId"));
					entry.setProductName(item.getString("productName"));
					entry.setAmount(item.getString("amount"));
					entry.setPackingUnit(item.getString("packingUnit"));
					// The contact number goes into phone, the field also used when an order is
					// submitted, not into contack.
					entry.setPhone(item.getString("phone"));
					entry.setCreateDate(item.getString("createDate"));
					entry.setStatusName(item.getString("statusName"));
					list.add(entry);
				}
				order.setIsSuccess(1);
			} else {
				order.setIsSuccess(0);
			}
			// Even on failure the result holds an empty list.
			order.setOrderList(list);
		} catch (Exception e) {
			// This uses the same error mapping as the other parsers.
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return order;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getConfirmMoney() {
		return confirmMoney;
	}

	public void setConfirmMoney(String confirmMoney) {
		this.confirmMoney = confirmMoney;
	}

	public String getPromoType() {
		return promoType;
	}

	public void setPromoType(String promoType) {
		this.promoType = promoType;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getContack() {
		return contack;
	}

	public void setContack(String contack) {
		this.contack = contack;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getIsInvoiceAlone() {
		return isInvoiceAlone;
	}

	public void setIsInvoiceAlone(String isInvoiceAlone) {
		this.isInvoiceAlone = isInvoiceAlone;
	}

	public String getIsPrint() {
		return isPrint;
	}

	public void setIsPrint(String isPrint) {
		this.isPrint = isPrint;
	}

	public String getIsSelectAll() {
		return isSelectAll;
	}

	public void setIsSelectAll(String isSelectAll) {
		this.isSelectAll = isSelectAll;
	}

	public String getShoppingCartIdStr() {
		return shoppingCartIdStr;
	}

	public void setShoppingCartIdStr(String shoppingCartIdStr) {
		this.shoppingCartIdStr = shoppingCartIdStr;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}


	public String getPackingUnit() {
		return packingUnit;
	}

	public void setPackingUnit(String packingUnit) {
		this.packingUnit = packingUnit;
	}

	/**
	 * This is 0 unless a list parse succeeded. It is 1 when more pages remain and 2 when all are
	 * loaded.
	 */
	public int getCanRefresh() {
		return canRefresh;
	}

	public void setCanRefresh(int canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * The rows' contents depend on whether toList or toGroupApplyList produced them.
	 */
	public List<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}

	/**
	 * There is no setter, so this list is only filled in place by toDetail or by callers that add
	 * to the returned list.
	 */
	public List<Product> getProductList() {
		return productList;
	}

	/**
	 * This list is filled in place by toDetail, and its rows hold the oos-prefixed Product fields.
	 */
	public List<Product> getOosproductList() {
		return oosproductList;
	}
}
