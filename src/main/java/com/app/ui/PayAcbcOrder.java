/*
 * Runs the payment screen for one order: it shows the amount, phone and card taken from the
 * launching Intent, runs a 60-second countdown for the dynamic code, and sends two requests on
 * worker threads. The code button calls submit(), which asks for a code and keeps the returned
 * feeId. The confirm button calls enter(), which sends the typed password with that feeId and
 * opens the order list on success. Each worker thread stores its reply in the shared pay field and
 * then messages a handler made on the UI thread, which reads pay and updates the views.
 */
package com.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.bean.Pay;
import com.app.common.MyNumberKeyListener;
import com.app.common.UIHelper;
import com.app.icbc.IcbcBank;
import com.app.icbc.IcbcBean;

import java.text.DecimalFormat;

public class PayAcbcOrder extends Activity{
	private Button payNewFix ,paynewpassback,dongtaiButton ;
	private Dialog progressDialog ;
	private ImageView chouseBank ;
	private EditText payGold;
	private TextView payNewPhone,tishi,payNewBank ,dongtaiText,dongtaiTime,dongtaiText2;
	private EditText payNewPassWord ;
	/**
	 * feeType stays "1" and is sent with every code request; feeId starts from the Intent and is
	 * replaced by the id that a successful submit() returns.
	 */
	private String feeId ,feeType = "1",accountId ,buyerId,childID ,userType ,phone ,orderID ,orderGold,isFirstOrder;
	private Pay pay;
	private Context appContext ;
	private Activity activity ;
	private int banknumber = 21  ;
	private String bankName = "";
	/**
	 * Created in onCreate on the main thread, so runnableUi posted from the countdown thread runs
	 * where it may touch views; submit() and enter() declare their own local handlers.
	 */
	private Handler handler = null;
	/**
	 * Seconds left on the countdown. The timer thread writes it and runnableUi reads it.
	 */
	private int arg = 60 ;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.pay_acbc_order);
		handler = new Handler();
		appContext = (AppContext)getApplication();
		activity  = this ;
		//从前面的activity传过来
		bankName = getIntent().getStringExtra("bankName");
		buyerId = getIntent().getStringExtra("buyerId");
		childID = getIntent().getStringExtra("childID");
		userType = getIntent().getStringExtra("userType");
		feeId = getIntent().getStringExtra("feeId");
		//绑定的手机号
		phone = getIntent().getStringExtra("phone");
		accountId = getIntent().getStringExtra("accountId");
		orderID = getIntent().getStringExtra("orderId");
		orderGold = getIntent().getStringExtra("orderGold");
		initView();
		// The countdown starts as soon as the screen opens, before the code button is ever
		// pressed.
		time();
	}
	private void initView() {
		paynewpassback = (Button)findViewById(R.id.pay_to_back);
		chouseBank = (ImageView)findViewById(R.id.chouse_bank_acbc);
		payNewPhone = (TextView)findViewById(R.id.acbc_phone_number);
		payNewBank = (TextView)findViewById(R.id.acbc_bank_number);
		payNewPassWord = (EditText)findViewById(R.id.acbc_pay_pass_word); 
		payNewPassWord.setKeyListener(new MyNumberKeyListener("3",MyNumberKeyListener.creturnChar_number));
		payNewFix = (Button)findViewById(R.id.pay_acbc_fix);
		dongtaiTime = (TextView)findViewById(R.id.dongtai_time);
		tishi = (TextView)findViewById(R.id.pay_tishi);
		payGold = (EditText)findViewById(R.id.acbc_pay_gold);
		dongtaiText = (TextView)findViewById(R.id.dongtai_time_text);
		dongtaiButton = (Button)findViewById(R.id.huoqu_dongtai);
		dongtaiText2 = (TextView)findViewById(R.id.dongtai_time_text2);
		chouseBank.setImageResource(R.drawable.acbc_min);
		DecimalFormat df = new DecimalFormat("0.00");
		// orderGold must be a numeric string, or parseDouble throws while the screen opens; "12.5"
		// is shown as "12.50" followed by the currency suffix.
		Double orderMoney = Double.parseDouble(orderGold);
		payGold.setText(df.format(orderMoney)+"元") ;
		
		//默认只读的手机号
		payNewPhone.setText(phone);
		//默认银行卡号
		payNewBank.setText(bankName);
		payNewFix.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Goes on only when UIHelper.buttonNotClick(2000) returns true. The phone, card
				// and password fields are then checked in that order, and only the first empty one
				// is reported in the prompt view.
				if(UIHelper.buttonNotClick(2000)){
					isFirstOrder = "NO";
					if(payNewPhone.getText().toString() == null || payNewPhone.getText().toString().equals("")){
						tishi.setVisibility(View.VISIBLE);
						tishi.setText("请输入手机号！");
					}else{
						if(payNewBank.getText().toString() == null || payNewBank.getText().toString().equals("")){
							tishi.setVisibility(View.VISIBLE);
							tishi.setText("请输入银行卡号！");
						}else{
							if(payNewPassWord.getText().toString() == null || payNewPassWord.getText().toString().equals("")){
								tishi.setVisibility(View.VISIBLE);
								tishi.setText("请输入动态密码！");
							}else{
								showNewProcessDia(null, "正在提交申请，请稍等！", 0);
								enter();
							}
						}
					}
				}
			}
		});
		paynewpassback.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dongtaiButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dongtaiText.setVisibility(View.VISIBLE);
				dongtaiTime.setVisibility(View.VISIBLE);
				dongtaiText2.setVisibility(View.VISIBLE);
				dongtaiButton.setVisibility(View.GONE);
				dongtaiTime.setTextColor(Color.BLACK);
				// Resets the countdown to 60 and asks for a new code.
				time();
				submit();
			}
		});
	}
	
	protected void submit(){
		showNewProcessDia(null, "正在提交申请，请稍等！", 0);
		// Made on the UI thread, so handleMessage runs there. It closes the dialog and, on result
		// "1", keeps the new feeId that enter() will send.
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				PayAcbcOrder.this.progressDialog.cancel();
				if(pay.getResult().equals("1")){
					UIHelper.ToastMessage(appContext, pay.getInfo());
					feeId = pay.getFeeId();
				}else{
					tishi.setText(pay.getInfo()); 
				} 
			}
		};
		new Thread(){ 
			public void run() {
				// quitSafely is called before loop, so loop returns at once and the thread ends
				// right after posting its message.
				Looper.prepare();
				Message msg = new Message();  
				IcbcBank ib = new IcbcBank();
				ib.setAccountId(accountId); 
				ib.setFeeAmount(orderGold);
				ib.setFeeType(feeType);
				ib.setOrderNo(orderID);
				ib.setBuyerCode(buyerId); 
				ib.setUserType(userType);
				ib.setChildID(childID);
				try {
					pay = IcbcBean.getDongTaiMassage(ib);
				} catch (AppException e) {
					// 请求失败：以失败结果交给 handler 显示
					pay = new Pay();
					pay.setResult("2");
					pay.setInfo(getString(R.string.network_not_connected));
				}
				handler.sendMessage(msg); 
				Looper.myLooper().quitSafely();
				Looper.loop();  
			} 
		}.start();
	}

	private void time() {
			new Thread(){
			@Override
				public void run() {
				// Each pass lowers arg and posts one update, about one second apart. The first
				// update shows 59, and the last shows 0.
				arg = 60 ;
				while(arg > 0){
					arg--;
					handler.post(runnableUi); 
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	protected void enter() {
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				// Only isSuccess "1" opens the order list, passing orderID and the isFirstOrder
				// value ("NO") that the confirm click set. Any other value just shows the info
				// text. Both branches close the dialog.
				if(pay.getIsSuccess().equals("1")){
					progressDialog.cancel();
					UIHelper.ToastMessage(appContext, pay.getInfo());
					UIHelper.showOrderLists(activity,orderID,isFirstOrder);
					tishi.setText(pay.getInfo()); 
				}else{
					progressDialog.cancel();
					tishi.setText(pay.getInfo()); 
				}
			}
		};
		new Thread(){
			public void run() {
				Looper.prepare();
				Message msg = new Message(); 
				IcbcBank ib = new IcbcBank();
				// The password is read on the worker thread at send time, after the click handler
				// has checked that it is not empty.
				ib.setPassword(payNewPassWord.getText().toString());
				ib.setFeeId(feeId);
				ib.setAccountId(accountId);
				ib.setBuyerCode(buyerId);
				ib.setUserType(userType);
				ib.setChildID(childID);
				try {
					pay = IcbcBean.toPayMassage(ib);
				} catch (AppException e) {
					pay = new Pay();
					// On failure isSuccess is "2", the result field is left unset, and the handler
					// shows the network message.
					pay.setIsSuccess("2");
					pay.setInfo(getString(R.string.network_not_connected));
				}
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			} 
		}.start();
	}
	/*--------------------------------------------时间---------------------------*/
	Runnable runnableUi=new Runnable(){
	    @Override
	    public void run() {
	        //更新界面
	    	dongtaiTime.setText(arg+"");
	    	// The number turns red once 15 or fewer seconds remain. At 0 the countdown views hide
	    	// and the code button shows again.
	    	if(arg <= 15){
	    		dongtaiTime.setTextColor(Color.RED);
	    	}
	        if(arg == 0){
	        	dongtaiText.setVisibility(View.GONE);
	        	dongtaiTime.setVisibility(View.GONE);
	        	dongtaiText2.setVisibility(View.GONE);
	        	dongtaiButton.setVisibility(View.VISIBLE);
	        }
	    }

	};
	protected void showNewProcessDia(String title,String message,int Style) {
		// Each call replaces progressDialog with a new dialog, so the handlers' cancel() closes
		// the most recent one. Style 0 is ProgressDialog.STYLE_SPINNER.
		progressDialog = new ProgressDialog(this); 
		((ProgressDialog) progressDialog).setProgressStyle(Style);
		if (title != null) progressDialog.setTitle(title);
		((ProgressDialog) progressDialog).setMessage(message);
		// Touching outside the dialog does not close it, so it stays up until a handler cancels
		// it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show(); 
	}
}
