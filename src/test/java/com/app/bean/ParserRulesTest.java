package com.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.app.AppException;

import org.junit.Test;

/** 服务器答复解析的规则：分页标志与缺少字段时的异常 */
public class ParserRulesTest {

	private static String products(int total) {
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
			new ShoppingCart().toList("{\"message\":\"success\",\"totalMoney\":\"1\"}");
			fail("缺少 shoppingCartList 应抛出 AppException");
		} catch (AppException e) {
			// 预期
		}
	}
}
