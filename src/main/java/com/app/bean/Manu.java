/*
 * Models manufacturer records and parses a paged JSON reply into a new container Manu. The
 * container carries the reply message, a success flag, canRefresh and manuList, and each entry
 * holds one manufacturer's name, sales area, code and amount strings. Errors during parsing are
 * rethrown as AppException.
 */
package com.app.bean;

import com.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *     厂家信息
 *
 *
 */
public class Manu extends Base{
    private String manuName;
    private String manuSaleArea;
    private String manuCode;
    private String productAmount;
    private String viewAmount;
    /**
     * 0 until toList runs. On a successful reply toList sets it to 1 while more pages remain and
     * to 2 once the last page has been reached.
     */
    private int canRefresh=0;
    private List<Manu> manuList=new ArrayList<Manu>();
  

    public int getCanRefresh() {
        return canRefresh;
    }

    public void setCanRefresh(int canRefresh) {
        this.canRefresh = canRefresh;
    }

    public List<Manu> getManuList() {
        return manuList;
    }

    public void setManuList(List<Manu> manuList) {
        this.manuList = manuList;
    }

    public String getManuName() {
        return manuName;
    }

    public void setManuName(String manuName) {
        this.manuName = manuName;
    }

    public String getManuSaleArea() {
        return manuSaleArea;
    }

    public void setManuSaleArea(String manuSaleArea) {
        this.manuSaleArea = manuSaleArea;
    }

    public String getManuCode() {
        return manuCode;
    }

    public void setManuCode(String manuCode) {
        this.manuCode = manuCode;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getViewAmount() {
        return viewAmount;
    }

    public void setViewAmount(String viewAmount) {
        this.viewAmount = viewAmount;
    }

    /**
     * Builds a new Manu and leaves the receiver unchanged. The message is stored before it is
     * checked, so a caller can read it even when isSuccess is 0.
     */
    public Manu toList(String newStr,int curPage) throws AppException {
		Manu manu=new Manu();
		List<Manu> manuList=new ArrayList<Manu>();
        try {
			JSONObject  jsonReplys = new JSONObject(newStr);
			String message = jsonReplys.getString("message");
			manu.setMsg(message);
			if(message.equals("success"))
			{
				JSONArray jsonManuList = jsonReplys.getJSONArray("manuList");
				String totalAmount=jsonReplys.getString("totalAmount");//记录中条数
				int total_page=1;
				// Pages hold 10 records. For example, curPage 2 with totalAmount 25 gives 20 < 25,
				// so canRefresh is 1. At curPage 3, 30 >= 25 sets it to 2.
				if(curPage*10>=Integer.parseInt(totalAmount))
				{
					total_page=2;
				}
				manu.setCanRefresh(total_page);
				for (int i = 0; i < jsonManuList.length(); i++) {
					JSONObject  item= jsonManuList.getJSONObject(i);
					Manu entry=new Manu();
					entry.setManuName(item.getString("manuName"));
					entry.setManuSaleArea(item.getString("manuSaleArea"));
					entry.setManuCode(item.getString("manuCode"));
					entry.setProductAmount(item.getString("productAmount"));
					entry.setViewAmount(item.getString("viewAmount"));
					manuList.add(entry);
				  }
				manu.setIsSuccess(1);
				manu.setManuList(manuList);
			}
			else
			{
				// With any other message, manuList stays empty and canRefresh stays 0.
				manu.setIsSuccess(0);
			}
		} catch (Exception e) {
			if(e instanceof AppException)
			{
				throw (AppException)e;
			}
			throw AppException.network(e);
		}
		return manu;
	}
	}
