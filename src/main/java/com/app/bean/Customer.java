/*
 * Holds one buyer record and, on the object that receives toList, the current page of buyers
 * parsed from a JSON reply. toList fills the receiver itself and returns it. It stores the parsed
 * entries in list and sets canRefresh from the page number and the reported total, so a caller can
 * tell when the last page has been reached.
 */
package com.app.bean;

import com.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 公司资料
 */
public class Customer extends Base {
	private String chsName;// 客户名称
	private String buyerCode;// 公司编码
	private String mobile;// 联系方式
	private int canRefresh;
	private int newsCount;
	private int pageSize;
	private List<Customer> list;
	private String spell="";
	private String salesmanNo;// 业务员编码
	private String linkman;
	private Integer page;

	/**
	 * Starts the name, spell and buyer code as empty strings, so their getters return "" rather
	 * than null until they are set.
	 */
	public Customer() {
		this.chsName="";
		this.spell="";
		this.buyerCode="";
	}
	public String getChsName() {
		return chsName;
	}

	public void setChsName(String chsName) {
		this.chsName = chsName;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getNewsCount() {
		return newsCount;
	}

	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}

	public int getCanRefresh() {
		return canRefresh;
	}

	public void setCanRefresh(int canRefresh) {
		this.canRefresh = canRefresh;
	}

	public List<Customer> getList() {
		return list;
	}

	public void setList(List<Customer> list) {
		this.list = list;
	}

	/**
	 * Parses the reply only when "message" equals "success". Otherwise list and canRefresh keep
	 * their earlier values. Any JSON or number error is rethrown as AppException.network.
	 */
	public Customer toList(String newStr,int curPage) throws IOException, AppException {
		List<Customer> newsList = new ArrayList<Customer>();
		try {
			JSONObject jsonReplys = new JSONObject(newStr);
			String message = jsonReplys.getString("message");
			if (message.equals("success")) {
				JSONArray jsonOrderList = jsonReplys.getJSONArray("buyers");
				String totalAmount = jsonReplys.getString("total");// 记录中条数
				int total_page = 1;
				// Pages hold 15 records. For example, curPage 3 with total 40 gives 45 >= 40, so
				// canRefresh becomes 2. With curPage 2, 30 < 40 leaves it at 1.
				if(curPage*15>=Integer.parseInt(totalAmount))
				{
					total_page=2;
				}
				setCanRefresh(total_page);
				for (int i = 0; jsonOrderList != null && i < jsonOrderList.length(); i++) {
				JSONObject item = jsonOrderList.getJSONObject(i);
				Customer buyer = new Customer();
				// Entries whose chsName is empty or only whitespace are dropped, so the list can
				// hold fewer items than the array.
				if(item.getString("chsName")!=null&&!"".equals(item.getString("chsName").trim()))
				{
					
					buyer.setChsName(item.getString("chsName"));
					buyer.setMobile(item.getString("phone"));
					buyer.setBuyerCode(item.getString("buyerCode"));
					newsList.add(buyer);
				}
				
			  }
			setList(newsList);
		    }
		}catch (Exception e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
		// Returns the receiver, not a new object, so a repeated call overwrites list and
		// canRefresh on the same instance.
		return this;

	}

	public String getSalesmanNo() {
		return salesmanNo;
	}

	public void setSalesmanNo(String salesmanNo) {
		this.salesmanNo = salesmanNo;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getBuyerCode() {
		return buyerCode;
	}

	public void setBuyerCode(String buyerCode) {
		this.buyerCode = buyerCode;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public String getMobile() {
		return mobile;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
