/*
 * Lets a merchant register a delivery person. onCreate binds the views, reads the safety code and
 * area id from preferences, and wires the submit and back buttons. submitRegister checks the
 * fields, shows a progress dialog and posts the form. The HTTP callback turns the JSON reply into
 * a message code, and the handler closes the dialog and shows the matching toast.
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
 * 商户注册配送员
 * 
 * 
 */
public class Activity_RegisterDist extends Activity{
	private SKSApplication app;
	@ViewInject(R.id.et_dist_name) EditText et_dist_name;
	@ViewInject(R.id.et_dist_num) EditText et_dist_num;
	@ViewInject(R.id.et_dist_password) EditText et_dist_password;
	@ViewInject(R.id.et_dist_telephone) EditText et_dist_telephone;
	@ViewInject(R.id.btn_submit) Button btn_submit;
	@ViewInject(R.id.iv_back) ImageView iv_back;
	private DialogShow dialogShow;
	/**
	 * Read from preferences in onCreate and sent with every registration request.
	 */
	private String safetyCode="";
	private String areaid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_dist);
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
	 * Reads the four fields, validates them, then posts them in the order safetyCode, areaid,
	 * name, num, password, telephone.
	 */
	private void submitRegister(){
		String name=et_dist_name.getText().toString();
		String num=et_dist_num.getText().toString();
		String password=et_dist_password.getText().toString();
		String telephone=et_dist_telephone.getText().toString();
		// Only the first empty field gets an error and nothing is sent. For example, with name and
		// telephone both empty, only the name field is flagged. A value of only spaces is not ""
		// and passes.
		if ("".equals(name)) {
			et_dist_name.setError(getString(R.string.pls_in_dist_name));
		}else if ("".equals(num)) {
			et_dist_num.setError(getString(R.string.pls_in_dist_num));
		}else if ("".equals(password)) {
			et_dist_password.setError(getString(R.string.pls_in_dist_pwd));
		}else if ("".equals(telephone)) {
			et_dist_telephone.setError(getString(R.string.pls_in_dist_phone));
		}else {
			// The dialog stays open until the handler runs. Every path in both callbacks sends a
			// message, so it is always dismissed.
			dialogShow.dialogShow(getString(R.string.dist_register_ing));
			app.getHttp().send(HttpRequest.HttpMethod.POST, 
					InterfaceUtils.AddDeliveryman, 
					new InterfaceUtils().AddDeliverymanParams(safetyCode,areaid, name, num,password, telephone), 
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							ShowUtils.Log(error.getMessage(), 1);
							handler.sendEmptyMessage(2);
						}

						@Override
						public void onSuccess(ResponseInfo<String> res) {
							ShowUtils.Log(res.result, 1);
							// A null body or a bare "{}" counts as a failure without being parsed.
							if(res.result!=null&&!res.result.equals("{}")){
								Gson gson = new Gson();
								try {
									AnalysisJson data = gson.fromJson(res.result,
											new TypeToken<AnalysisJson>() {}.getType());
									if (data!=null) {
										if (data.isStatus()) {
											handler.sendEmptyMessage(1);
										}else if (data.getFailCode()!=null&&data.getFailCode().size()>0) {
											handler.sendMessage(handler.obtainMessage(2, "yes"));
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
	 * Created during field initialisation, so it is bound to the thread that built the activity.
	 * Each message dismisses the dialog before the switch, including unknown codes. Returning
	 * false also lets Handler.handleMessage run afterwards.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			dialogShow.dialogDiss();
			switch (msg.what) {
			case 1:
				ShowUtils.ToastCenter(getApplicationContext(), getString(R.string.register_suc));
				// Only a confirmed success closes the screen. On failure the typed values stay for
				// another try.
				finish();
				break;
			case 2:
				// obj is non-null only when the reply carried fail codes.
				if (msg.obj!=null) {
					ShowUtils.ToastCenter(getApplicationContext(), getString(R.string.facode_5));
				}else {
					ShowUtils.ToastCenter(getApplicationContext(), getString(R.string.register_fail));
				}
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
