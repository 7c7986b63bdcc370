/*
 * Route table of the stand-in web service (StubServer): each path the app posts to, mapped to an
 * operation on a table of the store, the body key(s) its caller parses, the request params that
 * name a record, the filters a list applies and the fields a change sets.
 */
package server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Routes {

	static class Route {
		String path;
		String op;
		/** The first table is the one a list reads and an add writes; get/set/del try each in turn. */
		String[] tables;
		/** Body key(s), comma-separated; "." puts the record's fields in the body itself. */
		String key;
		/** Params naming the record, tried in order: "param" (the table's key field) or "param>field". */
		String[] ids;
		/** See StubServer.select. */
		String[] filters;
		/** "field=value" or "field=$param", set by add/set. */
		String[] extras;
		/** set: only the extras change, not every field sent. */
		boolean keepFields;

		boolean isIdParam(String name) {
			for (String s : ids)
				if (s.split(">")[0].equals(name))
					return true;
			return false;
		}

		boolean isExtraParam(String name) {
			for (String s : extras)
				if (s.endsWith("=$" + name))
					return true;
			return false;
		}
	}

	/** Params that are transport or session details, not record fields. */
	static final Set<String> NOISE = new HashSet<String>(Arrays.asList("wallte_key", "token", "deviceId", "city",
			"index", "pageSize", "vid", "device", "pushID", "loginType", "password", "passWord"));

	/** Lists handed out whole, whatever page is asked (the hot list asks for the lucky entries' page 1). */
	static final Set<String> UNPAGED = new HashSet<String>(Arrays.asList("lucky/list.cmd"));

	/** Key field of the tables that a record is found in or added to by key (default "id"). */
	static final Map<String, String> KEYS = new HashMap<String, String>();
	static {
		String[] keys = { "users", "memberId", "shops", "shopId", "goods", "goodsId", "orders", "orderId", "reserves",
				"orderId", "wishes", "orderId", "parties", "partyId", "dynamics", "dynamicId", "reviews", "reviewId",
				"collects", "collectId", "coupons", "couponId", "activities", "mId" };
		for (int i = 0; i < keys.length; i += 2)
			KEYS.put(keys[i], keys[i + 1]);
	}

	static String key(String table) {
		String k = KEYS.get(table);
		return k == null ? "id" : k;
	}

	static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	/** path | op | tables | body key | id params | filters | extras (lists comma-separated). */
	static final String[] TABLE = {
		// users and sessions
		"user/login.cmd|login|users|user|||",
		"user/logout.cmd|logout|users|user|||",
		"user/register.cmd|register|users|user|||",
		"user/sendVerifyCode.cmd|sendcode|verifyCodes|.|||",
		"user/sendSmsCode.cmd|sendcode|verifyCodes|.|||",
		"user/sendPwdCode.cmd|sendcode|verifyCodes|.|||known=1",
		"user/verify.cmd|checkcode|verifyCodes|.|||",
		"user/findPwd.cmd|pwd|users|data,resetpwd|||",
		"user/updatePwd.cmd|pwd|users|data|||",
		"user/UpdateUser.cmd|setkv|users|user|||",
		"user/GetUserInfo.cmd|get|users|userinfo|vid,infoId>memberId,memberId||",
		"user/GetMentor.cmd|get|users|mentor|vid,mentorId>memberId,memberId||",
		"user/SubmitMentor.cmd|set|users|data|memberId||verifyStatus=0,mentorMobile=$mobile",
		"user/UpdateServicePhone.cmd|set|users|data|memberId||",
		"user/feedback.cmd|add|feedback|feedback,Feedback|||",
		"user/uploadContact.cmd|contacts|contactUploads|user|||",
		"user/thirdLoginValidate.cmd|find|thirdLogins|.|thirdId,userId>thirdId||",
		"user/saveThirdLoginInfo.cmd|third|thirdLogins|user|||",
		"push/registerDevice.cmd|add|devices|registerDevice|||",
		"common/queryVersion.cmd|latest|versions|versionInfo|||",
		"sys/param.cmd|list|params|params,PropertyElement||paramType|",
		// people
		"user/ListNearbyUser.cmd|list|users|members||cityId:city,nickName~nickName|",
		"user/ListMentor.cmd|list|users|members||isMentor=1,cityId:city|",
		"user/mentor/list.cmd|list|users|members||isMentor=1,searchParam~nickName|",
		"user/listShopMentor.cmd|list|users|mentors||isMentor=1,shopId:_shops|",
		"user/ListFriend.cmd|list|users|members||isMentor=0|",
		"user/ListImages.cmd|list|images|image||memberId|",
		"user/mentor/labelEvaluate.cmd|label|labelEvaluates|.|||",
		// collects, praises, reviews
		"user/ListShopCollect.cmd|list|collects|collects||memberId,infoType=1|",
		"user/ListMemberCollect.cmd|list|collects|collects||memberId,infoType=2|",
		"user/ListPartyCollect.cmd|list|collects|collects||memberId,infoType=3|",
		"interaction/SubmitCollect.cmd|add|collects|data|||",
		"interaction/SubmitCancelCollect.cmd|del|collects|data|collectId|memberId,infoId,infoType|",
		"interaction/SubmitPraiset.cmd|add|praises|Praiset|||",
		"interaction/ListPraise.cmd|list|praises|reviews||infoId,infoType|",
		"interaction/SubmitReview.cmd|add|reviews|commit,comment|||",
		"interaction/ListReview.cmd|list|reviews|reviews||infoId,infoType,partyId:infoId|",
		// home, cities, search
		"homepage/ListPageData.cmd|sections|sections|sections|||",
		"homepage/Entertainment.cmd|list|parties,dynamics|entertainment||cityId|",
		"system/getHotCity.cmd|city|cities|area|||",
		"system/ListFilter.cmd|list|filters|filter||type|",
		"searKeyWord/hotKeywords.common|list|keywords|hotKeyword||keyword~keyName|",
		"lucky/list.cmd|list|luckys|luckys||cityId|",
		"activity/listHotActivity.cmd|list|activities|HotActivity||shopType,isHot=1|",
		"activity/listAllActivity.cmd|list|allActivities|AllActivity||cityId,shopType,keyword~_titles,rangeType@CXFW,sortType@CXPX|",
		"activity/getActivity.cmd|get|activities|Activity|vid,mId||",
		// businesses and what they sell
		"shops/listBusiness.cmd|list|shops|shops||cityId,shopType,keyword~name,rangeType@CXFW,sortType@CXPX|",
		"shops/ListNearByShops.cmd|list|shops|buildShopCityJson||cityId,shopType|",
		"shops/ShopsForMentor.cmd|list|shops|shops||mentorId:_mentors|",
		"shops/GetShopDetails.cmd|get|shops|shop|shopId,vid||",
		"shops/details.cmd|get|shops|shop|shopId,vid||",
		"mobileGoods/specialRoomGoods.cmd|list|specialRooms|specialRooms||cityId,shopId|",
		"goods/ListGoods.cmd|list|goods|goods||shopId|",
		"goods/GetGoodsDetail.cmd|get|goods|goods|vid,goodsId||",
		"shopGoods/listShopGoods.cmd|list|shopGoods|shopGoods||shopId,mentorId|",
		"shopGoods/shopGoodsDetails.cmd|get|shopGoods|shopGoods|id,vid||",
		"serviceitem/ListServiceItem.cmd|list|serviceItems|serviceItem|||",
		// parties and dynamics
		"party/ListPartys.cmd|list|parties|parties||cityId|",
		"party/ListAcceptParty.cmd|list|parties|parties||memberId:_acceptedBy|",
		"party/ListJoinParty.cmd|list|parties|joinparty||memberId:_members|",
		"party/GetPartyInfo.cmd|get|parties|party|partyId,vid||",
		"party/SubmitParty.cmd|add|parties|ProcessEdit|||",
		"party/SubmitDelMyParty.cmd|del|parties|data|partyId||",
		"party/SubmitAccept.cmd|set|parties|data|partyId||isAccept=$isAccept,_acceptedBy=$memberId",
		"dynamic/ListDynamic.cmd|list|dynamics|dynamics||memberId,type|",
		"dynamic/GetDynamicDetail.cmd|get|dynamics|dynamic|vid,dynamicId||",
		"dynamic/SubmitDynamic.cmd|add|dynamics|data|||status=1",
		"user/ListNews.cmd|list|news|news||memberId|",
		// groups
		"group/listGroup.cmd|list|groups|groups||memberId:_members|",
		// orders, wishes, reserves, set-meal orders
		"order/ListOrder.cmd|list|orders|order||memberId|",
		"order/GetOrderDetail.cmd|get|orders,wishes|order|orderId,vid||",
		"order/SubmitOrder.cmd|add|orders|data|||status=0,orderNum=#",
		"order/listPageUnSureOrder.cmd|list|wishes|orderList||memberId,status=0|",
		"getSubmitWish.cmd|wish|wishes|data|||status=0,acceptCount=0,orderType=2,wishNum=#,orderNum=#",
		"order/cancelOrder.cmd|set|wishes,orders|data|orderId||status=-1",
		"reserve/ListPageReserve.cmd|list|reserves|orders||mentorId,memberId,searchOrderType@searchOrderType|",
		"reserve/SubmitReserve.cmd|add|reserves|reserveOrder|||status=0,orderNum=#",
		"reserve/UpdateReserve.cmd|set|reserves|.|orderId,reserveId>orderId||",
		"reserve/mentor/modifyOrder.cmd|set|reserves|data|orderId||",
		"reserve/mentor/cancelReserve.cmd|set|reserves|bcCancelOrder|orderId||status=4",
		"reserve/user/cancelReserve.cmd|set|reserves|userCancelOrder|orderId||status=4",
		"reserve/mentor/deleteReserve.cmd|del|reserves|bcDeleteOrder|orderId||",
		"reserve/user/deleteReserve.cmd|del|reserves|deleteOrder|orderId||",
		"reserve/mentor/reserveDetails.cmd|get|reserves|order|orderId,vid||",
		"reserve/user/reserveDetails.cmd|get|reserves|order|orderId,vid||",
		"reserve/accountList.cmd|list|accounts|account||orderId|",
		"payOrder/validate.cmd|confirmpay|reserves,orders,goodsOrders,recharges|.|||",
		"reserve/resume/updateAccount.cmd|walletpay|reserves,orders|shopGoods|orderId||",
		"goodsOrder/listGoodsOrder.cmd|list|goodsOrders|goodsOrders||memberId,mentorId|",
		"goodsOrder/addGoodsOrder.cmd|add|goodsOrders|.|||status=0,shopGoodsId=$id,orderNum=#",
		"goodsOrder/confirmGoodsOrder.cmd|set|goodsOrders|setMealConfirm|orderId>id,id,code>orderNum||status=2",
		"goodsOrder/cancelGoodsOrder.cmd|set|goodsOrders|plantCancelOrder|orderId>id,id||status=-1",
		"goodsOrder/deleteGoodsOrder.cmd|del|goodsOrders|plantDelete|orderId>id,id||",
		"goodsOrder/payGoodsOrder.cmd|walletpay|goodsOrders|setMealPay|orderId>id,id,orderNum>orderNum|goodsId:shopGoodsId,memberId,status=0|",
		// coupons
		"coupon/user/listunused.do|list|coupons|coupon||memberId,status=0|",
		"coupon/user/listused.do|list|coupons|coupon||memberId,_list=used|",
		"coupon/type/list.do|list|couponTypes|coupon||couponType|",
		"coupon/update.cmd|set|coupons|couponBindingOrder|couponId,cid>couponId||",
		"coupon/cancelcoupon.cmd|set|coupons|couponUnBindingOrder|couponId,cid>couponId,orderNum>orderNum||orderNum=",
		// wallet (web_wallet_url)
		"auth/token/get.do|token|walletTokens|.|||",
		"property/details/get.do|wallet|wallet|.|||",
		"property/password/create.do|walletpwd|wallet|.|||mode=create",
		"property/password/update.do|walletpwd|wallet|.|||mode=change",
		"property/password/verify.do|checkcode|verifyCodes|.|||",
		"property/password/modify.do|walletpwd|wallet|.|||mode=create",
		"property/exchange/list.do|list|exchanges|exchanges||memberId|",
		"withDraw/user/details.do|get|withdraws|.|id||",
		"withDraw/user/create.do|withdraw|withdraws|.|||status=0,applyTime=#",
		"allowance/user/details.do|get|allowances|.|id||",
		"allowanceRelation/info/get.do|latest|allowanceRelations|allowanceRelation||name|",
		"recharge/user/details.do|get|recharges|.|id||",
		"recharge/SubmitRecharge.cmd|add|recharges|recharge|||orderId=#,payStatus=0",
		"bankDict/info/list.do|list|banks|banks|||",
		// payment
		"weixin/pay.cmd|add|payments|twoDimensionCode,.|||provider=weixin,pay_url=weixin://wxpay/bizpayurl?pr=standin",
		"alipay/scancode.cmd|add|payments|twoDimensionaLipayCode,.|||provider=alipay,pay_url=https://qr.alipay.com/standin",
		"pay/gateway/index.cmd|gateway|payments||||",
		// uploads (UPLOAD_HOST)
		"uploadfile/UploadAppImg.cmd|upload|uploads|.|||",
	};

	static {
		for (String line : TABLE) {
			String[] f = line.split("\\|", -1);
			Route r = new Route();
			r.path = f[0];
			r.op = f[1];
			r.tables = f[2].split(",");
			r.key = f[3];
			r.ids = split(f[4]);
			r.filters = split(f[5]);
			r.extras = split(f.length > 6 ? f[6] : "");
			r.keepFields = r.path.contains("cancel") || r.path.contains("confirm");
			ROUTES.put(r.path.toLowerCase(), r);
		}
	}

	static String[] split(String s) {
		return s.isEmpty() ? new String[0] : s.split(",");
	}

	static Route find(String action) {
		return ROUTES.get(action.toLowerCase());
	}
}
