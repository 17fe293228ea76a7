/*
 * Declares the contract for the app's HTTP requests. Each method takes its request fields as
 * positional String arguments and returns a String result, except sendErrorToServer, which returns
 * nothing. ChangeUserInfo is the only method that takes a UserEntity, and uploadIm is the only one
 * that takes a File. Because nearly every argument is a String, the compiler cannot catch
 * arguments passed in the wrong order, and paging pairs are not ordered the same way in every
 * method. Extending HttpConstants lets implementers and callers use its constants without
 * qualifying them.
 */
package com.melvilio.net.http.service;

import com.melvilio.model.UserEntity;
import com.melvilio.net.http.constants.HttpConstants;

import java.io.File;

/**
 * 响应接口
 */
public interface INet extends HttpConstants {
    // 首页
    public String getIndexData(String pageSize);

    // 用户中心
    public String getUserInfo(String loginId);

    public String inviteFriends(String loginInfoID, String mobileNumber, String inviteList);

    public String getFriendList(String loginInfoID);

    public String getPreFriendList(String loginInfoID);

    /**
     * Paging here is pageIndex then pageSize, the order most methods use.
     */
    public String getTopArticle(String provinceId, String pageIndex, String pageSize, String newsType);

    public String changePwd(String loginId, String newPwd);

    public String upgrade();

    // 登录注册
    public String login(String mobile, String pwd);

    public String register(String mobile, String captcha);

    public String getQueryCondition();

    public String SendCaptcha(String mobile);

    public String SendPwdCaptcha(String mobile);

    // 首页市场
    public String getMarketList(String sortId, String nSortId, String spec, String provinceId, String pageSize, String pageIndex, String yieldlydirect);

    /**
     * Takes a pageSize but no pageIndex, unlike the paged lists around it.
     */
    public String getMarketSpec(String sortId, String nsortId, String provinceId, String pageSize);

    // 批发市场
    public String toOrder(String resourceId, String loginInfoID, String bPrice, String bWeight, String tradeType);

    public String getGetChats(String loginInfoID, String pageIndex, String pageSize);

    public String getOrderDetail(String id);

    /**
     * Takes the same three arguments in the same order as confirmOrder, so at a call site the two
     * differ only by name.
     */
    public String giveUpOrder(String loginInfoID, String id, String resourceid);

    public String confirmOrder(String loginInfoID, String id, String resourceid);

    public String isPay(String loginInfoId, String articleId);

    /**
     * The File travels beside four string fields; it is the only file-typed parameter in this
     * interface.
     */
    public String uploadIm(String type, String loginInfoID, String company, String orderId, File file);

    // 首页招标
    public String tenderDetail(String id);

    /**
     * Takes eight positional strings, with paging in the middle followed by ipAddress and
     * memberID, so callers must keep exactly this order.
     */
    public String searchTender(String sortID, String nsortID, String provinceID, String spec,
                               String pageIndex, String pageSize, String ipAddress, String memberID);

    // 我要找货
    public String searchGoods(String loginInfoID, String content);

    /**
     * pageSize precedes pageIndex here, as in getMarketList, while most list methods take
     * pageIndex first.
     */
    public String getZhaobiaoList(String loginInfoId, String status, String pageSize, String pageIndex);

    public String getGangchangListRequest(String newsType, String pageIndex, String pageSize);

    public String getMarketDetail(String resourceId);

    public String toTradeOrder(String id, String isSuccess, String role);

    public String getBrandList(String pageIndex, String pageSize);

    public String findResource(String content, String loginInfoID);

    public String getMarketCompanyInfo(String userId);

    // 通用订单详情
    public String getOrderHistoryDetail(String loginInfoId, String id);

    // 我的已发产品
    public String getMyMarketList(String loginInfoID, String pageIndex, String pageSize, String status);

    /**
     * Has exactly the same parameter list as getDirectResourceList, so a call can target the wrong
     * method without any compile error.
     */
    public String getSendDirectResourceList(String loginInfoID, String sortId, String nsortId, String provinceId, String cityId, String spec, String pageIndex, String pageSize, String mobile);

    public String getDirectResourceList(String loginInfoID, String sortId, String nsortId, String provinceId, String cityId, String spec, String pageIndex, String pageSize, String mobile);

    public String getReleaseDirectResource(String loginInfoID, String resourceids, String mobile);

    /**
     * Has the same fourteen String parameters as editMarket, and in the same order; count
     * positions carefully, because a shifted argument still compiles.
     */
    public String getEditResource(String loginInfoID, String sortId, String nsortID, String provinceId, String cityId, String spec, String materials,
                                  String yieldly, String price, String weight, String counttype, String cangku, String resourceId, String discount);

    public String cancelResource(String loginInfoID, String resourceids);

    // 我销售的订单
    public String getTradingOrderList(String loginInfoId, String role, String pageIndex, String pageSize);

    /**
     * Lower-case pagesize comes before pageindex, the reverse of getTradingOrderList just above.
     */
    public String getBeConfirmedOrderList(String loginInfoID, String role, String status, String pagesize, String pageindex);

    public String getBeConfirmedOrderDetail(String id);

    public String getYingbiaoCompany(String id);

    public String getYingbiaoDetail(String id);

    public String onlineYingBiao(String loginInfoID, String resourceId, String price, String yieldly, String provinceID, String cityID);

    public String getMyYingBiaoList(String loginInfoID, String pageIndex, String pageSize);

    /**
     * Takes twelve positional strings, with id and paytype last; a swap among price, weight and
     * maxnum would not be flagged by the compiler.
     */
    public String addZhaoBiao(String loginInfoID, String sortID, String nsortID, String provinceID, String cityID, String spec,
                              String materials, String price, String weight, String maxnum, String id, String paytype);

    public String getBackResource(String loginInfoID, String resourceids);

    public String isValidateYingBiao(String loginInfoID, String id);

    public String revokeZhaoBiao(String id);

    public String publishZhaoBiao(String id);

    /**
     * Takes a whole UserEntity instead of separate strings.
     */
    public String ChangeUserInfo(UserEntity user);

    public String directToOrder(String loginInfoID, String resourceid);

    public String payArticle(String loginInfoId, String articleId);

    // 研究文章
    public String getYanjiuListRequest(String newsType, String pageIndex, String pageSize);

    public String getAuctionList(String sortid, String nsortid, String spec, String provinceID, String pageIndex, String pageSize);

    public String getFenxiListRequest(String newsType, String provinceId, String pageIndex, String pageSize);

    /**
     * Takes the same parameters as getHangqingMoreInfoListRequest, with provinceId last rather
     * than second as in getFenxiListRequest.
     */
    public String getFenxiMoreInfoListRequest(String pid, String id, String pageIndex, String pageSize, String provinceId);

    public String getHangqingListRequest(String newsType, String provinceId, String pageIndex, String pageSize);

    public String getHangqingMoreInfoListRequest(String pid, String id, String pageIndex, String pageSize, String provinceId);

    public String getZixunList(String newsType, String pageIndex, String pageSize);

    // 栏目中心
    public String getAllSorts();

    public String getAuctionDetails(String auctionId);

    public String GetUserBalance(String loginInfoID);

    public String changePwdByPhone(String mobilePhone, String newPwd, String captcha);

    public String resetPwd(String mobile, String captcha, String newPwd);


    public String getResourceDetail(String resourceID);

    /**
     * Has the same shape as pubMarket: login ID, resource IDs, resType, then pubType.
     */
    public String releaseResource(String loginInfoID, String resourceids, String resType, String pubType);

    public String editMarket(String loginInfoID, String sortId, String nsortID, String provinceId, String cityId, String spec, String materials,
                             String yieldly, String price, String weight, String counttype, String cangku, String resourceId, String discount);

    public String pubMarket(String loginInfoID, String resourceid, String resType, String pubType);

    public String collect(String loginInfoId, String auctionId);

    /**
     * Like pubMarket, but without the resType argument.
     */
    public String pubDirectMarket(String loginInfoID, String resourceid, String pubType);

    // 发送异常到服务器
    public void sendErrorToServer(String error_msg, String sdk_version, String model, String os_version, String mobile_phone, String validMemorySize, String appVersionCode);
}
