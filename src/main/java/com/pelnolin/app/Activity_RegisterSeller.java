/*
 * Lets a merchant register a shop. onCreate binds the views, reads the safety code and area id
 * from preferences, and wires the submit and back buttons. submitRegister checks the five fields
 * in order, shows a progress dialog and posts them. The HTTP callback reduces the JSON reply to a
 * code of 1, 2 or 3, and the handler closes the dialog and toasts the outcome. Only code 1
 * finishes the activity.
 */
package com.pelnolin.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelnolin.app.application.SKSApplication;
import com.pelnolin.app.model.AnalysisJson;
import com.pelnolin.app.utils.DialogShow;
import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.ShowUtils;

/**
 * 注册商户店铺
 * 
 * 
 */
public class Activity_RegisterSeller extends Activity {
	private SKSApplication app;
	@ViewInject(R.id.et_seller_name) EditText et_seller_name;
	@ViewInject(R.id.et_seller_num) EditText et_seller_num;
	@ViewInject(R.id.et_seller_password) EditText et_seller_password;
	@ViewInject(R.id.et_seller_telephone) EditText et_seller_telephone;
	@ViewInject(R.id.et_seller_address) EditText et_seller_address;
	@ViewInject(R.id.btn_submit) Button btn_submit;
	@ViewInject(R.id.iv_back) ImageView iv_back;
	private DialogShow dialogShow;
	/**
	 * Read from preferences in onCreate. Unlike the delivery form, AddShopParams takes this value
	 * last and areaid first.
	 */
	private String safetyCode="";
	private String areaid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_seller);
		ViewUtils.inject(this);
		app = (SKSApplication) getApplication();
		dialogShow=new DialogShow(this);
		safetyCode= app.getPreferencesUtil().getkey(InterfaceUtils.SAFETYCODE);
		areaid= app.getPreferencesUtil().getkey(InterfaceUtils.AREAID);

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRegister();
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * Collects the shop name, login name, password, telephone and address, and sends them only if
	 * none is empty.
	 */
	private void submitRegister(){
		String shopName=et_seller_name.getText().toString();
		String shopUserName=et_seller_num.getText().toString();
		String shopPassword=et_seller_password.getText().toString();
		String shopTelephone=et_seller_telephone.getText().toString();
		String shopAddress=et_seller_address.getText().toString();
		// The checks stop at the first empty field and flag only that one. For example, an empty
		// password and address flag just the password. Spaces-only input is accepted.
		if ("".equals(shopName)) {
			et_seller_name.setError(getString(R.string.pls_in_seller_name));
		}else if ("".equals(shopUserName)) {
			et_seller_num.setError(getString(R.string.pls_in_seller_num));
		}else if ("".equals(shopPassword)) {
			et_seller_password.setError(getString(R.string.pls_in_seller_pwd));
		}else if ("".equals(shopTelephone)) {
			et_seller_telephone.setError(getString(R.string.pls_in_seller_phone));
		}else if ("".equals(shopAddress)) {
			et_seller_address.setError(getString(R.string.pls_in_seller_address));
		}else {
			// Shown before the request. Each callback path sends a handler message, and the
			// handler dismisses the dialog.
			dialogShow.dialogShow(getString(R.string.seller_register_ing));
			app.getHttp().send(HttpRequest.HttpMethod.POST, 
					InterfaceUtils.AddShop, 
					new InterfaceUtils().AddShopParams(areaid,shopName,shopUserName,shopPassword,shopTelephone,shopAddress,safetyCode), 
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							ShowUtils.Log(error.getMessage(), 1);
							// A network failure uses the same code 2 as a rejected registration,
							// so both show the same toast.
							handler.sendEmptyMessage(2);
						}

						@Override
						public void onSuccess(ResponseInfo<String> res) {
							ShowUtils.Log(res.result, 1);
							// A null body or "{}" is treated as a refusal without being parsed.
							if(res.result!=null&&!res.result.equals("{}")){
								Gson gson = new Gson();
								try {
									AnalysisJson data = gson.fromJson(res.result,
											new TypeToken<AnalysisJson>() {}.getType());
									if (data!=null) {
										// Any false status becomes code 2. Fail codes in the reply
										// are not inspected here, so there is no special message
										// for them.
										if (data.isStatus()) {
											handler.sendEmptyMessage(1);
										}else {
											handler.sendEmptyMessage(2);
										}
									}else {
										handler.sendEmptyMessage(2);
									}
								} catch (Exception e) {
									e.getLocalizedMessage();
									handler.sendEmptyMessage(3);
								}
							}else {
								handler.sendEmptyMessage(2);
							}
						}
					});
		}
		
	}
	
	/**
	 * Bound to the thread that built the activity, so the toasts and finish run there rather than
	 * on the callback's thread. The dialog is dismissed before the switch, so even unknown codes
	 * close it.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			dialogShow.dialogDiss();
			switch (msg.what) {
			case 1:
				ShowUtils.ToastCenter(getApplicationContext(), getString(R.string.register_suc));
				// Closes the screen only after success. Codes 2 and 3 keep the form filled in for
				// a retry.
				finish();
				break;
			case 2:
				ShowUtils.ToastCenter(getApplicationContext(), getString(R.string.register_fail));
				break;
			case 3:
				ShowUtils.ToastCenter(getApplicationContext(), getString(R.string.json_par_fail));
				break;
			default:
				break;
			}
			return false;
		}
	});
}
