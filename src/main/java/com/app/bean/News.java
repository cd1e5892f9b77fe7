/*
 * Parses the server's JSON for a news list page or a single news item into new News objects. The
 * instance the method is called on is never changed. A list result puts its items in newsList and
 * sets canRefresh from the page number, page size and the server's total. A detail result sets
 * fields on the returned object itself. Any parse failure is rethrown as a network AppException.
 */
package com.app.bean;

import com.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯实体类：列表项、详情，以及列表结果(newsList)
 */
@SuppressWarnings("serial")
public class News extends Base {

	private String newsId;
	private String title;
	//发布日期
	private String pubDate;
	//创建日期(下拉刷新时取最新一条的)
	private String createDate;
	//来源
	private String softwareName;
	//内容(HTML)
	private String newsContent;
	//1:还有下页 2:已全部加载
	private int canRefresh;
	/**
	 * This starts as an empty list, so a fresh News never returns null from getNewsList unless it
	 * is replaced with null.
	 */
	private List<News> newsList = new ArrayList<News>();

	/**
	 * 解析资讯列表，每页pageSize条
	 */
	public News toList(String newStr, int curPage, int pageSize) throws AppException {
		// The method works on a new object and leaves the receiver as it was.
		News news = new News();
		List<News> list = new ArrayList<News>();
		try {
			JSONObject result = new JSONObject(newStr);
			// getString throws when "message" is absent. That path ends in the network
			// AppException below.
			String message = result.getString("message");
			news.setMsg(message);
			if (message.equals("success")) {
				JSONArray jsonList = result.getJSONArray("newsList");
				// The total is a string in the JSON and parseInt fails on anything else.
				int total = Integer.parseInt(result.getString("total"));
				// Example: curPage 3 with pageSize 10 against a total of 30 gives 30 >= 30, so the
				// value is 2 and loading stops. A total of 31 gives 1, so one more page follows.
				news.setCanRefresh(curPage * pageSize >= total ? 2 : 1);
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject item = jsonList.getJSONObject(i);
					News entry = new News();
					entry.setNewsId(item.getString("newsId"));
					entry.setTitle(item.getString("title"));
					entry.setPubDate(item.getString("pubDate"));
					// List items get createDate, which toDetail does not read. softwareName and
					// newsContent stay null on list items.
					entry.setCreateDate(item.getString("createDate"));
					list.add(entry);
				}
				news.setIsSuccess(1);
			} else {
				news.setIsSuccess(0);
			}
			// This runs on both success and failure, so the result always holds a list, possibly
			// empty.
			news.setNewsList(list);
		} catch (Exception e) {
			// Only non-AppException errors are wrapped, and all of them become network errors.
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return news;
	}

	/**
	 * 解析资讯详情
	 */
	public News toDetail(String newStr) throws AppException {
		News news = new News();
		try {
			JSONObject result = new JSONObject(newStr);
			String message = result.getString("message");
			news.setMsg(message);
			// On failure only msg and isSuccess 0 are set, and every other field stays null.
			if (message.equals("success")) {
				news.setNewsId(result.getString("newsId"));
				news.setTitle(result.getString("title"));
				news.setPubDate(result.getString("pubDate"));
				news.setSoftwareName(result.getString("softwareName"));
				// This is the HTML body. Because it and softwareName are read with getString, the
				// call fails if either is missing.
				news.setNewsContent(result.getString("newsContent"));
				news.setIsSuccess(1);
			} else {
				news.setIsSuccess(0);
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return news;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSoftwareName() {
		return softwareName;
	}

	public void setSoftwareName(String softwareName) {
		this.softwareName = softwareName;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	/**
	 * This is 0 on a detail result or on a failed list parse, since only a successful toList sets
	 * it.
	 */
	public int getCanRefresh() {
		return canRefresh;
	}

	public void setCanRefresh(int canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * This holds one page's items, and the caller merges pages.
	 */
	public List<News> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<News> newsList) {
		this.newsList = newsList;
	}
}
