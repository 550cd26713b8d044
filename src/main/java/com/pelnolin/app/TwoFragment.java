/*
 * Shows a paged list of today's orders, fetched by POST for the stored area and safety code, and
 * lets the user mark each pending order. getData posts its outcome as a message code to handler,
 * which builds a new QuickAdapter when targetPage is 0 and otherwise re-feeds the adapter with the
 * grown list. The shared fields targetPage, isDownPull, totalPage and data carry paging state
 * between the refresh listener, the HTTP callbacks and the handler. Marking goes through
 * MarkStatus and MarkOrderHandler, which reloads from page 0 after a successful mark. onCreateView
 * must run first, because it sets app, dialogShow and the injected views that every later step
 * uses.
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
import android.view.animation.ScaleAnimation;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TOPIC:今日订单
 */
public class TwoFragment extends Fragment implements DialogInterface {

	// 下拉刷新
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	// 数据列表
	@ViewInject(R.id.lv_main)
	PullableListView lv_main;
	// 订单状态
	private int status = 2;
	// 地区id
	private String areaId = "";
	// 当前pager
	private int targetPage = 0;
	// 每次获取记录数量
	private int pageRecordNum = 15;
	// 认证码
	private String safetyCode = "";
	// 总页数
	private int totalPage = 0;
	// 是否下拉
	private boolean isDownPull = false;
	// 数据
	private QuickAdapter<SellerInfo> adapter;
	/**
	 * Holds the merged result for every page loaded so far; a load-more response is appended to
	 * its list rather than replacing it.
	 */
	private OrderInfo data;
	private SKSApplication app;
	private View view;
	private DialogShow dialogShow;
	@ViewInject(R.id.tv_show_no_data)
	TextView tv_show_no_data;
	// 数据返回标记
	private Handler handler = new Handler(new Handler.Callback() {

		// Callback for the results of getData. Codes: 1 loaded, 2 failed, 3 bad JSON, 5 no more
		// pages, 6 show the call dialog.
		@Override
		public boolean handleMessage(Message msg) {
			// 页面已离开（不再依附 Activity）时，迟到的结果不再处理
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
			// 获取成功
			case 1:
				dialogShow.dialogDiss();
				// Page 0 builds a fresh adapter over data's list, so a refresh drops earlier rows
				// instead of appending to them.
				if (targetPage == 0) {
					if (data.getResult() != null && data.getResult().size() > 0) {
						tv_show_no_data.setVisibility(View.GONE);
					} else {
						tv_show_no_data.setVisibility(View.VISIBLE);
					}
					adapter = new QuickAdapter<SellerInfo>(getActivity(),
							R.layout.item_main_list, data.getResult()) {
						@Override
						protected void convert(final BaseAdapterHelper helper,
								final SellerInfo item, int position) {
							// Only the first row shows the top spacer view vv_top.
							if (position == 0) {
								helper.setVisible(R.id.vv_top, true);
							} else {
								helper.setVisible(R.id.vv_top, false);
							}
							// 待完成
							if (status == 2) {
								helper.setVisible(R.id.tv_seller_time, false)
										.setVisible(R.id.tv_seller_telephone,
												true)
										.setText(R.id.tv_seller_telephone,
												item.getShopUserTelephone());
							} else {
								helper.setVisible(R.id.tv_seller_time, true)
										.setVisible(R.id.tv_seller_telephone,
												false)
										.setText(
												R.id.tv_seller_time,
												UtilsAll.formatTime(
														item.getCreateTime(),
														"HH:mm:ss"));
							}
							//已完成
							if (status == 3) {
								helper.setBackgroundRes(R.id.tv_check,
										R.drawable.shape_check_suc);
							}
							// Only status 2 wires up the marking controls: tv_check opens the
							// ll_mark panel, and tv_check_1 or tv_check_2 closes it and sends the
							// mark.
							switch (status) {
							case 2:
								helper.setBackgroundRes(R.id.tv_check_2,
										R.drawable.shape_check_suc);
								helper.setText(R.id.tv_check,
										getResources().getString(R.string.mark))
										.setClickable(R.id.tv_check, true)
										.setOnClickListener(R.id.tv_check,
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														helper.setVisible(
																R.id.tv_check,
																false);
														// Grows ll_mark from zero to full size over 200 ms
														// while tv_check is hidden, so the two mark buttons
														// appear to take its place.
														ScaleAnimation scaleAnimation = new ScaleAnimation(
																0, 1, 0, 1);
														scaleAnimation
																.setDuration(200L);
														helper.setAnimation(
																R.id.ll_mark,
																scaleAnimation);
														helper.setVisible(
																R.id.ll_mark,
																true);
													}
												});
								helper.setOnClickListener(R.id.tv_check_1,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												ScaleAnimation scaleAnimation = new ScaleAnimation(
														1, .1f, 1, .1f);
												scaleAnimation.setDuration(200L);
												helper.setAnimation(
														R.id.ll_mark,
														scaleAnimation);
												helper.setVisible(R.id.ll_mark,
														false);
												helper.setVisible(
														R.id.tv_check, true);
												// Type 0 makes MarkStatus use the MarkFail URL; the
												// id becomes a string through concatenation with "".
												MarkStatus(0, item.getId() + "");
											}
										})
										.setOnClickListener(R.id.tv_check_2,
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														ScaleAnimation scaleAnimation = new ScaleAnimation(
																1, .1f, 1, .1f);
														scaleAnimation.setDuration(200L);
														helper.setAnimation(
																R.id.ll_mark,
																scaleAnimation);
														helper.setVisible(
																R.id.ll_mark,
																false);
														helper.setVisible(
																R.id.tv_check,
																true);
														// Type 1 makes MarkStatus use the MarkSuccess URL.
														MarkStatus(1, item.getId() + "");
													}
												});
								break;

							}
							// 顾客姓名
							helper.setText(R.id.tv_seller_name,
									item.getShopName())
									.setText(R.id.tv_seller_addres,
											item.getShopUserAddress());
							helper.setOnClickListener(R.id.ll_order_item,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// 查看详情
											Intent intent = new Intent(
													getActivity(),
													Activity_OrderContent.class);
											// Opens the detail screen with the tapped row's item
											// and the current status passed as a string.
											intent.putExtra("orderdata", item);
											intent.putExtra("status", status
													+ "");
											startActivity(intent);
										}
									});
							helper.setOnLongClickListener(R.id.ll_order_item,
									new View.OnLongClickListener() {

										@Override
										public boolean onLongClick(View v) {
											// 拨打电话，长按已处理，不再打开详情
											number = item.getShopUserTelephone();
											handler.sendMessage(handler
													.obtainMessage(6));
											// Returning true consumes the long press, so the
											// ordinary click listener does not also open the
											// detail screen.
											return true;
										}
									});
						}
					};
					lv_main.setAdapter(adapter);
				} else {
					if (data.getResult() != null && data.getResult().size() > 0) {
						tv_show_no_data.setVisibility(View.GONE);
					} else {
						tv_show_no_data.setVisibility(View.VISIBLE);
					}
					tv_show_no_data.setVisibility(View.GONE);
					adapter.replaceAll(data.getResult());
				}
				// The footer is closed with SUCCEED on every path, including the failure codes 2
				// and 3, so the load-more spinner never stays open.
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			// 获取失败
			case 2:
				dialogShow.dialogDiss();
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.load_fail));
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			// json解析失败
			case 3:
				dialogShow.dialogDiss();
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.json_par_fail));
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			// 上拉加载完成
			case 5:
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 6:
				dialogShow.dialogShowTwoBtn("客户电话:" + number, "拨打",
						DialogType.TEL_PHONE, new DialogInterface() {

							@Override
							public void SuccessDialog(int type) {
								// ACTION_CALL dials without user confirmation, which Android
								// permits only once the CALL_PHONE permission has been granted.
								if (!number.equals("")) {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + number));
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
	/**
	 * Handles the result of MarkStatus using the same 1/2/3 codes. A successful mark reloads from
	 * page 0 under a loading dialog so the list reflects the order's new state.
	 */
	private Handler MarkOrderHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 页面已离开（不再依附 Activity）时，迟到的结果不再处理
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
			// 标记成功
			case 1:
				ShowUtils
						.ToastCenter(getActivity(), getString(R.string.mark_suc));
				isDownPull = false;
				targetPage = 0;
				dialogShow.dialogShow(getString(R.string.loading));
				getData(targetPage);
				break;
			// 标记失败
			case 2:
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.mark_fail));
				break;
			// json解析失败
			case 3:
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.json_par_fail));
				break;
			}

			return false;
		}
	});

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
		// The inflated view is cached and reused when the fragment's view is recreated. It is
		// first detached from its old parent, because a View can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.content_listview, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		ViewUtils.inject(this, view);
		app = (SKSApplication) getActivity().getApplication();
		// Starts with an empty OrderInfo, so data is not null before the first response arrives.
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
				// pageNum
				int pageNum = totalPage % pageRecordNum == 0 ? totalPage
						/ pageRecordNum : totalPage / pageRecordNum + 1;
				ShowUtils.Log(pageNum+"",1);
				// After the first load, targetPage moves from 0 to 1, so the first load-more
				// requests page 2. With pageNum 3, the next pull requests page 3, and the one
				// after that stops because 3 >= 3.
				if (targetPage == 0) {
					targetPage = 1;
				}
				if (targetPage >= pageNum) {
					ShowUtils.Toast(getActivity(),
							getString(R.string.no_data_loding),
							1);
					// Message 5 only closes the load-more footer; no request is made.
					handler.sendEmptyMessage(5);
				} else {
					isDownPull = true;
					targetPage++;
					getData(targetPage);
				}
			}
		});
		// The first load runs only when a connection is present. Otherwise the dialog's button
		// leads to SuccessDialog with CHECK_NET, which opens Wi-Fi settings.
		if (UtilsAll.IsHaveInternet(getActivity())) {
			dialogShow.dialogShow(getString(R.string.loading));
			getData(targetPage);
		} else {
			dialogShow.dialogShowOneBtn(getString(R.string.no_net), "检查网络",
					DialogType.CHECK_NET, this);
		}

		return view;
	}

	// 获取数据
	private void getData(int page) {
		// 获取数据
		app.getHttp().send(
				HttpRequest.HttpMethod.POST,
				InterfaceUtils.GetTodayOrderList,
				new InterfaceUtils().GetTodayOrderListParams(safetyCode,
						areaId, page + "", pageRecordNum + "", "", status + "",
						"false"), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// A failed load-more rolls targetPage back by one, so the next pull asks
						// for the same page again.
						ShowUtils.Log(exception.getMessage(), 1);
						if (isDownPull) {
							targetPage--;
						} else {
							isDownPull = false;
						}
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ShowUtils.Log(responseInfo.result, 1);
						// A null body or a literal "{}" counts as a failed load (code 2).
						if (responseInfo.result != null
								&& !responseInfo.result.equals("{}")) {
							Gson gson = new Gson();
							// 第一次获取数据
							if (targetPage == 0) {
								if (data != null && data.getResult() != null) {
									data.getResult().clear();
								}
								try {
									data = gson.fromJson(
											responseInfo.result,
											new TypeToken<OrderInfo>() {
											}.getType());
								} catch (JsonSyntaxException e) {
									handler.sendEmptyMessage(3);
									return;
								}
								if (data != null) {
									if (data.isStatus()) {
										// Saves the record count that onLoadMore turns into a page
										// count.
										totalPage = data.getCount();
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(2);
								}
							} else {
								// 更多获取
								OrderInfo mydata;
								try {
									mydata = gson.fromJson(
											responseInfo.result,
											new TypeToken<OrderInfo>() {
											}.getType());
								} catch (JsonSyntaxException e) {
									handler.sendEmptyMessage(3);
									return;
								}
								if (mydata != null) {
									// A page without its list, or no list from page 0, is a failed load.
									if (mydata.isStatus() && mydata.getResult() != null
											&& data != null && data.getResult() != null) {
										data.getResult().addAll(
												mydata.getResult());
										totalPage = data.getCount();
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				});
	}
	// 标记状态
	private void MarkStatus(int type,String orderId){
		String url="";
		if(type==1){
			url=InterfaceUtils.MarkSuccess;
		}else{
			url=InterfaceUtils.MarkFail;
		}
		app.getHttp().send(HttpRequest.HttpMethod.POST, url, new InterfaceUtils().MarkSuccessParams(orderId, safetyCode), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ShowUtils.Log(error.getMessage(), 1);
				MarkOrderHandler.sendEmptyMessage(2);
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				if (res.result != null
						&& !res.result.equals("{}")) {
					try {
						// A body without a boolean "status" key throws JSONException and is
						// reported as code 3, the same as malformed JSON.
						JSONObject json=new JSONObject(res.result);
						boolean status=json.getBoolean("status");
						if(status){
							MarkOrderHandler.sendEmptyMessage(1);
						}else{
							MarkOrderHandler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MarkOrderHandler.sendEmptyMessage(3);
					}
				} else {
					MarkOrderHandler.sendEmptyMessage(2);
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Only the CHECK_NET dialog, shown from onCreateView when there is no connection, leads
	 * anywhere: to the Wi-Fi settings screen.
	 */
	@Override
	public void SuccessDialog(int type) {
		if (type == DialogType.CHECK_NET) {
			Intent wifiSettingsIntent = new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS);
			startActivity(wifiSettingsIntent);
		}
	}

	@Override
	public void FailedDialog() {

	}

	/**
	 * Phone number shared between the long-press handler and the call dialog; an empty value makes
	 * the dialog's confirm do nothing.
	 */
	String number = "";

	/**
	 * onResume follows onCreateView in the lifecycle, so page 0 is requested again on every
	 * resume, and isDownPull and targetPage are reset so a pending load-more does not append to
	 * the reloaded list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isDownPull = false;
		targetPage = 0;
		getData(targetPage);
	}
}
