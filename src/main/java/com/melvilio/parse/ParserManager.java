/*
 * Maps each kind of server reply to the parser that reads it, and hands out one lazily created
 * shared instance. Every method builds a fresh parser and passes the string through. On
 * JSONException it prints the stack trace and returns null, so callers must check for null.
 * Unchecked exceptions from a parser are not caught and reach the caller. Several replies that
 * carry only a basic result share BasicParser, and OrderParser and AnalysisListParser are reached
 * through more than one entry point.
 */
package com.melvilio.parse;

import com.melvilio.apps.home.news.bean.AnalysisResponse;
import com.melvilio.apps.home.news.bean.SteelInfoResponse;
import com.melvilio.model.ZhaoBiaoEntity;
import com.melvilio.parse.impl.AnalysisListParser;
import com.melvilio.parse.impl.AnalysisMoreListParser;
import com.melvilio.parse.impl.AppUpgradeParser;
import com.melvilio.parse.impl.AuctionDataParse;
import com.melvilio.parse.impl.AuctionDetailParse;
import com.melvilio.parse.impl.BasicParser;
import com.melvilio.parse.impl.ContactParser;
import com.melvilio.parse.impl.FriendListParse;
import com.melvilio.parse.impl.IndexParse;
import com.melvilio.parse.impl.MarketDataParse;
import com.melvilio.parse.impl.OrderParser;
import com.melvilio.parse.impl.RegisterParser;
import com.melvilio.parse.impl.ResParser;
import com.melvilio.parse.impl.ResourceDetailParse;
import com.melvilio.parse.impl.ResourceSpecParse;
import com.melvilio.parse.impl.ResourceTypeParse;
import com.melvilio.parse.impl.SortParser;
import com.melvilio.parse.impl.TenderDataParse;
import com.melvilio.parse.impl.TenderDetailParse;
import com.melvilio.parse.impl.ToBeConfirmOrderParser;
import com.melvilio.parse.impl.YieldlyDataParse;
import com.melvilio.parse.impl.ZhaoBiaoParser;
import com.melvilio.parse.impl.ZhaobiaoDetailParse;
import com.melvilio.parse.jio.AppUpgradeInfoResponse;
import com.melvilio.parse.jio.AuctionDataJio;
import com.melvilio.parse.jio.AuctionInfoJio;
import com.melvilio.parse.jio.BasicJio;
import com.melvilio.parse.jio.ContactJio;
import com.melvilio.parse.jio.FriendJio;
import com.melvilio.parse.jio.IndexDataJio;
import com.melvilio.parse.jio.LoginJio;
import com.melvilio.parse.jio.MarketDataJio;
import com.melvilio.parse.jio.OrderJio;
import com.melvilio.parse.jio.ResJio;
import com.melvilio.parse.jio.ResourceInfoJio;
import com.melvilio.parse.jio.ResourceSpecJio;
import com.melvilio.parse.jio.ResourceTypeJio;
import com.melvilio.parse.jio.SortJio;
import com.melvilio.parse.jio.TenderDataJio;
import com.melvilio.parse.jio.TenderInfoJio;
import com.melvilio.parse.jio.ToBeConfirmOrderJio;
import com.melvilio.parse.jio.YieldlyDataJio;
import com.melvilio.parse.jio.ZhaoBiaoJio;

import org.json.JSONException;

public class ParserManager {

	/**
	 * Created on the first getInstance call and then held in this static field.
	 */
	private static ParserManager manager = null;

	/**
	 * Private, so getInstance is the only way to obtain a manager.
	 */
	private ParserManager() {
	}

	/**
	 * Synchronized so two threads calling it for the first time cannot create two managers.
	 */
	public static synchronized ParserManager getInstance() {
		if (manager == null) {
			manager = new ParserManager();
		}
		return manager;
	}

    /**
     * 发送手机号
     * @param data
     * @return
     */
    public BasicJio parseSendCaptcha(String data){
        // The reply to sending the phone number is read only for its basic result, by BasicParser.
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            // On JSONException basicJio stays null, and that null is what the caller receives.
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }


	/**
	 * 注册帐号
	 * @param data
	 * @return
	 */
	public LoginJio parseRegister(String data){
		// The registration reply is read by RegisterParser into a LoginJio rather than a BasicJio.
		RegisterParser parser = new RegisterParser();
		LoginJio loginJio = null;
		try {
			// A JSONException leaves loginJio null; the stack trace is printed and nothing else
			// reports the failure.
			loginJio = parser.parser(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginJio;
	}

    /**
     * 解析首页数据
     * @param data
     * @return
     */
    public IndexDataJio parseIndex(String data){
        // Home-page data goes through IndexParse. A new parser is made on each call, so no parse
        // state carries over between calls.
        IndexParse parse = new IndexParse();
        IndexDataJio indexDataJio = null;
        try {
            indexDataJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return indexDataJio;
    }

    /**
     * 行情
     * @param data
     * @return
     */
    public MarketDataJio parseMarketData(String data){
        // Market data goes through MarketDataParse; the result is null if that parser throws
        // JSONException.
        MarketDataParse parse = new MarketDataParse();
        MarketDataJio marketDataJio = null;
        try {
            marketDataJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return marketDataJio;
    }

    /**
     * 资源详细
     * @param data
     * @return
     */
    public ResourceInfoJio parseResourceDetail(String data){
        // Reads with ResourceDetailParse into a ResourceInfoJio. parseGetResourceDetail, by
        // contrast, reads with ResParser into a ResJio.
        ResourceDetailParse parse = new ResourceDetailParse();
        ResourceInfoJio resourceInfoJio = null;
        try {
            resourceInfoJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceInfoJio;
    }

    /**
     * 竞价
     * @param data
     * @return
     */
    public AuctionDataJio parseAuctionData(String data){
        // The auction list goes through AuctionDataParse into an AuctionDataJio.
        AuctionDataParse parse = new AuctionDataParse();
        AuctionDataJio auctionDataJio = null;
        try {
            auctionDataJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auctionDataJio;
    }

    /**
     * 竞价详细
     * @param data
     * @return
     */
    public AuctionInfoJio parseAuctionDetail(String data){
        // Auction detail goes through AuctionDetailParse into an AuctionInfoJio.
        AuctionDetailParse parse = new AuctionDetailParse();
        AuctionInfoJio auctionInfoJio = null;
        try {
            auctionInfoJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auctionInfoJio;
    }


    /**
     * 产地
     * @param data
     * @return
     */
    public YieldlyDataJio parseYieldlyData(String data){
        // Origin data goes through YieldlyDataParse into a YieldlyDataJio.
        YieldlyDataParse parse = new YieldlyDataParse();
        YieldlyDataJio yieldlyDataJio = null;
        try {
            yieldlyDataJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return yieldlyDataJio;
    }

    /**
     * 按分类搜索
     * @param data
     * @return
     */
    public ResourceTypeJio parseResourceType(String data){
        // Category search results go through ResourceTypeParse into a ResourceTypeJio.
        ResourceTypeParse parse = new ResourceTypeParse();
        ResourceTypeJio resourceTypeJio = null;
        try {
            resourceTypeJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceTypeJio;
    }

    /**
     * 根据条件搜索
     * @param data
     * @return
     */
    public ResourceSpecJio parseResourceSpec(String data){
        // Condition search results go through ResourceSpecParse; null whenever that parser throws
        // JSONException.
        ResourceSpecParse parse = new ResourceSpecParse();
        ResourceSpecJio resourceSpecJio = null;
        try {
            resourceSpecJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceSpecJio;
    }

    /**
     * 招标
     * @param data
     * @return
     */
    public TenderDataJio parseTenderData(String data){
        // The tender list goes through TenderDataParse into a TenderDataJio.
        TenderDataParse parse = new TenderDataParse();
        TenderDataJio tenderDataJio = null;
        try {
            tenderDataJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tenderDataJio;
    }

    /**
     * 招标详细
     * @param data
     * @return
     */
    public TenderInfoJio parseTenderDetail(String data){
        // Reads into a TenderInfoJio. parseZhaobiaoDetail below carries the same description but
        // reads with ZhaobiaoDetailParse into a ZhaoBiaoEntity.
        TenderDetailParse parse = new TenderDetailParse();
        TenderInfoJio tenderInfoJio = null;
        try {
            tenderInfoJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tenderInfoJio;
    }

    /**
     * 招标详细
     * @param data
     * @return
     */
    public ZhaoBiaoEntity parseZhaobiaoDetail(String data){
        // Produces a ZhaoBiaoEntity, not a Jio type; null on JSONException.
        ZhaobiaoDetailParse parse = new ZhaobiaoDetailParse();
        ZhaoBiaoEntity tenderInfoJio = null;
        try {
            tenderInfoJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tenderInfoJio;
    }

    /**
     * The password-change reply is reduced to whatever BasicParser extracts; null if BasicParser
     * throws JSONException.
     */
    public BasicJio parseChangePwd(String data){
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }
    /**
     * 设置用户信息
     * @param data
     * @return
     */
    public BasicJio parseChangeUserInfo(String data){
        // Takes the same BasicParser path as the password change, so the result holds nothing
        // specific to user-info changes.
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }

    /**
     * 解析所有的分类
     * @param data
     * @return
     */
    public SortJio parseGetAllSorts(String data){
        // SortParser fills a SortJio with all categories; null on JSONException.
        SortParser parser = new SortParser();
        SortJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }


    /**
     * 邀请好友
     * @param data
     * @return
     */
    public BasicJio parseInviteFriends(String data){
        // The invite reply is read only for its basic result.
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }

    /**
     * The search reply is read by BasicParser, so the result is limited to what that parser
     * extracts.
     */
    public BasicJio parseSearchGoods(String data){
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }

    /**
     * 获取交易单信息列表
     * @param data
     * @return
     */
    public OrderJio parseGetOrders(String data){
        // Uses OrderParser.parser. The same parser class also backs parseDirectDirectResources,
        // and, through other methods, the bid and market detail parsing below.
        OrderParser parser = new OrderParser();
        OrderJio orderJio = null;
        try {
            orderJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderJio;
    }

    /**
     * 解析订单详细
     * @param data
     * @return
     */
    public ToBeConfirmOrderJio parseGetToBeConfirmOrderDetail(String data){
        // To-be-confirmed order detail goes through ToBeConfirmOrderParser;
        // parseGetOrderHistoryDetail makes the identical call.
        ToBeConfirmOrderParser parser = new ToBeConfirmOrderParser();
        ToBeConfirmOrderJio orderDetailJio = null;
        try {
            orderDetailJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderDetailJio;
    }

    /**
     * 联系方式
     * @param data
     * @return
     */
    public ContactJio parseGetContactInfo(String data){
        // Contact info goes through ContactParser into a ContactJio.
        ContactParser parser = new ContactParser();
        ContactJio orderDetailJio = null;
        try {
            orderDetailJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderDetailJio;
    }

    /**
     * 我的招标
     * @param data
     * @return
     */
    public ZhaoBiaoJio parseGetZhaoBiaoList(String data){
        // The tender list for the user goes through ZhaoBiaoParser into a ZhaoBiaoJio.
        ZhaoBiaoParser parser = new ZhaoBiaoParser();
        ZhaoBiaoJio orderDetailJio = null;
        try {
            orderDetailJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderDetailJio;
    }

    /**
     * Revoking a tender returns only the basic result from BasicParser.
     */
    public BasicJio parseRevokeZhaoBiao(String data){
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }

    /**
     * 发布招标
     * @param data
     * @return
     */
    public BasicJio parsePublishZhaoBiao(String data){
        // The publish reply is read the same way, by BasicParser only.
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }


    /**
     * Makes the same OrderParser.parser call as parseGetOrders, so both replies must follow the
     * layout OrderParser expects.
     */
    public OrderJio parseDirectDirectResources(String data){
        OrderParser parser = new OrderParser();
        OrderJio orderJio = null;
        try {
            orderJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderJio;
    }

    /**
     * 资源详细
     * @param data
     * @return
     */
    public ResJio parseGetResourceDetail(String data){
        // ResParser reads the reply into a ResJio; null on JSONException.
        ResParser parser = new ResParser();
        ResJio jio = null;
        try {
            jio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jio;
    }

    /**
     * The direct-to-order reply is read only for its basic result.
     */
    public BasicJio parseDirectToOrder(String data){
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }



    /**
     * 我的应标
     * @param data
     * @return
     */
    public OrderJio parseYingBiao(String data){
        OrderParser orderParser = new OrderParser();
        OrderJio basicJio = null;
        try {
            // Calls parserYingBiao rather than parser, reading the bid list into an OrderJio.
            basicJio = orderParser.parserYingBiao(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }

    /**
     * 应标详细
     * @param data
     * @return
     */
    public OrderJio parseYingBiaoDetail(String data){
        OrderParser orderParser = new OrderParser();
        OrderJio basicJio = null;
        try {
            // Calls parserYingBiaoDetail on a fresh OrderParser; null on JSONException.
            basicJio = orderParser.parserYingBiaoDetail(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }

    /**
     * 行情详细
     * @param data
     * @return
     */
    public OrderJio parserMarketDetail(String data){
        OrderParser orderParser = new OrderParser();
        OrderJio basicJio = null;
        try {
            // Calls parserMarketDetail, so market detail comes back as an OrderJio.
            // parseMarketData, by contrast, returns a MarketDataJio.
            basicJio = orderParser.parserMarketDetail(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }

    /**
     * 解析分析
     * @param data
     * @return
     */
    public AnalysisResponse parseAnalysisList(String data){
        AnalysisListParser analysisListParser = new AnalysisListParser();
        AnalysisResponse analysisResponse = null;
        try {
            // Calls AnalysisListParser.parser. parseAnalysisNews calls parserNews on the same
            // class, and both give an AnalysisResponse.
            analysisResponse = analysisListParser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return analysisResponse;
    }

    /**
     * 解析资讯
     * @param data
     * @return
     */
    public AnalysisResponse parseAnalysisNews(String data){
        AnalysisListParser analysisListParser = new AnalysisListParser();
        AnalysisResponse analysisResponse = null;
        try {
            analysisResponse = analysisListParser.parserNews(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return analysisResponse;
    }

    /**
     * 解析更多分析及资讯
     * @param data
     * @return
     */
    public SteelInfoResponse parseAnalysisMoreList(String data){
        // A separate AnalysisMoreListParser produces a SteelInfoResponse for the longer lists.
        AnalysisMoreListParser analysisListParser = new AnalysisMoreListParser();
        SteelInfoResponse analysisResponse = null;
        try {
            analysisResponse = analysisListParser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return analysisResponse;
    }

    /**
     * 解析好友
     * @param data
     * @return
     */
    public FriendJio parseGetFriendList(String data){
        // The friend list goes through FriendListParse into a FriendJio.
        FriendListParse parse = new FriendListParse();
        FriendJio friendJio = null;
        try {
            friendJio = parse.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return friendJio;
    }

    /**
     * Makes the same ToBeConfirmOrderParser.parser call as parseGetToBeConfirmOrderDetail, so
     * history detail also yields a ToBeConfirmOrderJio.
     */
    public ToBeConfirmOrderJio parseGetOrderHistoryDetail(String data){
        ToBeConfirmOrderParser parser = new ToBeConfirmOrderParser();
        ToBeConfirmOrderJio orderDetailJio = null;
        try {
            orderDetailJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderDetailJio;
    }

    /**
     * The trade-order reply is read only for its basic result.
     */
    public BasicJio parseToTradeOrder(String data){
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }


    /**
     * Confirm and give-up replies are both read the same way, by BasicParser.
     */
    public BasicJio parseConfirmOrGiveUpOrder(String data){
        BasicParser parser = new BasicParser();
        BasicJio basicJio = null;
        try {
            basicJio = parser.parser(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicJio;
    }


    /**
     * AppUpgradeParser reads the upgrade info; null on JSONException, so a caller checking for an
     * update must handle null.
     */
    public AppUpgradeInfoResponse parseAppUpgrade(String paramString) {
		AppUpgradeParser parser = new AppUpgradeParser();
		AppUpgradeInfoResponse response = null;
		try {
			response = parser.parser(paramString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;

	}

}
