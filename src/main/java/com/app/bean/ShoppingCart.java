/*
 * Models both one cart line and the whole cart. toList turns the cart reply into a wrapper
 * ShoppingCart whose totalMoney, MHJMoney, isHaveMHJ and shoppingCartList describe the cart. Each
 * element of that list is another ShoppingCart holding one line's fields. Status goes through the
 * inherited setMsg and setIsSuccess. Every exception in toList is rethrown, either unchanged when
 * it already is an AppException or through AppException.network, so a caller never receives a
 * half-built cart.
 */
package com.app.bean;

import com.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCart extends Base {
	/**
	 * buyerCode through areaCode are not read from the reply by toList; they change only through
	 * their setters.
	 */
	private String buyerCode;
	private String userType;
	private String childID;
	private String vipFlag;
	private String areaCode;
	private String shoppingCartId;
	private String productCode;
	private String productName;
	private String producingArea;
	private String pictureUrl;
	private String notReturn;// 退货要求
	private String amount;// 零售数量
	private String packingAmount;// 包装数量
	private String salePackingAmount;// 销售包装数量
	private String packingUnit;// 包装单位
	private String batchNumber;
	private String isMHJ;
	private String isModifyAmount;// 是否修改购物车中的数量
	private String salePrice;
	private String fullSalePrice;
	private String money;
	private String requirePrice;
	/**
	 * toList sets this to "1" for every parsed line instead of reading it from the reply.
	 */
	private String isCheck;
	/**
	 * The cart-wide total, kept as text; toList writes "0.0" when the reply is not a success.
	 */
	private String totalMoney;
	private String MHJMoney;
	private String isHaveMHJ;
	private String isAgreement;
	/**
	 * Starts empty, so a wrapper from a failed reply still returns an empty list rather than null;
	 * toList replaces it only on success.
	 */
	private List<ShoppingCart> shoppingCartList = new ArrayList<ShoppingCart>();

	/**
	 * Builds a new wrapper and ignores this instance. For example,
	 * {"message":"success","totalMoney":"12.5","MHJMoney":"0","isHaveMHJ":"0","shoppingCartList":[]}
	 * gives isSuccess 1, totalMoney "12.5" and an empty list. {"message":"fail"} gives isSuccess
	 * 0, totalMoney "0.0" and the default empty list.
	 */
	public ShoppingCart toList(String newStr) throws AppException {
		ShoppingCart list = new ShoppingCart();
		List<ShoppingCart> list1 = new ArrayList<ShoppingCart>();
		try {
			JSONObject result = new JSONObject(newStr);
			String message = result.getString("message");
			list.setMsg(message);
			// Only the exact text "success" counts. The array and the three cart-wide keys are
			// read before the loop, so a missing totalMoney aborts the whole parse.
			if (message.equals("success")) {
				JSONArray itemListTemp = result
						.getJSONArray("shoppingCartList");
				String totalMoney = result.getString("totalMoney");
				list.setTotalMoney(totalMoney);
				list.setMHJMoney(result.getString("MHJMoney"));
				list.setIsHaveMHJ(result.getString("isHaveMHJ"));
				for (int i = 0; i < itemListTemp.length(); i++) {
					// getString throws on any of the eighteen keys being absent, so one incomplete
					// line fails the entire reply instead of being skipped.
					JSONObject oj = itemListTemp.getJSONObject(i);
					ShoppingCart item = new ShoppingCart();
					item.setShoppingCartId(oj.getString("shoppingCartId"));
					item.setProductCode(oj.getString("productCode"));
					item.setProductName(oj.getString("productName"));
					item.setProducingArea(oj.getString("producingArea"));
					item.setPictureUrl(oj.getString("pictureUrl"));
					item.setNotReturn(oj.getString("notReturn"));
					item.setAmount(oj.getString("amount"));
					item.setBatchNumber(oj.getString("batchNumber"));
					item.setIsMHJ(oj.getString("isMHJ"));
					item.setIsModifyAmount(oj.getString("isModifyAmount"));
					item.setSalePrice(oj.getString("salePrice"));
					item.setFullSalePrice(oj.getString("fullSalePrice"));
					item.setMoney(oj.getString("money"));
					item.setPackingAmount(oj.getString("packingAmount"));
					item.setRequirePrice(oj.getString("requirePrice"));
					item.setSalePackingAmount(oj.getString("salePackingAmount"));
					item.setPackingUnit(oj.getString("packingUnit"));
					item.setIsAgreement(oj.getString("isAgreement"));
					// Every parsed line starts selected.
					item.setIsCheck("1");
					list1.add(item);
				}
				// Reached only when every line has parsed, because any failure above leaves the
				// method by exception.
				list.setIsSuccess(1);
				list.setShoppingCartList(list1);
			} else {
				list.setIsSuccess(0);
				// The total reads as zero rather than null; MHJMoney and isHaveMHJ stay null on
				// this branch.
				list.setTotalMoney("0.0");
			}
		} catch (Exception e) {
			// An AppException passes through unchanged; anything else, such as org.json's
			// JSONException for a missing key, is wrapped by AppException.network.
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return list;
	}

	public String getBuyerCode() {
		return buyerCode;
	}

	public void setBuyerCode(String buyerCode) {
		this.buyerCode = buyerCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getChildID() {
		return childID;
	}

	public void setChildID(String childID) {
		this.childID = childID;
	}

	public String getVipFlag() {
		return vipFlag;
	}

	public void setVipFlag(String vipFlag) {
		this.vipFlag = vipFlag;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getShoppingCartId() {
		return shoppingCartId;
	}

	public void setShoppingCartId(String shoppingCartId) {
		this.shoppingCartId = shoppingCartId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProducingArea() {
		return producingArea;
	}

	public void setProducingArea(String producingArea) {
		this.producingArea = producingArea;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getNotReturn() {
		return notReturn;
	}

	public void setNotReturn(String notReturn) {
		this.notReturn = notReturn;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getIsMHJ() {
		return isMHJ;
	}

	public void setIsMHJ(String isMHJ) {
		this.isMHJ = isMHJ;
	}

	public String getIsModifyAmount() {
		return isModifyAmount;
	}

	public void setIsModifyAmount(String isModifyAmount) {
		this.isModifyAmount = isModifyAmount;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getFullSalePrice() {
		return fullSalePrice;
	}

	public void setFullSalePrice(String fullSalePrice) {
		this.fullSalePrice = fullSalePrice;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public List<ShoppingCart> getShoppingCartList() {
		return shoppingCartList;
	}

	/**
	 * Stores the given reference without copying, so later changes to the caller's list show
	 * through getShoppingCartList.
	 */
	public void setShoppingCartList(List<ShoppingCart> shoppingCartList) {
		this.shoppingCartList = shoppingCartList;
	}

	public String getIsCheck() {
		return isCheck;
	}

	/**
	 * A line selection flag; toList writes "1" for each line it creates.
	 */
	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getMHJMoney() {
		return MHJMoney;
	}

	public void setMHJMoney(String mHJMoney) {
		MHJMoney = mHJMoney;
	}

	public String getIsHaveMHJ() {
		return isHaveMHJ;
	}

	public void setIsHaveMHJ(String isHaveMHJ) {
		this.isHaveMHJ = isHaveMHJ;
	}

	public String getPackingAmount() {
		return packingAmount;
	}

	public void setPackingAmount(String packingAmount) {
		this.packingAmount = packingAmount;
	}

	public String getRequirePrice() {
		return requirePrice;
	}

	public void setRequirePrice(String requirePrice) {
		this.requirePrice = requirePrice;
	}

	public String getSalePackingAmount() {
		return salePackingAmount;
	}

	public void setSalePackingAmount(String salePackingAmount) {
		this.salePackingAmount = salePackingAmount;
	}

	public String getPackingUnit() {
		return packingUnit;
	}

	public void setPackingUnit(String packingUnit) {
		this.packingUnit = packingUnit;
	}

	public String getIsAgreement() {
		return isAgreement;
	}

	public void setIsAgreement(String isAgreement) {
		this.isAgreement = isAgreement;
	}

}
