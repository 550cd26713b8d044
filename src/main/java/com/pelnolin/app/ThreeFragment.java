/*
 * Shows a pull-to-refresh, paged list of today's orders for the stored area, filtered by status
 * code 3. getData posts a request through the application's HTTP client. Its callback either
 * replaces the shared OrderInfo (page 0) or appends to its list (later pages), then sends a
 * message code to the handler. The handler updates the list, empty label, dialogs and pull
 * indicator. targetPage, isDownPull, data and totalPage are shared between the refresh listener,
 * the request callback and the handler, and onResume resets them to reload page 0.
 */
package com.pelnolin.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class ThreeFragment extends Fragment{
	private View view;
	@ViewInject(R.id.lv_main)
	PullableListView lv_main;
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	@ViewInject(R.id.tv_show_no_data)
	TextView tv_show_no_data;
	/**
	 * Sent as the request's status filter and read again in convert to choose the row's check
	 * label.
	 */
	private int status=3;//3已送达，4未送达
	private String safetyCode="";//秘钥
	/**
	 * Set from the response count, which is a record total rather than a page total; onLoadMore
	 * turns it into pages.
	 */
	private int totalPage=0;
	private DialogShow dialogShow;
	private OrderInfo data;
	private SKSApplication app;
	/**
	 * Stays true after a load-more request so that a failure can step targetPage back.
	 */
	private boolean isDownPull=false;//判断是否是上拉加载更多
	private QuickAdapter<SellerInfo> adapter;
	private String areaId="";
	private int targetPage=0;//由0开始
	private int pageRecordNum=15;//默认15条
	/**
	 * Phone number of the last long-pressed row, read later by the message 6 dialog and its call
	 * button.
	 */
	private String number="";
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
		  // The inflated view is kept in a field so a recreated view shows the same list instead
		  // of a fresh layout.
		  if (view == null){
			  view = inflater.inflate(R.layout.content_listview,null); 
		  }
		  // A view with a parent cannot be added to a new container (Android throws
		  // IllegalStateException), so it is detached before being returned again.
		  ViewGroup parent = (ViewGroup) view.getParent();  
	        if (parent != null) {  
	            parent.removeView(view);  
	        }  
	        // Binds the @ViewInject fields; this must run before refresh_view and lv_main are used
	        // below.
	        ViewUtils.inject(this,view); 
	        app=(SKSApplication) getActivity().getApplication();
	        data=new OrderInfo();
	        // The area and key are read from preferences when the view is created and sent with
	        // every request.
	        areaId=app.getPreferencesUtil().getkey(InterfaceUtils.AREAID);
	        safetyCode=app.getPreferencesUtil().getkey(InterfaceUtils.SAFETYCODE);
	        dialogShow=new DialogShow(getActivity());
	        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
	        	
				@Override
				public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
					isDownPull=false;
					targetPage = 0;
					getData(targetPage);//下拉刷新，默认获取第一页数据
				}
				
				@Override
				public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
					// totalPage holds the total record count from the last response; pageNum is
					// that count in pages, rounded up. For example, 31 records at 15 per
					// page gives 3 pages.
					int pageNum=(totalPage%pageRecordNum==0?totalPage/pageRecordNum:totalPage/pageRecordNum+1);
					ShowUtils.Log(pageNum+"",1);
					if(targetPage == 0){
						targetPage = 1;
					}
					// When no pages remain, no request is sent and message 5 only stops the
					// load-more indicator.
					if(targetPage>=pageNum){
						ShowUtils.Toast(getActivity(), getString(R.string.no_data_loding), 1);
						handler.sendEmptyMessage(5);//没有更多数据，请求结束
					}else{
						isDownPull=true;
						targetPage++;
						getData(targetPage);
					}
				}
			});
	        /**是否有网络**/
			if (UtilsAll.IsHaveInternet(getActivity())) {
				dialogShow.dialogShow(getString(R.string.loading));
				getData(targetPage);//初始化数据,请求第0页，并且固定每一页展示15条
			}else{
				dialogShow.dialogShowOneBtn(getString(R.string.no_net),"检查网络",DialogType.CHECK_NET,new DialogInterface() {
					
					@Override
					public void SuccessDialog(int type) {
						Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);  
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
	 * page is a zero-based page index. It is sent as text with a page size of 15 and the current
	 * status filter.
	 */
	private void getData(int page) {//请求第几页，从0开始
		app.getHttp().send(HttpRequest.HttpMethod.POST, InterfaceUtils.GetTodayOrderList, 
				new InterfaceUtils().GetTodayOrderListParams(safetyCode,areaId,page+"",pageRecordNum+"","",status+"","false"), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				// A failed load-more undoes the targetPage increment, so the next load-more asks
				// for the same page again.
				ShowUtils.Log(exception.getMessage(),1);
				if(isDownPull){
					targetPage--;
				}else{
					isDownPull=false;
				}
				handler.sendEmptyMessage(2);
			}
			@Override
			public void onSuccess(ResponseInfo<String> res) {
				// A null body or a literal "{}" is treated as a failed load (message 2).
				if(res.result!=null&&!res.result.equals("{}")){
					Gson gson = new Gson();
	   			   // Page 0 means a full refresh, which replaces data entirely. Any other page is
	   			   // parsed separately and its list appended to data's list.
	   			   if(targetPage==0){
	   				 if(data!=null&&data.getResult()!=null){
	   					data.getResult().clear();
	   				 }
	   				 try{
	   					 data =gson.fromJson(res.result,new TypeToken<OrderInfo>() {}.getType());
	   				 }catch(JsonSyntaxException e){
	   					 // Malformed JSON sends message 3 and returns, leaving totalPage and the
	   					 // old list state as they were.
	   					 handler.sendEmptyMessage(3);
	   					 return;
	   				 }
	   				 if(data!=null){
	   					 if(data.isStatus()){
	   						// This record count is what onLoadMore divides into pages; it is only
	   						// updated when the response reports success.
	   						totalPage=data.getCount();
	   						handler.sendEmptyMessage(1);
	   					 }else{
	   						 handler.sendEmptyMessage(2);
	   					 }
	   				 }else{
	   					 handler.sendEmptyMessage(2);
	   				 }   				
	   			 }else{
	   				 OrderInfo page_data;
	   				 try{
	   					 page_data=gson.fromJson(res.result,new TypeToken<OrderInfo>() {}.getType());
	   				 }catch(JsonSyntaxException e){
	   					 handler.sendEmptyMessage(3);
	   					 return;
	   				 }
	   				 if(page_data!=null){
	   					 // A page without its list, or no list from page 0, is a failed load.
	   					 if(page_data.isStatus()&&page_data.getResult()!=null&&data!=null&&data.getResult()!=null){
	   						data.getResult().addAll(page_data.getResult());
	   						totalPage=data.getCount();//返回的是总条数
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
	 * 处理请求结果及拨号对话框
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		// Message codes used by this handler are: 1 for loaded, 2 for load failure, 3 for parse
		// failure, 5 for no more pages, and 6 for the phone dialog.
		@Override
		public boolean handleMessage(Message msg) {
			// 页面已离开（不再依附 Activity）时，迟到的结果不再处理
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
			
			case 1:
				dialogShow.dialogDiss();
				// Page 0 builds a new adapter over data's current list; later pages hand the grown
				// list to the existing adapter through replaceAll.
				if(targetPage==0){//第一次展示页面
					if(data.getResult()!=null&&data.getResult().size()>0){//数据不为空
						tv_show_no_data.setVisibility(View.GONE);
					}else{
						tv_show_no_data.setVisibility(View.VISIBLE);
					}					
					adapter=new QuickAdapter<SellerInfo>(getActivity(), R.layout.item_main_list,data.getResult()) {
						@Override
						protected void convert(BaseAdapterHelper helper,final SellerInfo item,int position) {
							// The vv_top view is shown only above the first row.
							if(position==0){
								helper.setVisible(R.id.vv_top, true);
							}else{
								helper.setVisible(R.id.vv_top, false);
							}
							helper.setBackgroundRes(R.id.tv_check, R.drawable.shape_check_suc);
							helper.setVisible(R.id.tv_seller_time, true)
							.setVisible(R.id.tv_seller_telephone, false)
							.setText(R.id.tv_seller_time, UtilsAll.formatTime(item.getCreateTime(), "HH:mm:ss"));
							// Status 3 and 4 set different labels, and both make the check view
							// non-clickable; any other status leaves the label as the layout has
							// it.
							switch (status) {
							case 3:
								helper.setText(R.id.tv_check, getResources().getString(R.string.suc)).setClickable(R.id.tv_check, false);
								break;
									
							case 4:
								helper.setText(R.id.tv_check, getResources().getString(R.string.failed)).setClickable(R.id.tv_check, false);
								break;
							default:
								break;
							}
							helper.setText(R.id.tv_seller_name, item.getShopName())
							  .setText(R.id.tv_seller_addres, item.getShopUserAddress());
							helper.setOnClickListener(R.id.ll_order_item, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(getActivity(),Activity_OrderContent.class);
									// The item travels as an intent extra, so SellerInfo must be
									// Serializable or Parcelable for putExtra to accept it.
									intent.putExtra("orderdata", item);
									intent.putExtra("status", status+"");
									startActivity(intent);
								}
							});
							helper.setOnLongClickListener(R.id.ll_order_item, new View.OnLongClickListener() {
	   							
	   							@Override
	   							public boolean onLongClick(View v) {
	   								number=item.getShopUserTelephone();
	   								handler.sendMessage(handler.obtainMessage(6));
	   								// Returning true consumes the long press, so no click opens the details.
	   								return true;
	   							}
	   						});
						}
					};
					lv_main.setAdapter(adapter);
				}else{//分页请求展示数据
					if(data.getResult()!=null&&data.getResult().size()>0){//数据不为空
						tv_show_no_data.setVisibility(View.GONE);
					}else{
						tv_show_no_data.setVisibility(View.VISIBLE);
					}
					tv_show_no_data.setVisibility(View.GONE);
					adapter.replaceAll(data.getResult());	
				}
				// Every outcome code calls loadmoreFinish so that the pull indicator stops whether
				// the load worked or not.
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
           		// The dialog shows the stored number, and confirming places a call only when the
           		// number is not empty. ACTION_CALL dials directly and needs the CALL_PHONE
           		// permission.
           		dialogShow.dialogShowTwoBtn("客户电话:"+number, "拨打", DialogType.TEL_PHONE, new DialogInterface() {
						
						@Override
						public void SuccessDialog(int type) {
							if(!number.equals("")){
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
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
		// Each resume restarts from page 0 as a refresh. On first display this follows the request
		// already sent in onCreateView, so two page-0 requests go out.
		isDownPull=false;
		targetPage=0;
		getData(targetPage);
	}
}
