/*
 * Lets the user add or change the phone number, bank card number and payment password of a bank
 * payment account, then submits them and opens the pay-password screen. onCreate reads the account
 * and order values from the Intent, and initView picks the visible fields from the createOrUpdate
 * and taskStatus codes. The add or update path validates the inputs and stores them in fields,
 * then calls addpaymassage. addpaymassage sends them on a worker thread and reports back to the UI
 * thread through a Handler. A TextWatcher and runnableUi keep the card field shown in groups of
 * four digits, and formattedBankNo is shared between them and the submit code.
 */
package com.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppContext;
import com.app.AppException;
import com.app.R;
import com.app.bean.Bankname;
import com.app.bean.Pay;
import com.app.bean.Phone;
import com.app.common.Md5encode;
import com.app.common.UIHelper;
import com.app.icbc.IcbcBank;
import com.app.icbc.IcbcBean;

public class PayNewsPass extends Activity {

    private Button paynewpassback, payNewFix,chousepass,usermasage;
    private EditText payNewPhone, payNewBank, payNewPassWord, PayAgainPassWord;
    private Context appContext;
    /**
     * Holds the lowercased result of Md5encode.generatePassword for the typed password. It is set
     * only on paths that validate a password, so a phone-and-card-only change sends whatever value
     * it already held.
     */
    private String paypass = "";
    private ProgressDialog progressDialog;
    /**
     * Bank name that Bankname.getNameOfBank returns for the typed card digits; runnableUi compares
     * its first four characters with bankName.
     */
    private String EnterbankName = "";
    /**
     * Rebuilt on every real edit to hold the card digits with a space after each group of four.
     */
    private StringBuffer sb;
    private TextView tishi, paynewpassword, passtishi1,passtishi2, banktishi, passtishi,title,fix_banktishi;
    private String banknumber;
    /**
     * UI-thread Handler created in onCreate. The click listeners post the layout runnables to it,
     * and the success dialog's worker thread posts back to it; addpaymassage declares a local
     * Handler of the same name that hides this one.
     */
    private Handler handler = null;
    private String Buyid = "";
    private String userType = "";
    private String childID="";
    /**
     * "1" means change the password only, "2" means change phone and card only, and "3" means
     * change everything; updateusermasage branches on this value.
     */
    private String taskStatus;
    /**
     * "1" sends the submit button to addusermasgae; any other value sends it to updateusermasage.
     * The value is also passed on to the request.
     */
    private String createOrUpdate="";
    private TextView chouseBank,phonetext,banktext,paynewtitle,querentext;

    /**
     * Sent with each request, and replaced after a successful save only when the refetched Pay has
     * a non-blank account id.
     */
    private String accountId;
    private Activity activity;
    private String LoginOrPay;
	private String phoneNO="";
	private String orderID;
	private String orderGold;
	/**
	 * Prompt whose bank-name part becomes a clickable link in fix_banktishi.
	 */
	private SpannableString  sp;
	private String bankName = "";
	/**
	 * Card number without spaces; it is taken from formattedBankNo at submit time, not read
	 * directly from the EditText.
	 */
	private String bankNO = "";

    // 显示时卡号每4位加入空格，实际用的时候没有空格
    private String formattedBankNo = "";

    /**
     * All Intent extras are read before initView runs, because initView calls equals on
     * createOrUpdate and taskStatus and uses bankName to place the link span. sp and handler are
     * also created first, since initView sets the span and its listeners post to handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_newpass_word);
        activity= this;
        appContext = (AppContext) getApplication();
        
        banknumber = this.getIntent().getStringExtra("banknumber");
        bankName = this.getIntent().getStringExtra("bankName");
        Buyid = this.getIntent().getStringExtra("buyerId");
        taskStatus = this.getIntent().getStringExtra("taskStatus");
        createOrUpdate = this.getIntent().getStringExtra("createOrUpdate");
        Log.v("taskStatus接收值", createOrUpdate);
        userType = this.getIntent().getStringExtra("userType");
        System.out.println("UserType:" + userType);
        childID = this.getIntent().getStringExtra("childID");
        accountId = this.getIntent().getStringExtra("accountId");
        LoginOrPay = this.getIntent().getStringExtra("loginorpay");
        phoneNO = this.getIntent().getStringExtra("phone");
        
        orderID = this.getIntent().getStringExtra("orderId");
        orderGold = this.getIntent().getStringExtra("orderGold");
       // The fixed prefix before bankName is 10 characters and "e支付" is 3, which initView uses to
       // place the link span.
       sp = new SpannableString("请确认银行卡已经开通"+bankName+"e支付");
       handler = new Handler();
        
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
    	 paynewpassback = (Button) findViewById(R.id.pay_newpass_back);
    	 chouseBank=(TextView) findViewById(R.id.chouseBank);
    	 payNewPhone = (EditText) findViewById(R.id.pay_new_phone);
         payNewBank = (EditText) findViewById(R.id.pay_new_bank);
         payNewPassWord = (EditText) findViewById(R.id.pay_new_pass_word);
         PayAgainPassWord = (EditText) findViewById(R.id.again_pass_word);
         payNewFix = (Button) findViewById(R.id.pay_new_fix);
         querentext=(TextView) findViewById(R.id.queren_pass_word);
         tishi = (TextView) findViewById(R.id.tishi);
         paynewpassword = (TextView) findViewById(R.id.pay_new_pass_text);
         passtishi1 = (TextView) findViewById(R.id.passtishiyu);
         passtishi2 = (TextView) findViewById(R.id.passtishiyu2);
         banktishi = (TextView) findViewById(R.id.tishiyu);
         passtishi = (TextView) findViewById(R.id.pass_tishi);
         chousepass=(Button) findViewById(R.id.pay_new_fix_pass);
         usermasage=(Button) findViewById(R.id.pay_new_fix_user);
         phonetext=(TextView) findViewById(R.id.new_phone_text);
         banktext=(TextView) findViewById(R.id.new_bank_text);
         paynewtitle=(TextView) findViewById(R.id.pay_tatile);
         fix_banktishi=(TextView) findViewById(R.id.fix_bank_tishi);
         title=(TextView) findViewById(R.id.pay_new_pass_title);
         // The span covers indices 10 to bankName.length()+13, so only the bank name plus "e支付" is
         // linked. For a 4-character bankName the span is 10 to 17, which covers the whole
         // 17-character text after the prefix.
         sp.setSpan(new URLSpan("http://wap2.icbc.com.cn/servlet/WAPPortalServlet?menhu=epayopen"),10 , bankName.length()+10+3,
                 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         fix_banktishi.setText(sp);
         fix_banktishi.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Adding an account, or changing everything, shows both password fields and hides the two
        // buttons that switch between the password form and the phone/card form.
        if(createOrUpdate.equals("1")||taskStatus.equals("3")){
        	querentext.setVisibility(View.VISIBLE);
            payNewPassWord.setVisibility(View.VISIBLE);
            PayAgainPassWord.setVisibility(View.VISIBLE);
            paynewpassword.setVisibility(View.VISIBLE);
            passtishi2.setVisibility(View.VISIBLE);
            passtishi1.setVisibility(View.VISIBLE);
            chousepass.setVisibility(View.GONE);
            usermasage.setVisibility(View.GONE);
            paynewtitle.setVisibility(View.INVISIBLE);
            title.setText("新增支付账户");
        }else{
        	paynewtitle.setVisibility(View.INVISIBLE);
            title.setText("修改支付账户");
        }
        // When adding in mode "2", the switch buttons stay hidden and the title reads as adding;
        // the password fields are already shown by the first branch.
        if(createOrUpdate.equals("1")&&taskStatus.equals("2")){
        	title.setText("新增支付账户");
        	paynewtitle.setVisibility(View.INVISIBLE);
        	chousepass.setVisibility(View.GONE);
            usermasage.setVisibility(View.GONE);
        }
        chouseBank.setText(bankName);
        // Every edit of the card field goes through mTextWatcher, which regroups the digits and
        // updates bank detection.
        payNewBank.addTextChangedListener(mTextWatcher);
        payNewPhone.setSelection(payNewPhone.length());
        payNewFix.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The submit proceeds only when UIHelper.buttonNotClick(2000) returns true.
            	if(UIHelper.buttonNotClick(2000)){
            	if(createOrUpdate.equals("1")){
            		addusermasgae();
            	}else{
            		updateusermasage();
            	}
            	}
            	
            }
        });
        chousepass.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Switching to the password-only form also switches the submit to the update path
            	// in mode "1"; the layout change itself happens in runnablepass.
            	taskStatus="1";
            	createOrUpdate="2";
                handler.post(runnablepass);
            }
        });	
        
        usermasage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Switching to the phone/card form sets mode "2" as an update; runnableuser swaps
            	// the visible fields.
            	taskStatus="2";
            	createOrUpdate="2";
                handler.post(runnableuser);
            }
        });	
        
        paynewpassback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Description:修改信息
     */
	protected void updateusermasage() {
		//修改密码
		if(taskStatus.equals("1")){
			 // Password-only mode. Checks run in order and the first failure shows a toast and
			 // stops, so nothing is sent until every check passes.
			 if (PayAgainPassWord.getText().toString() == null
	                    || PayAgainPassWord.getText().toString().equals("")) {
	                UIHelper.ToastMessage(appContext, "请输入确认密码！");
	            } else if (!payNewPassWord.getText().toString().equals(
	                    PayAgainPassWord.getText().toString())) {
	                UIHelper.ToastMessage(appContext, "请检查两次输入密码是否一致！");
	            } else if (payNewPassWord.getText().toString().length() < 6
	                    || payNewPassWord.getText().toString().length() > 6) {
	                // In this mode the password must be exactly 6 characters, while the add path
	                // and mode "3" accept 6 to 8.
	                UIHelper.ToastMessage(appContext, "请输入6位密码！");
	            } else {
	                paypass = Md5encode.generatePassword(
	                        payNewPassWord.getText().toString()).toLowerCase();
	                showNewProcessDia(null, "正在提交申请，请稍等！",
	                        ProgressDialog.STYLE_SPINNER);
	                addpaymassage();
	            }
		}
		//修改手机号码
		if(taskStatus.equals("2")){
			 // Phone/card mode. The 14 to 25 card-length check counts the spaces added for
			 // display: a 16-digit card shows as "1234 5678 9012 3456", which is 19 characters.
			 if (payNewPhone.getText().toString() == null
	                    || payNewPhone.getText().toString().equals("")) {
	                UIHelper.ToastMessage(appContext, "请输入手机号！");
	            } else if (payNewBank.getText().toString() == null
	                    || payNewBank.getText().toString().equals("")) {
	                UIHelper.ToastMessage(appContext, "请输入" + bankName + "完整支付卡号！");
	            } else if (payNewPhone.getText().toString().length() != 11
	                    || !Phone.isMobileNO(payNewPhone.getText().toString())) {
	                UIHelper.ToastMessage(appContext, "请检查手机号是否正确！");
	            } else if (payNewBank.getText().toString().length() < 14
	                    || payNewBank.getText().toString().length() > 25) {
	                UIHelper.ToastMessage(appContext, "请检查银行卡号是否正确！");
	            } else {
	                phoneNO = payNewPhone.getText().toString();
                    // Submits the digits from formattedBankNo with the display spaces removed, so
                    // the request never includes the grouping spaces.
                    bankNO = formattedBankNo.replace(" ", "");
	                showNewProcessDia(null, "正在提交申请，请稍等！",
	                        ProgressDialog.STYLE_SPINNER);
	                addpaymassage();
	            }
		}
		// 修改全部信息
		if (taskStatus.equals("3")) {
			// Mode "3" combines both rule sets: an 11-digit phone that Phone.isMobileNO accepts, a
			// card of 14 to 25 displayed characters, and a matching password of 6 to 8 characters.
			if (payNewPhone.getText().toString() == null || payNewPhone.getText().toString().equals("")) {
				UIHelper.ToastMessage(appContext, "请输入手机号！");
			} else if (payNewBank.getText().toString() == null || payNewBank.getText().toString().equals("")) {
				UIHelper.ToastMessage(appContext, "请输入" + bankName + "完整支付卡号！");
			} else if (payNewPhone.getText().toString().length() != 11 || !Phone.isMobileNO(payNewPhone.getText().toString())) {
				UIHelper.ToastMessage(appContext, "请检查手机号是否正确！");
			} else if (payNewBank.getText().toString().length() < 14 || payNewBank.getText().toString().length() > 25) {
				UIHelper.ToastMessage(appContext, "请检查银行卡号是否正确！");
			} else if (PayAgainPassWord.getText().toString() == null || PayAgainPassWord.getText().toString().equals("")) {
				UIHelper.ToastMessage(appContext, "请输入确认密码！");
			} else if (!payNewPassWord.getText().toString().equals(PayAgainPassWord.getText().toString())) {
				UIHelper.ToastMessage(appContext, "请检查两次输入密码是否一样！");
			} else if (payNewPassWord.getText().toString().length() < 6 || payNewPassWord.getText().toString().length() > 8) {
				UIHelper.ToastMessage(appContext, "请输入6~8位密码！");
			} else {
				// The spinner has to be shown before addpaymassage, because the reply handler
				// cancels progressDialog without checking it.
				paypass = Md5encode.generatePassword(payNewPassWord.getText().toString()).toLowerCase();
				phoneNO = payNewPhone.getText().toString();
                bankNO = formattedBankNo.replace(" ", "");
				showNewProcessDia(null, "正在提交申请，请稍等！", ProgressDialog.STYLE_SPINNER);
				addpaymassage();
			}
		}
	}

	/**
     * Description: 新增用户信息
     */
    protected void addusermasgae() {
            // The add path applies the same checks and order as mode "3". Only after all of them
            // pass does it store paypass, phoneNO and bankNO for the request.
            if (payNewPhone.getText().toString() == null
                    || payNewPhone.getText().toString().equals("")) {
                UIHelper.ToastMessage(appContext, "请输入手机号！");
            } else if (payNewBank.getText().toString() == null
                    || payNewBank.getText().toString().equals("")) {
                UIHelper.ToastMessage(appContext, "请输入" + bankName + "完整支付卡号！");
            } else if (payNewPhone.getText().toString().length() != 11
                    || !Phone.isMobileNO(payNewPhone.getText().toString())) {
                UIHelper.ToastMessage(appContext, "请检查手机号是否正确！");
            } else if (payNewBank.getText().toString().length() < 14
                    || payNewBank.getText().toString().length() > 25) {
                UIHelper.ToastMessage(appContext, "请检查银行卡号是否正确！");
            } else if (PayAgainPassWord.getText().toString() == null
                    || PayAgainPassWord.getText().toString().equals("")) {
                UIHelper.ToastMessage(appContext, "请输入确认密码！");
            } else if (!payNewPassWord.getText().toString().equals(
                    PayAgainPassWord.getText().toString())) {
                UIHelper.ToastMessage(appContext, "请检查两次输入密码是否一样！");
            } else if (payNewPassWord.getText().toString().length() < 6
                    || payNewPassWord.getText().toString().length() > 8) {
                UIHelper.ToastMessage(appContext, "请输入6~8位密码！");
            } else {
                paypass = Md5encode.generatePassword(
                        payNewPassWord.getText().toString()).toLowerCase();
                phoneNO = payNewPhone.getText().toString();
                bankNO = formattedBankNo.replace(" ", "");
                showNewProcessDia(null, "正在提交申请，请稍等！",
                        ProgressDialog.STYLE_SPINNER);
                addpaymassage();
            }
    }

    /**
     * Description:新增或修改支付信息
     */
    public void addpaymassage() {

        // Created on the calling UI thread, so handleMessage runs there even though the worker
        // thread sends the message.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closes the spinner from showNewProcessDia for both success and failure replies.
                progressDialog.cancel();
                // Only a status of 1 from addDongTaiMassage counts as success; any other status,
                // or -1 from an exception, takes the failure toast.
                if (msg.what == 1) {
                    AlertDialog.Builder aboutDialog = new AlertDialog.Builder(
                            PayNewsPass.this)
                            .setTitle("提示")
                            .setMessage(
                                    "设置成功！")
                            .setNegativeButton("登陆快捷支付",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                final DialogInterface dialog,
                                                int whichButton) {
                                            // 网络请求在后台线程中进行，跳转回到界面线程
                                            new Thread() {
                                                public void run() {
                                                    // 重新获取支付账户信息
                                                    Pay pay = new Pay();
                                                    try {
                                                    	// If the refetch throws AppException, pay stays the
                                                    	// empty Pay created above and the current accountId
                                                    	// is kept.
                                                    	pay = IcbcBean
                                                            .getPayUserMassage(banknumber, Buyid, userType,childID);
                                                    } catch (AppException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if(pay.getAccountId()!=null&&!pay.getAccountId().trim().equals("")){
                                                    	accountId = pay.getAccountId();
                                                    }

                                                    // Posts through the activity's field handler, not
                                                    // the local one, to get back to the UI thread before
                                                    // starting the next screen.
                                                    PayNewsPass.this.handler.post(new Runnable() {
                                                        public void run() {
                                                            UIHelper.showPayPassWord(activity,
                                                                            banknumber,
                                                                            phoneNO,
                                                                            bankName,
                                                                            Buyid,
                                                                            userType,childID,accountId,
                                                                            orderID,
                                                                            orderGold);
                                                            // This activity finishes and the dialog closes only
                                                            // after UIHelper.showPayPassWord has been handed the
                                                            // updated accountId and the order values.
                                                            finish();
                                                            dialog.cancel();
                                                        }
                                                    });
                                                }
                                            }.start();
                                        }
                                    });
                    aboutDialog.show();
                } else {
                    // msg.obj holds the exception message when the request threw; for a non-1
                    // status it is null and logs as "null".
                    Log.v("错误信息", msg.obj + "");
                    UIHelper.ToastMessage(appContext, "设置支付账户失败！");

                }
            };
        };

        // Copies the validated fields into an IcbcBank request on a worker thread, so the network
        // call stays off the UI thread.
        new Thread() {
            public void run() {
                IcbcBank icbc = new IcbcBank();
                icbc.setPhone(phoneNO);
                icbc.setCusAcctNo(bankNO);
                icbc.setPass(paypass);
                icbc.setCreateOrUpdate(createOrUpdate);
                icbc.setBankFlag(banknumber);
                icbc.setTaskStatus(taskStatus);
                icbc.setBuyerCode(Buyid);
                icbc.setUserType(userType);
                icbc.setChildID(childID);
                icbc.setAccountId(accountId);
                // The worker gets its own Looper. Calling quitSafely before loop lets loop return
                // at once with nothing queued, so the thread ends after sending the reply instead
                // of blocking.
                Looper.prepare();
                Message msg = new Message();
                try {
                    IcbcBean bean = new IcbcBean();
                    // The returned status becomes msg.what, and the local handler reads it to
                    // choose between the success and failure branches.
                    int status = bean.addDongTaiMassage(icbc);

                    msg.what = status;
                } catch (Exception e) {
                    // On any exception the message carries -1 and the error text in obj, so the UI
                    // always receives exactly one reply and the spinner is closed.
                    msg.what = -1;
                    msg.obj = e.getMessage();
                }
                handler.sendMessage(msg);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Keeps the card field displayed in groups of four digits while the user types.
     * formattedBankNo both stores the spaced text and tells a user edit apart from the watcher's
     * own setText.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int endEdit;
        private int startEdit;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Right after runnableUi sets the spaced text, its length equals formattedBankNo, so
            // the watcher only moves the cursor to the end. This stops the setText from starting
            // another reformat. Example: typing "12345678" gives length 8 against 9 for "1234
            // 5678", so it regroups; the echo then has length 9, which matches.
            if (formattedBankNo.length() == payNewBank.getText().toString()
                    .length()) {
                payNewBank.setSelection(payNewBank.length());
            } else {
                startEdit = payNewBank.getSelectionStart();
                endEdit = payNewBank.getSelectionEnd();
                // 去掉所有的空格，否则再次输入内容后，空格也会显示上去
                formattedBankNo = payNewBank.getText().toString()
                        .replace(" ", "");
                // 将String转为char数组
                char[] ch = formattedBankNo.toCharArray();
                // 刷新输入框显示
                handler.post(runnableUi);
                // runnableUi was posted above but runs on the UI thread only after this callback
                // returns, so it displays the spaced string built below.
                sb = new StringBuffer();
                // A bank-name lookup is made only once more than 5 digits are present; with fewer
                // digits EnterbankName keeps its previous value.
                if (ch.length > 5) {
                    EnterbankName = Bankname.getNameOfBank(ch, 0);
                }
                    // 每隔4个数字加空格
                    for (int i = 1; i <= ch.length; i++) {
                        // A space follows every fourth digit except the last one. For 8 digits:
                        // i=4 gives "1234 " and i=8 equals the length, so the result is "1234
                        // 5678" with no trailing space.
                        if (i % 4 == 0) {
                            if (i == ch.length) {
                                sb.append(ch[i - 1]);
                            } else {
                                sb.append(ch[i - 1]).append(" ");
                            }
                        } else {
                            sb.append(ch[i - 1]);
                        }
                        // Assigned on every pass, so after the loop it holds the full spaced
                        // string. With no digits the loop does not run and it keeps the stripped
                        // empty text.
                        formattedBankNo = sb
                                .toString();
                    }

                }
        }
    };

    /**
     * Shows the regrouped card number. It then compares the first four characters of the detected
     * bank name with bankName, showing a warning when they differ or the full detected name when
     * they match.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            payNewBank.setText(formattedBankNo);
            if (EnterbankName.trim().equals("") || EnterbankName == null) {
            } else {
                String s = EnterbankName.substring(0, 4);
                if (!s.equals(bankName)) {
                	banktishi.setVisibility(View.VISIBLE);
                    banktishi.setText("请输入正确的" + bankName + "支付卡号！");

                } else {
                    chouseBank.setText(EnterbankName);
                    banktishi.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Switches the layout to the password-only form: hides the phone, card and link views and
     * shows both password fields plus the button that leads back to the phone/card form.
     */
    Runnable runnablepass = new Runnable() {
        @Override
        public void run() {
        	payNewPhone.setVisibility(View.GONE);
            payNewBank.setVisibility(View.GONE);
            phonetext.setVisibility(View.GONE);
            banktext.setVisibility(View.GONE);
        	chousepass.setVisibility(View.GONE);
            querentext.setVisibility(View.VISIBLE);
            payNewPassWord.setVisibility(View.VISIBLE);
            PayAgainPassWord.setVisibility(View.VISIBLE);
            paynewpassword.setVisibility(View.VISIBLE);
            passtishi2.setVisibility(View.VISIBLE);
            passtishi1.setVisibility(View.VISIBLE);
            usermasage.setVisibility(View.VISIBLE);
            fix_banktishi.setVisibility(View.GONE);
        }
    };
    /**
     * Reverse of runnablepass: shows the phone, card and link views, hides the password fields,
     * and shows the button that leads to the password form.
     */
    Runnable runnableuser = new Runnable() {
        @Override
        public void run() {
        	payNewBank.setVisibility(View.VISIBLE);
            payNewPhone.setVisibility(View.VISIBLE);
            phonetext.setVisibility(View.VISIBLE);
            banktext.setVisibility(View.VISIBLE);
            usermasage.setVisibility(View.GONE);
            querentext.setVisibility(View.GONE);
            payNewPassWord.setVisibility(View.GONE);
            PayAgainPassWord.setVisibility(View.GONE);
            paynewpassword.setVisibility(View.GONE);
            passtishi2.setVisibility(View.GONE);
            passtishi1.setVisibility(View.GONE);
            chousepass.setVisibility(View.VISIBLE);
            fix_banktishi.setVisibility(View.VISIBLE);
          
        }
    };

    /**
     * Replaces progressDialog with a new dialog each call; addpaymassage's reply handler cancels
     * whichever one was created last.
     */
    protected void showNewProcessDia(String title, String message, int Style) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(Style);
        if (title != null) {
            progressDialog.setTitle(title);
        }
        progressDialog.setMessage(message);
        // A touch outside the dialog cannot dismiss it, so the spinner stays until the reply
        // handler cancels it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
