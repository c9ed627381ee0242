/*
 * Wraps each server call: a method gathers its arguments into a parameter map, adds the session
 * token from HttpBaseService where the endpoint needs it, and then either posts the map or appends
 * it as a query string via Tools.map2get and sends a GET. The URL comes from ApiAddress at call
 * time, so it follows the current environment. Responses go straight to the caller's
 * HttpBaseCallBack, except in updataHeadImg, which chains an upload and a second post. Several
 * calls read app-wide state: the current activity context, the stored user info and the push
 * device token.
 */
package com.evrarel.campus.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.raltenia.core.http.HttpBaseCallBack;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.umeng.message.PushAgent;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.config.ApiAddress;
import com.evrarel.campus.utils.GetDeviceId;
import com.evrarel.campus.utils.MsgReceiveUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpServiceApi {
    /**
     * Posts only authType LOGIN; no token is attached.
     */
    public static void getConfig(HttpBaseCallBack httpCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("authType", "LOGIN");
        HttpBaseService.post(ApiAddress.getConfig(), params, httpCallBack,false);
    }

    /**
     * 获取最新版本
     */
    public static void getVersion(HttpBaseCallBack httpCallBack) {
        // Sends the platform name and the installed version name, read through the current
        // activity context.
        Map<String, Object> map = new HashMap<>();
        map.put("source", "Android");
        map.put("version", Tools.getAppVersionName(ActivityUtil.getActivityContext()));
        HttpBaseService.post(ApiAddress.getVersion(), map, httpCallBack,false);
    }

    /**
     * 获取最新Token
     */
    public static void getToken(String authCode, HttpBaseCallBack back) {
        Map<String, Object> map = new HashMap<>();
        map.put("authCode", authCode);
        HttpBaseService.post(ApiAddress.getToken(), map, back,false);
    }

    public static void getUserInfo(HttpBaseCallBack back) {
        // Each value is turned into a query string on the userInfo URL; concatenating with ""
        // turns a null model or release into the text null.
        Map<String, Object> params = new HashMap<>();
        params.put("token", HttpBaseService.getToken());
        params.put("deviceid", GetDeviceId.getDeviceId(ActivityUtil.getActivityContext()));
        params.put("dme", Build.MODEL + "");
        params.put("os", Build.VERSION.RELEASE + "");
        params.put("version", Tools.getAppVersionName(ActivityUtil.getActivityContext()));
        HttpBaseService.okGet(ApiAddress.userInfo() + Tools.map2get(params), "", back,false);
    }

    public static void sendCode(String phoneNo, HttpBaseCallBack back){
        HashMap<String , Object> params = new HashMap<>();
        params.put("phoneNo", phoneNo);
        HttpBaseService.post(ApiAddress.sendCode(),params,back,false);
    }

    public static void phoneLogin(String phoneNo, String phoneCodeId, String code, HttpBaseCallBack back){
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNo", phoneNo);
        params.put("phoneCodeId", phoneCodeId);
        params.put("code", code);
        // Posts the number, the code id and the code, with no token.
        HttpBaseService.post(ApiAddress.phoneLogin(), params, back,false);
    }

    public static void umengLogin(String token,HttpBaseCallBack back){
        HashMap<String,Object> params = new HashMap<>();
        // Requires saved user info: DBApi.getUserInfo() is dereferenced without a null check.
        params.put("userId", DBApi.getUserInfo().getId());
        params.put("bindId",token);
        // The timestamp is the wall clock in milliseconds at the moment of the call.
        params.put("timestamp",System.currentTimeMillis());
        params.put("devicetoken",MsgReceiveUtil.deviceToken);
        // The second put replaces the first: when the stored device token is null or empty, the
        // push agent's registration id is sent instead.
        if (MsgReceiveUtil.deviceToken==null||MsgReceiveUtil.deviceToken.equals("")){
            params.put("devicetoken",PushAgent.getInstance(ActivityUtil.getActivityContext()).getRegistrationId());
        }
        params.put("os","Android");
        params.put("type","umeng");
        HttpBaseService.post(ApiAddress.umengLogin(), params, back,false);
    }

    public static void umengLogout(String token, HttpBaseCallBack back){
        // Same body as umengLogin, including the device-token fallback; only the address differs.
        HashMap<String,Object> params = new HashMap<>();
        params.put("userId", DBApi.getUserInfo().getId());
        params.put("bindId",token);
        params.put("timestamp",System.currentTimeMillis());
        params.put("devicetoken",MsgReceiveUtil.deviceToken);
        if (MsgReceiveUtil.deviceToken==null||MsgReceiveUtil.deviceToken.equals("")){
            params.put("devicetoken",PushAgent.getInstance(ActivityUtil.getActivityContext()).getRegistrationId());
        }
        params.put("os","Android");
        params.put("type","umeng");
        HttpBaseService.post(ApiAddress.umengLogout(), params, back,false);
    }

    public static void getIndex(int pageNum, String sales, String saleType, HttpBaseCallBack back) {
        Map<String, Object> params = new HashMap<>();
        // Maps sales to statsType and saleType to type; pageNum goes out unchanged.
        params.put("pageNum", pageNum);
        params.put("token", HttpBaseService.getToken());
        params.put("statsType", sales);
        params.put("type", saleType);
        // Sent as a GET with the token in the query string, like the list calls below.
        HttpBaseService.okGet(ApiAddress.index() + Tools.map2get(params), "", back,false);
    }


    /**
     * Unlike the canteen V2 and window calls, this one takes no id.
     */
    public static void getOrgListV2( String start, String end, String dataStatsType, HttpBaseCallBack back) {
        Map<String, Object> params = new HashMap<>();

        // A null or empty bound is left out of the query entirely, and every list method below
        // repeats this rule.
        if (start != null && !start.equals("")) {
            params.put("start", start);
        }
        if (end != null && !end.equals("")) {
            params.put("end", end);
        }
        // desc is fixed at sum for every range list, while getOrderList uses id.
        params.put("desc", "sum");
        params.put("token", HttpBaseService.getToken());
        params.put("type", dataStatsType);
        HttpBaseService.okGet(ApiAddress.orgListV2() + Tools.map2get(params), "", back,false);
    }

    public static void getCanteenList( String start, String end, String dataStatsType, HttpBaseCallBack back) {
        Map<String, Object> params = new HashMap<>();
        if (start != null && !start.equals("")) {
            params.put("start", start);
        }
        if (end != null && !end.equals("")) {
            params.put("end", end);
        }
        params.put("desc", "sum");
        params.put("token", HttpBaseService.getToken());
        params.put("type", dataStatsType);
        // Same query as getOrgListV2, sent to the older canteen address.
        HttpBaseService.okGet(ApiAddress.canteenList() + Tools.map2get(params), "", back,false);
    }

    public static void getCanteenListV2(String id, String start, String end, String dataStatsType, HttpBaseCallBack back) {
        Map<String, Object> params = new HashMap<>();
        // The id goes in unconditionally, even when it is null.
        params.put("id", id);
        if (start != null && !start.equals("")) {
            params.put("start", start);
        }
        if (end != null && !end.equals("")) {
            params.put("end", end);
        }
        params.put("desc", "sum");
        params.put("token", HttpBaseService.getToken());
        params.put("type", dataStatsType);
        HttpBaseService.okGet(ApiAddress.canteenListV2() + Tools.map2get(params), "", back,false);
    }

    /**
     * Identical query to getWindowListV2; only the address differs.
     */
    public static void getWindowList( String id, String start, String end, String dataStatsType, HttpBaseCallBack back) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        if (start != null && !start.equals("")) {
            params.put("start", start);
        }
        if (end != null && !end.equals("")) {
            params.put("end", end);
        }

        params.put("desc", "sum");
        params.put("token", HttpBaseService.getToken());
        params.put("type", dataStatsType);
        HttpBaseService.okGet(ApiAddress.windowList() + Tools.map2get(params), "", back,false);
    }

    public static void getWindowListV2( String id, String start, String end, String dataStatsType, HttpBaseCallBack back) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        if (start != null && !start.equals("")) {
            params.put("start", start);
        }
        if (end != null && !end.equals("")) {
            params.put("end", end);
        }
        params.put("desc", "sum");
        params.put("token", HttpBaseService.getToken());
        params.put("type", dataStatsType);
        HttpBaseService.okGet(ApiAddress.windowListV2() + Tools.map2get(params), "", back,false);
    }

    public static void getOrderList(String id, int offset, String deviceSn, String start, String end, String dataStatsType, HttpBaseCallBack back) {
        // Turns the offset into a page at ten rows per page: offsets 0 to 9 give page 1, and
        // offset 25 gives 25/10+1 = 3.
        int pageNumber = (offset / 10) + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("pageNum", pageNumber);
        // The desc parameter is always "id".
        params.put("desc", "id");
        if (start != null && !start.equals("")) {
            params.put("start", start);
        }
        if (end != null && !end.equals("")) {
            params.put("end", end);
        }

        // The device parameter is dropped for null, empty or "全部", so the default returned by
        // DBApi.getTSDeviceSn sends no device parameter.
        if (deviceSn != null&& !deviceSn.equals("")&&!deviceSn.equals("全部")) {
            params.put("device", deviceSn);
        }
        params.put("token", HttpBaseService.getToken());
        params.put("type", dataStatsType);
        HttpBaseService.okGet(ApiAddress.orderList() + Tools.map2get(params), "", back,false);
    }

    /**
     * 首页点击搜索
     * @param key 搜索内容
     */
    public static void queryCommodityList(int shopId, int id, String key, int start , int classify, boolean order, HttpBaseCallBack httpCallBack){
        Map<String, Object> paramss = new HashMap<String, Object>();
        // Same paging rule as getOrderList: start 20 gives pageIndex 3, and pageSize is sent
        // alongside as 10.
        paramss.put("pageIndex", start/10+1);
        paramss.put("pageSize", 10);
        paramss.put("key", key);
        // Argument names and keys differ: shopId becomes type, id becomes classId, and classify
        // becomes sortMethod.
        paramss.put("type", shopId);
        paramss.put("classId", id);
        paramss.put("sortMethod", classify);
        // order true sends sortType 1, and false sends 2.
        if (order) {
            paramss.put("sortType", "1");
        } else {
            paramss.put("sortType", "2");
        }

        // Posts to the queryByLike address rather than to queryCommodityList.
        HttpBaseService.post(ApiAddress.queryByLike(), paramss, httpCallBack,false);
    }

    /**
     * 查询所有推荐信息
     */
    public static void queryRecommend(HttpBaseCallBack httpCallBack){
        HashMap<String ,Object> params = new HashMap<>();
        // An empty map is still sent as the post body.
        HttpBaseService.post(ApiAddress.queryRecommend(), params, httpCallBack,false);
    }

    /**
     * 根据id查询数据
     * @param commodityId 商品id
     */
    public static void queryCommodity(String commodityId, HttpBaseCallBack httpCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", commodityId);
        // The commodity id travels in the post body under the key id.
        HttpBaseService.post(ApiAddress.queryCommodity(), params, httpCallBack,false);
    }

    /**
     * 查詢返利金額
     */
    public static  void getFenrun(String commodityId,HttpBaseCallBack httpCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("commodityId", commodityId);
        // A GET with commodityId as the only parameter; no token is added.
        HttpBaseService.okGet(ApiAddress.getFenrun()+Tools.map2get(params), "", httpCallBack,false);
    }

    public static void getCode(String phone,int codeType,HttpBaseCallBack back){
        String url = ApiAddress.getRegistCode();
        // codeType 1 selects the login captcha address; any other value, such as 0 or 2, keeps the
        // register one.
        if (codeType==1){
            url = ApiAddress.getLoginCode();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        HttpBaseService.okGet(url+Tools.map2get(params), "", back,false);
    }
    /**
     * Reading ANDROID_ID trips Android lint's HardwareIds check, which this annotation silences;
     * context must be non-null to reach the content resolver.
     */
    @SuppressLint("HardwareIds")
    public static void login(Context context,String phone,String code,HttpBaseCallBack back){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("captcha", code);
        params.put("aid", Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        // The same map is sent twice, once as the query string and once as the post body.
        HttpBaseService.post(ApiAddress.login()+Tools.map2get(params), params, back,false);
    }
    @SuppressLint("HardwareIds")
    public static void regist(Context context,String phone,String code,String inviteCode,HttpBaseCallBack back){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("captcha",code);
        params.put("inviteCode",inviteCode);
        params.put("aid", Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        // Unlike login, the parameters travel only in the post body, with inviteCode added even
        // when it is null.
        HttpBaseService.post(ApiAddress.regist(),params,back,false);
    }


    public static void getAddressList(HttpBaseCallBack httpCallBack){
        // No query string is built, so neither the token nor any other parameter goes with this
        // request.
        HttpBaseService.okGet(ApiAddress.getAddressList(), "", httpCallBack,false);
    }


    public static void updataHeadImg(String path, HttpBaseCallBack callBack) {
        File file = new File(path);
        // The wrapper consumes the upload's reply; the caller's callback sees only the second
        // post's result or the upload's failure.
        upFile(file, new MyHttpCallBack(false) {
            @Override
            public void succuss(Map<String, Object> map) {
                super.succuss(map);
                Map<String, Object> headImg = new HashMap<>();
                // The url field from the upload reply is forwarded as headimgurl to the profile
                // update, which reports to callBack.
                headImg.put("headimgurl", map.get("url"));
                HttpBaseService.post(ApiAddress.updataHeadImg(), headImg, callBack,false);
            }

            @Override
            public void onFailure(int errno, String errinfo) {
                super.onFailure(errno, errinfo);
                // Upload failures reach the caller with the same code and text.
                callBack.onFailure(errno, errinfo);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // callBack.onFinish fires when the upload finishes; callBack is also the handler
                // of the second post started in succuss.
                callBack.onFinish();
            }
        });

    }

    /**
     * Posts an empty body to the upload-config address.
     */
    private static void getQiNiuConfig(HttpBaseCallBack back) {
        Map<String, Object> params = new HashMap<>();
        HttpBaseService.post(ApiAddress.getQiNiuConfig(), params, back,false);
    }

    public static void upFile(File file, HttpBaseCallBack httpCallBack) {
    }
}
