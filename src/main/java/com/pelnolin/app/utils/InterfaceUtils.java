/*
 * Gathers the server base address, the endpoint URLs built from it, shared string keys, and
 * methods that pack request fields into xUtils RequestParams. The URLs are static Strings fixed
 * when the class loads, while the builders are instance methods, so a caller needs an
 * InterfaceUtils object to use them. Each builder makes a new RequestParams, adds every argument
 * as a body parameter under the server's field name, and returns it for the caller to send to the
 * matching URL.
 */
package com.pelnolin.app.utils;

import com.lidroid.xutils.http.RequestParams;

public class InterfaceUtils {
    /**
     * Each value differs from its constant's name, for example USERID is "id" and CHANNELID is
     * "chanelid", so use the constants rather than typing the literals again.
     */
    public static String LOGIN_USER = "login_sp";
    public static String ISFIRSTKEY = "isfirst";
    public static String ISLOGIN = "islogin";
    public static String CHANNELID = "chanelid";
    public static String IMAGE_CACHE_PATH = "/sks";

    /**
     * 服务器地址
     */
    public static String AppHostIp = System.getProperty("AppHostIp", "http://203.0.113.10:8091");
    /**
     * This is computed once during class initialisation from AppHostIp, which comes from the
     * AppHostIp system property or the default. For a host H, AppLogin becomes H +
     * "/SKSQuick/areaadmin/login/areaAdminLogin". Setting the property or reassigning AppHostIp
     * after the class has loaded does not change this value or any URL built from it.
     */
    public static String AppHostIpContent = AppHostIp + "/SKSQuick/areaadmin/";


    //K--V
    public static String NAME = "name";
    public static String AREAID = "areaId";
    public static String USERID = "id";
    public static String USER_NAME = "userName";
    public static String PASSWORD = "password";
    public static String TELEPHONE = "telephone";
    public static String USER_REMEMBER_PWD = "remember_pwd";
    public static String SAFETYCODE = "safetyCode";


    /**
     * 获得登录接口地址
     */
    public static String AppLogin = AppHostIpContent + "login/areaAdminLogin";

    /**
     * 请求登录参数拼接
     */
    public RequestParams AppLoginParams(String userName, String password) {
        // Each call builds its own RequestParams, so no parameters carry over between requests,
        // and the password goes out exactly as passed in.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        return params;
    }


    /**
     * 获得配送员列表
     */
    public static String GetDeliverymanList = AppHostIpContent + "query/getDeliverymanList";
    /**
     * Shares the same base as GetDeliverymanList and differs only in the last path segment.
     */
    public static String GetDeliverymanList2 = AppHostIpContent + "query/getDeliverymanList2";


    /**
     * 请求配送员列表参数拼接
     */
    public RequestParams GetDeliverymanListParams(String targetPage, String pageRecordNum, String safetyCode, String areaId, String vague, String isASC) {
        // Paging values are strings, so the caller formats the numbers; page 2 with 10 rows per
        // page is passed as "2" and "10". The argument order matches the body order here, but the
        // other list builders use different orders.
        RequestParams params = new RequestParams();
        params.addBodyParameter("targetPage", targetPage);
        params.addBodyParameter("pageRecordNum", pageRecordNum);
        params.addBodyParameter("safetyCode", safetyCode);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("vague", vague);
        params.addBodyParameter("isASC", isASC);
        return params;
    }


    /**
     * 添加配送员列表
     */
    public static String AddDeliveryman = AppHostIpContent + "add/addDeliveryman";

    /**
     * 请求添加配送员列表参数拼接
     */

    public RequestParams AddDeliverymanParams(String safetyCode, String areaId, String name, String userName, String password, String telephone) {
        // The body holds all six fields under the server's names, and the account password is sent
        // exactly as passed in.
        RequestParams params = new RequestParams();

        params.addBodyParameter("name", name);
        params.addBodyParameter("safetyCode", safetyCode);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        params.addBodyParameter("telephone", telephone);

        return params;
    }


    /**
     * 获取今日订单列表
     */
    public static String GetTodayOrderList = AppHostIpContent + "query/getTodayOrderList";


    /**
     * 请求获得今日订单参数拼接
     */
    public RequestParams GetTodayOrderListParams(String safetyCode, String areaId, String targetPage, String pageRecordNum, String allVague, String status, String isASC) {
        // The signature starts with safetyCode and areaId, then targetPage, so positional calls
        // copied from GetDeliverymanListParams would put values under the wrong keys.
        RequestParams params = new RequestParams();
        params.addBodyParameter("targetPage", targetPage);
        params.addBodyParameter("safetyCode", safetyCode);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("pageRecordNum", pageRecordNum);
        params.addBodyParameter("status", status);
        params.addBodyParameter("allVague", allVague);
        params.addBodyParameter("isASC", isASC);
        return params;
    }


    /**
     * 接单接口
     */
    public static String ReceivingOrder = AppHostIpContent + "add/receivingOrder";


    /**
     * 接单参数拼接
     */
    public RequestParams ReceivingOrderParams(String orderId, String deliverymanId, String safetyCode) {
        // Sends the two ids as strings, so int ids such as SellerInfo's must be converted first.
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("deliverymanId", deliverymanId);
        params.addBodyParameter("safetyCode", safetyCode);
        return params;
    }


    /**
     * 标注完成接口
     */
    public static String MarkSuccess = AppHostIpContent + "add/markSuccess";


    /**
     * 标注完成参数拼接
     */
    public RequestParams MarkSuccessParams(String orderId, String safetyCode) {
        // Needs only the order id and the safety code, with no deliveryman.
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("safetyCode", safetyCode);
        return params;
    }

    /**
     * 标注未完成接口
     */
    public static String MarkFail = AppHostIpContent + "add/markFail";


    /**
     * 添加商户列表
     */
    public static String AddShop = AppHostIpContent + "add/addShop";

    /**
     * Shop credentials go under the shopUserName and shopPassword keys, unlike the plain userName
     * and password used by the deliveryman and login builders.
     */
    public RequestParams AddShopParams(String areaId, String shopName, String shopUserName, String shopPassword, String shopTelephone,
                                       String shopAddress, String safetyCode) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("shopName", shopName);
        params.addBodyParameter("shopUserName", shopUserName);
        params.addBodyParameter("shopPassword", shopPassword);
        params.addBodyParameter("shopTelephone", shopTelephone);
        params.addBodyParameter("shopAddress", shopAddress);
        params.addBodyParameter("safetyCode", safetyCode);
        return params;
    }


    public static String GetShopList = AppHostIpContent + "query/getShopList";


    //商户列表参数拼接
    public RequestParams GetShopListParams(String safetyCode, String areaId, String targetPage, String pageRecordNum, String allVague, String isASC) {
        // This has the same fields as GetTodayOrderListParams except for status, and the same
        // argument order.
        RequestParams params = new RequestParams();
        params.addBodyParameter("targetPage", targetPage);
        params.addBodyParameter("safetyCode", safetyCode);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("pageRecordNum", pageRecordNum);
        params.addBodyParameter("allVague", allVague);
        params.addBodyParameter("isASC", isASC);
        return params;
    }


    /**
     * 商户管理员列表
     */
    public static String GetShopUserList = AppHostIpContent + "query/getShopUserList";


    /**
     * 获得服务器时间
     */
    public static String GetServerTime = AppHostIpContent + "query/getServerTime";

    /**
     * Here targetPage comes second and areaId fifth, which is another order again, so check the
     * signature before passing values by position.
     */
    public RequestParams GetShopUserListParams(String safetyCode, String targetPage, String pageRecordNum, String allVague, String areaId, String isASC) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("targetPage", targetPage);
        params.addBodyParameter("safetyCode", safetyCode);
        params.addBodyParameter("pageRecordNum", pageRecordNum);
        params.addBodyParameter("allVague", allVague);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("isASC", isASC);
        return params;
    }

    /**
     * Sends only the safety code.
     */
    public RequestParams GetServerTimeParams(String safetyCode) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("safetyCode", safetyCode);
        return params;
    }


    /**
     * 修改商户是否启用接口地址
     */
    public static String UpdateShopIsEnable = AppHostIpContent + "update/enabledOrDisableShop";


    /**
     * The body holds only the shop id under the key "shopId" and the safety code, with no target
     * state.
     */
    public RequestParams UpdateShopIsEnableParams(String safetyCode, String shopid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("safetyCode", safetyCode);
        params.addBodyParameter("shopId", shopid);
        return params;
    }

    public static String UpdateDisIsEnable = AppHostIpContent + "update/enabledOrDisableDeliveryman";


    /**
     * As with the shop version, only the id, here under "deliverymanId", and the safety code are
     * sent.
     */
    public RequestParams UpdateDisIsEnableParams(String safetyCode, String deliverymanid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("safetyCode", safetyCode);
        params.addBodyParameter("deliverymanId", deliverymanid);
        return params;
    }


}
