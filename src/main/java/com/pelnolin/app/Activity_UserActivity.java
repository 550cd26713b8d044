/*
 * Shows the administrator's user list in three tabs, and lets the user page through it, expand
 * rows and toggle a user's enabled state. The initial load and each tab click reset targetPage to
 * 0 and call getData. getData posts to the endpoint chosen by status, and its callback parses the
 * JSON into dataList and signals handler, which builds or refills the QuickAdapter. Pull-up
 * loading appends later pages to the same dataList, and a failed pull-up steps targetPage back.
 * Row taps flip flags on dataList entries and rebind through updateHandler, while the enable
 * toggle posts to the server and flips the flag through updateIsEnableHandler only when the
 * reply's status is true.
 */
package com.pelnolin.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelnolin.app.application.SKSApplication;
import com.pelnolin.app.baseadapter.BaseAdapterHelper;
import com.pelnolin.app.baseadapter.QuickAdapter;
import com.pelnolin.app.interfaceUtils.DialogInterface;
import com.pelnolin.app.interfaceUtils.DialogType;
import com.pelnolin.app.model.AnalysisJson;
import com.pelnolin.app.model.DataList;
import com.pelnolin.app.model.EntityEntity;
import com.pelnolin.app.pullview.PullToRefreshLayout;
import com.pelnolin.app.pullview.PullToRefreshLayout.OnRefreshListener;
import com.pelnolin.app.pullview.PullableListView;
import com.pelnolin.app.utils.DialogShow;
import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.ShowUtils;
import com.pelnolin.app.utils.UtilsAll;

/**
 * 用户管理页面
 */
@SuppressLint("NewApi") 
public class Activity_UserActivity extends Activity implements DialogInterface,OnClickListener
{
	// 应用上下文
	private SKSApplication app = null;
	// 访问网络数据
	private DataList dataList = null;
	// 适配器
	private QuickAdapter<EntityEntity> adapter = null;
	// 加载动画
	private DialogShow dialogShow = null;

	/**
	 * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate, so none of
	 * them may be touched before that call.
	 */
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;// 上拉加载

	@ViewInject(R.id.lv_user)
	PullableListView lv_user;// 用户列表

	@ViewInject(R.id.iv_back)
	ImageView iv_back;// 返回按钮

	
	@ViewInject(R.id.tv_distribution_register)
	TextView tv_distribution_register;// 配送员注册
	
	@ViewInject(R.id.tv_seller_register)
	TextView tv_seller_register;// 商家注册
	
	@ViewInject(R.id.tv_user_name)
	TextView tv_user_name;//用户名
	
	@ViewInject(R.id.tv_1)
	TextView tv_1;//商家用户
	@ViewInject(R.id.vv_1)
	View vv_1;
	@ViewInject(R.id.tv_2)
	TextView tv_2;
	@ViewInject(R.id.vv_2)
	View vv_2;
	@ViewInject(R.id.tv_3)
	TextView tv_3;//配送人员
	@ViewInject(R.id.vv_3)
	View vv_3;
	
	@ViewInject(R.id.tv_show_no_data)
	TextView tv_show_no_data;//提示信息
	
	/**
	 * Tab labels and their underline views are filled in iniTopWeight. Index i in both arrays is
	 * the same tab, and that index is also the tag that TopTypClick reads.
	 */
	private TextView tv[]=new TextView[3];
	private View vv[]=new View[3];
	
	// 用户状态(1商家用户，2商家买家，3配送员)
	private int status = 1;
	// 行政区域ID
	private String areaId = "";
	// 页数
	private int targetPage = 0;
	// 页数大小
	private int pageRecordNum = 15;
	// 安全码
	private String safetyCode = "";
	//总页数
	private int totalPage=0;
	//用户名称
	private String name="";
	/**
	 * Index of the highlighted tab. It starts at 0 to match the default status 1, so tapping the
	 * first tab at start does nothing.
	 */
	int lastselect=0;
	/** 网络访问标识 */
	private boolean isDownPull = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		// Injection must follow setContentView because the annotated views are looked up in that
		// layout, and tv_user_name is used right after.
		ViewUtils.inject(this);
		app = (SKSApplication) getApplication();
		dataList = new DataList();
		// Name, area id and safety code are read once from stored preferences. areaId and
		// safetyCode are then sent with every list request, and safetyCode also with every toggle
		// request.
		name=app.getPreferencesUtil().getkey(InterfaceUtils.NAME);
		tv_user_name.setText(name);
		areaId=app.getPreferencesUtil().getkey(InterfaceUtils.AREAID);
		// 获取安全码
		safetyCode = app.getPreferencesUtil().getkey(
				InterfaceUtils.SAFETYCODE);

		dialogShow = new DialogShow(this);
		iniTopWeight();
		// 上拉加载，下拉刷新
		refresh_view.setOnRefreshListener(new OnRefreshListener()
		{

			// Pull-down refresh resets to page 0 and clears isDownPull. As a result a failure does
			// not step the page back, and the response replaces the list rather than appending to
			// it.
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				isDownPull = false;
				targetPage = 0;
				// 访问网络
				getData(targetPage);
			}

			/**
			 * 上拉
			 */
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				// 总页数
				int pageNum = ((totalPage % pageRecordNum) == 0) ? (totalPage / pageRecordNum)
						: ((totalPage / pageRecordNum) + 1);
				// pageNum above is the ceiling of totalPage / pageRecordNum, where totalPage holds
				// the count the server returned. For example, a count of 40 with 15 per page gives
				// 40 % 15 = 10, so 40 / 15 + 1 = 3 pages, while a count of 30 gives exactly 2.
				ShowUtils.Log(pageNum + "", 1);

				// After the first page the counter is treated as 1, so the first pull-up requests
				// page 2. With 3 pages, pulls fetch page 2, then page 3, and the next pull sees 3
				// >= 3 and stops.
				if (targetPage == 0)
				{
					targetPage = 1;
				}

				// 判断是否为加载完全部
				if (targetPage >= pageNum)
				{
					ShowUtils.Toast(Activity_UserActivity.this,
							getString(R.string.no_data_loding),
							1);
					// Message 5 only ends the load-more animation, since no request is sent.
					handler.sendEmptyMessage(5);
				}
				else
				{
					// 访问网络
					isDownPull = true;
					// isDownPull is set before the increment so that onFailure can step targetPage
					// back and the same page is requested again on the next pull.
					targetPage++;
					getData(targetPage);
				}

			}

		});
		//判断是否有网络
		if (UtilsAll.IsHaveInternet(getApplicationContext()))
		{
			// With a connection, the loading dialog shows and page 0 is fetched for the default
			// status 1.
			dialogShow.dialogShow(getString(R.string.loading));
			// 访问网络
			getData(targetPage);
		}
		else
		{
			// Without a connection, nothing is fetched, and a one-button CHECK_NET dialog reports
			// back to this activity through SuccessDialog.
			dialogShow.dialogShowOneBtn(
					getString(R.string.no_net),
					"检查网络",
					DialogType.CHECK_NET, this);
		}
	}

	/**
	 * 初始化topUI
	 */
	private void iniTopWeight(){
	
		// 配送员注册
		tv_distribution_register.setOnClickListener(this);
		// 返回
		iv_back.setOnClickListener(this);
		// 商家注册
		tv_seller_register.setOnClickListener(this);
			
		tv[0]=tv_1;
		tv[1]=tv_2;
		tv[2]=tv_3;
		
		
		vv[0]=vv_1;
		vv[1]=vv_2;
		vv[2]=vv_3;
		// Each tab gets its array index as its tag and its own TopTypClick instance. The listener
		// keeps no state of its own, so all tabs share the same logic.
		for (int i = 0; i < tv.length; i++){
			tv[i].setTag(i);
			tv[i].setOnClickListener(new TopTypClick());
		}
	}
	

	/**
	 * Hanlder，根据访问网络返回不同情况处理跟新UI
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{

		// Message 1 shows the parsed list, 2 is a load failure, 3 is a JSON parse failure, and 5
		// only stops the pull animation. Built without a Looper, this handler runs on the thread
		// that creates the activity.
		@SuppressWarnings("static-access")
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					dialogShow.dialogDiss();
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					// For later pages, dataList already holds the appended rows, so the adapter
					// built by an earlier page-0 load is refilled. For page 0, a new adapter is
					// built over the freshly parsed list and set on the list view.
					if (targetPage > 0)
					{
						if (dataList.getResult() != null
								&& dataList.getResult().size() > 0)
						{
							// 显示列表
							tv_show_no_data.setVisibility(View.GONE);
						}
						else
						{
							// 显示无数据
							tv_show_no_data.setVisibility(View.VISIBLE);
						}
						adapter.replaceAll(dataList.getResult());
					}
					else
					{
						if (dataList.getResult() != null
								&& dataList.getResult().size() > 0)
						{
							// 显示列表
							tv_show_no_data.setVisibility(View.GONE);
						}
						else
						{
							// 显示无数据
							tv_show_no_data.setVisibility(View.VISIBLE);
						}
						// 显示列表
						adapter = new QuickAdapter<EntityEntity>(
								Activity_UserActivity.this,
								R.layout.item_user_list,
								dataList.getResult())
						{

							// convert reads status at bind time, so the adapter must be refilled
							// or rebuilt after a tab switch for the rows to change their layout.
							@Override
							protected void convert(
									BaseAdapterHelper helper,
									final EntityEntity item,
									final int position)
							{	
								// The top spacer shows only above the first row.
								if(position==0){
									helper.setVisible(R.id.vv_top, true);
								}else{
									helper.setVisible(R.id.vv_top, false);
								}
								
								// Shop users: name, password and the enable toggle are always
								// shown, while phone, address and time appear only while the row
								// is expanded (isCheck).
								if (status == 1)
								{
									helper.setVisible(R.id.tv_name, true);
									helper.setVisible(R.id.tv_password, true);
									if(item.isCheck()){
										//展开时显示手机号，地址，时间
										helper.setVisible(R.id.tv_telephone, true);
										helper.setVisible(R.id.tv_address, true);
										helper.setVisible(R.id.tv_time, true);
										helper.setVisible(R.id.tv_time, true);
									}else{
										//收起时隐藏手机号，地址，时间
										helper.setVisible(R.id.tv_telephone, false);
										helper.setVisible(R.id.tv_address, false);
										helper.setVisible(R.id.tv_time, false);
										helper.setVisible(R.id.tv_time, false);
									}
									helper.setVisible(R.id.tv_is_enabled, true);
									if (item.isEnable())
									{
										helper.setText(R.id.tv_is_enabled, getString(R.string.is_enabled));
									}
									else
									{
										helper.setText(R.id.tv_is_enabled, getString(R.string.is_no_enabled));
									}
									
									helper.setText(R.id.tv_name,
											item.getUserName());
									helper.setText(R.id.tv_password,
											item.getPassword());
									helper.setText(R.id.tv_telephone,
											item.getTelephone());
									helper.setText(R.id.tv_address,
											item.getAddress());
									helper.setText(R.id.tv_time,
											UtilsAll
													.formatTime(item
															.getCreateTime(),
															"yyyy/MM/dd HH:mm:ss"));
									
									
									// 展开收起
									helper.setOnClickListener(R.id.ll_item,
											new OnClickListener()
											{
												
												// Tapping the row flips isCheck on the dataList
												// entry at this position. updateHandler then refills
												// the adapter so that convert runs again and shows
												// or hides the detail fields.
												@Override
												public void onClick(View v) {
													if(dataList.getResult().get(position).isCheck()){
														dataList.getResult().get(position).setCheck(false);
													}else{
														dataList.getResult().get(position).setCheck(true);
													}
													updateHandler.sendEmptyMessage(1);
												}
											});
									// 启用禁用
									helper.setOnClickListener(
											R.id.tv_is_enabled,
											new OnClickListener()
											{
												
												@Override
												public void onClick(
														View v)
												{
													// Type 1 selects the shop enable endpoint. The
													// position is carried along so that the flag can be
													// flipped locally once the server agrees.
													updateIsEnable(1,position,item.getId());
													
												}
											});
								}
								else if (status == 2)
								{
									// Buyers show only phone and address, with no toggle and no
									// expand listener.
									helper.setVisible(R.id.tv_name, false);
									helper.setVisible(R.id.tv_password, false);
									helper.setVisible(R.id.tv_telephone, true);
									helper.setVisible(R.id.tv_address, true);
									helper.setVisible(R.id.tv_time, false);
									helper.setVisible(R.id.tv_is_enabled, false);
									helper.setText(R.id.tv_address,
											item.getAddress());
									helper.setText(R.id.tv_telephone,
											item.getTelephone());
									
								}
								else if (status == 3)
								{
									// Deliverymen are handled like shop users, except that the
									// address stays hidden even when the row is expanded.
									helper.setVisible(R.id.tv_is_enabled, true);
									helper.setVisible(R.id.tv_name, true);
									helper.setVisible(R.id.tv_password, true);
									if(item.isCheck()){
										//展开时显示手机号，时间
										helper.setVisible(R.id.tv_telephone, true);
										helper.setVisible(R.id.tv_address, false);
										helper.setVisible(R.id.tv_time, true);
										helper.setVisible(R.id.tv_time, true);
									}else{
										//收起时隐藏手机号，地址，时间
										helper.setVisible(R.id.tv_telephone, false);
										helper.setVisible(R.id.tv_address, false);
										helper.setVisible(R.id.tv_time, false);
										helper.setVisible(R.id.tv_time, false);
									}
									if (item.isEnable())
									{
										helper.setText(R.id.tv_is_enabled, getString(R.string.is_enabled));
									}
									else
									{
										helper.setText(R.id.tv_is_enabled, getString(R.string.is_no_enabled));
									}
									helper.setText(R.id.tv_name,
											item.getUserName());
									helper.setText(R.id.tv_password,
											item.getPassword());
									helper.setText(R.id.tv_telephone,
											item.getTelephone());
									helper.setText(R.id.tv_time,
											UtilsAll
													.formatTime(item
															.getCreateTime(),
															"yyyy/MM/dd HH:mm:ss"));
									helper.setOnClickListener(R.id.ll_item,
											new OnClickListener()
											{
												
												@Override
												public void onClick(View v) {
													if(dataList.getResult().get(position).isCheck()){
														dataList.getResult().get(position).setCheck(false);
													}else{
														dataList.getResult().get(position).setCheck(true);
													}
													updateHandler.sendEmptyMessage(1);
												}
											});
									// 启用禁用
									helper.setOnClickListener(
											R.id.tv_is_enabled,
											new OnClickListener()
											{
												
												@Override
												public void onClick(
														View v)
												{
													// Type 2 selects the deliveryman enable endpoint.
													updateIsEnable(2,position,item.getId());
												}
											});
								}

							}
						};
						lv_user.setAdapter(adapter);
					}

					break;
				case 2:
					// A failed page-0 load drops the old data and empties the adapter, so rows
					// from another tab or an earlier load are not left on screen. A failed later
					// page keeps the rows already listed.
					if (targetPage == 0)
					{
						dataList = new DataList();
						if (adapter != null)
						{
							adapter.clearAll();
						}
					}
					dialogShow.dialogDiss();
					ShowUtils.ToastCenter(getApplicationContext(),
							getString(R.string.load_fail));
					// The pull animation is ended on both failure outcomes as well as on success,
					// so the layout does not stay in its loading state.
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					break;
				case 3:
					dialogShow.dialogDiss();
					ShowUtils.ToastCenter(getApplicationContext(),
							getString(R.string.json_par_fail));
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					break;
			
				case 5:
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					break;
			}
			// Returning false lets the message pass on to Handler.handleMessage, which is not
			// overridden here and does nothing.
			return false;
		}
	});

	/**
	 * Hanlder，根据访问网络返回不同情况处理跟新数据
	 */
	private Handler updateHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					
					// Rebinds the rows after an isCheck flip. No request is made, so this only
					// reflects local state.
					adapter.replaceAll(dataList.getResult());
					break;
				
					
			}
			return false;
		}
	});
	/**
	 * 用来处理启用和禁用的Handler
	 */
	private Handler updateIsEnableHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// obj carries the row position boxed by obtainMessage, and it is turned back
					// into an int index into dataList.
					int pos = Integer.valueOf(msg.obj.toString());
					// 处理启用禁用状态
					if (dataList.getResult().get(pos).isEnable())
					{
						dataList.getResult().get(pos).setIsEnable(false);
					}
					else
					{
						dataList.getResult().get(pos).setIsEnable(true);
					}
					
					
					// The enable flag is flipped locally instead of reloading the list, so the
					// screen relies on the server having toggled the same user.
					adapter.replaceAll(dataList.getResult());
					break;
				case 2:
					// On failure the flag is left unchanged, and only a toast is shown.
					ShowUtils.ToastCenter(getApplicationContext(), "操作失败");
					break;
			}
			return false;
		}
		
	});

	/**
	 * Called from the no-network dialog's confirm button. It opens the Wi-Fi settings screen for
	 * whatever type is passed.
	 */
	@Override
	public void SuccessDialog(int type)
	{
		// 跳转到网络设置界面
		Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(wifiSettingsIntent);
	}

	@Override
	public void FailedDialog()
	{

	}

	@Override
	public void onClick(View v)
	{
		// Handles back and the two register screens; tab clicks go to TopTypClick instead.
		switch (v.getId())
		{
		//返回管理员界面
			case R.id.iv_back:
				finish();
				break;
			//商家注册界面
			case R.id.tv_seller_register:
				startActivity(new Intent(getApplicationContext(),
						Activity_RegisterSeller.class));
				
				break;
			//配送员注册界面	
			case R.id.tv_distribution_register:
				startActivity(new Intent(getApplicationContext(),
						Activity_RegisterDist.class));
				
				
				break;

		}
	}

	/**
	 * 访问网络
	 */
	private void getData(int page)
	{
		String url = "";
		RequestParams param=null;
		// status, which the shown code only sets to 1, 2 or 3, picks the endpoint and the
		// parameter builder. Each builder receives safetyCode, areaId, the targetPage field and
		// pageRecordNum as strings, in a different order per builder.
		switch (status)
		{
		
			case 1:
				url = InterfaceUtils.GetShopList;
				 param = new InterfaceUtils().GetShopListParams(safetyCode, areaId, targetPage+"",
						pageRecordNum+"", "", "false");
				break;
			case 2:
				url = InterfaceUtils.GetShopUserList;
				 param = new InterfaceUtils()
						.GetShopUserListParams(safetyCode,
								targetPage+"",
								pageRecordNum+"", "", areaId, "false");
				break;
			case 3:
				url = InterfaceUtils.GetDeliverymanList;
				 param = new InterfaceUtils().GetDeliverymanListParams(targetPage+"",
						pageRecordNum+"", safetyCode, areaId, "", "false");
				break;
			
		}
		// The request is asynchronous. Its callback only updates fields and signals handler, and
		// all UI changes happen in that handler.
		app.getHttp().send(HttpRequest.HttpMethod.POST,
				url,
				param, new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{
						ShowUtils.Log(error.getMessage(), 0);
						// 上拉加载失败时退回页数，下次重新加载这一页
						if (isDownPull)
						{
							// Only a pull-up failure steps the page back. A failed page-0 or tab
							// load leaves targetPage at 0.
							targetPage--;
						}
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> res)
					{
						ShowUtils.Log(res.result + "---------",
								1);
						// A null body, an empty body or a bare "{}" is treated as a load failure.
						if (res.result != null
								&& !res.result.equals("{}")
								&& !res.result.equals(""))
						{
							Gson gson = new Gson();
							// Page 0 clears the old result list and then replaces dataList
							// wholesale with the parsed object.
							if (targetPage == 0)
							{
								if (dataList != null
										&& dataList.getResult() != null)
								{
									dataList.getResult().clear();
								}
								try
								{
									dataList = gson
											.fromJson(
													res.result,
													new TypeToken<DataList>()
													{
													}.getType());
								}
								catch (JsonSyntaxException e)
								{
									handler.sendEmptyMessage(3);
									return;
								}
								if (dataList != null)
								{
									if (dataList.isStatus())
									{
										// totalPage takes the server's count, which onLoadMore
										// later turns into a page count.
										totalPage=dataList.getCount();
										
										handler.sendEmptyMessage(1);
									}
									else
									{
										handler.sendEmptyMessage(2);
									}
								}
								else
								{
									handler.sendEmptyMessage(2);
								}
							}
							else
							{
								// Later pages are parsed into a separate object, and their rows
								// are appended to dataList so the earlier pages are kept.
								DataList pageData;
								try
								{
									pageData = gson
											.fromJson(
													res.result,
													new TypeToken<DataList>()
													{
													}.getType());
								}
								catch (JsonSyntaxException e)
								{
									handler.sendEmptyMessage(3);
									return;
								}
								if (pageData != null)
								{
									// 没有列表的一页，或第0页没有列表，按加载失败处理
									if (pageData.isStatus() && pageData.getResult() != null
											&& dataList.getResult() != null)
									{
										dataList.getResult().addAll(
												pageData.getResult());
										// dataList is still the page-0 object here, so this count
										// is the one read from the first response.
										totalPage=dataList.getCount();
										handler.sendEmptyMessage(1);
									}
									else
									{
										handler.sendEmptyMessage(2);
									}
								}
								else
								{
									handler.sendEmptyMessage(2);
								}
							}
						}
						else
						{
							handler.sendEmptyMessage(2);
						}
					}
				});

	}

	/**
	 * 启用禁用
	 */
	private void updateIsEnable(int type,final int position,int id)
	{
		String url = "";
		RequestParams param=null;
		// Type 1 uses the shop endpoint and type 2 the deliveryman endpoint. The request sends
		// only safetyCode and the user id.
		switch (type)
		{
			case 1:
				url = InterfaceUtils.UpdateShopIsEnable;
				param = new InterfaceUtils().UpdateShopIsEnableParams(safetyCode,
						id+"");
				break;
			case 2:
				url = InterfaceUtils.UpdateDisIsEnable;
				param = new InterfaceUtils().UpdateDisIsEnableParams(safetyCode,
						id+"");
				break;
			
		}
		app.getHttp().send(HttpRequest.HttpMethod.POST,
				url,
				param, new RequestCallBack<String>()
				{

					@Override
					public void onFailure(HttpException error, String msg)
					{
						ShowUtils.Log(error.getMessage(), 0);
						updateIsEnableHandler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> res)
					{
						ShowUtils.Log(res.result + "---------",
								1);
						// A true status posts message 1 with the position. A false status, a null
						// parse result, an exception, a null body or a "{}" body posts message 2.
						if (res.result != null
								&& !res.result.equals("{}"))
						{
							Gson gson = new Gson();
							try
							{
								AnalysisJson data = gson.fromJson(res.result, new TypeToken<AnalysisJson>() {}.getType());
								if (data != null){
									if (data.isStatus()){
										if (!(position+"")
												.equals(""))
										{
											updateIsEnableHandler.sendMessage(updateIsEnableHandler
													.obtainMessage(1, position));
										}
										
									}else{
										updateIsEnableHandler.sendEmptyMessage(2);
									}
								}else{
									
									
									updateIsEnableHandler.sendEmptyMessage(2);
								}
							}
							catch (Exception e)
							{
								e.getLocalizedMessage();
								updateIsEnableHandler.sendEmptyMessage(2);
							}
						}
						else{
							updateIsEnableHandler.sendEmptyMessage(2);
						}
					}
				});

	}
	/**
	 * Switches the list between the three user kinds when a tab label is tapped.
	 */
	private class TopTypClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			int now= (Integer) v.getTag();
			
			
			// Tapping the current tab returns early, so no reload happens.
			if(lastselect==now){
				return;
			}
			else{
			isDownPull = false;
			for(int i=0;i<vv.length;i++){
				if(now==i){
					
					// Tab index 0, 1 or 2 maps to status 1, 2 or 3. The chosen tab's underline
					// turns red, the loading dialog shows, and page 0 is fetched for the new
					// status, while the other tabs' underlines turn white.
					switch(now){
					case 0:
						status = 1;
						vv[i].setBackgroundColor(getResources().getColor(R.color.red_d));
						dialogShow.dialogShow(getString(R.string.loading));
						targetPage=0;
						getData(targetPage);
						break;
					case 1:
						status=2;
						vv[i].setBackgroundColor(getResources().getColor(R.color.red_d));
						dialogShow.dialogShow(getString(R.string.loading));
						targetPage=0;
						getData(targetPage);
						break;
					case 2:
						status=3;
						vv[i].setBackgroundColor(getResources().getColor(R.color.red_d));
						dialogShow.dialogShow(getString(R.string.loading));
						targetPage=0;
						getData(targetPage);
						break;	
					}	
					
				}
				else {
					vv[i].setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
			// Recorded after the loop, so the next tap on this tab is ignored.
			lastselect=now;
			}
			
		}
		
	}
}
