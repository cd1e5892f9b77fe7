/*
 * Shows discount statistics for a logged-in user whose isYaoLian flag is "1". onCreate binds the
 * views through initView, reads the buyer code and calls loadYaoLian. loadYaoLian fetches a
 * ZheRang on a worker thread and posts it to a Handler, which fills the text views on the UI
 * thread. Two tab buttons switch between layout1 and layout2, and the disabled button marks the
 * tab on screen. The view fields and progressDialog must be set by initView before any result
 * arrives, because the handler writes to them.
 */
package com.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.AppContext;
import com.app.R;
import com.app.base.SuperActivity;
import com.app.bean.ZheRang;
import com.app.common.UIHelper;

/**
 * 药联首页
 */
public class YaoLianActivity extends SuperActivity {
	public final static int BASE_INFO = 0;// 零售商折让基本信息
	public final static int MY_INFO = 1;// 零售商我的折让信息

	/**
	 * Set in onCreate only when the user is logged in, and passed to loadYaoLian as the key for
	 * the discount query.
	 */
	private String buyerCode;
	private Activity activity;
	/**
	 * The Application cast to AppContext. It supplies login state, the buyer code and
	 * getZheRangDetail, which the worker thread calls.
	 */
	private AppContext appContext;
	private Button toBack;
	private TextView ptGrantPer;// 平台折让比例
	private TextView ptSaleAllMoney;// 平台已售金额
	private TextView ptJionNum;// 平台已参与零售商人数（当日统计）
	private TextView ptAvgMoney;// 当前平台已获折让平均值（天）
	private TextView ptCountZrZheRang;// 当前平台总折让(天)
	private TextView ptCountManer;// 本月统计
	private TextView tbGrantPer;// 经销统发送折让比例
	private TextView tbSaleAllMoney;// 经销统已售金额
	private TextView tbJionNum;// 经销商已参与零售商人数
	private TextView tbAvgMoney;// 当前经销商已获折让平均值（天）
	private TextView tbCountZrZheRang;// 当前经销统已获折让金额（天）
	private TextView tbCountZheRang;// 当前经销统已获折让金额（元）
	private TextView mycountZheRang;// 我的已获得折让金额（元）
	private TextView mycountZrZheRang;// 我的已获得折让金额（天）
	private TextView mycountTbZrZheRang;// 我的经销商已获得折让（天）
	private TextView mycountTbZheRang;// 我的经销商已获得折让（元）
	private TextView myusedZrMoney;// 累计使用折让（天）
	private TextView mynext;// 我距下级药联还差
	private TextView todaySaleMoney;// 当天零售额
	private TextView myenableMoney;// 我的可用折让
	private TextView thisPool;//药联奖金池
	private TextView myhistoryOrderMoney;//历史订单总额
	private Button discountTab1, discountTab2;
	private LinearLayout layout1, layout2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yaolian);
		appContext = (AppContext) getApplication();
		UIHelper.checkIsLogin(appContext);
		// 初始化组件
		this.activity = this;
		// Must run before loadYaoLian, because the handler later writes into the TextView fields
		// and cancels the progressDialog that are both assigned in initView.
		initView();
		// A logged-out user gets a login dialog and the screen is finished, so buyerCode stays
		// null.
		if (appContext.isLogin()) {
			buyerCode = appContext.getBuyerCode();
		} else {
			UIHelper.showLoginDialog2(YaoLianActivity.this);
			this.finish();
		}
		// Data loads only when the flag equals the string "1". A null flag or any other value
		// shows a toast and closes the screen.
		if(appContext.getLoginUser().getIsYaoLian()!=null&&appContext.getLoginUser().getIsYaoLian().equals("1")){
			// The worker thread starts before showProcessDia runs. The handler cancels the same
			// progressDialog instance when the result comes back.
			loadYaoLian(buyerCode, progressDialog);
			showProcessDia("数据加载中....", "请稍等......");
		}else{
			UIHelper.ToastMessage(appContext, "您不是药联用户");
			this.finish();
		}
		
	}

	// 组件初始化
	private void initView() {
		// Uses findViewById, so it needs the setContentView call made first in onCreate. Otherwise
		// every field would be null.
		toBack = (Button) findViewById(R.id.yaolian_to_back);
		ptGrantPer = (TextView) findViewById(R.id.pt_grant_per);
		ptSaleAllMoney = (TextView) findViewById(R.id.pt_sale_all_money);
		ptJionNum = (TextView) findViewById(R.id.pt_jion_num);
		ptAvgMoney = (TextView) findViewById(R.id.pt_avg_money);
		ptCountZrZheRang = (TextView) findViewById(R.id.pt_count_zr_zherang);
		ptCountManer = (TextView) findViewById(R.id.pt_count_maner);
		tbGrantPer = (TextView) findViewById(R.id.tb_grant_per);
		tbSaleAllMoney = (TextView) findViewById(R.id.tb_sale_all_money);
		tbJionNum = (TextView) findViewById(R.id.tb_jion_num);
		tbAvgMoney = (TextView) findViewById(R.id.tb_avg_money);
		tbCountZrZheRang = (TextView) findViewById(R.id.tb_count_zr_zhe_rang);
		tbCountZheRang = (TextView) findViewById(R.id.tb_count_zhe_rang);
		todaySaleMoney = (TextView) findViewById(R.id.today_sale_money);
		thisPool = (TextView) findViewById(R.id.this_pool);
		// The same instance is later passed to loadYaoLian, whose handler cancels it.
		progressDialog = new ProgressDialog(this);
		// 折让tab页
		discountTab1 = (Button) findViewById(R.id.discount_tab1);
		discountTab2 = (Button) findViewById(R.id.discount_tab2);
		layout1 = (LinearLayout) findViewById(R.id.yaolian_detail_tab1);
		layout2 = (LinearLayout) findViewById(R.id.yaolian_detail_tab2);
		// BASE_INFO shows layout1 and MY_INFO shows layout2.
		discountTab1.setOnClickListener(this.BtnClick(discountTab1, BASE_INFO));
		discountTab2.setOnClickListener(this.BtnClick(discountTab2, MY_INFO));
		// Tab 1 starts disabled to mark it as the current tab. BtnClick re-enables it once tab 2
		// is chosen.
		discountTab1.setEnabled(false);
		myenableMoney = (TextView) findViewById(R.id.my_enable_money);
		myhistoryOrderMoney = (TextView) findViewById(R.id.my_history_order_money);
		myusedZrMoney = (TextView) findViewById(R.id.my_used_zr_money);
		mycountZrZheRang = (TextView) findViewById(R.id.my_count_zr_zhe_rang);
		mycountZheRang = (TextView) findViewById(R.id.my_count_zhe_rang);
		mycountTbZrZheRang = (TextView) findViewById(R.id.my_count_tb_zr_zhe_rang);
		mycountTbZheRang = (TextView) findViewById(R.id.my_count_tb_zhe_rang);
		mynext = (TextView) findViewById(R.id.my_next);

		toBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YaoLianActivity.this.finish();

			}
		});

	}

	/**
	 * 点击按钮响应方法
	 */
	private View.OnClickListener BtnClick(final Button btn, final int catalog) {
		// The listener compares the captured catalog with the two constants. For MY_INFO it hides
		// layout1, shows layout2, disables discountTab2 and enables discountTab1, so the active
		// tab's button cannot be pressed again.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values other than BASE_INFO and MY_INFO change nothing.
				if (catalog == BASE_INFO) {
					layout2.setVisibility(View.GONE);
					layout1.setVisibility(View.VISIBLE);
					discountTab1.setEnabled(false);
					discountTab2.setEnabled(true);
				}
				if (catalog == MY_INFO) {
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					discountTab2.setEnabled(false);
					discountTab1.setEnabled(true);
				}
			}
		};
	}

	/**
	 * 加载药联网络方法
	 */
	private void loadYaoLian(final String buyerCode,
			final ProgressDialog progressDialog) {
		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// here the UI thread. So handleMessage may touch views safely from the posted result.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs first so the dialog closes whether the fetch succeeded or failed.
				progressDialog.cancel();
				// Catches a null returned by getZheRangDetail, or an exception with no message.
				// Either one shows a network toast and is replaced by a fresh ZheRang, so the
				// branches below never cast or print null.
				if (msg.obj == null) {
					UIHelper.ToastMessage(appContext, "网络异常，请检查您的网络");
					msg.obj = new ZheRang();
				}
				// what 1 is the success code set by the worker thread. Each getter's value is
				// copied into its matching TextView.
				if (msg.what == 1) {

					ZheRang zheRang = (ZheRang) msg.obj;
					ptGrantPer.setText(zheRang.getPtGrantPer());
					ptSaleAllMoney.setText(zheRang.getPtSaleAllMoney());
					ptJionNum.setText(zheRang.getPtJionNum());
					ptAvgMoney.setText(zheRang.getPtAvgMoney());
					ptCountZrZheRang.setText(zheRang.getPtCountZrZheRang());
					ptCountManer.setText(zheRang.getPtCountManer());
					tbGrantPer.setText(zheRang.getTbGrantPer());
					tbSaleAllMoney.setText(zheRang.getTbSaleAllMoney());
					tbJionNum.setText(zheRang.getTbJionNum());
					tbAvgMoney.setText(zheRang.getTbAvgMoney());
					tbCountZrZheRang.setText(zheRang.getTbCountZrZheRang());
					tbCountZheRang.setText(zheRang.getTbCountZheRang());
					todaySaleMoney.setText(zheRang.getTodaySaleMoney());
					thisPool.setText(zheRang.getThisPool());
					myenableMoney.setText(zheRang.getEnableMoney());
					myhistoryOrderMoney.setText(zheRang.getHistoryOrderMoney());
					myusedZrMoney.setText(zheRang.getUsedZrMoney());
					mycountZrZheRang.setText(zheRang.getCountZrZheRang());
					mycountZheRang.setText(zheRang.getCountZheRang());
					mycountTbZrZheRang.setText(zheRang.getCountTbZrZheRang());
					mycountTbZheRang.setText(zheRang.getCountTbZheRang());
					mynext.setText(zheRang.getMyNext());
				}
				// On failure obj holds the exception message, which is appended to the toast text.
				if (msg.what == -1) {
					UIHelper.ToastMessage(appContext, "加载折让信息失败:"
							+ msg.obj);
				}

			}
		};
		// The network call runs off the UI thread. Its result or error travels back only through
		// the Message.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					ZheRang zheRang = appContext.getZheRangDetail(buyerCode);
					msg.obj = zheRang;
					msg.what = 1;
				} catch (Exception e) {
					msg.obj = e.getMessage();
					msg.what = -1;
				}
				// Both the success and the catch paths reach this send, so the handler always runs
				// and cancels the dialog.
				handler.sendMessage(msg);

			}
		}.start();
	}
}
