/*
 * Holds one product's server data as plain properties, mostly Strings: catalogue facts, drug-label
 * text, prices, and flash-sale, group-buy and special-supply fields. It also turns server JSON
 * responses into such objects. toList parses a paged list response into a holder Product; the
 * holder's productList carries one new Product per entry, and its totalAmount and canRefresh drive
 * paging. toDetail parses a single-product response into one Product. Both pick their JSON keys by
 * an int type (1 normal, 2 flash sale, 3 group buy, 4 special supply, per the branch comments),
 * record the server message, set the inherited success flag, and surface every failure as an
 * AppException.
 */
package com.app.bean;

import com.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the data bean and the parser that fills it. The two parsers are instance methods
 * but never read this; each returns a fresh Product, so any instance, even an empty one, can call
 * them without being changed.
 */
public class Product extends Base {

	/**
	 * Stream ID that Java serialization checks when reading a Product back; changing it makes
	 * forms written under the old value unreadable.
	 */
	private static final long serialVersionUID = -8219382582338421785L;
	/**
	 * Filled only by the group-buy list branch of toList.
	 */
	private String providerCode;
	/**
	 * Set by every branch of both parsers, so it is present on every successfully parsed product
	 * whatever its kind.
	 */
	private String productCode;
	/**
	 * Filled from different JSON keys by branch: producingArea for normal and special-supply items
	 * and all details, providerArea in the flash-sale list, and productArea in the group-buy list.
	 */
	private String producingArea;
	/**
	 * In the flash-sale and group-buy lists this takes the server's chsName value; the chsName
	 * field itself is never set by either parser.
	 */
	private String productName;
	/**
	 * Every parser branch fills this from the JSON key pictureUrl; the separate pictureUrl field
	 * is left alone.
	 */
	private String productPic;
	private String productSpec;
	private String chsName;//通用名称
	/**
	 * Kind code that toList stamps on each item: 0 normal, 1 flash sale, 2 group buy, 3 special
	 * supply. That is one less than the type argument that chose the branch. toDetail leaves it at
	 * its default 0.
	 */
	private int type = 0;
	/**
	 * Copied from toList's issaleman argument onto every list item. The holder itself and every
	 * toDetail result keep false.
	 */
	private boolean isSaleman =false;//标记是否用于导购页查询
	
	/**
	 * Paging flag that toList sets on the holder: 1 means another page may be fetched and 2 means
	 * not. It stays 0 when the response failed or the type matched no branch.
	 */
	private int canRefresh=0;
	/**
	 * In the group-buy list this is filled from the server's originalPrice, not from salePrice.
	 */
	private String salePrice;//销售价
	/**
	 * Only the holder returned by toList gets a list; items inside it, toDetail results and fresh
	 * objects leave this null.
	 */
	private List<Product> productList;
	/**
	 * Null until set through its setter; neither parser fills it.
	 */
	private List<Product> OosproductList;
	
	private String approveDate;//商品上市日期
	private String appPrice;//app指导价
	private String packingUnit;//规格(包装单位)
	private String packingAmount;//规格(数量)
	/**
	 * Filled only by the flash-sale list branch.
	 */
	private String supplyCode;//联合供货方编码
	private String providerName;//联合供货方名称
	private String providerArea;
	/**
	 * toDetail fills this from the JSON key spell.
	 */
	private String sprll;//助记码
	private String authorizeNumber;//批准文号
	private String productTypeName;//药品类型
	private String medicalInsuranceName;//医保类型
	private String minPackingNumber;//最小包装量
	private String otcTypeName;//OTC类型
	private String medicamentName;//药性
		/**
		 * The i_ label fields come from i_-prefixed keys, except in group-buy detail. That branch
		 * reads camelCase keys such as iCompose and never fills i_badness, i_notice or
		 * i_reciprocity.
		 */
		private String i_compose;//成分
		private String i_character;//性状
		private String i_function;//功能
		private String i_usage;//用法用量
		private String i_badness;//不良反应
		private String i_taboo;//禁忌
		private String i_notice;//注意
		private String i_reciprocity;//相互作用
		private String i_store;//贮存
		private String i_packing;//包装
		private String i_validity;//有效期
		private String i_standard;
		
	/**
	 * Neither parser sets this field; product images land in productPic.
	 */
	private String pictureUrl;//详情页 显示图片
	private String batchNumber;//批号
	private String confirmAmount;//审核数量
	private String confirmMoney;//审核金额
	private String validDate;//有效期至
	private String amount;//盘点数量
	private String barCode;//国际代码
	private String isFavorite;//是否收藏
		private String notReturn;//避开退货
		private String isShowCheckBox;//避开退货checkBox是否显示
		/**
		 * Kept as the server's string, but toList also parses it as an int for paging, so a
		 * non-numeric value aborts the whole list parse.
		 */
		private String totalAmount;//总记录条数
		/**
		 * The oos fields are not filled anywhere in this class.
		 */
		private String oosproductPic; // 补货商品图片
		private String oosproductName; // 补货商品名
		private String oossalePrice; // 补货商品售价
		private String oosproducingAre; // 补货商品地址
		private String stockAmount;//库存量
		private String salePackingAmount;//零售包装量
		private String saleStatus;//是否下架
		public String getSaleStatus() {
			return saleStatus;
		}

		public void setSaleStatus(String saleStatus) {
			this.saleStatus = saleStatus;
		}
		/**
		 * startDate and endDate are filled only for special-supply items, in both the list and the
		 * detail parser.
		 */
		private String startDate;
		private String endDate;
		
		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}
	/**
	 * toList sets this to NORMAL, SKILL, TG or TEGONG to match the branch. toDetail never sets it,
	 * so detail objects leave it null.
	 */
	private String productflag;//商品类型:普通/秒杀/团购/特供
	public String getProductflag() {
			return productflag;
		}

		public void setProductflag(String productflag) {
			this.productflag = productflag;
		}
		/**
		 * isBuy, shoppingCartId and alreadyBuyAmount are read only by the special-supply branches
		 * and by flash-sale detail.
		 */
		private String isBuy;
		private String shoppingCartId;//购物车id
		private String alreadyBuyAmount;//已团购数量
		/*秒杀商品信息*/
		private String promoFlag;
		private String promoPolicyTitle;
		private String promoStartDate;
		private String promoEndDate;
		/**
		 * itemId and promotionId come only from the flash-sale branches of the two parsers.
		 */
		private String itemId;
		private String promotionId;
		private String engName;
		private String promotionPrice;
		private String promotionTotal;
		private String promotionSingleS;
		private String promotionSingleL;
		/**
		 * There are two parallel sets of promotion fields. The flash-sale list fills startTime,
		 * endTime, policy and remark, while flash-sale detail fills promotionStartTime,
		 * promotionEndTime, promotionPolicy and promotionRemark, so list and detail objects must
		 * be read through different getters. startTime and endTime are also filled by both
		 * group-buy branches.
		 */
		private String startTime;//活动开始时间
		private String endTime;//活动结束时间
		private String policy;//政策
		private String remark;//描述
		private String promotionPolicy;//政策
		private String promotionRemark;//描述
		private String promotionStartTime;//活动开始时间
		private String promotionEndTime;//活动结束时间
		private String promotionItemType;
		private String orderItemID;
	/*团购id*/
	private String groupId;
	/**
	 * groupTotal is filled by both group-buy branches; in detail, only when orientStr is empty.
	 */
	private String groupTotal;
	/*团购数量上限*/
	private String groupNumMax;
	/*团购数量下限*/
	private String groupNumMin;
	/*直配标志   1：直配团购，否则不是*/
	private String directFlag;
	/*团购流程描述*/
	private String detail;
	/*已参与团购人数*/
	private String realApplyNum;
	/*团购审核状态   3：已审核*/
	private String processStatus;
	/*团购顺序标志*/
	private String orientStr;
	/**
	 * The audit fields createUser through updateTime are filled only by group-buy detail, from its
	 * groupDetail object.
	 */
	private String createUser;
	private String createTime;
	private String updateUser;
	private String updateTime;
	/**
	 * Filled by both group-buy branches; in detail, only when the group block is read.
	 */
	private String  groupNumPrice;//团购价格
	/**
	 * Only the group-buy list fills this.
	 */
	private String  zhekou;//折扣
	/**
	 * allJoinNum, realJoinNum, allApplyNum and realTradePrice are filled only by group-buy detail.
	 */
	private String  allJoinNum;//参与团购-涉及导购数量
	private String realJoinNum;//参与团购-有效导购数量
	private String  allApplyNum;//已参与团购-涉及导购数量
	private String  realTradePrice;//商品成交价
	/**
	 * opZhe and opPrice are filled only by group-buy detail, together with the other groupDetail
	 * fields.
	 */
	private String opZhe;
	private String opPrice;
	
	public String getOosproductPic() {
		return oosproductPic;
	}
	public void setOosproductPic(String oosproductPic) {
		this.oosproductPic = oosproductPic;
	}
	public String getOosproductName() {
		return oosproductName;
	}
	public void setOosproductName(String oosproductName) {
		this.oosproductName = oosproductName;
	}
	public String getOossalePrice() {
		return oossalePrice;
	}
	public void setOossalePrice(String oossalePrice) {
		this.oossalePrice = oossalePrice;
	}
	public String getOosproducingAre() {
		return oosproducingAre;
	}
	public void setOosproducingAre(String oosproducingAre) {
		this.oosproducingAre = oosproducingAre;
	}
	public String getStockAmount() {
		return stockAmount;
	}
	public void setStockAmount(String stockAmount) {
		this.stockAmount = stockAmount;
	}

	
	/*团购起购数量与价格集合*/
	private ArrayList<String> gIdSet=new ArrayList<String>();
	/**
	 * gIdSet, sNum, gNum and gPrice are parallel lists. In toDetail, index i of each comes from
	 * the same groupStartSet entry (groupId, startNum, groupNum, groupPrice). They start empty
	 * rather than null, and stay empty when group-buy detail skips its group block.
	 */
	private ArrayList<String> sNum=new ArrayList<String>();
	private ArrayList<String> gNum=new ArrayList<String>();
	private ArrayList<String> gPrice=new ArrayList<String>();
	
	/*团购裸价格*/
	private String originalPrice;//原价
	/*团购单位*/
	private String unit;
	
	public boolean isSaleman() {
		return isSaleman;
	}
	public void setSaleman(boolean isSaleman) {
		this.isSaleman = isSaleman;
	}
	/**
	 * limitAmount is declared near the end of the class; methods may use fields declared later.
	 * Only the special-supply branches fill it.
	 */
	public String getLimitAmount() {
		return limitAmount;
	}
	public void setLimitAmount(String limitAmount) {
		this.limitAmount = limitAmount;
	}
	
	/**
	 * Returns the live list, not a copy, so a caller that adds to it changes this product.
	 */
	public ArrayList<String> getgIdSet() {
		return gIdSet;
	}
	/**
	 * Stores the caller's list itself. Keep it the same length as the other three group lists so
	 * their indexes still line up.
	 */
	public void setgIdSet(ArrayList<String> gIdSet) {
		this.gIdSet = gIdSet;
	}
	public ArrayList<String> getsNum() {
		return sNum;
	}
	public void setsNum(ArrayList<String> sNum) {
		this.sNum = sNum;
	}
	public ArrayList<String> getgNum() {
		return gNum;
	}
	public void setgNum(ArrayList<String> gNum) {
		this.gNum = gNum;
	}
	public ArrayList<String> getgPrice() {
		return gPrice;
	}
	public void setgPrice(ArrayList<String> gPrice) {
		this.gPrice = gPrice;
	}
	public String getAppPrice() {
		return appPrice;
	}
	public void setAppPrice(String appPrice) {
		this.appPrice = appPrice;
	}
	public String getPromoStartDate() {
		return promoStartDate;
	}
	public void setPromoStartDate(String promoStartDate) {
		this.promoStartDate = promoStartDate;
	}
	public String getApproveDate() {
		return approveDate;
	}
	public void setApproveDate(String approveDate) {
		this.approveDate = approveDate;
	}

	public String getOpZhe() {
		return opZhe;
	}
	public void setOpZhe(String opZhe) {
		this.opZhe = opZhe;
	}
	public String getOpPrice() {
		return opPrice;
	}
	public void setOpPrice(String opPrice) {
		this.opPrice = opPrice;
	}
	public String getAllJoinNum() {
		return allJoinNum;
	}
	public void setAllJoinNum(String allJoinNum) {
		this.allJoinNum = allJoinNum;
	}
	public String getRealJoinNum() {
		return realJoinNum;
	}
	public void setRealJoinNum(String realJoinNum) {
		this.realJoinNum = realJoinNum;
	}
	public String getAllApplyNum() {
		return allApplyNum;
	}
	public void setAllApplyNum(String allApplyNum) {
		this.allApplyNum = allApplyNum;
	}
	public String getRealTradePrice() {
		return realTradePrice;
	}
	public void setRealTradePrice(String realTradePrice) {
		this.realTradePrice = realTradePrice;
	}
	
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getOrientStr() {
		return orientStr;
	}
	public void setOrientStr(String orientStr) {
		this.orientStr = orientStr;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getProviderCode() {
		return providerCode;
	}
	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}
	public String getGroupTotal() {
		return groupTotal;
	}
	public void setGroupTotal(String groupTotal) {
		this.groupTotal = groupTotal;
	}
	public String getGroupNumMax() {
		return groupNumMax;
	}
	public void setGroupNumMax(String groupNumMax) {
		this.groupNumMax = groupNumMax;
	}
	public String getGroupNumMin() {
		return groupNumMin;
	}
	public void setGroupNumMin(String groupNumMin) {
		this.groupNumMin = groupNumMin;
	}
	public String getDirectFlag() {
		return directFlag;
	}
	public void setDirectFlag(String directFlag) {
		this.directFlag = directFlag;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getRealApplyNum() {
		return realApplyNum;
	}
	public void setRealApplyNum(String realApplyNum) {
		this.realApplyNum = realApplyNum;
	}
	public String getProcessStatus() {
		return processStatus;
	}
	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}
	public String getGroupNumPrice() {
		return groupNumPrice;
	}
	public void setGroupNumPrice(String groupNumPrice) {
		this.groupNumPrice = groupNumPrice;
	}
	public String getZhekou() {
		return zhekou;
	}
	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}
	
	/**
	 * Writes remark, which the flash-sale list and group-buy detail fill.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOrderItemID() {
		return orderItemID;
	}
	public void setOrderItemID(String orderItemID) {
		this.orderItemID = orderItemID;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}
	public String getEngName() {
		return engName;
	}
	public void setEngName(String engName) {
		this.engName = engName;
	}
	public String getSupplyCode() {
		return supplyCode;
	}
	public void setSupplyCode(String supplyCode) {
		this.supplyCode = supplyCode;
	}
	public String getProviderArea() {
		return providerArea;
	}
	public void setProviderArea(String providerArea) {
		this.providerArea = providerArea;
	}
	public String getRetailPrice() {
		return retailPrice;
	}
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getPromotionPrice() {
		return promotionPrice;
	}
	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getPromotionTotal() {
		return promotionTotal;
	}
	public void setPromotionTotal(String promotionTotal) {
		this.promotionTotal = promotionTotal;
	}
	public String getPromotionSingleS() {
		return promotionSingleS;
	}
	public void setPromotionSingleS(String promotionSingleS) {
		this.promotionSingleS = promotionSingleS;
	}
	public String getPromotionSingleL() {
		return promotionSingleL;
	}
	public void setPromotionSingleL(String promotionSingleL) {
		this.promotionSingleL = promotionSingleL;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getPolicy() {
		return policy;
	}
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	public String getRemark() {
		return remark;
	}
	/**
	 * Assigns remark, the same field setRemark writes; the detail field is set only through
	 * setDetail.
	 */
	public void detail(String remark) {
		this.remark = remark;
	}
	public String getPromotionItemType() {
		return promotionItemType;
	}
	public void setPromotionItemType(String promotionItemType) {
		this.promotionItemType = promotionItemType;
	}
	public int getCanRefresh() {
		return canRefresh;
	}
	public void setCanRefresh(int canRefresh) {
		this.canRefresh = canRefresh;
	}
	
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	/**
	 * buyAmount and remainAmount are filled only by the flash-sale list branch.
	 */
	public String getBuyAmount() {
		return buyAmount;
	}
	public void setBuyAmount(String buyAmount) {
		this.buyAmount = buyAmount;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getRemainAmount() {
		return remainAmount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setRemainAmount(String remainAmount) {
		this.remainAmount = remainAmount;
	}
	public String getIsBuy() {
		return isBuy;
	}
	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}
	public String getShoppingCartId() {
		return shoppingCartId;
	}
	public void setShoppingCartId(String shoppingCartId) {
		this.shoppingCartId = shoppingCartId;
	}
	public String getAlreadyBuyAmount() {
		return alreadyBuyAmount;
	}
	public void setAlreadyBuyAmount(String alreadyBuyAmount) {
		this.alreadyBuyAmount = alreadyBuyAmount;
	}
	public String getPromoFlag() {
		return promoFlag;
	}
	public void setPromoFlag(String promoFlag) {
		this.promoFlag = promoFlag;
	}
	public String getPromoPolicyTitle() {
		return promoPolicyTitle;
	}
	public void setPromoPolicyTitle(String promoPolicyTitle) {
		this.promoPolicyTitle = promoPolicyTitle;
	}
	public String getPromoEndDate() {
		return promoEndDate;
	}
	public void setPromoEndDate(String promoEndDate) {
		this.promoEndDate = promoEndDate;
	}
	public String getPromotionStartTime() {
		return promotionStartTime;
	}
	public void setPromotionStartTime(String promotionStartTime) {
		this.promotionStartTime = promotionStartTime;
	}
	public String getPromotionEndTime() {
		return promotionEndTime;
	}
	public void setPromotionEndTime(String promotionEndTime) {
		this.promotionEndTime = promotionEndTime;
	}
	public String getPromotionPolicy() {
		return promotionPolicy;
	}
	public void setPromotionPolicy(String promotionPolicy) {
		this.promotionPolicy = promotionPolicy;
	}
	public String getPromotionRemark() {
		return promotionRemark;
	}
	public void setPromotionRemark(String promotionRemark) {
		this.promotionRemark = promotionRemark;
	}
	/**
	 * Only flash-sale detail fills buyCount.
	 */
	public String getBuyCount() {
		return buyCount;
	}
	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}
	/**
	 * @return the fullSalePrice
	 */
	public String getFullSalePrice() {
		return fullSalePrice;
	}

	/**
	 * @return the barCode
	 */
	public String getBarCode() {
		return barCode;
	}

	/**
	 * @param barCode the barCode to set
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	/**
	 * @param fullSalePrice the fullSalePrice to set
	 */
	public void setFullSalePrice(String fullSalePrice) {
		this.fullSalePrice = fullSalePrice;
	}

	private String buyCount;
	/**
     *fullSalePrice 零售价
     */
	private String fullSalePrice;
	/*商品被选择情况*/
	private String isCheck;
	
	/**
	 * Neither parser sets isCheck; it stays null until a caller sets it.
	 */
	public String getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
	public String getProducingArea() {
		return producingArea;
	}
	public void setProducingArea(String producingArea) {
		this.producingArea = producingArea;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductPic() {
		return productPic;
	}
	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}
	public String getProductSpec() {
		return productSpec;
	}
	public void setProductSpec(String productSpec) {
		this.productSpec = productSpec;
	}
	public String getChsName() {
		return chsName;
	}
	public void setChsName(String chsName) {
		this.chsName = chsName;
	}
	public String getBatchNumber() {
		return batchNumber;
	}
	/**
	 * Returns the list itself. It is null on items, on fresh objects and on a holder from an
	 * unmatched type, and an empty list on a failed response.
	 */
	public List<Product> getProductList() {
		return productList;
	}
	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}
	public List<Product> getOosproductList() {
		return OosproductList;
	}
	public void setOosproductList(List<Product> oosproductList) {
		OosproductList = oosproductList;
	}
	public String getProviderName() {
		return providerName;
	}
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	public String getSprll() {
		return sprll;
	}
	public void setSprll(String sprll) {
		this.sprll = sprll;
	}
	public String getAuthorizeNumber() {
		return authorizeNumber;
	}
	public void setAuthorizeNumber(String authorizeNumber) {
		this.authorizeNumber = authorizeNumber;
	}
	public String getProductTypeName() {
		return productTypeName;
	}
	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}
	public String getMedicalInsuranceName() {
		return medicalInsuranceName;
	}
	public void setMedicalInsuranceName(String medicalInsuranceName) {
		this.medicalInsuranceName = medicalInsuranceName;
	}
	public String getPackingAmount() {
		return packingAmount;
	}
	public void setPackingAmount(String packingAmount) {
		this.packingAmount = packingAmount;
	}
	public String getMinPackingNumber() {
		return minPackingNumber;
	}
	public void setMinPackingNumber(String minPackingNumber) {
		this.minPackingNumber = minPackingNumber;
	}
	public String getOtcTypeName() {
		return otcTypeName;
	}
	public void setOtcTypeName(String otcTypeName) {
		this.otcTypeName = otcTypeName;
	}
	public String getMedicamentName() {
		return medicamentName;
	}
	public void setMedicamentName(String medicamentName) {
		this.medicamentName = medicamentName;
	}
	public String getI_compose() {
		return i_compose;
	}
	public void setI_compose(String i_compose) {
		this.i_compose = i_compose;
	}
	public String getI_character() {
		return i_character;
	}
	public void setI_character(String i_character) {
		this.i_character = i_character;
	}
	public String getI_function() {
		return i_function;
	}
	public void setI_function(String i_function) {
		this.i_function = i_function;
	}
	public String getI_usage() {
		return i_usage;
	}
	public void setI_usage(String i_usage) {
		this.i_usage = i_usage;
	}
	public String getI_badness() {
		return i_badness;
	}
	public void setI_badness(String i_badness) {
		this.i_badness = i_badness;
	}
	public String getI_taboo() {
		return i_taboo;
	}
	public void setI_taboo(String i_taboo) {
		this.i_taboo = i_taboo;
	}
	public String getI_notice() {
		return i_notice;
	}
	public void setI_notice(String i_notice) {
		this.i_notice = i_notice;
	}
	public String getI_reciprocity() {
		return i_reciprocity;
	}
	public void setI_reciprocity(String i_reciprocity) {
		this.i_reciprocity = i_reciprocity;
	}
	public String getI_store() {
		return i_store;
	}
	public void setI_store(String i_store) {
		this.i_store = i_store;
	}
	public String getI_packing() {
		return i_packing;
	}
	public void setI_packing(String i_packing) {
		this.i_packing = i_packing;
	}
	public String getI_validity() {
		return i_validity;
	}
	public void setI_validity(String i_validity) {
		this.i_validity = i_validity;
	}
	public String getI_standard() {
		return i_standard;
	}
	public void setI_standard(String i_standard) {
		this.i_standard = i_standard;
	}
	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getValidDate() {
		return validDate;
	}
	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
	public String getConfirmAmount() {
		return confirmAmount;
	}
	public void setConfirmAmount(String confirmAmount) {
		this.confirmAmount = confirmAmount;
	}
	public String getConfirmMoney() {
		return confirmMoney;
	}
	public void setConfirmMoney(String confirmMoney) {
		this.confirmMoney = confirmMoney;
	}
	public String getPackingUnit() {
		return packingUnit;
	}
	public void setPackingUnit(String packingUnit) {
		this.packingUnit = packingUnit;
	}

	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	public String getSalePackingAmount() {
		return salePackingAmount;
	}
	public void setSalePackingAmount(String salePackingAmount) {
		this.salePackingAmount = salePackingAmount;
	}
	public String getNotReturn() {
		return notReturn;
	}
	public void setNotReturn(String notReturn) {
		this.notReturn = notReturn;
	}
	public String getIsShowCheckBox() {
		return isShowCheckBox;
	}
	public void setIsShowCheckBox(String isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getIsNineMouthProduct() {
		return isNineMouthProduct;
	}
	public void setIsNineMouthProduct(String isNineMouthProduct) {
		this.isNineMouthProduct = isNineMouthProduct;
	}
	public String getIsbatchNumberMoreProduct() {
		return isbatchNumberMoreProduct;
	}
	public void setIsbatchNumberMoreProduct(String isbatchNumberMoreProduct) {
		this.isbatchNumberMoreProduct = isbatchNumberMoreProduct;
	}
	private String isNineMouthProduct;
	private String isbatchNumberMoreProduct;
	
	/**
	 * Holds the server's retailPrice only in the flash-sale list and both group-buy branches; the
	 * other branches put that same key into marketPrice.
	 */
	private String retailPrice;
	private String buyAmount;//购买量
	private String remainAmount;
	/**
	 * Filled from the JSON key retailPrice by the normal and special-supply branches and by
	 * flash-sale detail. Code reading a price must check this or retailPrice, depending on which
	 * branch built the object.
	 */
	private String marketPrice;//市场价格或者零售价
	private String limitAmount;
	
	/**
	 * Parses a paged list response into a holder Product. msg gets the server message; on success,
	 * productList gets one item per JSON entry, and totalAmount and canRefresh describe paging.
	 * curPage is the page just loaded, measured against a fixed page size of 6. type picks the key
	 * layout and item kind, and issaleman is copied onto each item. Extra JSON keys are ignored,
	 * but every key read must be present or the parse fails.
	 */
	public Product toList(String newStr,int curPage,int type,boolean issaleman) throws AppException {
		// A new holder is built rather than filling this, so the receiver is never modified.
		Product product = new Product();
		// This local list shadows the productList field and becomes the holder's list.
		List<Product> productList = new ArrayList<Product>();
		try {
			// Malformed JSON throws here and, like any failure below, leaves through the catch as
			// an AppException.
			JSONObject result = new JSONObject(newStr);
			String message = result.getString("message");
			product.setMsg(message);
			// Only the exact string success counts; any other text, including a different case,
			// takes the failure branch.
			if(message.equals("success"))
			{
				// A success whose type is outside 1 to 4 matches no branch. The holder keeps its
				// message but gets no list, no totalAmount, canRefresh 0 and no success flag from
				// this method.
				if(type==1)
				{
					// Normal and special-supply lists use the keys productList and totalAmount;
					// flash-sale and group-buy lists use products and productTotal.
					JSONArray jsonProductList = result.getJSONArray("productList");
					String totalAmount=result.getString("totalAmount");
					product.setTotalAmount(totalAmount);
					// canRefresh starts at 1 and drops to 2 when the pages loaded so far cover the
					// total or the total is below 4. E.g. with total 13, curPage 2 gives 12 < 13,
					// so 1; curPage 3 gives 18 >= 13, so 2. A total of 3 gives 2 on any page.
					int canNextPage=1;
					// parseInt throws NumberFormatException on a non-numeric or empty total, which
					// aborts the parse through the catch.
					if (curPage*6 >=Integer.parseInt(totalAmount)) {
						canNextPage=2;//不可以刷新
					}
					if (Integer.parseInt(totalAmount)<4) {
						canNextPage=2;//不可以刷新
					}
					product.setCanRefresh(canNextPage);
					
					// Each getString below throws if its key is missing, so one incomplete entry
					// fails the whole list, not just that item.
					for(int i=0;i<jsonProductList.length();i++){
						JSONObject oj=jsonProductList.getJSONObject(i);
						Product vo=new Product();
						vo.setProductCode(oj.getString("productCode"));
						vo.setProducingArea(oj.getString("producingArea"));
						vo.setProductName(oj.getString("productName"));
						vo.setStockAmount(oj.getString("stockAmount"));
						// The image URL goes into productPic, not the pictureUrl field.
						vo.setProductPic(oj.getString("pictureUrl"));
						vo.setPackingUnit(oj.getString("packingUnit"));
						// In the normal list the server's retailPrice lands in marketPrice.
						vo.setMarketPrice(oj.getString("retailPrice"));
						vo.setSalePrice(oj.getString("salePrice"));
						vo.setSalePackingAmount(oj.getString("salePackingAmount"));
						vo.setApproveDate(oj.getString("approveDate"));
						vo.setSaleStatus(oj.getString("saleStatus"));
						vo.setPackingAmount(oj.getString("packingAmount"));
						vo.setPromoFlag(oj.getString("promoFlag"));
						// Promo dates are read only when promoFlag is exactly "1". Otherwise they
						// stay null, and their keys may be absent without failing the parse.
						if (vo.getPromoFlag().equals("1")) {
							vo.setPromoStartDate(oj.getString("promoStartDate"));
							vo.setPromoEndDate(oj.getString("promoEndDate"));
						}
						// Tags the item as normal: productflag NORMAL, type 0.
						vo.setProductflag("NORMAL");
						vo.setFullSalePrice(oj.getString("fullSalePrice"));
						vo.setType(0);
						vo.setSaleman(issaleman);
						productList.add(vo);
					}
					// Success is marked only after every entry parsed; a throw above skips this
					// and no holder is returned.
					product.setIsSuccess(1);
					product.setProductList(productList);//成功
				}else if (type==2) {
					// Flash-sale list: same paging rule as the normal list, but items carry
					// promotion fields and are tagged SKILL with type 1.
					JSONArray jsonProductList = result.getJSONArray("products");
					String totalAmount=result.getString("productTotal");
					product.setTotalAmount(totalAmount);
					int canNextPage=1;
					if (curPage*6 >=Integer.parseInt(totalAmount)) {
						canNextPage=2;//不可以刷新
					}
					if (Integer.parseInt(totalAmount)<4) {
						canNextPage=2;//不可以刷新
					}
					product.setCanRefresh(canNextPage);
					for(int i=0;i<jsonProductList.length();i++){
						JSONObject oj=jsonProductList.getJSONObject(i);
						Product vo=new Product();
						vo.setItemId(oj.getString("itemId"));
						vo.setPromotionId(oj.getString("promotionId"));
						vo.setProductCode(oj.getString("productCode"));
						// The display name comes from the chsName key.
						vo.setProductName(oj.getString("chsName"));
						vo.setEngName(oj.getString("engName"));
						vo.setSupplyCode(oj.getString("supplyCode"));
						vo.setProviderName(oj.getString("providerName"));
						vo.setProducingArea(oj.getString("providerArea"));
						vo.setAuthorizeNumber(oj.getString("authorizeNumber"));
						// Here the server price goes to retailPrice, not to marketPrice as in the
						// normal list.
						vo.setRetailPrice(oj.getString("retailPrice"));
						
						vo.setOriginalPrice(oj.getString("originalPrice"));
						vo.setPromotionPrice(oj.getString("promotionPrice"));
						vo.setUnit(oj.getString("unit"));
						vo.setPromotionTotal(oj.getString("promotionTotal"));
						vo.setPromotionSingleS(oj.getString("promotionSingleS"));
						vo.setPromotionSingleL(oj.getString("promotionSingleL"));
						// These are the list-side promotion fields; flash-sale detail fills the
						// promotion-prefixed ones instead.
						vo.setStartTime(oj.getString("startTime"));
						vo.setEndTime(oj.getString("endTime"));
						vo.setPolicy(oj.getString("policy"));
						vo.setRemark(oj.getString("remark"));
						vo.setPromotionItemType(oj.getString("promotionItemType"));
						vo.setProductPic(oj.getString("pictureUrl"));
						vo.setRemainAmount(oj.getString("remainAmount"));
						vo.setBuyAmount(oj.getString("buyAmount"));
						vo.setSaleStatus(oj.getString("saleStatus"));
						vo.setPackingAmount(oj.getString("packingAmount"));
						vo.setStockAmount(oj.getString("stockAmount"));
						// Tags the item as flash sale: productflag SKILL, type 1.
						vo.setProductflag("SKILL");
						vo.setType(1);
						vo.setSaleman(issaleman);
						productList.add(vo);
					}
					product.setIsSuccess(1);
					product.setProductList(productList);//成功
				}else if (type==3) {//团购
					// Group-buy list: every entry is parsed, but only those passing the filter
					// below join the list.
					JSONArray jsonProductList = result.getJSONArray("products");
					// totalAmount is the server's productTotal and counts entries before
					// filtering. The list can therefore be shorter than the total, and paging
					// still follows the unfiltered count.
					String totalAmount=result.getString("productTotal");
					product.setTotalAmount(totalAmount);
					int canNextPage=1;
					if (curPage*6 >=Integer.parseInt(totalAmount)) {
						canNextPage=2;//不可以刷新
					}
					if (Integer.parseInt(totalAmount)<4) {
						canNextPage=2;//不可以刷新
					}
					product.setCanRefresh(canNextPage);
					for(int i=0;i<jsonProductList.length();i++){
						JSONObject oj=jsonProductList.getJSONObject(i);
						Product vo=new Product();
						vo.setOrientStr(oj.getString("orientStr"));
						vo.setGroupId(oj.getString("groupId"));
						vo.setProviderCode(oj.getString("providerCode"));
						vo.setProductCode(oj.getString("productCode"));
						vo.setProductName(oj.getString("chsName"));
						vo.setEngName(oj.getString("engName"));
						vo.setProviderName(oj.getString("providerName"));
						vo.setProducingArea(oj.getString("productArea"));
						vo.setAuthorizeNumber(oj.getString("authorizeNumber"));
						vo.setRetailPrice(oj.getString("retailPrice"));
						// The group's originalPrice is stored as salePrice.
						vo.setSalePrice(oj.getString("originalPrice"));
						vo.setUnit(oj.getString("unit"));
						vo.setGroupTotal(oj.getString("groupTotal"));
						vo.setGroupNumMax(oj.getString("groupNumMax"));
						vo.setGroupNumMin(oj.getString("groupNumMin"));
						vo.setStartTime(oj.getString("startTime"));
						vo.setEndTime(oj.getString("endTime"));
						// This branch reads the key derectFlag, while group-buy detail reads
						// directFlag, so the two parsers expect different key spellings.
						vo.setDirectFlag(oj.getString("derectFlag"));
						vo.setDetail(oj.getString("detail"));
						vo.setRealApplyNum(oj.getString("realApplyNum"));
						vo.setProductPic(oj.getString("pictureUrl"));
						vo.setProcessStatus(oj.getString("processStatus"));
						vo.setGroupNumPrice(oj.getString("groupNumPrice"));
						vo.setZhekou(oj.getString("zhekou"));
						vo.setPackingAmount(oj.getString("packingAmount"));
						// Tags the item as group buy: productflag TG, type 2.
						vo.setProductflag("TG");
						vo.setType(2);
						vo.setSaleman(issaleman);
						// Keeps only entries whose processStatus is "3" (marked as reviewed in the
						// field comment) and whose orientStr is empty. Rejected entries are still
						// fully parsed first, so a missing key in one of them also fails the list.
						if (vo.getProcessStatus().equals("3")&&vo.getOrientStr().equals("")) {
							productList.add(vo);
						}
					}
					product.setIsSuccess(1);
					product.setProductList(productList);//成功
				}else if (type==4) {//特供
					// Special-supply list: normal-list keys plus purchase-state, limit and date
					// fields; items are tagged TEGONG with type 3.
					JSONArray jsonProductList = result.getJSONArray("productList");
					String totalAmount=result.getString("totalAmount");
					product.setTotalAmount(totalAmount);
					int canNextPage=1;
					if (curPage*6 >=Integer.parseInt(totalAmount)) {
						canNextPage=2;//不可以刷新
					}
					if (Integer.parseInt(totalAmount)<4) {
						canNextPage=2;//不可以刷新
					}
					product.setCanRefresh(canNextPage);
					
					for(int i=0;i<jsonProductList.length();i++){
						JSONObject oj=jsonProductList.getJSONObject(i);
						Product vo=new Product();
						vo.setProviderName(oj.getString("providerName"));
						vo.setProductCode(oj.getString("productCode"));
						vo.setProducingArea(oj.getString("producingArea"));
						vo.setMarketPrice(oj.getString("retailPrice"));
						vo.setProductPic(oj.getString("pictureUrl"));
						vo.setStockAmount(oj.getString("stockAmount"));
						vo.setSaleStatus(oj.getString("saleStatus"));
						vo.setIsBuy(oj.getString("isBuy"));
						vo.setShoppingCartId(oj.getString("shoppingCartId"));
						vo.setAlreadyBuyAmount(oj.getString("alreadyBuyAmount"));
						vo.setAppPrice(oj.getString("appPrice"));
						// salePrice and fullSalePrice are separate server values, a sale price and
						// a retail price per the inline comments.
						vo.setSalePrice(oj.getString("salePrice"));//销售价
						vo.setFullSalePrice(oj.getString("fullSalePrice"));//零售价
						vo.setProductName(oj.getString("productName"));
						vo.setPackingUnit(oj.getString("packingUnit"));
						vo.setLimitAmount(oj.getString("limitAmount"));
						vo.setStartDate(oj.getString("startDate"));
						vo.setEndDate(oj.getString("endDate"));
						vo.setApproveDate(oj.getString("approveDate"));
						vo.setSalePackingAmount(oj.getString("salePackingAmount"));
						vo.setPackingAmount(oj.getString("packingAmount"));
						vo.setProductflag("TEGONG");
						vo.setSaleman(issaleman);
						vo.setType(3);
						productList.add(vo);
					}
					product.setIsSuccess(1);
					product.setProductList(productList);//成功
				}
			}else{
				// Failure path: isSuccess 0 with an empty, non-null list, so callers can iterate
				// without a null check. totalAmount and canRefresh stay unset.
				product.setIsSuccess(0);
				product.setProductList(productList);
			}
			return product;
		} catch (Exception e) {
			// The stack trace is printed before rethrowing; toDetail does not print.
			e.printStackTrace();
			
			// An AppException passes through unchanged; every other exception, such as a JSON or
			// number-format error, is wrapped by AppException.network.
			if (e instanceof AppException) {
				throw (AppException)e;
			}
			
			throw AppException.network(e);
		}
	}
	/**
	 * Parses a single-product response into one new Product. The server message goes into msg. On
	 * success, type picks the key layout and isSuccess becomes 1; otherwise isSuccess is 0 and all
	 * data fields stay unset. Unlike toList it sets neither productflag nor the kind code, so the
	 * caller must track which type it requested.
	 */
	public Product toDetail(String newStr,int type) throws AppException  {
		Product product = new Product();
		try {
			JSONObject oj = new JSONObject(newStr);
			String message = oj.getString("message");
			product.setMsg(message);
			// A success whose type is outside 1 to 4 returns a product carrying only the message,
			// with no success flag set here.
			if(message.equals("success"))
			{
				if (type==1) {//普通商品详情
					// Normal detail reads every field from the top-level object. Unlike the normal
					// list, it reads the promo keys unconditionally, so they must always be
					// present.
					product.setProductCode(oj.getString("productCode"));
					product.setProviderName(oj.getString("providerName"));
					product.setPackingUnit(oj.getString("packingUnit"));
					product.setMarketPrice(oj.getString("retailPrice"));
					product.setSalePrice(oj.getString("salePrice"));
					product.setFullSalePrice(oj.getString("fullSalePrice"));
					product.setProducingArea(oj.getString("producingArea"));
					product.setProductName(oj.getString("productName"));
					product.setStockAmount(oj.getString("stockAmount"));
					product.setProductPic(oj.getString("pictureUrl"));
					// The JSON key is spell; the field it fills is sprll.
					product.setSprll(oj.getString("spell"));
					product.setAuthorizeNumber(oj.getString("authorizeNumber"));
					product.setProductTypeName(oj.getString("productTypeName"));
					product.setMedicamentName(oj.getString("medicamentName"));
					product.setMedicalInsuranceName(oj.getString("medicalInsuranceName"));
					product.setPackingAmount(oj.getString("packingAmount"));
					product.setMinPackingNumber(oj.getString("minPackingNumber"));
					product.setOtcTypeName(oj.getString("otcTypeName"));
					product.setI_compose(oj.getString("i_compose"));
					product.setI_character(oj.getString("i_character"));
					product.setI_function(oj.getString("i_function"));
					product.setI_usage(oj.getString("i_usage"));
					product.setI_badness(oj.getString("i_badness"));
					product.setI_taboo(oj.getString("i_taboo"));
					product.setI_notice(oj.getString("i_notice"));
					product.setI_reciprocity(oj.getString("i_reciprocity"));
					product.setI_store(oj.getString("i_store"));
					product.setI_packing(oj.getString("i_packing"));
					product.setI_validity(oj.getString("i_validity"));
					product.setI_standard(oj.getString("i_standard"));
					product.setIsFavorite(oj.getString("isFavorite"));
					product.setSalePackingAmount(oj.getString("salePackingAmount"));
					product.setBarCode(oj.getString("barCode"));
					product.setApproveDate(oj.getString("approveDate"));
					product.setSaleStatus(oj.getString("saleStatus"));//是否下架
					product.setPromoFlag(oj.getString("promoFlag"));
					product.setPromoPolicyTitle(oj.getString("promoPolicyTitle"));
					product.setPromoStartDate(oj.getString("promoStartDate"));
					product.setPromoEndDate(oj.getString("promoEndDate"));
					product.setIsSuccess(1);
				}else if (type==2) {//秒杀详情
					// Flash-sale detail: top-level keys covering catalogue facts, label text,
					// promo data, purchase state and the promotion-prefixed fields.
					product.setProviderName(oj.getString("providerName"));
					product.setProductCode(oj.getString("productCode"));
					product.setProducingArea(oj.getString("producingArea"));
					product.setMarketPrice(oj.getString("retailPrice"));
					product.setProductPic(oj.getString("pictureUrl"));
					product.setStockAmount(oj.getString("stockAmount"));
					product.setSaleStatus(oj.getString("saleStatus"));
					product.setIsBuy(oj.getString("isBuy"));
					product.setShoppingCartId(oj.getString("shoppingCartId"));
					product.setAlreadyBuyAmount(oj.getString("alreadyBuyAmount"));
					product.setSalePrice(oj.getString("salePrice"));//销售价格
					product.setFullSalePrice(oj.getString("fullSalePrice"));//零售
					product.setProductName(oj.getString("productName"));
					product.setPackingUnit(oj.getString("packingUnit"));
					product.setSprll(oj.getString("spell"));//助记码
					product.setAuthorizeNumber(oj.getString("authorizeNumber"));//批准文号
					product.setProductTypeName(oj.getString("productTypeName"));
					product.setMedicalInsuranceName(oj.getString("medicalInsuranceName"));
					product.setPackingAmount(oj.getString("packingAmount"));
					product.setMinPackingNumber(oj.getString("minPackingNumber"));
					product.setOtcTypeName(oj.getString("otcTypeName"));
					product.setMedicamentName(oj.getString("medicamentName"));
					//详情
					product.setI_compose(oj.getString("i_compose"));
					product.setI_character(oj.getString("i_character"));
					product.setI_function(oj.getString("i_function"));
					product.setI_usage(oj.getString("i_usage"));
					product.setI_badness(oj.getString("i_badness"));
					product.setI_taboo(oj.getString("i_taboo"));
					product.setI_notice(oj.getString("i_notice"));
					product.setI_reciprocity(oj.getString("i_reciprocity"));
					product.setI_store(oj.getString("i_store"));
					product.setI_packing(oj.getString("i_packing"));
					product.setI_validity(oj.getString("i_validity"));
					product.setI_standard(oj.getString("i_standard"));
					//秒杀详情
					product.setPromoFlag(oj.getString("promoFlag"));
					product.setPromoPolicyTitle(oj.getString("promoPolicyTitle"));
					product.setPromoStartDate(oj.getString("promoStartDate"));
					product.setPromoEndDate(oj.getString("promoEndDate"));
					
					product.setSalePackingAmount(oj.getString("salePackingAmount"));
					product.setBarCode(oj.getString("barCode"));
					
					product.setItemId(oj.getString("itemId"));
					product.setPromotionItemType(oj.getString("promotionItemType"));
					product.setPromotionId(oj.getString("promotionId"));
					product.setPromotionPrice(oj.getString("promotionPrice"));
					product.setPromotionTotal(oj.getString("promotionTotal"));
					product.setPromotionSingleL(oj.getString("promotionSingleL"));
					product.setPromotionSingleS(oj.getString("promotionSingleS"));
					// Detail fills the promotion-prefixed time, policy and remark fields, while
					// the flash-sale list fills startTime, endTime, policy and remark.
					product.setPromotionStartTime(oj.getString("promotionStartTime"));
					product.setPromotionEndTime(oj.getString("promotionEndTime"));
					product.setPromotionPolicy(oj.getString("promotionPolicy"));
					product.setPromotionRemark(oj.getString("promotionRemark"));
					product.setBuyCount(oj.getString("buyCount"));
					product.setIsFavorite(oj.getString("isFavorite"));
					product.setIsSuccess(1);
				}else if (type==3) {//团购详情
					// Group-buy detail nests its data. Product facts come from the first element
					// of productDetail and any further elements are ignored; an empty array throws
					// and fails the parse.
					JSONObject object = oj.getJSONArray("productDetail").getJSONObject(0);
					product.setProductCode(object.getString("productCode"));
					product.setProductName(object.getString("productName"));
					product.setProviderName(object.getString("providerName"));
					product.setProducingArea(object.getString("producingArea"));
					product.setAuthorizeNumber(object.getString("authorizeNumber"));
					// Label keys here are camelCase (iCompose, not i_compose), and badness, notice
					// and reciprocity are not read.
					product.setI_compose(object.getString("iCompose"));
					product.setI_character(object.getString("iCharacter"));
					product.setI_function(object.getString("iFunction"));
					product.setI_usage(object.getString("iUsage"));
					product.setI_taboo(object.getString("iTaboo"));
					product.setI_store(object.getString("iStore"));
					product.setI_packing(object.getString("iPacking"));
					product.setI_validity(object.getString("iValidity"));
					product.setI_standard(object.getString("iStandard"));

					product.setProductPic(object.getString("pictureUrl"));
					
					// orientStr is read from the top-level object, not from productDetail.
					product.setOrientStr(oj.getString("orientStr")); 
					// 顺序标志为空时才读取团购信息
					if (oj.getString("orientStr").equals("")) {
					    
					
					// Reached only when orientStr is empty; otherwise the prices, group counts,
					// dates, audit fields and start-set lists stay unset or empty. Group facts
					// come from the first element of groupDetail, reusing the object variable.
					object = oj.getJSONArray("groupDetail").getJSONObject(0);
					product.setRetailPrice(object.getString("retailPrice"));
					product.setOriginalPrice(object.getString("originalPrice"));
					product.setUnit(object.getString("unit"));
					product.setGroupTotal(object.getString("groupTotal"));
					product.setGroupNumPrice(object.getString("groupNumPrice"));
					product.setOpZhe(object.getString("opZhe"));
					product.setOpPrice(object.getString("opPrice"));
					product.setGroupNumMax(object.getString("groupNumMax"));
					product.setGroupNumMin(object.getString("groupNumMin"));
					product.setStartTime(object.getString("startTime"));
					product.setEndTime(object.getString("endTime"));
					product.setDirectFlag(object.getString("directFlag"));
					product.setDetail(object.getString("detail"));
					product.setAllJoinNum(object.getString("allJoinNum"));
					product.setRealJoinNum(object.getString("realJoinNum"));
					product.setAllApplyNum(object.getString("allApplyNum"));
					product.setRealApplyNum(object.getString("realApplyNum"));
					product.setRealTradePrice(object.getString("realTradePrice"));
					product.setRemark(object.getString("remark"));
					product.setCreateUser(object.getString("createUser"));
					product.setCreateTime(object.getString("createTime"));
					product.setUpdateUser(object.getString("updateUser"));
					product.setUpdateTime(object.getString("updateTime"));
					product.setProcessStatus(object.getString("processStatus"));
					
					// Each groupStartSet entry adds one element to each of the four parallel
					// lists, in array order. E.g. two entries give lists of size 2, and index 1 of
					// sNum and index 1 of gPrice come from the same entry.
					JSONArray jsonProductList = oj.getJSONArray("groupStartSet");
					ArrayList<String> gIdSett = new ArrayList<String>();
					ArrayList<String> sNumt = new ArrayList<String>();
					ArrayList<String> gNumt = new ArrayList<String>();
					ArrayList<String> gPricet = new ArrayList<String>();
					
					for(int i=0;i<jsonProductList.length();i++){
						object=jsonProductList.getJSONObject(i);
						gIdSett.add(object.getString("groupId"));
						sNumt.add(object.getString("startNum"));
						gNumt.add(object.getString("groupNum"));
						gPricet.add(object.getString("groupPrice"));
					}
					// Swaps in freshly built lists, replacing the empty ones from the field
					// initializers.
					product.setgIdSet(gIdSett);
					product.setsNum(sNumt);
					product.setgNum(gNumt);
					product.setgPrice(gPricet);
					 
					}
					// Success is set even when the group block was skipped because orientStr was
					// non-empty.
					product.setIsSuccess(1);
				}else if (type==4) { //特供
					// Special-supply detail: the flash-sale catalogue and label keys plus
					// appPrice, limitAmount, startDate and endDate, without any promotion fields.
					product.setProviderName(oj.getString("providerName"));
					product.setProductCode(oj.getString("productCode"));
					product.setProducingArea(oj.getString("producingArea"));
					product.setMarketPrice(oj.getString("retailPrice"));
					product.setProductPic(oj.getString("pictureUrl"));
					product.setStockAmount(oj.getString("stockAmount"));
					product.setSaleStatus(oj.getString("saleStatus"));
					product.setIsBuy(oj.getString("isBuy"));
					product.setShoppingCartId(oj.getString("shoppingCartId"));
					product.setAlreadyBuyAmount(oj.getString("alreadyBuyAmount"));
					product.setAppPrice(oj.getString("appPrice"));
					product.setSalePrice(oj.getString("salePrice"));//销售价
					product.setFullSalePrice(oj.getString("fullSalePrice"));
					product.setProductName(oj.getString("productName"));
					product.setPackingUnit(oj.getString("packingUnit"));
					product.setSprll(oj.getString("spell"));
					product.setAuthorizeNumber(oj.getString("authorizeNumber"));
					product.setProductTypeName(oj.getString("productTypeName"));
					product.setMedicalInsuranceName(oj.getString("medicalInsuranceName"));
					product.setPackingAmount(oj.getString("packingAmount"));
					product.setMinPackingNumber(oj.getString("minPackingNumber"));
					product.setOtcTypeName(oj.getString("otcTypeName"));
					product.setMedicamentName(oj.getString("medicamentName"));
					product.setI_compose(oj.getString("i_compose"));
					product.setI_character(oj.getString("i_character"));
					product.setI_function(oj.getString("i_function"));
					product.setI_usage(oj.getString("i_usage"));
					product.setI_badness(oj.getString("i_badness"));
					product.setI_taboo(oj.getString("i_taboo"));
					product.setI_notice(oj.getString("i_notice"));
					product.setI_reciprocity(oj.getString("i_reciprocity"));
					product.setI_store(oj.getString("i_store"));
					product.setI_packing(oj.getString("i_packing"));
					product.setI_validity(oj.getString("i_validity"));
					product.setI_standard(oj.getString("i_standard"));

					// limitAmount, startDate and endDate are read only for special-supply items.
					product.setLimitAmount(oj.getString("limitAmount"));
					product.setStartDate(oj.getString("startDate"));
					product.setEndDate(oj.getString("endDate"));
					
					product.setSalePackingAmount(oj.getString("salePackingAmount"));
					product.setBarCode(oj.getString("barCode"));
					product.setApproveDate(oj.getString("approveDate"));
					
					product.setIsSuccess(1);
				}
			}
			else{
				// Any message other than success leaves every data field unset.
				product.setIsSuccess(0);
			}
		    return product;
		}catch(Exception e){
			// Same exception mapping as toList, but without printing the stack trace.
			if (e instanceof AppException) {
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
	}
}
