/*
 * Runs the sign-in screen, which offers two routes that end the same way. The AuthTask route
 * fetches a config string, authorizes with it on a worker thread and trades the returned auth code
 * for a token in getToken. The phone route requests an SMS code in sendCode, runs a 120-second
 * resend countdown through phoneTimeHandler, then sends number, phoneCodeId and code in
 * phoneLogin. Both routes store the access token on HttpBaseService and call getUserInfo, which
 * saves the user and opens MainActivity. The flags allowSendSms and allowSmsCehck and the counter
 * totalSecond are shared by the text watchers, click handlers and network callbacks.
 */
package com.evrarel.campus.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.config.ServiceAddress;
import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.model.HttpServiceApi;
import com.evrarel.campus.utils.AuthResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds two panels, login_zfb and login_phone; onCreate starts with login_zfb showing, the phone
 * button swaps to login_phone and the head back button swaps back.
 */
public class LoginActivity extends BaseActivity
{
	private LinearLayout login_zfb;
	private LinearLayout login_zfb_btn;
	private LinearLayout login_phone;
	private LinearLayout login_phone_btn;
	private EditText     login_phone_num;
	private EditText     login_phone_code;
	private TextView     login_phone_time;
	private LinearLayout login_phone_login_btn;
	private TextView     login_phone_login_tx;
	
	/**
	 * True only while the trimmed number is exactly 11 characters and no code request or countdown
	 * holds it; sendCode returns at once when it is false.
	 */
	private boolean allowSendSms = false;
	/**
	 * Set once the code field has held at least 6 characters and cleared only by the head back
	 * button; phoneLogin does nothing until it is true.
	 */
	private boolean allowSmsCehck = false;
	
	/**
	 * Seconds left on the resend countdown; -9 marks it idle, because phoneTimeHandler acts only
	 * on values above 0 or equal to 0, so a tick still queued after a reset does nothing and
	 * queues no more.
	 */
	private int totalSecond = -9;
	/**
	 * Id returned by a successful sendCode and sent with the code in phoneLogin; empty until a
	 * code has been sent.
	 */
	private String phoneCodeId = "";
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from network callbacks and
	 * the authorization thread run on that thread.
	 */
	private Handler handler;
	Map<String, Object> intentMap = new HashMap<>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        handler = new Handler();
        
        ButterKnife.bind(this);
        
		 login_zfb = (LinearLayout)findViewById(R.id.login_zfb);
		 login_zfb_btn = (LinearLayout)findViewById(R.id.login_zfb_btn);
		 login_phone = (LinearLayout)findViewById(R.id.login_phone);
		 login_phone_btn = (LinearLayout)findViewById(R.id.login_phone_btn);
		 login_phone_num = (EditText)findViewById(R.id.login_phone_num);
		 login_phone_code = (EditText)findViewById(R.id.login_phone_code);
		 login_phone_time = (TextView)findViewById(R.id.login_phone_time);
		 login_phone_login_btn = (LinearLayout)findViewById(R.id.login_phone_login_bt);
		 login_phone_login_tx = (TextView)findViewById(R.id.login_phone_login_tx);
		 ((TextView)findViewById(R.id.title_tx)).setText("登录");
        
        login_zfb_btn.setVisibility(View.GONE);
        getIntent().getIntExtra("login", 0);
        login_zfb_btn.setVisibility(View.VISIBLE);
        login_zfb_btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                login();
            }
        });
        login_phone_btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	 // Only swaps panels; the phone fields keep whatever state they already had.
            	 login_zfb.setVisibility(View.GONE);
                 login_phone.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Puts the phone panel back to its starting state: number field editable, code
                // field locked until a code is sent, login button greyed, both flags false and the
                // countdown idle so any queued tick ends.
                login_phone.setVisibility(View.GONE);
                login_zfb.setVisibility(View.VISIBLE);
		        login_phone_num.setText("");
		        login_phone_num.setEnabled(true);
		        login_phone_code.setText("");
		        login_phone_code.setEnabled(false);
		        login_phone_time.setText("");
		        login_phone_time.setAlpha(0.34f);
		        login_phone_login_btn.setBackgroundResource(R.drawable.yuanjiao4_bk);
		        login_phone_login_tx.setTextColor(Color.parseColor("#ffbbbbbb"));
		        allowSendSms = false;
		        allowSmsCehck = false;
		        totalSecond = -9;
            }
        });
        
        // Both fields bring up a digits-only keyboard.
        login_phone_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        login_phone_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        login_phone_time.setText("");
        login_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            	// Exactly 11 characters after trimming lights the resend text and allows sendCode;
            	// 10 or 12 dims it again. While a request or countdown runs the number field is
            	// disabled, so the user cannot type here to reopen sending.
            	if(s.toString().trim().length()==11){
            		login_phone_time.setAlpha(1.0f);
            		allowSendSms = true;
            	}else{
            		login_phone_time.setAlpha(0.34f);
            		allowSendSms = false;
            	}
            }
        });
        login_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            	// Reaching 6 characters highlights the login button and allows phoneLogin;
            	// deleting characters afterwards does not undo this, which is why phoneLogin
            	// checks the length again.
            	if(s.toString().trim().length()>= 6){
            		login_phone_login_btn.setBackgroundResource(R.drawable.yuanjiao_bk);
        	        login_phone_login_tx.setTextColor(Color.parseColor("#ffffffff"));
        	        allowSmsCehck = true;
            	}
            }
        });
        login_phone_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These taps add to the same tapCount counter as taps on the title, so they
				// count toward the 12-tap switch to the test environment.
				if(!allowSmsCehck){
					tapCount++;
				}
				// sendCode does its own allowSendSms check, so taps during a countdown or a
				// pending request do nothing there.
				sendCode();
			}
		});
        login_phone_login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneLogin();
			}
		});
        
        // The phone panel starts hidden, so the screen always opens on the AuthTask panel.
        login_phone.setVisibility(View.GONE);
        login_zfb.setVisibility(View.VISIBLE);
        findViewById(R.id.title_tx).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {tapCount++;//点击切换环境
            	// After 12 counted taps the Qa flag is set and tapCount drops to -99999, far below
            	// 12, so further taps cannot trigger the switch again while this screen lives.
            	if(tapCount >= 12){
            		ServiceAddress.setQa(true);
    				((TextView)findViewById(R.id.title_tx)).setText("登录-Qa");
    				Tools.toast("切换至测试环境");
    				tapCount = -99999;
            	}
            }
        });
        
        // Shows the environment prompt only when the Qa flag is already set as the screen is
        // created.
        checkEnvironment();
    }
    
    /**
     * Drives the countdown one message at a time: each what-1 message with totalSecond above 0
     * shows the count, lowers it and queues the next tick a second later. From 120, ticks show
     * 120S down to 2S; the tick that lowers 1 to 0 replaces the text with the resend prompt in the
     * same call, re-enables the number field and sending, and queues one last tick, which finds 0
     * and only repeats that reset.
     */
    private Handler phoneTimeHandler = new Handler()
    {
    	@Override
    	 public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		if(msg.what == 1){
    			if(totalSecond > 0){
    				login_phone_time.setText(totalSecond+"S重新发送");
    				totalSecond--;
    				Message ms = Message.obtain();
	                ms.what = 1;
	                phoneTimeHandler.sendMessageDelayed(ms, 1000);
    			}
    			if(totalSecond == 0){
    				login_phone_time.setText("获取验证码");
    				login_phone_num.setEnabled(true);
					allowSendSms = true;
    			}
    		}
    	}
    };
    
    /**
     * Counts title taps, plus resend taps made before allowSmsCehck is set; the title listener
     * holds the threshold.
     */
    private int tapCount = 0;
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back on this screen ends the whole process, not just this activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
        	ActivityUtil.exit();
            System.exit(0);
            return true;
            
        }
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches a config whose result, as a string, is passed to authV2 as the authorization info.
     * authV2 waits for the user's authorization, so it runs on a new thread, and only a successful
     * result is handed back through handler to getToken on the main thread.
     */
    private void login()
    {
        HttpServiceApi.getConfig(new MyHttpCallBack(false)
        {

            @Override
            public void succuss(final Map<String, Object> map)
            {
                super.succuss(map);
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();
                        try
                        {
                            AuthTask authTask = new AuthTask(LoginActivity.this);
                            // 调用授权接口，获取授权结果
                            Map<String, String> authResult = authTask.authV2(map.get("result").toString(), true);
                            final AuthResult res = new AuthResult(authResult, true);
                            String resultStatus = res.getResultStatus();

                            // resultStatus 为“9000”且 result_code 为“200”则代表授权成功
                            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(res.getResultCode(), "200"))
                            {
                                 handler.post(new Runnable()
                                 {
                                     @Override
                                     public void run()
                                     {
                                         getToken(res.getAuthCode());
                                     }
                                 });
                            }
                            else
                            {
                                // 其他状态值则为授权失败
                                if (res.getAuthCode() != null)
                                {
                                    // Failures without an auth code pass silently; only those
                                    // carrying one are reported with it.
                                    Tools.toast("授权失败" + String.format("authCode:%s", res.getAuthCode()));
                                }
                            }
                        }
                        catch (Throwable e)
                        {
                            // Any throwable from the SDK call or result parsing ends here with a
                            // generic message, so the worker thread does not end with an uncaught
                            // error.
                            Tools.toast("授权失败,请检查网络或者支付宝版本");
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Trades the authorization code for an access token. A result without accessToken returns
     * quietly and leaves the screen as it is; otherwise the token is stored on HttpBaseService
     * before getUserInfo is called. Error code 13001 opens NotLoginActivity and closes this
     * screen; other errors get only the base callback's handling.
     */
    private void getToken(String authCode)
    {
        HttpServiceApi.getToken(authCode, new MyHttpCallBack()
        {
            @Override
            public void succuss(Map<String, Object> map)
            {
                super.succuss(map);
                Map<String, Object> m = (Map<String, Object>) (map.get("result"));
                if(m.get("accessToken") == null){
                	return;
                }
                String at = m.get("accessToken").toString();
                HttpBaseService.setToken(at);
                Tools.loge("token updated");
                getUserInfo();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                super.onFailure(errorCode, errorMsg);
                if (errorCode == 13001)
                {
 	      			startActivity(NotLoginActivity.class);
 	      			
 	      			finish();
                }
            }
        });
    }

    /**
     * Shared last step of both routes: on success the result map is saved through DBApi before
     * MainActivity is started and this screen finished; on failure the AuthTask button is made
     * visible again so that route can be retried.
     */
    private void getUserInfo()
    {
        HttpServiceApi.getUserInfo(new MyHttpCallBack()
        {
            @Override
            public void succuss(Map<String, Object> map)
            {
                super.succuss(map);
                DBApi.saveUserInfo((Map<String, Object>) map.get("result"));
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                super.onFailure(errorCode, errorMsg);
                findViewById(R.id.login_zfb_btn).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests an SMS code for the trimmed 11-character number. Sending is closed and the number
     * field locked before the request, so a second tap cannot send twice; both the non-200 path
     * and onFailure reopen them and idle the countdown.
     */
    private void sendCode(){
    	
    	if(!allowSendSms){
    		return;
    	}
    	String phoneNum = login_phone_num.getText().toString().trim();
    	if(phoneNum != null && 11 == phoneNum.length()){
    		allowSendSms = false;
    		login_phone_num.setEnabled(false);
    		
    		HttpServiceApi.sendCode(phoneNum,new MyHttpCallBack()
            {
                @Override
                public void succuss(Map<String, Object> map)
                {
                	super.succuss(map);
                	// Status 200 means the code was sent: phoneCodeId is kept for phoneLogin, the
                	// code field unlocked and the countdown started at 120 seconds.
                	if(200 == (Integer)map.get("status")){

        				Map<String, Object> m = (Map<String, Object>) (map.get("result"));
        				phoneCodeId = (String) m.get("phoneCodeId");
        				 // View changes go through handler.post so they run on the main thread's
        				 // queue.
        				 handler.post(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                            	login_phone_code.setEnabled(true);
             			      	login_phone_num.setEnabled(false);
                             }
                         });
        				
        			    totalSecond = 120;
        			    Message mes = Message.obtain();
		                mes.what = 1;
		                // Sent without delay, so 120S shows at once; every later tick is queued by
		                // phoneTimeHandler itself.
		                phoneTimeHandler.sendMessage(mes);
                	}else{
    					allowSendSms = true;
    					totalSecond = -9;
    					Tools.toast((String)map.get("message"));
    					 handler.post(new Runnable()
                         {
                             @Override
                             public void run()
                             {
                            	 login_phone_num.setEnabled(true);
                             }
                         });
    				}
            	}
                
                @Override
                public void onFailure(int errorCode, String errorMsg)
                {
                	super.onFailure(errorCode, errorMsg);
                	allowSendSms = true;
					totalSecond = -9;
					login_phone_num.setEnabled(true);
                }
            });
    	}else{
    		Tools.toast("请输入正确的手机号");
    	}
    }
    
    /**
     * Sends number, stored phoneCodeId and code. Since allowSmsCehck guards entry, the under-4
     * check only fires if the code was shortened after reaching 6 characters. Status 200 with an
     * accessToken follows the same token-then-getUserInfo path as getToken. Any other status, or a
     * failure, restores the resend text, reopens sending and the number field and idles the
     * countdown, which stops a running one at its next tick; the code field and allowSmsCehck stay
     * as they were.
     */
    private void phoneLogin(){
    	if(!allowSmsCehck){
    		return;
    	}
    	String phone = login_phone_num.getText().toString().trim();
    	String code = login_phone_code.getText().toString().trim();
    	if(code.length()< 4){
    		Tools.toast("请输入验证码");
    		return;
    	}
    	HttpServiceApi.phoneLogin(phone, phoneCodeId, code,new MyHttpCallBack()
        {
            @Override
            public void succuss(Map<String, Object> map)
            {
            	super.succuss(map);
            	if(200 == (Integer)map.get("status")){
                    Map<String, Object> m = (Map<String, Object>) (map.get("result"));
                    // A 200 reply without a token returns with no message, leaving the form as it
                    // is.
                    if(m.get("accessToken") == null){
                    	return;
                    }
                    String at = m.get("accessToken").toString();
                    HttpBaseService.setToken(at);
                    Tools.loge("token updated");
                    getUserInfo();
            	}else{
					allowSendSms = true;
					totalSecond = -9;
					login_phone_time.setText("获取验证码");
					 handler.post(new Runnable()
                     {
                         @Override
                         public void run()
                         {
                        	 login_phone_num.setEnabled(true);
                         }
                     });
					Tools.toast((String)map.get("message"));
				}
        	}
        	
            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
            	super.onFailure(errorCode, errorMsg);
            	allowSendSms = true;
				totalSecond = -9;
				login_phone_time.setText("获取验证码");
				handler.post(new Runnable()
                 {
                     @Override
                     public void run()
                     {
                    	 login_phone_num.setEnabled(true);
                     }
                 });
            }
        });
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The countdown's ticks reschedule themselves, so they end with the screen.
		phoneTimeHandler.removeMessages(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When the Qa flag is already set, asks whether to keep it, building the dialog on the context
	 * from ActivityUtil.getActivityContext(). Touches outside the dialog are ignored; the positive
	 * button clears the flag and the negative button sets it to true again.
	 */
	private void checkEnvironment(){
		if (ServiceAddress.isQa())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtil.getActivityContext());
            builder.setTitle("环境提示");
            builder.setMessage("您当前的环境为测试环境，请问是否需要切换为正式环境");
            builder.setPositiveButton("切换为正式环境", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    ServiceAddress.setQa(false);
                    Tools.toast("已切换为正式环境");
                }
            });
            builder.setNegativeButton("继续使用测试环境", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    ServiceAddress.setQa(true);
                    Tools.toast("继续使用测试环境");
                }
            });
            Dialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
	}
	
}
