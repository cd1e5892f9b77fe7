/*
 * Shows a help screen of question-and-answer entries whose text lives in the helpGuide JSON
 * string. onCreate sets the layout and title, then initView parses that string, copies each
 * entry's title and content into a map, and hands the maps to ListViewHelpGuideAdapter, which
 * binds them to the title and content views of each row. A MyListener given the row count then
 * expands and collapses rows on tap.
 */
package com.app.ui.help;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.app.R;
import com.app.adapter.ListViewHelpGuideAdapter;
import com.app.base.DetailBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideHelp extends DetailBaseActivity {

	private Context context;
	private ListView listView; // 帮助列表
	private JSONArray list;
	/**
	 * Parsed by the lenient org.json tokenizer, which accepts the unquoted keys and single-quoted
	 * values used here. Every entry needs both a title and a content key, because getString throws
	 * on a missing key and that ends the whole build.
	 */
	private String helpGuide = "{helpGuide:[" + "{title:'用户如何登录？怎样注册为会员？',"
			+ "content:'掌上医药是为康健网会员用户方便查询，下单的手机应用程序，用户只需输入康健网的会员账号，"
			+ "密码，即可登录。新用户注册方式请参考http：//www.medshop.example中“会员注册与登录”方式。'},"
			+ "{title:'登录用户如何下单？',"
			+ "content:'会员登录后，进入“产品搜索”中搜索您所需要的产品，并选择购买数量后加入购物车，最后确定购买下单。'},"
			+ "{title:'付款方式有哪些？',"
			+ "content:'会员登录进入支付页面后，点击确认支付按钮，即可跳转到网上银行的支付页面。"
			+ "您可以选择登录银联账号进行付款；也可以选择所有主流银行储蓄卡和信用卡进行身份确认及付款操作。"
			+ "支付方式的详细操作方法/注意事项等，请参见http://www.medshop.example-付款方式。'},"
			+ "{title:'何时配送订单？',"
			+ "content:'1.周一至周日： 8：00---17：30" + "(节假日不休).\n"
			+ "2.“五一”、“十一”、“春节”等法定休假日期间," + "如您需要急购,请打电话：0571-55501000与我们联系.\n"
			+ "3.邮寄业务时间：周一至周六." + "\n配送方式有哪些？\n"
			+ "1.客户自提： 本公司在杭州市区设立客户接待站,客户可乘坐公司提供的班车前往.\n"
			+ "接待站地址：杭州市文景路88号青枫商务楼(TEL：0571-55502000).\n"
			+ "公司班车每天往返于市区接待站与萧山公司本部.班车时间为：\n"
			+ "上午：7：30(和平小区发车往萧山)-8：00(到萧山)(冬季延迟30min);\n"
			+ "上午：8：10左右(萧山往青枫)-9：00(到青枫)(冬季延迟30min);\n"
			+ "上午：9：30(青枫往萧山)-10：00(到萧山);\n" + "下午：13：30(萧山往青枫)-14：00(到青枫);\n"
			+ "下午：14：00(青枫往萧山)-14：30(到萧山);\n" + "下午：17：00(萧山往和平小区).\n" + "2.送货上门：\n"
			+ "本公司提供自备运输车辆的送货服务.杭州市各县区,嘉兴,湖州,金华,绍兴,宁波等地区,"
			+ "均提供免费送货服务.具体请向销售部门咨询.\n" + "3.快件托运：\n"
			+ "温州,丽水,衢州等地市,可提供快件托运配送服务;或委托第三方物流.\n" + "4.邮寄配送：\n"
			+ "配送范围，请参见http：//www.medshop.example" + "'},"
			+ "{title:'售后服务包括了哪些范围？',"
			+ "content:'“康健网”可以给客户提供多种售后服务,如货款到帐查询,发货进程查询,药品质量咨询等等."
			+ "联系方式可查阅本网站“在线客服”提供的联系电话/传真/电子邮箱.'},"
			+ "{title:'货物质量咨询及处理方式？',"
			+ "content:'一旦发现货物质量问题,可立即与本公司业务人员取得联系,根据具体情况作出处理;也可直接联系公司质量管理部," + "联系电话：0571-55503000.我们"
			+ "的工作人员将在第一时间给予答复和妥善处理.'}" + "]}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_guide);
		toBackAndTitle(R.string.help_guide);
		initView();
	}

	private void initView() {
		try {
			context = this;
			JSONObject jo = new JSONObject(helpGuide);
			list = jo.getJSONArray("helpGuide");
			listView = (ListView) findViewById(R.id.help_guide_list);
			// 生成动态数组，并且转入数据
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			// Entries keep their order from the string, so the first question is position 0.
			for (int i = 0; i < list.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", list.getJSONObject(i).getString("title")); // 动态数据
				map.put("content", list.getJSONObject(i).getString("content")); // 动态数据
				listItem.add(map);
				System.out.println(map);
			}
			// 生成适配器的Item和动态数组对应的元素
			ListViewHelpGuideAdapter listItemAdapter = new ListViewHelpGuideAdapter(
					this,
					listItem, // 数据源
					R.layout.help_guide_list, // ListItem的XML实现
					// 动态数组与ListItem对应的子项
					new String[] {
							"title", "content" },
					new int[] { R.id.help_guide_listitem_title,
							R.id.help_guide_listitem_content });
			listView.setAdapter(listItemAdapter);
			// The row count lets the listener pick out the last row, e.g. with the six entries
			// here, position 5.
			listView.setOnItemClickListener(new MyListener(this, listItem
					.size(), listView));
		} catch (JSONException e) {
			// Any JSONException above skips the remaining steps, so the list gets no adapter and
			// no click listener and the screen stays empty.
			e.printStackTrace();
		}
	}
}
