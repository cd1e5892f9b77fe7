/*
 * Unit tests of the JSON parsers in com.app.bean, fed hand-built replies with no server. They
 * cover the paging flag that Product.toList computes, the AppException raised when the cart or
 * advertising reply lacks a key, and the filter applied to group-buy items.
 */
package com.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.app.AppException;

import org.junit.Test;

/** 服务器答复解析的规则：分页标志与缺少字段时的异常 */
public class ParserRulesTest {

	private static String products(int total) {
		// totalAmount is written as a quoted string and productList is empty, so only the total
		// changes between cases.
		return "{\"message\":\"success\",\"totalAmount\":\"" + total + "\",\"productList\":[]}";
	}

	@Test
	public void pagingFlagStopsAtLastPageAndForSmallTotals() throws Exception {
		Product parser = new Product();
		assertEquals(1, parser.toList(products(10), 1, 1, false).getCanRefresh());
		assertEquals(2, parser.toList(products(12), 2, 1, false).getCanRefresh());
		assertEquals(2, parser.toList(products(3), 0, 1, false).getCanRefresh());
	}

	@Test
	public void cartWithMissingKeyIsAnAppException() {
		try {
			// Only AppException is caught; an unchecked exception would leave the method and fail
			// the test.
			new ShoppingCart().toList("{\"message\":\"success\",\"totalMoney\":\"1\"}");
			fail("缺少 shoppingCartList 应抛出 AppException");
		} catch (AppException e) {
			// 预期
		}
	}

	/** 团购列表一项：筛选所读的键取给定值，其余键为空 */
	private static String group(String code, String processStatus, String orientStr) {
		// Every other key is written with an empty value, so the items differ only in the three
		// parameters.
		StringBuilder sb = new StringBuilder("{\"productCode\":\"" + code + "\",\"processStatus\":\"" + processStatus
				+ "\",\"orientStr\":\"" + orientStr + "\"");
		for (String k : new String[] { "groupId", "providerCode", "chsName", "engName", "providerName", "productArea",
				"authorizeNumber", "retailPrice", "originalPrice", "unit", "groupTotal", "groupNumMax", "groupNumMin",
				"startTime", "endTime", "derectFlag", "detail", "realApplyNum", "pictureUrl", "groupNumPrice", "zhekou",
				"packingAmount" })
			sb.append(",\"").append(k).append("\":\"\"");
		return sb.append('}').toString();
	}

	@Test
	public void groupListKeepsOnlyApprovedUnorderedGroups() throws Exception {
		// B differs from A only in processStatus 1, and C differs only in orientStr 1, so each
		// condition drops one item on its own; productTotal stays 3 although only one item is
		// kept.
		String json = "{\"message\":\"success\",\"productTotal\":\"3\",\"products\":[" + group("A", "3", "") + ","
				+ group("B", "1", "") + "," + group("C", "3", "1") + "]}";
		Product list = new Product().toList(json, 1, 3, false);
		assertEquals(1, list.getProductList().size());
		assertEquals("A", list.getProductList().get(0).getProductCode());
	}

	@Test
	public void adWithoutMediaTypeFailsTheWholeList() {
		try {
			// One item without medtype makes toList throw, rather than just leaving that item out.
			new Advertising().toList("{\"pictures\":[{\"adsTitle\":\"t\",\"adsUrl\":\"u\",\"adsType\":\"1\","
					+ "\"adsClickUrl\":\"P1\",\"typeCode\":\"\"}]}");
			fail("缺少 medtype 应抛出 AppException");
		} catch (AppException e) {
			// 预期：主页据此提示“轮换广告获取失败。”
		}
	}
}
