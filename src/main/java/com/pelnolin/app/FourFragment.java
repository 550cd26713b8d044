/*
 * Shows a pull-to-refresh list of today's orders with status 4. The area id and safety code come
 * from the application's preferences and are sent with every POST request. A pull-down reloads
 * page 0 and replaces the list, while a pull-up appends the next page. Network callbacks parse the
 * JSON into OrderInfo and report each outcome as a message code to the handler, which updates the
 * views. targetPage, isDownPull, data and totalPage are shared between the refresh listener, the
 * request callbacks and the handler.
 */
package com.pelnolin.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelnolin.app.application.SKSApplication;
import com.pelnolin.app.baseadapter.BaseAdapterHelper;
import com.pelnolin.app.baseadapter.QuickAdapter;
import com.pelnolin.app.interfaceUtils.DialogInterface;
import com.pelnolin.app.interfaceUtils.DialogType;
import com.pelnolin.app.model.OrderInfo;
import com.pelnolin.app.model.SellerInfo;
import com.pelnolin.app.pullview.PullToRefreshLayout;
import com.pelnolin.app.pullview.PullableListView;
import com.pelnolin.app.utils.DialogShow;
import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.ShowUtils;
import com.pelnolin.app.utils.UtilsAll;

public class FourFragment extends Fragment{
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	@ViewInject(R.id.lv_main)
	PullableListView lv_main;
	private QuickAdapter<SellerInfo> adapter;
	@ViewInject(R.id.tv_show_no_data)
	TextView tv_show_no_data;
	private View view;
	private SKSApplication app;
	private OrderInfo data;
	private DialogShow dialogShow;
	/**
	 * Sent to the server as the order status filter and also used to choose the row label; 4
	 * selects the failed text.
	 */
	private int status = 4;
	private String areaId = "";
	/**
	 * Zero means a first load or refresh; onSuccess and the handler branch on this to choose
	 * between replacing the list and appending to it.
	 */
	private int targetPage = 0;
	private int pageRecordNum = 15;
	private String safetyCode = "";
	/**
	 * Holds the record count from the server's count field, not a page count; onLoadMore converts
	 * it into pages.
	 */
	private int totalPage = 0;
	/**
	 * Set only while a load-more request is pending, so a failed request can roll targetPage back.
	 */
	private boolean isDownPull = false;
	/**
	 * Phone number of the last long-pressed row, read when the call dialog is shown and confirmed.
	 */
	private String number = "";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused, and it is detached from any old parent first,
		// because adding a view that still has a parent throws IllegalStateException.
		if(view == null){
			view = inflater.inflate(R.layout.content_listview, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		// Binds the @ViewInject fields to views in the inflated layout; the refresh listener and
		// the handler use them afterwards.
		ViewUtils.inject(this,view);
		app = (SKSApplication) getActivity().getApplication();
		data = new OrderInfo();
		areaId = app.getPreferencesUtil().getkey(InterfaceUtils.AREAID);
		safetyCode = app.getPreferencesUtil().getkey(InterfaceUtils.SAFETYCODE);
		dialogShow = new DialogShow(getActivity());
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				isDownPull = false;
				targetPage = 0;
				getData(targetPage);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// convert the record count into a page count
				int pageNum = totalPage%pageRecordNum == 0?totalPage/pageRecordNum:totalPage/pageRecordNum+1;
				ShowUtils.Log(pageNum+"",1);
				// Page 0 is counted as page 1 here. With 31 records, pageNum is 3: the first pull
				// requests page 2, the second requests page 3, and the third stops because 3 >= 3.
				if(targetPage == 0){
					targetPage = 1;
				}
				if(targetPage >= pageNum){
					ShowUtils.Toast(getActivity(), getString(R.string.no_data_loding), 1);
					// Message 5 only closes the load-more footer.
					handler.sendEmptyMessage(5);
				}else{
					isDownPull = true;
					targetPage = targetPage+1;
					getData(targetPage);
				}
			}
		});
		// Without a connection no request is sent, and confirming the dialog opens the Wi-Fi
		// settings.
		if(UtilsAll.IsHaveInternet(getActivity())){
			dialogShow.dialogShow(getString(R.string.loading));
			getData(targetPage);
		}else{
			dialogShow.dialogShowOneBtn(getString(R.string.no_net), "检查网络", DialogType.CHECK_NET, new DialogInterface() {
				
				@Override
				public void SuccessDialog(int type) {
					Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(wifiSettingsIntent);
				}
				
				@Override
				public void FailedDialog() {
				}
			});
		}
		return view;
	}
	/**
	 * Requests one page of pageRecordNum orders, with the numbers sent as strings; results reach
	 * the UI only through handler message codes.
	 */
	private void getData(int page){
		app.getHttp().send(HttpRequest.HttpMethod.POST, InterfaceUtils.GetTodayOrderList, new InterfaceUtils().GetTodayOrderListParams
				(safetyCode, areaId, page+"", pageRecordNum+"", "", status+"", "false"), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				ShowUtils.Log(e.getMessage(), 1);
				// A failed load-more steps targetPage back, so the next pull retries the same
				// page.
				if(isDownPull){
					targetPage = targetPage-1;
				}else{
					isDownPull = false;
				}
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				// A null body or an empty JSON object "{}" counts as a failed load.
				if(res.result != null && !res.result.equals("{}")){
					Gson gson = new Gson();
					// For page 0 the old result list is emptied and data is replaced by the newly
					// parsed object.
					if(targetPage == 0){
						if(data != null && data.getResult() != null){
							data.getResult().clear();
						}
						try{
							// Malformed JSON posts message 3 and returns before data is checked.
							data = gson.fromJson(res.result, new TypeToken<OrderInfo>(){}.getType());
						}catch(JsonSyntaxException e){
							handler.sendEmptyMessage(3);
							return;
						}
						if(data != null){
							if(data.isStatus()){
								// The server's count is kept so onLoadMore can work out how many
								// pages exist.
								totalPage = data.getCount();
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(2);
							}
						}else{
							handler.sendEmptyMessage(2);
						}
					}else{
						// Later pages are parsed into a separate object, and their results are
						// appended to data's list, so data builds up every loaded page.
						OrderInfo pageData;
						try{
							pageData = gson.fromJson(res.result, new TypeToken<OrderInfo>(){}.getType());
						}catch(JsonSyntaxException e){
							handler.sendEmptyMessage(3);
							return;
						}
						if(pageData != null){
							// A page without its list, or no list from page 0, is a failed load.
							if(pageData.isStatus() && pageData.getResult() != null && data != null && data.getResult() != null){
								data.getResult().addAll(pageData.getResult());
								// data.getCount() still comes from the page-0 response, because
								// only pageData's result list is copied into data.
								totalPage = data.getCount();
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(2);
							}
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Message codes: 1 shows the loaded list, 2 reports a load failure, 3 reports a JSON error, 5
	 * ends a pull with no more pages, and 6 offers to call the stored number.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// 页面已离开（不再依附 Activity）时，迟到的结果不再处理
			if(getActivity() == null){
				return false;
			}
			switch (msg.what) {
			case 1:
				dialogShow.dialogDiss();
				// The first page builds a new adapter over data's list; later pages pass that same
				// accumulated list to replaceAll.
				if(targetPage == 0){
					if(data.getResult() != null && data.getResult().size()>0){
						tv_show_no_data.setVisibility(View.GONE);
					}else{
						tv_show_no_data.setVisibility(View.VISIBLE);
					}
					adapter = new QuickAdapter<SellerInfo>(getActivity(), R.layout.item_main_list,
							data.getResult()) {

						@Override
						protected void convert(BaseAdapterHelper helper,
								final SellerInfo item, int position) {
							// The top spacer shows only above the first row.
							if(position == 0){
								helper.setVisible(R.id.vv_top, true);
							}else{
								helper.setVisible(R.id.vv_top, false);
							}
							helper.setVisible(R.id.tv_seller_time, true)
							.setVisible(R.id.tv_seller_telephone, false)
							.setText(R.id.tv_seller_time, UtilsAll.formatTime(item.getCreateTime(), "HH:mm:ss"));
							// Since status is 4 in this fragment, the row label shows the failed
							// text and is not clickable.
							switch (status) {
							case 3:
								helper.setText(R.id.tv_check,getResources().getString(R.string.suc))
								.setClickable(R.id.tv_check, false);
								break;
							case 4:
								helper.setText(R.id.tv_check, getResources().getString(R.string.failed))
								.setClickable(R.id.tv_check, false);
								break;
							}
							helper.setText(R.id.tv_seller_name, item.getShopName())
							.setText(R.id.tv_seller_addres, item.getShopUserAddress());
							helper.setOnClickListener(R.id.ll_order_item, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), Activity_OrderContent.class);
									// Putting the item in the intent as an extra requires
									// SellerInfo to be Serializable or Parcelable.
									intent.putExtra("orderdata", item);
									intent.putExtra("status", status+"");
									startActivity(intent);
								}
							});
							helper.setOnLongClickListener(R.id.ll_order_item, new View.OnLongClickListener() {
								
								@Override
								public boolean onLongClick(View v) {
									// The number is kept in a field because the dialog opened by
									// message 6 reads it later.
									number = item.getShopUserTelephone();
									handler.sendMessage(handler.obtainMessage(6));
									// the long press is consumed, so no click opens the details
									return true;
								}
							});
						}
					};
					lv_main.setAdapter(adapter);
				}else{
					if(data.getResult() != null && data.getResult().size()>0){
						tv_show_no_data.setVisibility(View.GONE);
					}else{
						tv_show_no_data.setVisibility(View.VISIBLE);
					}
					tv_show_no_data.setVisibility(View.GONE);
					adapter.replaceAll(data.getResult());
				}
				// Cases 1, 2 and 3 all close the footer with SUCCEED, so a failed load also ends
				// the pull animation.
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 2:
				dialogShow.dialogDiss();
				ShowUtils.ToastCenter(getActivity(), getString(R.string.load_fail));
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 3:
				dialogShow.dialogDiss();
				ShowUtils.ToastCenter(getActivity(), getString(R.string.json_par_fail));
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 5:
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 6:
				dialogShow.dialogShowTwoBtn("客户电话:"+number, "拨打", DialogType.TEL_PHONE,new DialogInterface(){

					@Override
					public void SuccessDialog(int type) {
						// An empty number opens nothing; ACTION_CALL dials directly and needs the
						// CALL_PHONE permission.
						if(!number.equals("")){
							Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
							startActivity(intent);
						}
					}

					@Override
					public void FailedDialog() {
					}
					
				});
				break;
			}
			return false;
		}
	});
	@Override
	public void onResume() {
		super.onResume();
		// Each resume, including a return from the order details, resets paging and reloads page
		// 0.
		isDownPull = false;
		targetPage = 0;
		getData(targetPage);
	}
}
