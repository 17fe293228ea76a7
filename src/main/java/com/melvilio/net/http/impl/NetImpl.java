/*
 * Turns each client action (captcha, login, profile, market listings and orders, auctions,
 * tenders, news lists, chat lists, uploads, error reports) into an HTTP form POST and returns the
 * server's reply text to the caller unparsed. Nearly every method follows the same steps: take a
 * base address from an inherited getter or from TRADE_BASE_URL, append a fixed path, fill a
 * HashMap with string parameters, and pass both to the inherited netPost, wrapping the address in
 * a new HttpUrl. The upload method uses netPostImg instead. Error reporting discards the reply.
 * This class holds no fields, so calls share no state here and need no order among themselves. All
 * values travel as strings, so callers format numbers and ids themselves.
 */
package com.melvilio.net.http.impl;

import com.melvilio.model.UserEntity;
import com.melvilio.utils.NetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * All methods share one request shape. The base-address getters, netPost, netPostImg and
 * TRADE_BASE_URL are not declared in this class and come from NetAdapter or its supertypes.
 * Parameter keys are sent exactly as written and differ in case between endpoints (pageIndex
 * versus pageindex, resourceId versus resourceid), so copy a key verbatim when adding a call.
 */
public class NetImpl extends NetAdapter {

	@Override
	public String SendCaptcha(String mobile) {
		StringBuffer sb = this.getUserBaseUri().append("/SendCaptcha");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String SendPwdCaptcha(String mobile) {
		StringBuffer sb = this.getUserBaseUri().append("/SendPwdCaptcha");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String resetPwd(String mobile, String captcha, String newPwd) {
		StringBuffer sb = this.getUserBaseUri().append("/ChangePwdByPhone");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("captcha", captcha);
		params.put("newPwd", newPwd);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String register(String mobile, String captcha) {
		StringBuffer sb = this.getUserBaseUri().append("/Register");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("captcha", captcha);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String login(String mobile, String pwd) {
		StringBuffer sb = this.getUserBaseUri().append("/Login");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		// If NetUtils cannot resolve an address, whatever it returns is stored here as is,
		// including null, because a HashMap accepts null values.
		params.put("loginIp", NetUtils.getLocalIpAddress());
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String changePwd(String loginId, String newPwd) {
		StringBuffer sb = this.getUserBaseUri().append("/ChangePassWord");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginId);
		params.put("newPwd", newPwd);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String changePwdByPhone(String mobilePhone, String newPwd,
			String captcha) {
		StringBuffer sb = this.getUserBaseUri().append("/ChangePwdByPhone");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobilePhone);
		params.put("newPwd", newPwd);
		params.put("captcha", captcha);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String ChangeUserInfo(UserEntity user) {
		// With no user or no login id there is nothing to identify the account, so the method
		// returns null without a network call. Callers must therefore handle null as well as the
		// server's reply text.
		if (user == null || user.getLoginId() == null) {
			return null;
		}
		StringBuffer sb = this.getUserBaseUri().append("/ChangeUserImfor");
		Map<String, String> params = new HashMap<String, String>();
		// The id is not a primitive, since it is compared with null above. String.valueOf turns it
		// into text, and the guard ensures this never yields the literal "null".
		params.put("loginInfoID", String.valueOf(user.getLoginId()));
		// The remaining profile fields are put in unchecked. Any of them may be null and is then
		// stored as a null map value, so how blanks are sent depends on netPost.
		params.put("address", user.getAddress());
		params.put("city", user.getCity());
		params.put("companyname", user.getCompanyName());
		params.put("email", user.getEmail());
		params.put("fax", user.getFax());
		params.put("mobilephone", user.getMobilePhone());
		// This key starts with a capital letter while its neighbours are lowercase. Keep the exact
		// spelling the server expects.
		params.put("Phone", user.getPhone());
		params.put("province", user.getProvince());
		params.put("sorts", user.getSorts());
		params.put("username", user.getUsername());
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getUserInfo(String loginId) {
		StringBuffer sb = this.getUserBaseUri().append("/GetUserPubImfor");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String GetUserBalance(String loginInfoID) {
		StringBuffer sb = this.getUserBaseUri().append("/GetBalance");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String isPay(String loginInfoId, String articleId) {
		StringBuffer sb = this.getFxsBaseURI().append("/IsPay");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoId);
		params.put("articleId", articleId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String payArticle(String loginInfoId, String articleId) {
		StringBuffer sb = this.getFxsBaseURI().append("/PayArticle");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoId);
		params.put("articleId", articleId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getMarketList(String sortId, String nSortId, String spec,
			String provinceId, String pageSize, String pageIndex,
			String yieldlydirect) {
		StringBuffer sb = this.getMarketBaseURI().append("/Search");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortID", sortId);
		params.put("nsortID", nSortId);
		params.put("spec", spec);
		params.put("provinceID", provinceId);
		params.put("pageSize", pageSize);
		params.put("pageIndex", pageIndex);
		params.put("yieldlydirect", yieldlydirect);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getMarketSpec(String sortId, String nsortId,
			String provinceId, String pageSize) {
		StringBuffer sb = this.getMarketBaseURI().append("/Getspec");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortID", sortId);
		params.put("nsortID", nsortId);
		params.put("provinceID", provinceId);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getResourceDetail(String resourceID) {
		StringBuffer sb = this.getMarketBaseURI().append("/Details");
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceID);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String toOrder(String resourceId, String loginInfoID,
			String bPrice, String bWeight, String tradeType) {
		StringBuffer sb = this.getMarketBaseURI().append("/ToOrder");
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);
		params.put("loginInfoID", loginInfoID);
		params.put("bprice", bPrice);
		params.put("bweight", bWeight);
		params.put("tradeType", tradeType);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String editMarket(String loginInfoID, String sortId,
			String nsortID, String provinceId, String cityId, String spec,
			String materials, String yieldly, String price, String weight,
			String counttype, String cangku, String resourceId, String discount) {
		StringBuffer sb = this.getMarketBaseURI().append("/EditResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("sortID", sortId);
		params.put("nsortID", nsortID);
		params.put("provinceID", provinceId);
		params.put("cityID", cityId);
		params.put("spec", spec);
		params.put("materials", materials);
		params.put("yieldly", yieldly);
		params.put("price", price);
		params.put("weight", weight);
		params.put("counttype", counttype);
		params.put("cangku", cangku);
		// This key is lowercase ("resourceid"), unlike "resourceId" in toOrder and the order calls
		// below.
		params.put("resourceid", resourceId);
		params.put("discount", discount);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getDirectResourceList(String loginInfoID, String sortId,
			String nsortId, String provinceId, String cityId, String spec,
			String pageIndex, String pageSize, String mobile) {
		StringBuffer sb = this.getMarketBaseURI()
				.append("/DirectResourceList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("sortID", sortId);
		params.put("nsortID", nsortId);
		params.put("provinceID", provinceId);
		params.put("cityID", cityId);
		params.put("spec", spec);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("mobile", mobile);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String pubMarket(String loginInfoID, String resourceid, String resType,
			String pubType) {
		StringBuffer sb = this.getMarketBaseURI().append("/ReleaseResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("resourceids", resourceid);
		params.put("resType", resType);
		params.put("pubType", pubType);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String pubDirectMarket(String loginInfoID, String resourceid,
			String pubType) {
		StringBuffer sb = this.getMarketBaseURI().append(
				"/ReleaseDirectResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("resourceids", resourceid);
		params.put("pubType", pubType);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String directToOrder(String loginInfoID, String resourceid) {
		StringBuffer sb = this.getMarketBaseURI().append("/DirectToOrder");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("resourceids", resourceid);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String confirmOrder(String loginInfoID, String id, String resourceid) {
		StringBuffer sb = this.getMarketBaseURI().append("/ConfirmOrder");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("id", id);
		params.put("resourceId", resourceid);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String giveUpOrder(String loginInfoID, String id, String resourceid) {
		StringBuffer sb = this.getMarketBaseURI().append("/GiveOrder");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("id", id);
		params.put("resourceId", resourceid);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getBeConfirmedOrderList(String loginInfoID, String role,
			String status, String pagesize, String pageindex) {
		StringBuffer sb = this.getMarketBaseURI()
				.append("/ToBeConfirmedOrder");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("pageIndex", pageindex);
		params.put("pageSize", pagesize);
		params.put("status", status);
		params.put("role", role);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getBeConfirmedOrderDetail(String id) {
		StringBuffer sb = this.getMarketBaseURI().append(
				"/ResourceOrderDetail");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return netPost(new HttpUrl(sb.toString()), params);

	}

	@Override
	public String getMarketCompanyInfo(String userId) {
		StringBuffer sb = this.getMarketBaseURI().append("/CompanyInfo");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getOrderDetail(String id) {
		StringBuffer sb = this.getMarketBaseURI().append(
				"/ResourceOrderDetail");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getMyMarketList(String loginInfoID, String pageIndex,
			String pageSize, String status) {
		StringBuffer sb = this.getMarketBaseURI().append("/MyResourceList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("status", status);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String cancelResource(String loginInfoID, String resourceids) {
		StringBuffer sb = this.getMarketBaseURI().append("/BackResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("resourceids", resourceids);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getOrderHistoryDetail(String loginInfoId, String id) {
		StringBuffer sb = this.getMarketBaseURI()
				.append("/OrderHistoryDetail");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("loginInfoID", loginInfoId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getAuctionList(String sortid, String nsortid, String spec,
			String provinceID, String pageIndex, String pageSize) {
		StringBuffer sb = this.getAuctionBaseURI().append("/GetAuctionList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortID", sortid);
		params.put("nsortID", nsortid);
		params.put("spec", spec);
		params.put("provinceID", provinceID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getAuctionDetails(String auctionId) {
		StringBuffer sb = this.getAuctionBaseURI().append("/getDetails");
		Map<String, String> params = new HashMap<String, String>();
		params.put("auctionCode", auctionId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String collect(String loginInfoId, String auctionId) {
		StringBuffer sb = this.getAuctionBaseURI().append("/collect");
		Map<String, String> params = new HashMap<String, String>();
		params.put("auctionCode", auctionId);
		params.put("loginInfoID", loginInfoId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getBrandList(String pageIndex, String pageSize) {
		StringBuffer sb = this.getBrandBaseURL().append("/GetYieldly");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	public String getTenderList(String sortID, String nsortID,
			String provinceID, String pageIndex, String pageSize, String spec,
			String ipAddress) {
		StringBuffer sb = this.getTenderBaseURI().append("/GetAuctionList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortID", sortID);
		params.put("nsortID", nsortID);
		params.put("provinceID", provinceID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String isValidateYingBiao(String loginInfoID, String id) {
		StringBuffer sb = this.getTenderBaseURI()
				.append("/ValidateIsYingBiao");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("id", id);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String onlineYingBiao(String loginInfoID, String resourceId,
			String price, String yieldly, String provinceID, String cityID) {
		StringBuffer sb = this.getTenderBaseURI().append("/OnlineYingBiao");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("resourceid", resourceId);
		params.put("price", price);
		params.put("yieldly", yieldly);
		params.put("provinceid", provinceID);
		params.put("cityid", cityID);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	public String onlineYingBiao(String loginInfoID, String pageIndex,
			String pageSize, String status) {
		StringBuffer sb = this.getTenderBaseURI().append("/GetMyZhaoBiaoList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		params.put("status", status);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String addZhaoBiao(String loginInfoID, String sortID,
			String nsortID, String provinceID, String cityID, String spec,
			String materials, String price, String weight, String maxnum,
			String id, String paytype) {
		StringBuffer sb = this.getTenderBaseURI().append("/AddZhaoBiao");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("provinceID", provinceID);
		params.put("cityID", cityID);
		params.put("sortID", sortID);
		params.put("nsortID", nsortID);
		params.put("spec", spec);
		params.put("materials", materials);
		params.put("price", price);
		params.put("weight", weight);
		params.put("maxnum", maxnum);
		params.put("id", id);
		params.put("paytype", paytype);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	public String pubZhaobiao(String resourceids) {
		// Sends only "resourceids", with no login id. It produces the same request as
		// publishZhaoBiao.
		StringBuffer sb = this.getTenderBaseURI().append("/FbZhaoBiao");
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceids", resourceids);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	public String cancelZhaobiao(String resourceids) {
		// Uses the plural key "resourceids". revokeZhaoBiao posts to the same path with the
		// singular key "resourceid", so the two methods do not send identical requests.
		StringBuffer sb = this.getTenderBaseURI().append("/BackZhaoBiao");
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceids", resourceids);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getMyYingBiaoList(String loginInfoID, String pageIndex, String pageSize) {
		StringBuffer sb = this.getTenderBaseURI().append("/YingBiaoList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	public String getZhaobiaoDetail(String id) {
		// Same path and key as tenderDetail.
		StringBuffer sb = this.getTenderBaseURI().append("/ZhaoBiaoDetail");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getYingbiaoDetail(String id) {
		StringBuffer sb = this.getTenderBaseURI().append("/YingBiaoDetail");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getYingbiaoCompany(String id) {
		StringBuffer sb = this.getTenderBaseURI().append("/CompanyInfo");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getAllSorts() {
		StringBuffer sb = this.getCommonBaseURI().append(
				"/getquerycondition");

		// Passes null instead of an empty map, unlike upgrade. Any change to how netPost treats
		// parameters must cope with both forms.
		return netPost(new HttpUrl(sb.toString()), null);
	}

	public String getSpec(String sortID, String nsortID, String provinceID,
			String pageSize) {
		StringBuffer sb = this.getCommonBaseURI().append("/getspec");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortID", sortID);
		params.put("nsortID", nsortID);
		params.put("provinceID", provinceID);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	public String getNewsOrdersList(String pageSize) {
		// Only a page size is sent, with no page index.
		StringBuffer sb = this.getCommonBaseURI().append("/GetNewsOrdersList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String findResource(String content, String loginInfoID) {
		StringBuffer sb = this.getCommonBaseURI().append("/FindResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("loginInfoID", loginInfoID);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String uploadIm(String type, String loginInfoID, String company,
			String orderId, File file) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/Index/UploadImg");
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("loginInfoID", loginInfoID);
		params.put("company", company);
		params.put("orderId", orderId);
		// The only call that goes through netPostImg. The File is handed over as given, and
		// whether it exists or is readable is not checked here.
		return netPostImg(new HttpUrl(sb.toString()), params, file);
	}

	@Override
	public String getIndexData(String pageSize) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/Index/GetIndexData");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String upgrade() {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/app/upgrade");
		Map<String, String> params = new HashMap<String, String>();
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String searchTender(String sortID, String nsortID,
			String provinceID, String spec, String pageIndex, String pageSize,
			String ipAddress, String memberID) {
		StringBuffer sb = this.getTenderBaseURI().append("/Search");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortID", sortID);
		params.put("nsortID", nsortID);
		params.put("provinceID", provinceID);
		params.put("spec", spec);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("ipAddress", ipAddress);
		params.put("memberID", memberID);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String tenderDetail(String id) {
		StringBuffer sb = this.getTenderBaseURI().append("/ZhaoBiaoDetail");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getFriendList(String loginInfoID) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/IM/GetFriendList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getPreFriendList(String loginInfoID) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/IM/GetPreFriendList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getGetChats(String loginInfoID, String pageIndex,
			String pageSize) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/IM/GetChats");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String inviteFriends(String loginInfoID, String mobileNumber,
			String inviteList) {
		StringBuffer sb = this.getIndexBaseURI().append("/inviteFriends");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("mobileNumber", mobileNumber);
		params.put("inviteList", inviteList);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String searchGoods(String loginInfoID, String content) {
		StringBuffer sb = this.getIndexBaseURI().append("/FindResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("content", content);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getZhaobiaoList(String loginInfoId, String status,
			String pageSize, String pageIndex) {
		StringBuffer sb = this.getTenderBaseURI().append("/GetMyZhaoBiaoList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoId);
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		params.put("status", status);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String revokeZhaoBiao(String id) {
		StringBuffer sb = this.getTenderBaseURI().append("/BackZhaoBiao");
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceid", id);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String publishZhaoBiao(String id) {
		StringBuffer sb = this.getTenderBaseURI().append("/FbZhaoBiao");
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceids", id);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getTradingOrderList(String loginInfoId, String role,
			String pageIndex, String pageSize) {
		StringBuffer sb = this.getMarketBaseURI().append("/TradeOrderList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("logininfoid", loginInfoId);
		params.put("role", role);
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getQueryCondition() {
		return null;
	}

	@Override
	public String getZixunList(String newsType, String pageIndex, String pageSize) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/zixun/getnews");
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsType", newsType);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getYanjiuListRequest(String newsType, String pageIndex, String pageSize) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/yanjiu/getnews");
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsType", newsType);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getGangchangListRequest(String newsType, String pageIndex, String pageSize) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/gangchang/getnews");
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsType", newsType);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getFenxiListRequest(String newsType, String provinceId, String pageIndex,
			String pageSize) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/fenxi/getnews");
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsType", newsType);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("provinceId", provinceId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getHangqingListRequest(String newsType, String provinceId, String pageIndex,
			String pageSize) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/hangqing/getnews");
		Map<String, String> params = new HashMap<String, String>();
		params.put("newsType", newsType);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("provinceId", provinceId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getFenxiMoreInfoListRequest(String pid, String id,
			String pageIndex, String pageSize, String provinceId) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/fenxi/getmore");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		params.put("id", id);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("provinceId", provinceId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getHangqingMoreInfoListRequest(String pid, String id,
			String pageIndex, String pageSize, String provinceId) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/hangqing/getmore");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		params.put("id", id);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("provinceId", provinceId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getSendDirectResourceList(String loginInfoID, String sortId,
			String nsortId, String provinceId, String cityId, String spec,
			String pageIndex, String pageSize, String mobile) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/Market/SendDirectResourceList");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("sortID", sortId);
		params.put("nsortID", nsortId);
		params.put("provinceID", provinceId);
		params.put("cityID", cityId);
		params.put("spec", spec);
		params.put("mobile", mobile);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getMarketDetail(String resourceId) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/Market/Details");
		Map<String, String> params = new HashMap<String, String>();
		params.put("resourceId", resourceId);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getBackResource(String loginInfoID, String resourceids) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/Market/BackResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("resourceids", resourceids);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String releaseResource(String loginInfoID, String resourceids,
			String resType, String pubType) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/Market/ReleaseResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("resourceids", resourceids);
		params.put("resType", resType);
		params.put("pubType", pubType);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getReleaseDirectResource(String loginInfoID,
			String resourceids, String mobile) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/Market/ReleaseDirectResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("resourceids", resourceids);
		params.put("mobile", mobile);
		return netPost(new HttpUrl(sb.toString()), params);

	}

	@Override
	public String getEditResource(String loginInfoID, String sortId,
			String nsortID, String provinceId, String cityId, String spec,
			String materials, String yieldly, String price, String weight,
			String counttype, String cangku, String resourceId, String discount) {
		StringBuffer sb = new StringBuffer();
		sb.append(TRADE_BASE_URL).append("/Market/EditResource");
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginInfoID", loginInfoID);
		params.put("sortID", sortId);
		params.put("nsortID", nsortID);
		params.put("provinceID", provinceId);
		params.put("cityID", cityId);
		params.put("spec", spec);
		params.put("materials", materials);
		params.put("yieldly", yieldly);
		params.put("price", price);
		params.put("weight", weight);
		params.put("counttype", counttype);
		params.put("cangku", cangku);
		params.put("resourceid", resourceId);
		params.put("discount", discount);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String toTradeOrder(String id, String isSuccess, String role) {
		StringBuffer sb = this.getMarketBaseURI().append("/ToTradeOrder");
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("issuccess", isSuccess);
		params.put("role", role);
		return netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public void sendErrorToServer(String error_msg, String sdk_version,
			String model, String os_version, String mobile_phone,
			String validMemorySize, String appVersionCode) {
		// The collect-error getter is the only base address called without "this.", which makes no
		// difference since it is inherited the same way.
		StringBuffer sb = getCollectErrorURL();
		Map<String, String> params = new HashMap<String, String>();
		params.put("errorMsg", error_msg);
		params.put("sdk_version", sdk_version);
		params.put("model", model);
		params.put("os_version", os_version);
		// The argument mobile_phone is sent under the key "phoneNumber".
		params.put("phoneNumber", mobile_phone);
		params.put("validMemorySize", validMemorySize);
		// appVersionCode is already a String, so this call resolves to String.valueOf(Object). A
		// null code is therefore sent as the text "null" rather than as a null map value like the
		// other fields.
		params.put("app_version", String.valueOf(appVersionCode));
		// The reply from netPost is ignored.
		netPost(new HttpUrl(sb.toString()), params);
	}

	@Override
	public String getTopArticle(String provinceId, String pageIndex,
			String pageSize, String newsType) {
		StringBuffer sb = this.getFxsBaseURI().append("/GetTopArticle");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", pageSize);
		params.put("newsType", newsType);
		params.put("provinceId", provinceId);
		params.put("pageIndex", pageIndex);
		return netPost(new HttpUrl(sb.toString()), params);
	}

}
