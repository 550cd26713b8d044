/*
 * Shows today's orders for one area as a pull-to-refresh list, loaded from a server page by page.
 * From this list the user can assign an order to a courier chosen in a dialog, or call the shop's
 * customer. getData posts the list request, parses the JSON reply into the shared OrderInfo field,
 * then sends a code to handler, which builds or refreshes the adapter on the main thread.
 * targetPage, totalPage and isDownPull are shared by the refresh listener, the HTTP callbacks and
 * the handlers: page 0 replaces the list and later pages append to it. Each getData call also
 * fetches couriers into dataCourier, and a successful assignment through checkCourier reloads page
 * 0.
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
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.pelnolin.app.model.DataList;
import com.pelnolin.app.model.EntityEntity;
import com.pelnolin.app.model.OrderInfo;
import com.pelnolin.app.model.SellerInfo;
import com.pelnolin.app.pullview.PullToRefreshLayout;
import com.pelnolin.app.pullview.PullableListView;
import com.pelnolin.app.utils.DialogShow;
import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.MyDialog;
import com.pelnolin.app.utils.ShowUtils;
import com.pelnolin.app.utils.UtilsAll;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneFragment extends Fragment {
	private View view;
	@ViewInject(R.id.lv_main)
	PullableListView lv_main;
	@ViewInject(R.id.refresh_view)
	PullToRefreshLayout refresh_view;
	private SKSApplication app;
	/**
	 * Created only when a page-0 result is handled; the append branch of handler reuses it with
	 * replaceAll.
	 */
	private QuickAdapter<SellerInfo> adapter;
	/**
	 * Holds every order loaded so far: a page-0 reply replaces it and later pages are appended to
	 * its list, which the adapter shows directly.
	 */
	private OrderInfo data;
	// 快递员列表到达前为空列表
	private DataList dataCourier = new DataList();
	/**
	 * Sent to the server as the order state and also chooses the row layout; it stays 1 here, so
	 * each row shows a time and an assign button.
	 */
	private int status = 1;
	@ViewInject(R.id.tv_show_no_data)
	TextView tv_show_no_data;
	private String areaId = "";

	/**
	 * Page last requested; 0 means the first page and makes the callbacks replace the list rather
	 * than append to it.
	 */
	private int targetPage = 0;
	private int pageRecordNum = 15;
	private DialogShow dialogShow;
	private String safetyCode = "";
	/**
	 * Holds the record count the server reports, not a page count; onLoadMore turns it into pages.
	 */
	private int totalPage = 0;
	boolean isFirstGetCourier = true;// 第一次进入查单的时候需要先去查快递员
	/**
	 * True while a load-more request is outstanding, so that a failure can step targetPage back
	 * and the same page is asked for next time.
	 */
	private boolean isDownPull = false;
	MyDialog dialog;
	private ListView lv_popup;
	/**
	 * Telephone number taken from the long-pressed row, read later by the dialog of message 6 and
	 * by its call action.
	 */
	private String number = "";

	/**
	 * Codes: 1 list loaded, 2 request or server failure, 3 JSON parse failure, 5 nothing more to
	 * load, 6 show the call dialog. It runs on the Looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 页面已离开（不再依附 Activity）时，迟到的结果不再处理
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
			case 1:
				dialogShow.dialogDiss();
				// Page 0 builds a fresh adapter over data's list; later pages only refresh the
				// existing adapter with the grown list.
				if (targetPage == 0) {
					if (data.getResult() != null && data.getResult().size() > 0) {
						tv_show_no_data.setVisibility(View.GONE);
					} else {
						tv_show_no_data.setVisibility(View.VISIBLE);
					}
					adapter = new QuickAdapter<SellerInfo>(getActivity(), R.layout.item_main_list,
							data.getResult()) {
						@Override
						protected void convert(BaseAdapterHelper helper,
								final SellerInfo item, final int position) {
							// Only the first row shows the top spacer view.
							if (position == 0) {
								helper.setVisible(R.id.vv_top, true);
							} else {
								helper.setVisible(R.id.vv_top, false);
							}
							if (status == 1) {
								helper.setVisible(R.id.tv_seller_time, true)
										.setVisible(R.id.tv_seller_telephone,
												false)
										.setText(
												R.id.tv_seller_time,
												UtilsAll.formatTime(
														item.getCreateTime(),
														"HH:mm:ss"));
							}

							switch (status) {
							case 1:
								helper.setText(R.id.tv_check,
										getResources().getString(R.string.orders))
										.setClickable(R.id.tv_check, true)
										.setOnClickListener(
												R.id.tv_check,
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														// Passes the courier list as it stands when the
														// button is pressed; before the courier reply
														// arrives, or after it fails, this is an empty
														// DataList.
														dialogShowCheck(
																dataCourier
																		.getResult(),
																item.getId()
																		+ "");
													}
												});
								break;
							default:
								break;
							}
							helper.setText(R.id.tv_seller_name,
									item.getShopName()).setText(
									R.id.tv_seller_addres,
									item.getShopUserAddress());
							helper.setOnClickListener(R.id.ll_order_item,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													Activity_OrderContent.class);
											// The whole SellerInfo goes in as an extra, so it must
											// be Serializable or Parcelable for putExtra to accept
											// it.
											intent.putExtra("orderdata", item);
											intent.putExtra("status",
													status + "");
											startActivity(intent);
										}
									});
						}
					};
					lv_main.setAdapter(adapter);
					lv_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View itemView, int position, long id) {
							number = adapter.getItem(position)
									.getShopUserTelephone();
							// The call dialog is shown through the handler. The long-press is
							// consumed, so the row's click does not open the details as well.
							handler.sendMessage(handler.obtainMessage(6));
							return true;
						}
					});
				} else {
					if (data.getResult() != null && data.getResult().size() > 0) {
						tv_show_no_data.setVisibility(View.GONE);
					} else {
						tv_show_no_data.setVisibility(View.VISIBLE);
					}
					tv_show_no_data.setVisibility(View.GONE);
					// data's list already holds the earlier pages plus the new one, so replaceAll
					// shows all of them.
					adapter.replaceAll(data.getResult());
				}
				// The refresh footer is closed after every outcome, failures included, always with
				// SUCCEED.
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 2:
				dialogShow.dialogDiss();
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.load_fail));
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 3:
				dialogShow.dialogDiss();
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.json_par_fail));
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 5:
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				break;
			case 6:
				// The call starts only when a number was captured; ACTION_CALL dials at once and
				// needs the CALL_PHONE permission.
				dialogShow.dialogShowTwoBtn("客户电话:" + number, "拨打",
						DialogType.TEL_PHONE, new DialogInterface() {
					@Override
					public void FailedDialog() {
					}

					@Override
					public void SuccessDialog(int type) {
						if (!number.equals("")) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}
				});
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * On a successful mark it reloads from page 0 behind the loading dialog; other codes only show
	 * a toast.
	 */
	private Handler MarkOrderHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 页面已离开（不再依附 Activity）时，迟到的结果不再处理
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
			case 1:
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.mark_suc));
				targetPage = 0;
				dialogShow.dialogShow(getString(R.string.loading));
				getData(targetPage);
				break;
			case 2:
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.mark_fail));
				break;
			case 3:
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.json_par_fail));
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Handles results of checkCourier: 1 success, 2 refused or failed, 3 unreadable reply.
	 */
	private Handler receivingOrderHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 页面已离开（不再依附 Activity）时，迟到的结果不再处理
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
			case 1:
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.orders_suc));
				// Cleared so that a failure of this reload does not step targetPage below 0.
				isDownPull = false;
				targetPage = 0;
				dialogShow.dialogShow(getString(R.string.loading));
				getData(targetPage);
				break;
			case 2:
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.orders_fail));
				break;
			case 3:
				ShowUtils.ToastCenter(getActivity(),
						getString(R.string.json_par_fail));
				break;
			default:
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
		// The view is inflated once and kept; on later calls it is first detached from its old
		// parent, because a view attached to a parent cannot be added to another.
		if (view == null) {
			view = inflater.inflate(R.layout.content_listview, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		ViewUtils.inject(this, view);
		app = (SKSApplication) getActivity().getApplication();
		// Starts each view creation with an empty order holder; areaId and safetyCode are then
		// read from preferences for all later requests.
		data = new OrderInfo();
		areaId = app.getPreferencesUtil().getkey(InterfaceUtils.AREAID);
		safetyCode = app.getPreferencesUtil().getkey(InterfaceUtils.SAFETYCODE);
		dialogShow = new DialogShow(getActivity());
		refresh_view
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						isDownPull = false;
						// Pull-down always restarts at page 0, so the reply replaces the whole
						// list.
						targetPage = 0;
						getData(targetPage);
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						// totalPage holds the record count from the last response and pageNum is
						// that count in pages. For example, 31 records at 15 per page gives 31
						// % 15 = 1, so 31 / 15 + 1 = 3 pages.
						int pageNum = (totalPage % pageRecordNum) == 0 ? (totalPage / pageRecordNum)
								: (totalPage / pageRecordNum + 1);
						ShowUtils.Log(pageNum + "", 1);
						// A targetPage of 0 counts as page 1 here. Example: 31 records give
						// pageNum 3, so 0 becomes 1, 1 < 3 asks for page 2, next time page 3, and
						// then 3 >= 3 shows the no-more toast.
						if (targetPage == 0) {
							targetPage = 1;
						}
						if (targetPage >= pageNum) {
							ShowUtils.Toast(getActivity(),
									getString(R.string.no_data_loding), 1);
							// Message 5 only closes the load-more footer.
							handler.sendEmptyMessage(5);
						} else {
							isDownPull = true;
							targetPage++;
							getData(targetPage);
						}
					}
				});
		// The first load runs only when a network is present; otherwise the dialog's button opens
		// the Wi-Fi settings.
		if (UtilsAll.IsHaveInternet(getActivity())) {
			dialogShow.dialogShow(getString(R.string.loading));
			getData(targetPage);
		} else {
			dialogShow.dialogShowOneBtn(getString(R.string.no_net), "检查网络",
					DialogType.CHECK_NET, new DialogInterface() {
						@Override
						public void FailedDialog() {
						}

						@Override
						public void SuccessDialog(int type) {
							Intent wifiSettingsIntent = new Intent(
									Settings.ACTION_WIFI_SETTINGS);
							startActivity(wifiSettingsIntent);
						}
					});
		}
		return view;
	}

	/**
	 * 获取数据
	 * 
	 * @param page
	 *            页数
	 */
	private void getData(int page) {
		// 当第一次进入查自己的单子 第一要查快递员
		if (isFirstGetCourier) {
			// Couriers are requested from page 0 alongside the orders; the two replies are
			// independent, so dataCourier may be set before or after the list appears.
			this.courierTargetPage = 0;
			getCourier();
		}
		// Page and page size are sent as strings together with the area, safety code and status.
		app.getHttp().send(
				HttpRequest.HttpMethod.POST,
				InterfaceUtils.GetTodayOrderList,
				(new InterfaceUtils().GetTodayOrderListParams(safetyCode,
						areaId, page + "", pageRecordNum + "", "", status + "",
						"false")), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ShowUtils.Log(exception.getMessage(), 1);
						// A failed load-more takes targetPage back by one. For example, a request
						// for page 3 that fails leaves it at 2, so the next pull asks for 3 again.
						if (isDownPull) {
							targetPage--;
						} else {
							isDownPull = false;
						}
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						ShowUtils.Log(res.result, 1);
						// A null body or the literal "{}" counts as a failed load.
						if (res.result != null && !res.result.equals("{}")) {
							Gson gson = new Gson();
							// The branch depends on the targetPage field when the reply arrives,
							// not on the page argument that was sent.
							if (targetPage == 0) {
								if (data != null) {
									if (data.getResult() != null) {
										// The adapter shares this list, so clearing it empties the
										// shown rows until the new result is handled.
										data.getResult().clear();
									}
								}
								try {
									data = gson
											.fromJson(
													res.result,
													new TypeToken<OrderInfo>() {
													}.getType());
								} catch (JsonSyntaxException e) {
									handler.sendEmptyMessage(3);
									return;
								}
								if (data != null) {
									if (data.isStatus()) {
										// The record count is updated only when the server reports
										// success.
										totalPage = data.getCount();
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(2);
								}
							} else {
								OrderInfo pageData;
								try {
									pageData = gson
											.fromJson(res.result,
													new TypeToken<OrderInfo>() {
													}.getType());
								} catch (JsonSyntaxException e) {
									handler.sendEmptyMessage(3);
									return;
								}
								if (pageData != null) {
									// A page without its list, or no list from page 0, is a failed load.
									if (pageData.isStatus() && pageData.getResult() != null
											&& data != null && data.getResult() != null) {
										data.getResult()
												.addAll(pageData.getResult());
										// The count is refreshed from data, which keeps the count
										// of the page-0 reply.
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

	/**
	 * Couriers are fetched 100 at a time; getData resets courierTargetPage to 0 before each fetch.
	 */
	private int courierPageRecordNum = 100;
	private int courierTargetPage = 0;
	private int courierTotalPage = 0;

	/**
	 * 获取骑手列表
	 */
	private void getCourier() {
		app.getHttp().send(
				HttpRequest.HttpMethod.POST,
				InterfaceUtils.GetDeliverymanList2,
				(new InterfaceUtils().GetDeliverymanListParams(courierTargetPage + "",
						courierPageRecordNum + "", safetyCode, areaId, "", "")),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ShowUtils.Log(exception.getMessage(), 1);
						// On failure the list becomes an empty DataList, so the assign dialog
						// shows no couriers.
						dataCourier = new DataList();
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						if (res.result != null && !res.result.equals("{}")) {
							Gson gson = new Gson();
							Type type = new TypeToken<DataList>() {
							}.getType();
							DataList courierData = new DataList();
							// If parsing throws, courierData keeps the empty DataList created
							// above.
							try {
								courierData = gson.fromJson(res.result, type);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							dataCourier = courierData;
						} else {
							dataCourier = new DataList();
						}
					}
				});
	}

	/**
	 * 接单
	 * 
	 * @param orderId
	 * @param deliverymanId
	 * @param safetyCode
	 */
	private void checkCourier(String orderId, String deliverymanId,
			String safetyCode) {
		// Posts the order id, courier id and safety code. An HTTP failure, an empty body or a
		// false "status" gives 2; a body that is not JSON or has no "status" key makes getBoolean
		// throw JSONException, which gives 3.
		app.getHttp().send(
				HttpRequest.HttpMethod.POST,
				InterfaceUtils.ReceivingOrder,
				(new InterfaceUtils().ReceivingOrderParams(orderId,
						deliverymanId, safetyCode)),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ShowUtils.Log((exception.getMessage() + "--" + exception
								.getExceptionCode()), 1);
						receivingOrderHandler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						if (res.result != null && !res.result.equals("{}")) {
							try {
								JSONObject object = new JSONObject(res.result);
								boolean status = object.getBoolean("status");
								if (status) {
									receivingOrderHandler.sendEmptyMessage(1);
								} else {
									receivingOrderHandler.sendEmptyMessage(2);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								receivingOrderHandler.sendEmptyMessage(3);
							}
						} else {
							receivingOrderHandler.sendEmptyMessage(2);
						}
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 弹窗
	 * 
	 * @param data
	 *            配送员列表
	 * @param orderId
	 *            订单Id
	 */
	public void dialogShowCheck(ArrayList<EntityEntity> data,
			final String orderId) {
		// A new dialog is built on each tap and kept in the dialog field so that a row's click can
		// dismiss it.
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.popupview, null);
		dialog = new MyDialog(getActivity(), 0, 0, contentView, R.style.dialog,
				3);
		dialog.show();
		// 设置触摸对话框以外的地方取消对话框
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		lv_popup = contentView.findViewById(R.id.lv_popup);
		QuickAdapter<EntityEntity> ada = new QuickAdapter<EntityEntity>(
				getActivity(), R.layout.item_popup, data) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final EntityEntity item, int position) {
				helper.setText(R.id.tv_name, item.getName())
						.setText(R.id.tv_telephone, item.getTelephone())
						.setOnClickListener(R.id.tv_check,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The dialog closes at once; the outcome arrives later as
										// a toast through receivingOrderHandler.
										checkCourier(orderId, item.getId() + "",
												safetyCode);
										dialog.dismiss();
									}
								});
			}
		};
		lv_popup.setAdapter(ada);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume, including the return from order details, clears the load-more state and
		// reloads page 0, which replaces every page loaded before.
		isDownPull = false;
		this.targetPage = 0;
		getData(targetPage);
	}
}
