/*
 * Shows one order's details. The order arrives in the Intent as a serialized SellerInfo under
 * "orderdata", with a status string under "status". Status "1" puts the order_start text in the
 * status, courier and phone lines and hides the call button. Every other status shows the
 * courier's name and phone and enables the button, which asks for confirmation in a two-button
 * dialog and then calls the courier.
 */
package com.pelnolin.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelnolin.app.interfaceUtils.DialogInterface;
import com.pelnolin.app.interfaceUtils.DialogType;
import com.pelnolin.app.model.SellerInfo;
import com.pelnolin.app.utils.DialogShow;
import com.pelnolin.app.utils.UtilsAll;

public class Activity_OrderContent extends Activity implements View.OnClickListener {
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.order_num)
	TextView order_num;
	@ViewInject(R.id.order_shop_name)
	TextView order_shop_name;
	@ViewInject(R.id.order_shop_address)
	TextView order_shop_address;
	@ViewInject(R.id.order_shop_user_tel)
	TextView order_shop_user_tel;
	@ViewInject(R.id.order_shop_remarks)
	TextView order_shop_remarks;
	@ViewInject(R.id.order_time)
	TextView order_time;
	@ViewInject(R.id.order_status)
	TextView order_status;
	@ViewInject(R.id.order_dist_people)
	TextView order_dist_people;
	@ViewInject(R.id.order_tel)
	TextView order_tel;
	@ViewInject(R.id.btn_now_c)
	Button btn_now_c;
	private DialogShow dialogShow;
	private SellerInfo order;
	private String number = "";
	private String status="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercontent);
		ViewUtils.inject(this);
		// Both extras are used without null checks, so the caller must always supply "orderdata"
		// and "status".
		order = (SellerInfo) getIntent().getSerializableExtra("orderdata");
		status=getIntent().getStringExtra("status");
		dialogShow=new DialogShow(this);
		order_num.setText(getString(R.string.order_num) + order.getOrderNumber());
		order_shop_name.setText(getString(R.string.order_shop_name) + order.getShopName());
		order_shop_address.setText(getString(R.string.order_shop_address) + order.getShopAddress());
		order_shop_user_tel.setText(getString(R.string.order_shop_user_tel) + order.getShopTelephone());
		// Unlike the other lines this has no label prefix; an empty annotation shows a fixed
		// placeholder instead.
		order_shop_remarks.setText((order.getAnnotation().equals("")) ? "无" : order.getAnnotation() + "");
		order_time.setText(getString(R.string.order_time)
				+ UtilsAll.formatTime(order.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

		if (status.equals("1")) {
			String sta = getString(R.string.order_start);
			order_status.setText(getString(R.string.order_status) +sta);
			order_dist_people.setText(getString(R.string.order_dist_people)+sta);
			order_tel.setText(getString(R.string.order_tel) +sta);
			// With the button gone and no listener set, calling the courier is only possible for
			// the other statuses.
			btn_now_c.setVisibility(View.GONE);
		} else if (status.equals("2")) {
			String sta = getString(R.string.order_ing);
			btn_now_c.setOnClickListener(this);
			order_status.setText(getString(R.string.order_status) + sta);
			order_dist_people.setText(getString(R.string.order_dist_people) + order.getDeliverymanName());
			order_tel.setText(getString(R.string.order_tel) + order.getDeliverymanTelephone());
		} else if (status.equals("3")) {
			String sta = getString(R.string.order_suc);
			btn_now_c.setOnClickListener(this);
			order_status.setText(getString(R.string.order_status) + sta);
			order_dist_people.setText(getString(R.string.order_dist_people) + order.getDeliverymanName());
			order_tel.setText(getString(R.string.order_tel) + order.getDeliverymanTelephone());
		} else {
			String sta = getString(R.string.order_fail);
			btn_now_c.setOnClickListener(this);
			order_status.setText(getString(R.string.order_status) + sta);
			order_dist_people.setText(getString(R.string.order_dist_people) + order.getDeliverymanName());
			order_tel.setText(getString(R.string.order_tel) + order.getDeliverymanTelephone());
		}
		iv_back.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_now_c:
			// Kept in a field so the dialog callback below reads the same number; an empty number
			// shows no dialog.
			number =order.getDeliverymanTelephone();
			if(!number.equals("")){
				dialogShow.dialogShowTwoBtn("快递员电话?"+number,"拨打", DialogType.TEL_PHONE, new DialogInterface() {
					
					@Override
					public void SuccessDialog(int type) {
						if (!number.equals("")) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which Android allows only with the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}
					
					@Override
					public void FailedDialog() {
						
					}
				});
			}
			break;
		}
	}

	
	
}
