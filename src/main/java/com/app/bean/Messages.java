/*
 * Parses the server's JSON for a message list page or a single message into new Messages objects.
 * The instance the method is called on is never changed. A list result holds its entries in
 * messageList and a canRefresh flag for paging. A detail result holds its fields directly. Any
 * JSON or number parse error becomes a network AppException.
 */
package com.app.bean;

import com.app.AppException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息实体类：列表项、详情，以及列表结果(messageList)
 */
@SuppressWarnings("serial")
public class Messages extends Base {

	private String messageId;
	private String messageName;
	//推送时间
	private String pushDate;
	//内容(HTML)
	private String messageContent;
	//0:未读 1:已读
	private String isRead;
	//1:还有下页 2:已全部加载
	private int canRefresh;
	/**
	 * This is initialised to an empty list, so a fresh instance never returns null from
	 * getMessageList unless setMessageList(null) is called.
	 */
	private List<Messages> messageList = new ArrayList<Messages>();

	/**
	 * 解析消息列表，每页pageSize条
	 */
	public Messages toList(String newStr, int curPage, int pageSize) throws AppException {
		// A new result object is returned, and the receiver's fields are left untouched.
		Messages messages = new Messages();
		List<Messages> list = new ArrayList<Messages>();
		try {
			JSONObject result = new JSONObject(newStr);
			// org.json getString throws if the key is absent. That failure goes to the catch
			// below, so missing fields make the whole call fail.
			String message = result.getString("message");
			messages.setMsg(message);
			if (message.equals("success")) {
				JSONArray jsonList = result.getJSONArray("messageList");
				// The total arrives as a string. A non-numeric value throws NumberFormatException,
				// which is wrapped below.
				int total = Integer.parseInt(result.getString("total"));
				// Example: on page 2 with 10 per page, a total of 20 gives 20 >= 20, so the value
				// is 2 and there is nothing more to load. A total of 25 gives 1, so there is
				// another page.
				messages.setCanRefresh(curPage * pageSize >= total ? 2 : 1);
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject item = jsonList.getJSONObject(i);
					Messages entry = new Messages();
					// List entries carry id, name, push date and read flag only. messageContent is
					// filled only by toDetail.
					entry.setMessageId(item.getString("messageId"));
					entry.setMessageName(item.getString("messageName"));
					entry.setPushDate(item.getString("pushDate"));
					entry.setIsRead(item.getString("isRead"));
					list.add(entry);
				}
				messages.setIsSuccess(1);
			} else {
				messages.setIsSuccess(0);
			}
			// The list is set in both branches, so a failed response still has an empty list,
			// never a stale one.
			messages.setMessageList(list);
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return messages;
	}

	/**
	 * 解析消息详情
	 */
	public Messages toDetail(String newStr) throws AppException {
		Messages messages = new Messages();
		try {
			JSONObject result = new JSONObject(newStr);
			String message = result.getString("message");
			messages.setMsg(message);
			// Any message other than "success" gives isSuccess 0, and msg keeps the server text
			// for display.
			if (message.equals("success")) {
				messages.setMessageId(result.getString("messageId"));
				messages.setMessageName(result.getString("messageName"));
				messages.setPushDate(result.getString("pushDate"));
				// The content is HTML. The detail response has no isRead field, so isRead stays
				// null on this result.
				messages.setMessageContent(result.getString("messageContent"));
				messages.setIsSuccess(1);
			} else {
				messages.setIsSuccess(0);
			}
		} catch (Exception e) {
			if (e instanceof AppException)
				throw (AppException) e;
			throw AppException.network(e);
		}
		return messages;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public int getCanRefresh() {
		return canRefresh;
	}

	public void setCanRefresh(int canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * After toList this is the list for one page only. Callers that page must append it to their
	 * own data.
	 */
	public List<Messages> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<Messages> messageList) {
		this.messageList = messageList;
	}
}
