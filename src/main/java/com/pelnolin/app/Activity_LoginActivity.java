/*
 * Signs a user in and, on success, stores their profile and moves on to the main screen. onClick
 * checks that both fields are filled, then login() posts the credentials through the application's
 * shared HTTP client and parses the JSON reply into a Login model. The callback reports its
 * outcome by sending a numbered message to the Handler, whose callback dismisses the progress
 * dialog. Message 1 opens the main screen and starts the location service; 2 means a generic
 * failure, 3 an unparsable reply and 4 a server fail code. The remember-password flag is read from
 * preferences in onCreate and decides whether the password is saved.
 */
package com.pelnolin.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelnolin.app.application.SKSApplication;
import com.pelnolin.app.model.Login;
import com.pelnolin.app.service.LoctionService;
import com.pelnolin.app.utils.DialogShow;
import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.ShowUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class Activity_LoginActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.et_userName)
	EditText et_userName;
	@ViewInject(R.id.et_userPwd)
	EditText et_userPwd;
	@ViewInject(R.id.tv_forget)
	TextView tv_forget;
	@ViewInject(R.id.btn_login)
	Button btnLogin;
	@ViewInject(R.id.cb_pwd)
	CheckBox cb_pwd; 
	private SKSApplication app;
	private DialogShow dialogShow;
	/**
	 * Mirrors the checkbox and is read only when the login reply arrives, so toggling the box
	 * while a request is in flight changes what gets saved.
	 */
	private boolean isRemember=false;
	private Intent mintent; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		//个推初始化
		PushManager.getInstance().initialize(this.getApplicationContext());
		app=(SKSApplication)getApplication();
		dialogShow=new DialogShow(this);
		
		btnLogin.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		// Any non-empty value counts as remembered; login() writes "true" or "" for this key, so
		// an empty string means the box was off at the last successful login.
		String rememberPwd=app.getPreferencesUtil().getkey(InterfaceUtils.USER_REMEMBER_PWD);
		if(!"".equals(rememberPwd)){
			et_userName.setText(app.getPreferencesUtil().getkey(InterfaceUtils.USER_NAME));
			et_userPwd.setText(app.getPreferencesUtil().getkey(InterfaceUtils.PASSWORD));
			isRemember=true;
			cb_pwd.setChecked(isRemember);
		}
		// Attached after the prefill above, which sets isRemember by hand; from here on every
		// toggle updates it.
		cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isRemember=isChecked;
			}
		});
	}
	// handler消息传递
	private Handler handler = new Handler(new Handler.Callback() {

		// Every case dismisses the dialog shown by login(). Returning false lets the Handler's own
		// handleMessage run too, which does nothing for a plain Handler.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 登录成功
			case 1: 
				dialogShow.dialogDiss();
				
				startActivity(new Intent(getApplicationContext(),
						Activity_MainActivity.class));
			
				// The location service starts only after a successful login, and finish() drops
				// this screen so back from the main screen does not return here.
				mintent=new Intent(Activity_LoginActivity.this,LoctionService.class);
				startService(mintent);
			
				finish();
				break;
			// 登录失败
			case 2:
				dialogShow.dialogDiss();
				ShowUtils.ToastCenter(getApplicationContext(), getString(R.string.login_fail));
				break;
				//josn解析错误 
			case 3:
				dialogShow.dialogDiss();
				ShowUtils.ToastCenter(getApplicationContext(), getString(R.string.json_par_fail));  
				break;
			case 4:
				dialogShow.dialogDiss();
				// The default of 0 matches no case below, so an unexpected code such as 5 closes
				// the dialog without any toast.
				int fcode=0;
			    try {
						// msg.obj is the first entry of the reply's fail-code list, sent by
						// onSuccess.
						fcode=(Integer)msg.obj;
					
				   } catch (NumberFormatException e) {
					e.printStackTrace();
				}
				switch (fcode) {
				case 2:
					ShowUtils.ToastCenter(getApplicationContext(),
							getString(R.string.facode_2));
					break;
				case 3:
					ShowUtils.ToastCenter(getApplicationContext(),
							getString(R.string.facode_3));
					break;
				case 4:
					ShowUtils.ToastCenter(getApplicationContext(),
							getString(R.string.facode_4));
					break;
				}
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Only an exactly empty field is rejected, so whitespace passes; break stops here
			// without sending a request.
			if("".equals(et_userName.getText().toString())){
				et_userName.setError(getString(R.string.pls_in_user_name));
				break;
			}
			if("".equals(et_userPwd.getText().toString())){
				et_userPwd.setError(getString(R.string.pls_in_user_pwd));
				break;
			}
			login();
			break;
		case R.id.tv_forget:
			ShowUtils.ToastCenter(getApplicationContext(), "forgetpwd");
			break;
		}
	}
	private void login() {
		// The dialog shown here is closed by whichever handler message the reply leads to; a
		// network failure sends 2.
		dialogShow.dialogShow(getString(R.string.login_ing));
		app.getHttp().send(HttpRequest.HttpMethod.POST, InterfaceUtils.AppLogin,
				new InterfaceUtils().AppLoginParams(
						et_userName.getText().toString(),
						et_userPwd.getText().toString()),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String res = responseInfo.result;
						ShowUtils.Log(res, 1);
						Gson gson = new Gson();
						Login info = null;
						// A syntax error leaves info null, which leads to message 3 below.
						try {
							info = gson.fromJson(res,
									new TypeToken<Login>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (info != null) {
							if (info.isStatus()) {
								Map<String, String> map = new HashMap<String, String>();
								map.put(InterfaceUtils.USER_NAME, info
										.getEntity().getUserName());
								// 只在记住密码时保存密码
								map.put(InterfaceUtils.PASSWORD, isRemember ? info
										.getEntity().getPassword() : "");
								map.put(InterfaceUtils.AREAID, info
										.getEntity().getAreaId() + "");
								map.put(InterfaceUtils.NAME, info.getEntity()
										.getName());
								map.put(InterfaceUtils.TELEPHONE, info
										.getEntity().getTelephone());
								map.put(InterfaceUtils.SAFETYCODE,
										info.getSafetyCode());
								//用获取到的userid  用于保存
								map.put(InterfaceUtils.USERID, info
										.getEntity().getId()+"");
								// The "true" or "" saved here is what onCreate checks next time to
								// prefill the fields and tick the box.
								if (isRemember) {
									map.put(InterfaceUtils.USER_REMEMBER_PWD,
											isRemember + "");

								} else {
									map.put(InterfaceUtils.USER_REMEMBER_PWD,
											"");
								}
								// Saved before message 1 is posted, so the screens opened from it
								// can read these keys.
								app.getPreferencesUtil().add(map);
								handler.sendEmptyMessage(1);
								
								System.out.println(PushManager.getInstance().getClientid(
										getApplicationContext()));
								// Registers the push client id for this user with clientType fixed
								// at 2; the callback is null, so the result of this request is
								// ignored.
								app.getHttp().send(
										HttpRequest.HttpMethod.GET,
										InterfaceUtils.AppHostIp
												+ "/SKSQuick/areaadmin/add/addPushSupport?"
												+ "userId="
												+ info.getEntity().getId()
												+ "&" + "clientType="
												+ 2 + "&"
												+ "clientId="
												+ PushManager.getInstance()
														.getClientid(getApplicationContext())
												+ "&" + "safetyCode="
												+ info.getSafetyCode(), null);
							} else {
								// A reply with status false and no fail-code list gets the generic
								// failure toast; otherwise only the first code is shown.
								if (null == info.getFailCodes()) {
									handler.sendEmptyMessage(2);
								} else {
									handler.sendMessage(handler.obtainMessage(
											4, info.getFailCodes().get(0)));
								}
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A network error shows the same toast as a rejected login.
						handler.sendEmptyMessage(2);
					}
				});
	}
	
	
	
	
}
