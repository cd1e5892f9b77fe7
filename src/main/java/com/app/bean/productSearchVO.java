/*
 * Carries a product-list query between screens: the sort order, the search type, the keyword, the
 * category or maker code, and the title for the list. It is Serializable so it can travel in an
 * Intent or Bundle. Every value is a string, and nothing here checks or defaults them.
 */
package com.app.bean;

import java.io.Serializable;

/**
 * 商品查询条件
 */
@SuppressWarnings("serial")
public class productSearchVO implements Serializable {

	//排序：1价格从低到高 2价格从高到低 3最新上架
	private String orderBy;
	//查询类型：promo、superMarket、tuiJian、new、shouCang、manu、yaoLian，空为关键字查询
	private String searchType;
	//关键字
	private String searchWhere;
	//商品类别编码(manu时为厂家编码)
	private String typeCode;
	//模块名称(列表标题)
	private String modelName;

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getSearchWhere() {
		return searchWhere;
	}

	public void setSearchWhere(String searchWhere) {
		this.searchWhere = searchWhere;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
