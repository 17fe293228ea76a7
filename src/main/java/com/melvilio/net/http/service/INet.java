package com.melvilio.net.http.service;

import com.melvilio.model.UserEntity;
import com.melvilio.net.http.constants.HttpConstants;

import java.io.File;

/**
 * 响应接口
 */
public interface INet extends HttpConstants {
    // 首页
    public String getIndexData(String userId);

    // 用户中心
    public String getUserInfo(String userId);

    public String inviteFriends(String userId, String phone, String time);

    public String getFriendList(String userId);

    public String getPreFriendList(String userId);

    public String getTopArticle(String userId, String title, String price, String size);

    public String changePwd(String type, String oldPwd);

    public String upgrade();

    // 登录注册
    public String login(String phone, String password);

    public String register(String phone, String password);

    public String getQueryCondition();

    public String SendCaptcha(String phone);

    public String SendPwdCaptcha(String phone);

    // 首页市场
    public String getMarketList(String isRecommend, String sort, String title, String cas, String sid, String isMore, String page);

    public String getMarketSpec(String cas, String sid, String parm, String goodsName);

    // 批发市场
    public String toOrder(String gid, String trem, String msgid, String pAttr, String tellphone);

    public String getGetChats(String id, String type, String size);

    public String getOrderDetail(String orderId);

    public String giveUpOrder(String oid, String guid, String remark);

    public String confirmOrder(String oid, String guid, String remark);

    public String isPay(String oid, String guid);

    public String uploadIm(String usersType, String nikeName, String msgType, String text, File fileBody);

    // 首页招标
    public String tenderDetail(String id);

    public String searchTender(String title, String province, String citys, String bidType,
                               String state, String fbtime_sta, String fbtime_end, String page);

    // 我要找货
    public String searchGoods(String goodsName, String buy);

    public String getZhaobiaoList(String goodsName, String province, String citys, String page);

    public String getGangchangListRequest(String cas, String sid, String title);

    public String getMarketDetail(String gid);

    public String toTradeOrder(String gid, String kucun, String attr);

    public String getBrandList(String cas, String sid);

    public String findResource(String cas, String sid);

    public String getMarketCompanyInfo(String uid);

    // 通用订单详情
    public String getOrderHistoryDetail(String oid, String gid);

    // 我的已发产品
    public String getMyMarketList(String sourceid, String page, String cas, String sid);

    public String getSendDirectResourceList(String page, String cas, String sid, String type, String keyword, String level, String state, String buy, String sign);

    public String getDirectResourceList(String page, String cas, String sid, String type, String keyword, String level, String state, String buy, String sign);

    public String getReleaseDirectResource(String sid, String cas, String tid);

    public String getEditResource(String guid, String alisname, String gname, String tags, String attrName, String kucun, String type,
                                  String kucunType, String xianghao, String jiacha, String beizhu, String tellphone, String level, String sign);

    public String cancelResource(String type, String guid);

    // 我销售的订单
    public String getTradingOrderList(String uid, String page, String size, String state);

    public String getBeConfirmedOrderList(String sellid, String page, String size, String state, String name);

    public String getBeConfirmedOrderDetail(String oid);

    public String getYingbiaoCompany(String uid);

    public String getYingbiaoDetail(String tenderinfoId);

    public String onlineYingBiao(String yingbiaoType, String sid, String type, String title, String tenderSitId, String phone);

    public String getMyYingBiaoList(String id, String type, String count);

    public String addZhaoBiao(String gname, String xianghao, String number, String phone, String buyNumber, String buyAddress,
                              String pinpai, String companyAlisname, String type, String sign, String style, String size);

    public String getBackResource(String did, String oid);

    public String isValidateYingBiao(String userId, String companyId);

    public String revokeZhaoBiao(String aid);

    public String publishZhaoBiao(String did);

    public String ChangeUserInfo(UserEntity User);

    public String directToOrder(String id, String userId);

    public String payArticle(String uid, String articleId);

    // 研究文章
    public String getYanjiuListRequest(String s, String aid, String cas);

    public String getAuctionList(String citys, String title, String price, String size, String page, String uid);

    public String getFenxiListRequest(String s, String aid, String cas, String search);

    public String getFenxiMoreInfoListRequest(String s, String aid, String cas, String search, String uid);

    public String getHangqingListRequest(String s, String aid, String cas, String search);

    public String getHangqingMoreInfoListRequest(String s, String aid, String cas, String search, String uid);

    public String getZixunList(String s, String aid, String cas);

    // 栏目中心
    public String getAllSorts();

    public String getAuctionDetails(String id);

    public String GetUserBalance(String username);

    public String changePwdByPhone(String username, String newPwd, String phone);

    public String resetPwd(String usersType, String msgType, String phone);


    public String getResourceDetail(String id);

    public String releaseResource(String areaName, String account, String coding, String phone);

    public String editMarket(String guid, String alisname, String gname, String tags, String attrName, String kucun, String type,
                             String kucunType, String xianghao, String jiacha, String beizhu, String tellphone, String level, String sign);

    public String pubMarket(String img1, String selMgm, String selMgm1, String phone);

    public String collect(String collectorId, String targetId);

    public String pubDirectMarket(String img2, String img3, String img4);

    // 发送异常到服务器
    public void sendErrorToServer(String path, String router, String extra, String plantform, String version, String deviceId, String msg);
}
