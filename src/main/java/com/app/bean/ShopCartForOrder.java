/*
 * Turns the server's JSON reply for the cart before ordering into an object with the total, the
 * delivery details and the chosen products. toShopCartForOrder fills and returns a fresh instance
 * and leaves the one it is called on untouched, so callers must use the return value. The msg and
 * isSuccess values inherited from Base show which branch ran. With isSuccess 1 every field is
 * filled; with 0 only info is set. Any missing key or malformed JSON comes out as an AppException.
 */
package com.app.bean;

import com.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下单前的购物车信息：所选商品、金额与默认的收货信息
 */
@SuppressWarnings("serial")
public class ShopCartForOrder extends Base {

	//服务器提示信息(message为fail时)
	private String info;
	//合计金额
	private String totalMoney;
	//到站
	private String station;
	//送货地址
	private String address;
	//邮编
	private String zip;
	//收货单位(人)
	private String consignee;
	//业务员
	private String salesman;
	//联系人
	private String linkman;
	//联系电话
	private String phone;
	//1:到站与地址可修改
	private String isAddressModify;
	//下单的商品
	private List<Product> productList = new ArrayList<Product>();

	/**
	 * 解析下单用的购物车详情；message为success或fail，fail时info为原因
	 */
	public ShopCartForOrder toShopCartForOrder(String newStr) throws AppException {
		ShopCartForOrder shopCartForOrder = new ShopCartForOrder();
		try {
			JSONObject result = new JSONObject(newStr);
			String message = result.getString("message");
			shopCartForOrder.setMsg(message);
			// Only the exact string success counts. Any other message goes to the failure branch.
			if (message.equals("success")) {
				// getString throws when a key is missing, so one absent field aborts the whole
				// parse with a network AppException.
				shopCartForOrder.setTotalMoney(result.getString("totalMoney"));
				shopCartForOrder.setStation(result.getString("station"));
				shopCartForOrder.setAddress(result.getString("address"));
				shopCartForOrder.setZip(result.getString("zip"));
				shopCartForOrder.setConsignee(result.getString("consignee"));
				shopCartForOrder.setSalesman(result.getString("salesman"));
				shopCartForOrder.setLinkman(result.getString("linkman"));
				shopCartForOrder.setPhone(result.getString("phone"));
				shopCartForOrder.setIsAddressModify(result.getString("isAddressModify"));
				JSONArray jsonList = result.getJSONArray("productList");
				// An empty productList gives an empty list but still counts as success.
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject item = jsonList.getJSONObject(i);
					Product product = new Product();
					product.setProductCode(item.getString("productCode"));
					product.setProductName(item.getString("productName"));
					product.setProducingArea(item.getString("producingArea"));
					product.setBatchNumber(item.getString("batchNumber"));
					product.setValidDate(item.getString("validDate"));
					product.setSalePrice(item.getString("salePrice"));
					// The reply's amount and money keys are stored as the product's confirmed
					// amount and confirmed money.
					product.setConfirmAmount(item.getString("amount"));
					product.setConfirmMoney(item.getString("money"));
					product.setProductPic(item.getString("pictureUrl"));
					// 下单确认页不勾选商品
					product.setIsShowCheckBox("0");
					shopCartForOrder.getProductList().add(product);
				}
				shopCartForOrder.setIsSuccess(1);
			} else {
				// optString gives an empty string instead of throwing when info is missing, so a
				// failure reply always parses.
				shopCartForOrder.setInfo(result.optString("info"));
				shopCartForOrder.setIsSuccess(0);
			}
		} catch (Exception e) {
			// An AppException passes through unchanged. Every other exception, such as a JSON
			// error, is wrapped as a network error.
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return shopCartForOrder;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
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

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsAddressModify() {
		return isAddressModify;
	}

	public void setIsAddressModify(String isAddressModify) {
		this.isAddressModify = isAddressModify;
	}

	public List<Product> getProductList() {
		return productList;
	}
}
