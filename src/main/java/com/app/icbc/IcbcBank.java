/*
 * Holds the string values of one payment or bank-account request, which IcbcBean reads through the
 * getters and copies into SOAP request properties. Every field starts as an empty string, except
 * mobileType, which starts as "1", so a getter returns "" rather than null unless a setter stored
 * null. Each request reads its own subset. The fee request uses accountId, feeAmount, feeType,
 * OrderNo, buyerCode, userType and childID. The fee submit uses accountId, feeId, Password and the
 * same three buyer fields. The account request uses Pass, CusAcctNo, Phone and bankFlag as well.
 */
package com.app.icbc;

/**
 * 上传动态校验码实体类，提交支付信息类
 */
public class IcbcBank {

	/**
	 * OrderNo goes out as orderCode in the fee and union-pay requests.
	 */
	String OrderNo = "";
	String OrderAmt = "";
	String ShopCode = "";
	String CardFlag = "";
	/**
	 * feeType travels with feeAmount in both the fee request and the union-pay request.
	 */
	String feeType="";
	String NotifyType = "";
	String RSendType = "";
	String GoodsType = "";
	String Phone = "";
	/**
	 * Pass is sent as payPwd by the account create-or-update request, except when taskStatus is
	 * "2", which sends an empty payPwd instead.
	 */
	String Pass = "";
	/**
	 * CusAcctNo, not bankcardNo, is what the account request sends under the name bankCardNo.
	 */
	String CusAcctNo = "";
	/**
	 * Password is sent as bankPwd by the fee submit request and is kept apart from Pass.
	 */
	String Password = "";
	String createOrUpdate = "";
	/**
	 * taskStatus must not be null when the account request runs, because equals is called on it to
	 * compare it with "2".
	 */
	String taskStatus = "";
	String bankcardNo = "";
	String bankFlag = "";
	String userType = "";
	String childID = "";
	String buyerCode = "";
	/**
	 * The field-by-field requests in IcbcBean put the literal "1" into mobileType rather than
	 * calling getMobileType.
	 */
	String mobileType = "1";
	String accountId="";
	String feeAmount="";//费用，生成动态码时候用。
	/**
	 * feeId is sent as feeId by the fee submit request, so the caller sets it before that call.
	 */
	String feeId="";


	public String getFeeId() {
		return feeId;
	}

	public void setFeeId(String feeId) {
		this.feeId = feeId;
	}

	public String getFeeAmount() {
		return feeAmount;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public void setFeeAmount(String feeAmount) {
		this.feeAmount = feeAmount;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUserType() {
		return userType;
	}

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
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

	public String getBuyerCode() {
		return buyerCode;
	}

	public void setBuyerCode(String buyerCode) {
		this.buyerCode = buyerCode;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getCreateOrUpdate() {
		return createOrUpdate;
	}

	public void setCreateOrUpdate(String createOrUpdate) {
		this.createOrUpdate = createOrUpdate;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getBankcardNo() {
		return bankcardNo;
	}

	public void setBankcardNo(String bankcardNo) {
		this.bankcardNo = bankcardNo;
	}

	public String getBankFlag() {
		return bankFlag;
	}

	public void setBankFlag(String bankFlag) {
		this.bankFlag = bankFlag;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getOrderAmt() {
		return OrderAmt;
	}

	public void setOrderAmt(String orderAmt) {
		OrderAmt = orderAmt;
	}

	public String getShopCode() {
		return ShopCode;
	}

	public void setShopCode(String shopCode) {
		ShopCode = shopCode;
	}

	public String getCardFlag() {
		return CardFlag;
	}

	public void setCardFlag(String cardFlag) {
		CardFlag = cardFlag;
	}

	public String getNotifyType() {
		return NotifyType;
	}

	public void setNotifyType(String notifyType) {
		NotifyType = notifyType;
	}

	public String getRSendType() {
		return RSendType;
	}

	public void setRSendType(String rSendType) {
		RSendType = rSendType;
	}

	public String getGoodsType() {
		return GoodsType;
	}

	public void setGoodsType(String goodsType) {
		GoodsType = goodsType;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPass() {
		return Pass;
	}

	public void setPass(String pass) {
		Pass = pass;
	}

	public String getCusAcctNo() {
		return CusAcctNo;
	}

	public void setCusAcctNo(String cusAcctNo) {
		CusAcctNo = cusAcctNo;
	}

}
