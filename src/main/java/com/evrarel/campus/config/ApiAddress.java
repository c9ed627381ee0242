/*
 * Builds each server endpoint URL on demand by taking the current base address from the
 * ServiceAddress singleton and appending a fixed path. The base is read again on every call, so a
 * switch made through ServiceAddress.setQa, or through the campus.server property, shows up in the
 * next URL built, while a string kept from an earlier call still holds the old base. The first
 * call of any method creates the singleton, and creating it reads the stored environment
 * preference. Only umengLogin and umengLogout use the second base address; all the other methods
 * share the first.
 */
package com.evrarel.campus.config;

public class ApiAddress {

    /**
     * Address of the endpoint that serves upload storage settings; HttpServiceApi's private
     * getQiNiuConfig posts an empty body to it.
     */
    public static String getQiNiuConfig() {
        return ServiceAddress.getInstance().getServiceAdress() + "/index/getQiNiuConfig";
    }

    /**
     * HttpServiceApi.updataHeadImg posts the uploaded image URL here under the key headimgurl.
     */
    public static String updataHeadImg() {
        return ServiceAddress.getInstance().getServiceAdress() + "/member/updateHead";
    }

    public static String submitOrder() {
        return ServiceAddress.getInstance().getServiceAdress() + "/order/saveOrder";
    }

    public static String toPay() {
        return ServiceAddress.getInstance().getServiceAdress() + "/pay/toPay";
    }

    public static String updateOrderStatus() {
        return ServiceAddress.getInstance().getServiceAdress() + "/order/updateStatus";
    }


    /**
     * Paths from here down to orderList sit under /app-api on the first base;
     * HttpServiceApi.getConfig posts authType LOGIN to this one.
     */
    public static String getConfig() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/signature";
    }

    public static String getVersion() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/appversion";
    }

    public static String getToken() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/access-token";
    }

    public static String userInfo() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/user-info";
    }

    /**
     * Fetched by GET with pageNum, token, statsType and type in the query string.
     */
    public static String index() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/home-page-data";
    }

    /**
     * This address and the logout one below use getServiceAdress2, the second base (serviceAdress2
     * in ServiceAddress), instead of the first.
     */
    public static String umengLogin() {
        return ServiceAddress.getInstance().getServiceAdress2() + "/api/login";
    }

    public static String umengLogout() {
        return ServiceAddress.getInstance().getServiceAdress2() + "/api/logout";
    }

    public static String sendCode() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/send/code";
    }

    public static String phoneLogin() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/phone-login";
    }

    /**
     * The v2 list addresses sit beside the older ones. HttpServiceApi sends the window pair the
     * same parameters; getCanteenListV2 adds an id to the canteen query.
     */
    public static String orgListV2() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/v2/org-list";
    }

    public static String canteenList() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/canteen-list";
    }

    public static String canteenListV2() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/v2/canteen-list";
    }

    public static String windowList() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/window-list";
    }

    public static String windowListV2() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/v2/window-list";
    }

    /**
     * Its request carries a page number derived from a list offset, at ten items per page.
     */
    public static String orderList() {
        return ServiceAddress.getInstance().getServiceAdress() + "/app-api/order-list";
    }


    /**
     * HttpServiceApi.getCode reaches the two captcha paths by GET and picks between them by
     * codeType; login and register are reached by POST.
     */
    public static String  getLoginCode() {
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/getLoginCaptcha";
    }
    public static String  getRegistCode(){
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/getRegisterCaptcha";
    }
    public static String login( ) {
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/login";
    }
    public static String regist( ) {
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/register";
    }
    public static String getInviteUrl(){
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/getInviteUrl";

    }
    /**
     * Requested by GET with commodityId as the only query parameter.
     */
    public static String getFenrun(){
        return ServiceAddress.getInstance().getServiceAdress() + "/commodityFr/getFenrun";

    }
    /**
     * Not called by HttpServiceApi.queryCommodityList, which posts to queryByLike instead.
     */
    public static String queryCommodityList(){
        return ServiceAddress.getInstance().getServiceAdress() + "/commodity/queryCommodityList";
    }

    public final static String queryCommodity() {
        return ServiceAddress.getInstance().getServiceAdress() + "/commodity/queryCommodity";
    }

    public final static String queryRecommend() {
        return ServiceAddress.getInstance().getServiceAdress() + "/commodity/queryRecommend";
    }

    /**
     * Target of the paged search post sent by HttpServiceApi.queryCommodityList.
     */
    public final static String queryByLike() {
        return ServiceAddress.getInstance().getServiceAdress() + "/commodity/queryByLike";
    }
    public final static String queryOrderList() {
        return ServiceAddress.getInstance().getServiceAdress() + "/order/findByStatus";
    }
    public final static String queryOrderAllList() {
        return ServiceAddress.getInstance().getServiceAdress() + "/order/findAll";
    }
    
    public final static String queryOrder() {
        return ServiceAddress.getInstance().getServiceAdress() + "/order/findOne";
    }

    /**
     * HttpServiceApi.getAddressList requests this with a bare GET: no token or other query
     * parameters are appended.
     */
    public final static String getAddressList(){
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/getAddressList";
    }

    public final static String addAndModifyAddress(){
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/addAndModifyAddress";
    }

    public final static String deleteAddress(){
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/deleteAddress";
    }

    public final static String setAddressAsDefault(){
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/setAddressAsDefault";
    }
    public final static String getWalletAndAddress(){
        return ServiceAddress.getInstance().getServiceAdress() + "/appUser/getWalletAndAddress";
    }
    /**
     * The three postService paths cover a post-sale service request: add one, list them, and fetch
     * one.
     */
    public final  static String addSh(){
        return ServiceAddress.getInstance().getServiceAdress() + "/postService/addPostSaleServiceReq";
    }
    public final static String getShList(){
        return ServiceAddress.getInstance().getServiceAdress() + "/postService/getServiceList";
    }
    public final static String getShDetail(){
        return ServiceAddress.getInstance().getServiceAdress() + "/postService/getPostSaleServiceReq";
    }
}
