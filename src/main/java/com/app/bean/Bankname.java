/*
 * Matches the first six digits of a card number, starting at a given offset, against a fixed table
 * of issuer numbers and returns the card name. If nothing matches, it returns an empty string.
 */
package com.app.bean;

/**
 * 按卡号前6位(发卡行识别码)识别银行卡所属银行；返回的名称以4字的银行名开头
 */
public class Bankname {

	//发卡行识别码与银行卡名称
	private static final String[][] BANK_BIN = {
		{ "622202", "工商银行·牡丹灵通卡" },
		{ "622208", "工商银行·牡丹灵通卡" },
		{ "621226", "工商银行·借记卡" },
		{ "620200", "工商银行·借记卡" },
		{ "621700", "建设银行·龙卡储蓄卡" },
		{ "622700", "建设银行·龙卡储蓄卡" },
		{ "436742", "建设银行·龙卡储蓄卡" },
		{ "622848", "农业银行·金穗通宝卡" },
		{ "622845", "农业银行·金穗通宝卡" },
		{ "621661", "中国银行·借记卡" },
		{ "456351", "中国银行·长城电子借记卡" },
		{ "622588", "招商银行·一卡通" },
		{ "621483", "招商银行·一卡通" },
		{ "622262", "交通银行·太平洋借记卡" },
		{ "622260", "交通银行·太平洋借记卡" },
	};

	/**
	 * 取卡号从offset起的6位查找银行，找不到时返回""
	 * @param cardNo 卡号字符
	 * @param offset 起始位置
	 */
	public static String getNameOfBank(char[] cardNo, int offset) {
		// A null array, or fewer than six characters after offset, returns "" instead of throwing.
		if (cardNo == null || cardNo.length - offset < 6) {
			return "";
		}
		String bin = new String(cardNo, offset, 6);
		// The table is scanned in order and the first exact match is returned. For "622202…" with
		// offset 0, the result is the first entry's name.
		for (String[] bank : BANK_BIN) {
			if (bank[0].equals(bin)) {
				return bank[1];
			}
		}
		return "";
	}
}
