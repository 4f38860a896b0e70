/*
 * Builds and enqueues the app's Volley HTTP calls to the backend at URL, with one static method
 * per server action. Each method appends its arguments as query parameters to a prebuilt endpoint
 * constant that already carries version=1 and platform=2. It wraps the result in a GET
 * StringRequest and adds it to the request queue held by MyApplication, so the call returns at
 * once and the server's reply reaches the given listener later as a raw string. Most calls read
 * the session token from MyApplication at the moment the URL is built. The file upload is the
 * exception: it sends its fields as multipart parts instead of a query string.
 */
package com.talsalia.guangdwk.business.http;

import android.net.Uri;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talsalia.guangdwk.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Every field is a constant URL and every method is static, so the
 * request queue and session token are read from MyApplication on each call rather than kept here.
 */
public class HttpRequestFactory {

    /**
     * Public base address. Every endpoint constant below, including the public page-content links,
     * is this prefix plus a path, so changing it moves all calls at once.
     */
    public static final String URL = "http://app.service.example/";
    /**
     * Starts with '?', so each endpoint that includes it already has a query string and every
     * method adds its own arguments as '&name=value'. For example, LOGIN is URL +
     * "interface/account/login?version=1&platform=2", and login then appends '&mobile=...'.
     */
    private static final String COMMON_PARAMS = "?version=1&platform=2";

    /**
     * These constants are built once, at class load, by string concatenation. The methods never
     * change them; they only append to new strings built from them.
     */
    private static final String GET_SYSTEM_PARAM = URL + "interface/parameter/systemParam/get" + COMMON_PARAMS;
    private static final String PROVINCE_LIST = URL + "interface/basic/province/list" + COMMON_PARAMS;
    private static final String DISTRICT_LIST = URL + "interface/basic/district/list" + COMMON_PARAMS;
    private static final String STREET_VILLAGE_LIST = URL + "interface/basic/streetVillage/list" + COMMON_PARAMS;
    private static final String PRODUCT_TYPE_LIST = URL + "interface/basic/productType/list" + COMMON_PARAMS;
    private static final String PRODUCT_PACKAGE_LIST = URL + "interface/basic/productPackage/list" + COMMON_PARAMS;
    private static final String REGIST = URL + "interface/account/regist" + COMMON_PARAMS;
    private static final String LOGIN = URL + "interface/account/login" + COMMON_PARAMS;
    private static final String LOGOUT = URL + "interface/account/logout" + COMMON_PARAMS;
    private static final String ACCOUNT_REAL_NAME_UPDATE = URL + "interface/account/realName/update" + COMMON_PARAMS;
    private static final String ACCOUNT_PASSWORD_UPDATE = URL + "interface/account/password/update" + COMMON_PARAMS;

    private static final String ORDER_SAVE = URL + "interface/order/save" + COMMON_PARAMS;
    private static final String ORDER_SAVE_AND_PAY = URL + "interface/order/saveAndPay" + COMMON_PARAMS;
    private static final String ORDER_LIST = URL + "interface/order/list" + COMMON_PARAMS;
    private static final String ORDER_PROCESS = URL + "interface/order/process" + COMMON_PARAMS;
    private static final String ORDER_GET = URL + "interface/order/get" + COMMON_PARAMS;

    private static final String AGENT_INFO = URL + "interface/agent/info/get" + COMMON_PARAMS;
    private static final String STATUS_COUNT_LIST = URL + "interface/agent/status/count/list" + COMMON_PARAMS;

    private static final String PRE_ORDER_SAVE = URL + "interface/preOrder/save" + COMMON_PARAMS;
    private static final String PRE_ORDER_LIST = URL + "interface/preOrder/list" + COMMON_PARAMS;

    /**
     * Lacks COMMON_PARAMS, so the URL has no '?' and anything appended with '&' would not form a
     * query. filePreorderUpload sends version and platform as multipart fields instead.
     */
    private static final String FILE_PREORDER_UPLOAD = URL + "interface/file/preOrder/upload";

    private static final String TEAM_MEMBER_LIST = URL + "interface/agent/team/member/list" + COMMON_PARAMS;
    private static final String MEMBER_INVITE_SMS = URL + "interface/agent/member/invite/sms" + COMMON_PARAMS;

    private static final String CASH_ACCOUNT_LIST = URL + "interface/account/cash/account/list" + COMMON_PARAMS;
    private static final String ACCOUNT_FEE_CASH = URL + "interface/account/fee/cash" + COMMON_PARAMS;
    private static final String CASH_ACCOUNT_ADD = URL + "interface/account/cash/account/save" + COMMON_PARAMS;
    private static final String FEE_RECORD_LIST = URL + "interface/account/fee/record/list" + COMMON_PARAMS;
    private static final String TEAM_ACHIEVEMENT_LIST = URL + "interface/agent/team/achievement/list" + COMMON_PARAMS;

    /**
     * Ends with '&code=', so each public constant below is a complete page URL once its code is
     * appended. For example, PAGE_CONTENT_AGREEMENT is URL +
     * "pageContent/show?version=1&platform=2&code=PAGE_REGISTRATION_AGREEMENT". These are public
     * for use outside this class; no method here requests them.
     */
    private static final String PAGE_CONTENT = URL + "pageContent/show" + COMMON_PARAMS + "&code=";
    public static final String PAGE_CONTENT_AGENT_EXPLANATION = PAGE_CONTENT + "PAGE_AGENT_EXPLANATION";
    public static final String PAGE_CONTENT_PREORDER_EXPLANATION = PAGE_CONTENT + "PAGE_PREORDER_EXPLANATION";
    public static final String PAGE_CONTENT_AGREEMENT = PAGE_CONTENT + "PAGE_REGISTRATION_AGREEMENT";
    public static final String PAGE_CONTENT_MOBILE_TRAFFIC = PAGE_CONTENT + "PAGE_MOBILE_TRAFFIC_PRODUCT";
    public static final String PAGE_CONTENT_TV_ONLINE_USER = PAGE_CONTENT + "PAGE_TV_ONLINE_USER_SAMPLE";

    /**
     * 获取系统参数
     */
    public static void getSystemParam(String code, Response.Listener<String> listener) {
        // code is appended without Uri.encode, so it must already be URL-safe. Failures go to the
        // inline error listener, which does nothing. The same holds for every method here that
        // takes only a success listener: such a caller gets no callback when the request fails.
        StringRequest request = new StringRequest(Request.Method.GET, GET_SYSTEM_PARAM + "&code=" + code, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // add() only enqueues the request. The method returns before any network work is done, and
        // the reply arrives later through listener.
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取省列表
     */
    public static void getProvinceList(Response.Listener<String> listener) {
        // Takes no arguments and no token; the URL is the constant exactly as built.
        StringRequest request = new StringRequest(Request.Method.GET, PROVINCE_LIST, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取区县列表
     */
    public static void getDistrictList(int cityId, Response.Listener<String> listener) {
        // cityId is an int, so it needs no encoding; any value, including 0 or a negative number,
        // is sent as its decimal text.
        StringRequest request = new StringRequest(Request.Method.GET, DISTRICT_LIST + "&cityId=" + cityId, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取街道列表
     */
    public static void getStreetVillageList(int districtId, Response.Listener<String> listener) {
        // Same pattern as getDistrictList, but keyed by districtId instead of cityId.
        StringRequest request = new StringRequest(Request.Method.GET, STREET_VILLAGE_LIST + "&districtId=" + districtId, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取产品的品类列表
     */
    public static void getProductTypeList(Response.Listener<String> listener) {
        // Unlike the region lookups, this call and most later ones add the token. The token is
        // read when the URL string is built, so a request already enqueued keeps the token it was
        // built with.
        StringRequest request = new StringRequest(Request.Method.GET, PRODUCT_TYPE_LIST + "&token=" + MyApplication.getInstance().getToken(), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取产品包列表
     */
    public static void getProductPackageList(String type, int provinceId, int cityId, Response.Listener<String> listener) {
        // type is appended as given, ahead of the ids and token. For example, type "A", provinceId
        // 1 and cityId 2 yield '&type=A&provinceId=1&cityId=2&token=...'.
        StringRequest request = new StringRequest(Request.Method.GET, PRODUCT_PACKAGE_LIST + "&type=" + type + "&provinceId=" + provinceId + "&cityId=" + cityId + "&token=" + MyApplication.getInstance().getToken(), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 注册
     */
    public static void regist(String mobile, String password, String intviteMobile, Response.Listener<String> listener) {
        // password and intviteMobile go through Uri.encode, so characters such as '&', '=' or '+'
        // stay inside their own parameter. A password "a&b" is sent as "a%26b" rather than being
        // split into a second parameter.
        StringRequest request = new StringRequest(Request.Method.GET, REGIST + "&mobile=" + mobile + "&password=" + Uri.encode(password) + "&intviteMobile=" + Uri.encode(intviteMobile), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 登录
     */
    public static void login(String mobile, String password, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Unlike most methods here, login passes the caller's error listener to Volley, so a
        // failed login reaches the caller. This method does not store any token; it only delivers
        // the raw reply.
        StringRequest request = new StringRequest(Request.Method.GET, LOGIN + "&mobile=" + mobile + "&password=" + Uri.encode(password), listener, errorListener);
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 登出
     */
    public static void logout(Response.Listener<String> listener) {
        // The token sent is whichever one MyApplication holds at the moment of the call.
        StringRequest request = new StringRequest(Request.Method.GET, LOGOUT + "&token=" + MyApplication.getInstance().getToken(), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 更新实名信息
     */
    public static void accountRealNameUpdate(String realName, Response.Listener<String> listener) {
        // Uri.encode percent-encodes realName as UTF-8, so non-ASCII names such as Chinese
        // characters arrive intact in the query.
        StringRequest request = new StringRequest(Request.Method.GET, ACCOUNT_REAL_NAME_UPDATE + "&token=" + MyApplication.getInstance().getToken() + "&realName=" + Uri.encode(realName), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 修改密码
     */
    public static void accountPasswordUpdate(String oldPassword, String newPassword, Response.Listener<String> listener) {
        // The two passwords are encoded separately and sent as oldPassword then newPassword, each
        // in its own parameter.
        StringRequest request = new StringRequest(Request.Method.GET, ACCOUNT_PASSWORD_UPDATE + "&token=" + MyApplication.getInstance().getToken() + "&oldPassword=" + Uri.encode(oldPassword) + "&newPassword=" + Uri.encode(newPassword), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 生成订单
     */
    public static void orderSave(String contactName, String contactPhone, int provinceId, int cityId, int districtId, String streetVillageName, String address, int productPackageId, boolean isAgentOrder, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // isAgentOrder is sent as agentOrder=1 or 0, not true or false. Text fields are encoded
        // and ids are appended as plain ints. The caller's error listener is used, so a failed
        // save is reported.
        StringRequest request = new StringRequest(Request.Method.GET, ORDER_SAVE + "&token=" + MyApplication.getInstance().getToken() + "&contactName=" + Uri.encode(contactName) + "&contactPhone=" + Uri.encode(contactPhone) + "&provinceId=" + provinceId + "&cityId=" + cityId + "&districtId=" + districtId + "&streetVillageName=" + Uri.encode(streetVillageName) + "&address=" + Uri.encode(address) + "&productPackageId=" + productPackageId + "&agentOrder=" + (isAgentOrder ? 1 : 0), listener, errorListener);
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 生成订单并支付
     */
    public static void orderSaveAndPay(String contactName, String contactPhone, int provinceId, int cityId, int districtId, String streetVillageName, String address, int productPackageId, boolean isAgentOrder, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The query is built exactly as in orderSave and only the endpoint differs. The two
        // parameter lists are duplicates that must be kept in step when either changes.
        StringRequest request = new StringRequest(Request.Method.GET, ORDER_SAVE_AND_PAY + "&token=" + MyApplication.getInstance().getToken() + "&contactName=" + Uri.encode(contactName) + "&contactPhone=" + Uri.encode(contactPhone) + "&provinceId=" + provinceId + "&cityId=" + cityId + "&districtId=" + districtId + "&streetVillageName=" + Uri.encode(streetVillageName) + "&address=" + Uri.encode(address) + "&productPackageId=" + productPackageId + "&agentOrder=" + (isAgentOrder ? 1 : 0), listener, errorListener);
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 订单列表
     * processStatus 指定查询哪类状态的订单，小于0时不限
     */
    public static void orderList(int pageNo, int pageSize, boolean isAgentOrder, int processStatus, Response.Listener<String> listener) {
        // pageNo is sent under the name pageNumber, and isAgentOrder becomes agentOrder=1 or 0 as
        // in orderSave.
        String url = ORDER_LIST + "&token=" + MyApplication.getInstance().getToken() + "&pageNumber=" + pageNo + "&pageSize=" + pageSize + "&agentOrder=" + (isAgentOrder ? 1 : 0);
        // A negative processStatus means no filter. With -1 the parameter is left out, while 0 or
        // 3 adds '&processStatus=0' or '&processStatus=3', so 0 is a real status filter, not
        // "all".
        if (processStatus >= 0) {
            url += "&processStatus=" + processStatus;
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 订单处理
     */
    public static void orderProcess(String orderId, String process, String appeal, Response.Listener<String> listener) {
        // orderId and process are appended as given; only appeal is passed through Uri.encode.
        String url = ORDER_PROCESS + "&token=" + MyApplication.getInstance().getToken() + "&orderId=" + orderId + "&process=" + process + "&appeal=" + Uri.encode(appeal);
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取指定订单
     */
    public static void orderGet(String orderId, Response.Listener<String> listener) {
        // orderId is appended as given after the token, so it must already be URL-safe.
        StringRequest request = new StringRequest(Request.Method.GET, ORDER_GET + "&token=" + MyApplication.getInstance().getToken() + "&orderId=" + orderId, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取当前代理信息
     */
    public static void getAgentInfo(Response.Listener<String> listener) {
        // Needs only the token, which identifies whose agent information the server returns.
        StringRequest request = new StringRequest(Request.Method.GET, AGENT_INFO + "&token=" + MyApplication.getInstance().getToken(), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 新增预读记录
     *
     * @param currentServiceOperator 现运营商
     */
    public static void preOrderSave(String contactName, String contactPhone, int provinceId, int cityId, String expireYear, String expireMonth, int currentServiceOperator, Response.Listener<String> listener) {
        // expireYear and expireMonth arrive as strings and are encoded, while
        // currentServiceOperator is sent as its int value.
        StringRequest request = new StringRequest(Request.Method.GET, PRE_ORDER_SAVE + "&token=" + MyApplication.getInstance().getToken() + "&contactName=" + Uri.encode(contactName) + "&contactPhone=" + Uri.encode(contactPhone) + "&provinceId=" + provinceId + "&cityId=" + cityId + "&expireYear=" + Uri.encode(expireYear) + "&expireMonth=" + Uri.encode(expireMonth) + "&currentServiceOperator=" + currentServiceOperator, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取团队成员列表
     */
    public static void getTeamMemberList(int pageNo, int pageSize, Response.Listener<String> listener) {
        // Paging follows the same scheme as orderList: pageNo is sent as pageNumber, followed by
        // pageSize.
        StringRequest request = new StringRequest(Request.Method.GET, TEAM_MEMBER_LIST + "&token=" + MyApplication.getInstance().getToken() + "&pageNumber=" + pageNo + "&pageSize=" + pageSize, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 向外部发送短信邀请
     */
    public static void memberInviteSMS(String invitees, Response.Listener<String> listener) {
        // invitees is sent as a single encoded parameter, so several invitees must already be
        // joined into this one string by the caller.
        StringRequest request = new StringRequest(Request.Method.GET, MEMBER_INVITE_SMS + "&token=" + MyApplication.getInstance().getToken() + "&invitees=" + Uri.encode(invitees), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取提现账户列表
     */
    public static void cashAccountList(Response.Listener<String> listener) {
        // Needs only the token; the reply lists the accounts available for cash withdrawal.
        StringRequest request = new StringRequest(Request.Method.GET, CASH_ACCOUNT_LIST + "&token=" + MyApplication.getInstance().getToken(), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 提现
     */
    public static void accountFeeCash(String fee, String account, int accountType, Response.Listener<String> listener) {
        // fee and account are appended without Uri.encode, so they must already be URL-safe text,
        // for example "10.00". accountType is sent as whatever int the caller passes.
        StringRequest request = new StringRequest(Request.Method.GET, ACCOUNT_FEE_CASH + "&token=" + MyApplication.getInstance().getToken() + "&fee=" + fee + "&account=" + account + "&accountType=" + accountType, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 新增支付宝提现账户
     */
    public static void cashAccountAddAlipay(String account, String realName, Response.Listener<String> listener) {
        // accountType is fixed at 2 here and at 3 in cashAccountAddWechat. Apart from that value,
        // the two methods build identical queries.
        StringRequest request = new StringRequest(Request.Method.GET, CASH_ACCOUNT_ADD + "&token=" + MyApplication.getInstance().getToken() + "&accountType=2&account=" + Uri.encode(account) + "&realName=" + Uri.encode(realName), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 新增微信提现账户
     */
    public static void cashAccountAddWechat(String account, String realName, Response.Listener<String> listener) {
        // Same query as cashAccountAddAlipay except accountType=3.
        StringRequest request = new StringRequest(Request.Method.GET, CASH_ACCOUNT_ADD + "&token=" + MyApplication.getInstance().getToken() + "&accountType=3&account=" + Uri.encode(account) + "&realName=" + Uri.encode(realName), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 提现记录列表
     */
    public static void feeRecordList(int pageNo, int pageSize, Response.Listener<String> listener) {
        // Same paging parameters as getTeamMemberList, against the fee record endpoint.
        StringRequest request = new StringRequest(Request.Method.GET, FEE_RECORD_LIST + "&token=" + MyApplication.getInstance().getToken() + "&pageNumber=" + pageNo + "&pageSize=" + pageSize, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取团队业绩列表
     */
    public static void teamAchievementList(int pageNo, int pageSize, Response.Listener<String> listener) {
        // Same paging parameters again, so a page size change in one list screen does not affect
        // the others.
        StringRequest request = new StringRequest(Request.Method.GET, TEAM_ACHIEVEMENT_LIST + "&token=" + MyApplication.getInstance().getToken() + "&pageNumber=" + pageNo + "&pageSize=" + pageSize, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 获取各个状态的数量
     */
    public static void statusCountList(Response.Listener<String> listener) {
        // The URL is built in a local variable before the request; the token is its only argument.
        String url = STATUS_COUNT_LIST + "&token=" + MyApplication.getInstance().getToken();
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 预读列表
     */
    public static void preOrderList(int pageNo, int pageSize, String processStatus, Response.Listener<String> listener) {
        // processStatus is a String that is always appended, unlike orderList's int filter, which
        // is dropped when negative. Java string concatenation turns a null here into the text
        // "null".
        StringRequest request = new StringRequest(Request.Method.GET, PRE_ORDER_LIST + "&token=" + MyApplication.getInstance().getToken() + "&pageNumber=" + pageNo + "&pageSize=" + pageSize + "&processStatus=" + processStatus, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 预读信息上传，多图同时
     */
    public static void filePreorderUpload(List<String> filePaths, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Parts are added in order: the three fixed string fields first, then one part per file
        // path.
        List<Part> partList = new ArrayList<>();
        // version and platform are sent as form fields because FILE_PREORDER_UPLOAD carries no
        // query string.
        partList.add(new StringPart("version", "1"));
        partList.add(new StringPart("platform", "2"));
        partList.add(new StringPart("token", MyApplication.getInstance().getToken()));
        try {
            for (String filePath : filePaths) {
                // Every file uses the same part name "files", so the server receives them as
                // repeated values of one field. An empty filePaths list sends only the three
                // string parts.
                partList.add(new FilePart("files", new File(filePath)));
            }
        } catch (FileNotFoundException e) {
            // A missing file fails the whole upload, so no partial upload is sent.
            e.printStackTrace();
            // The error listener is called directly on the calling thread before the method
            // returns, not through the request queue.
            errorListener.onErrorResponse(new VolleyError(e));
            return;
        }
        // toArray with a presized array yields a Part[] of exactly partList's length to pass to
        // MultipartRequest.
        MultipartRequest request = new MultipartRequest(FILE_PREORDER_UPLOAD, partList.toArray(new Part[partList.size()]), listener, errorListener);

        // Only reached when every file part was built, so the request is enqueued with the full
        // list.
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
