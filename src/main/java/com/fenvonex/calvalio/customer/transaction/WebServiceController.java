/*
 * Turns the app's requests into server calls. Most public methods pick a relative endpoint path
 * and, for list, detail and submit calls, a response key from a string tag. They then build either
 * a JSON object or a URL-encoded form, depending on the inherited mUrlEncoding flag, and hand it
 * to the inherited commonSteps. A JsonNode reply is passed to an IDataParser together with the
 * response key, while a ResponseResult reply is returned unchanged. addCommonParams appends city,
 * device and member values read from the application object and DeviceConfig, while pay alone
 * skips commonSteps and posts directly to the payment server named by a string resource.
 */
package com.fenvonex.calvalio.customer.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.AllActivity;
import com.fenvonex.calvalio.customer.data.Banner;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.District;
import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.data.Filter;
import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.fenvonex.calvalio.customer.data.HotActivity;
import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.fenvonex.calvalio.customer.data.Merchandise;
import com.fenvonex.calvalio.customer.data.Message;
import com.fenvonex.calvalio.customer.data.OrderElement;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.data.PropertyElement;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.Section;
import com.fenvonex.calvalio.customer.data.ServList;
import com.fenvonex.calvalio.customer.parser.ContentListParser;
import com.fenvonex.calvalio.customer.parser.ContentParser;
import com.easemob.applib.controller.HXSDKHelper;
import com.bravobex.studio.util.DeviceUtil;
import com.bravobex.studio.util.Encrypt;
import com.evrira.net.IDataParser;
import com.evrira.net.TransactionController;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public class WebServiceController extends TransactionController {
	private static final boolean LOG = true;
	private static final boolean DEBUG = false;
	public static final String TAG = WebServiceController.class.getSimpleName();
	
	public WebServiceController(Context context, String url) {
		super(context, url);
	}
	
	/**
	 * Appends the values shared by many form requests, each only when it exists. A logged-out user
	 * sends no memberId, and an empty area id sends neither city key. The same area id goes out
	 * twice, as city and cityId. listContents, getContent and commit call this only when their
	 * predicate argument is true.
	 */
	@Override
	protected void addCommonParams(List<NameValuePair> formParams) {
		// The cast assumes the running Application is a RoadApp, and mCity is read without a
		// check, so it must be set before any request that adds common parameters.
		RoadApp app = (RoadApp)RoadApp.getApplication();
		
		if (!TextUtils.isEmpty(app.mCity.areaId)) {
			formParams.add(new BasicNameValuePair("city", String.valueOf(app.mCity.areaId)));
			formParams.add(new BasicNameValuePair("cityId", String.valueOf(app.mCity.areaId)));
		}
		
		if (!TextUtils.isEmpty(DeviceConfig.imei)) {
			formParams.add(new BasicNameValuePair("deviceId", DeviceConfig.imei));
		}

		if (app.mUserInfo != null) {
			formParams.add(new BasicNameValuePair("memberId", String.valueOf(app.mUserInfo.memberId)));
		} 
	}
	
	/**
	 * Signs in with the server and then with HXSDKHelper. The reply's "user" object is loaded into
	 * a new Contact. HXSDKHelper is then logged in with the MD5 of the user name and the password
	 * as given, and its outcome is stored in mSNSLogined. A ResponseResult is passed back
	 * unchanged and any other result gives null. loginType is sent as 2 in both encodings.
	 */
	@Override
	public Object login(String username, String password, boolean autoLogin, double latitude, double longitude) 
			throws Exception {
		String path = "user/login.cmd";
		
		Object result;
		// The JSON body always carries pushID, while the form version below adds it only when
		// non-empty; only the form version appends the common parameters.
		if (mUrlEncoding == false) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode data = mapper.createObjectNode();
			data.put("userCode", username);
			data.put("passWord", password);
			data.put("device", DeviceConfig.imei);
			data.put("loginType", 2);
			data.put("longitude", longitude);
			data.put("latitude", latitude);
			data.put("pushID", DeviceConfig.pushID);
			result = commonSteps(path, data);
		}
		else {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("userCode", username));
			formparams.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
			formparams.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
			formparams.add(new BasicNameValuePair("passWord", password));
			formparams.add(new BasicNameValuePair("device", DeviceConfig.imei));
			formparams.add(new BasicNameValuePair("loginType", "2"));
			
			if (!TextUtils.isEmpty(DeviceConfig.pushID)) {
				formparams.add(new BasicNameValuePair("pushID", DeviceConfig.pushID));
			}
			
			addCommonParams(formparams);
			
			result = commonSteps(path, formparams);
		}
		
		Object r = null;
		if (result instanceof JsonNode) {
			ObjectMapper mapper = new ObjectMapper();
			// path() yields a missing node rather than null when "user" is absent, so assign is
			// always handed a node.
			JsonNode node = ((JsonNode) result).path("user");	
			r  = new Contact();
			((Contact)r).assign(node);
			
			((Contact)r).mSNSLogined = HXSDKHelper.getInstance().login(Encrypt.md5(username), password);
		} else if (result instanceof ResponseResult) {
			r = result;
		}

		return r;		
	}
	
	/**
	 * Reports sign-out for the userCode stored in the application's mUserInfo. Every exception,
	 * including the one raised when no user is stored, is swallowed and turns into null, so
	 * callers cannot tell a failure from an empty reply. Unlike login, the "user" node is mapped
	 * to Contact with convertValue rather than Contact.assign.
	 */
	@Override
	public Object logout() {
		try {
			RoadApp app = (RoadApp)RoadApp.getApplication();
			String username = app.mUserInfo.userCode;
			
			String path = "user/logout.cmd";
			
			Object result;
			if (mUrlEncoding == false) {
				ObjectMapper mapper = new ObjectMapper();
				ObjectNode data = mapper.createObjectNode();
				data.put("userCode", username);
				result = commonSteps(path, data);
			}
			else {
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				formparams.add(new BasicNameValuePair("userCode", username));
				result = commonSteps(path, formparams);
			}
			
			Object r = null;
			if (result instanceof JsonNode) {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = ((JsonNode) result).path("user");	
				r  = mapper.convertValue(node, Contact.class);
			} else if (result instanceof ResponseResult) {
				r = result;
			}
			
			return r;
		}
		catch (Exception e) {
		}
		
		return null;
	}

	/**
	 * Fetches one page of a list. clazz is a tag that selects the endpoint path and strHashCode,
	 * the key the parser reads the list from. An unmatched tag falls back to "list" + clazz +
	 * ".cmd" with clazz itself as the key, so "Foo" becomes listFoo.cmd read under "Foo". Request
	 * errors are printed and leave result null, which is returned rather than thrown.
	 */
	@Override
	public Object listContents(String clazz, long vpos, long vpagesize, Map params, boolean predicate, IDataParser parser) 
			throws Exception {		
		Object result = null;
		String strHashCode = clazz;
		
		try {			
			// Default endpoint; the branches below overwrite path, and usually strHashCode, for
			// known tags. Several tags share one key such as "members" or "collects", which is why
			// the key is tracked apart from the tag.
			String path = "list" + clazz + ".cmd";
			// Section uses the home page data endpoint and reads its list under "sections".
			if (clazz.equals(Section.class.getSimpleName())) {
				path = "homepage/ListPageData.cmd";
				strHashCode = "sections";
			} //金币项目
			else if (clazz.equals("entertainment")) {
				path = "homepage/Entertainment.cmd";
				strHashCode = "entertainment";
			}
			/*"公司"*/
			else if (clazz.equals(Business.class.getSimpleName())) {
				path = "shops/listBusiness.cmd";
				strHashCode = "shops";
			}
			/*"达人推荐"*/
			else if (clazz.equals("BusinessOfMentor")) {
				path = "shops/ShopsForMentor.cmd";
				strHashCode = "shops";
			}
			/*"收藏公司"*/
			else if (clazz.equals("BusinessOfCollect")) {
				path = "user/ListShopCollect.cmd";
				strHashCode = "collects";
			}
			/*"关注的公司"*/
			else if (clazz.equals("BusinessOfHaunt")) {
				path = "shops/HauntShop.cmd";
				strHashCode = "shops";
			}
			/*"附近的人"*/
			else if (clazz.equals("personnearby")) {
				path = "user/ListNearbyUser.cmd";
				strHashCode = "members";
			}
			/*"达人"*/
			else if (clazz.equals("mentors")) {	
				path = "user/ListMentor.cmd";
				strHashCode = "members";
			} 
			else if ( clazz.equals("setMealSelectPerson")){
				path = "user/listShopMentor.cmd";
				strHashCode = "mentors";
			} 
			/*"达人接受的人"*/
			else if (clazz.equals("acceptPeople")) {
				path = "user/ListAcceptPeople.cmd";
				strHashCode = "members";
			}
			/*"好友"*/
			else if (clazz.equals("friends")) {
				path = "user/ListFriend.cmd";	
				strHashCode = "members";
			}
			/*"粉丝"*/
			else if (clazz.equals("fans")) {
				path = "user/ListCollectedMember.cmd";
				strHashCode = "collects";
			}
			/*"赞"*/
			else if (clazz.equals("praise")) {
				path = "interaction/ListPraise.cmd";
				strHashCode = "reviews";
			}
			//"关注"
			else if (clazz.equals("FavoriteContact")) {
				path = "user/ListMemberCollect.cmd";
				strHashCode = "collects";
			}
			//"聚会成员"
			else if (clazz.equals("process_members")) {
				path = "party/ListJoinMember.cmd";
				strHashCode = "partyMembers";
			}
			//"服务人员列表"
			else if (clazz.equals("servicePeople")) {
				path = "user/ListServicePeople.cmd";
				strHashCode = "members";
			}
			//"已到达人员列表"
			else if (clazz.equals("comingPeople")) {
				path = "user/ListHasCame.cmd";
				strHashCode = "members";
			}
			//"与达人相关的好友列表" （指关注和关注的人 不包括服务人员）
			else if (clazz.equals("relation")) {
				path = "user/ListContact.cmd";
				strHashCode = "members";
			} 
			/*"达人帖"*/
			else if (clazz.equals("luckys")) {
				// Only the path changes here, so the list is read under the tag itself, "luckys";
				// Banner below uses the same endpoint with that key set explicitly.
				path = "lucky/list.cmd";
			} 
			/*"聚会"*/
			else if (clazz.equals(Party.class.getSimpleName())) {
				path = "party/ListPartys.cmd";
				strHashCode = "parties";				
			}
			//"接受的聚会"
			else if (clazz.equals("AcceptParty")) {
				path = "party/ListAcceptParty.cmd";
				strHashCode = "parties";					
			}
			//"参加的聚会"
			else if (clazz.equals("JoinParty")) {
				path = "party/ListJoinParty.cmd";
				strHashCode = "joinparty";							
			}
			//"收藏的聚会"
			else if (clazz.equals("FaroriteParty")) {
				path = "user/ListPartyCollect.cmd";
				strHashCode = "collects";			
			}
			//通知
			else if (clazz.equals(Message.class.getSimpleName())) {
				path = "user/ListNews.cmd";
				strHashCode = "news";
			} 
			//"评论 回复 点赞"
			else if (clazz.equals("comment")) {
				path = "interaction/ListReview.cmd";
				strHashCode = "reviews";
			}
			/*"讨论"*/
			else if (clazz.equals("process_discuss")) {
				// Shares the endpoint and key of "comment"; any difference between the two lists
				// has to come from params.
				path = "interaction/ListReview.cmd";
				strHashCode = "reviews";	
			}
			/*"动态列表"*/
			else if (clazz.equals(Dynamic.class.getSimpleName())) {
				path = "dynamic/ListDynamic.cmd";
				strHashCode = "dynamics";	
			}	
			/*搜索内容*/
			else	if (clazz.equals(KeywordElement.class.getSimpleName())) {
				path = "searKeyWord/hotKeywords.common";
				strHashCode = "hotKeyword";	
			}
			/*厅房房间列表*/
			else	if (clazz.equals(GoodsElement.class.getSimpleName())) {
				path = "mobileGoods/specialRoomGoods.cmd";
				strHashCode = "specialRooms";	
			} 
			/*酒店房间列表*/
			else if (clazz.equals("room_list")) {
				path = "goods/room_list.cmd";
				strHashCode = "info";	
			} 
			/*过滤类型列表*/
			else if (clazz.equals(Filter.class.getSimpleName())) {
				path = "system/ListFilter.cmd";
				strHashCode = "filter";	
			} 
			/*城市列表*/
			else if (clazz.equals("hot_city")) {
				path = "system/getHotCity.cmd";
				strHashCode = "area";	
			} 
			/*首页广告*/
			else if (clazz.equals(Banner.class.getSimpleName())) {
				path = "lucky/list.cmd";
				strHashCode = "luckys";	
			} 
			/*首页订单*/
			else if (clazz.equals(OrderElement.class.getSimpleName())) {
				path = "order/ListOrder.cmd";
				strHashCode = "order";	
			} 
			/*我的订单*/
			else if (clazz.equals(OrderOfReserve.class.getSimpleName())) {
				path = "reserve/ListPageReserve.cmd";
				strHashCode = "orders";	
			} 
			/*系统字典*/
			else if (clazz.equals(PropertyElement.class.getSimpleName())) {
				// The key stays the tag, PropertyElement's simple name.
				path = "sys/param.cmd";
			} 
			/*相册*/
			else if (clazz.equals("gallery")) {
				path = "user/ListImages.cmd";
				strHashCode = "image";	
			}
			/*商品列表*/
			else if (clazz.equals(Merchandise.class.getSimpleName())) {
				path = "goods/ListGoods.cmd";
				strHashCode = "goods";	
			} 
			/*行政区*/
			else if (clazz.equals(District.class.getSimpleName())) {
				path = "common/ListDistrict.cmd";
				strHashCode = "district";	
			} // 微鸡信任
			else if (clazz.equals("WishOrderList")) {
				path = "order/listPageUnSureOrder.cmd";
				strHashCode = "orderList";	
			}
			//查询活动
			else if (clazz.equals(HotActivity.class.getSimpleName()) || clazz.equals(AllActivity.class.getSimpleName())) {
				path = "activity/"+path;
				
			}
			//查询服务项目
			else if (clazz.equals(ServList.class.getSimpleName())) {
				path = "serviceitem/ListServiceItem.cmd";
				strHashCode = "serviceItem";	
			}
			//查询支付用户账号
			else if (clazz.equals("OrderPayment")) {
				path = "reserve/accountList.cmd";
				strHashCode = "account";	
			}
			//查询补助
			else if(clazz.equals("allowance")){
				path = "allowance/user/list.do";
				strHashCode = "allowances";	
			}
			//查询提现
			else if(clazz.equals("withDrawList")){
				path = "withDraw/user/list.do";
				strHashCode = "withdraw";	
			}
			//查询群列表
			else if (clazz.equals("listGroup")) {
				path = "group/listGroup.cmd";
				strHashCode = "groups";	
			}
			//查询群人员
			else if (clazz.equals("GroupMembers")) {
				path = "group/listMember.cmd";
				strHashCode = "member";	
			}
			//查询达人
			else if (clazz.equals("itemList")) {
				path = "user/mentor/itemList.cmd";
				strHashCode = "members";	
			//查询达人列表
			}else if (clazz.equals("mentorList")) {
				path = "user/mentor/list.cmd";
				strHashCode = "members";	
			}
			//查询银行
			else if(clazz.equals("banklist")){
				path = "bankDict/info/list.do";
				strHashCode = "banks";
			}
			//查询优惠卷列表
			else if(clazz.equals("couponUse")){
				path = "coupon/user/listunused.do";
				strHashCode = "coupon";
			}
			//查询已使用
			else if(clazz.equals("couponUsed")){
				path = "coupon/user/listused.do";
				strHashCode = "coupon";
			}
			//查询可兑换优惠卷
			else if(clazz.equals("couponCanUse")){
				path = "coupon/type/list.do";
				strHashCode = "coupon";
			}
			//查询交易信息
			else if(clazz.equals("transactionList")){
				path = "property/exchange/list.do";
				strHashCode = "exchanges";
			}
			// 查询附近的公司
			else if (clazz.equals("listNearByShops")){
				path = "shops/ListNearByShops.cmd";	
				strHashCode = "buildShopCityJson";
			}
			// 标签列表
			else if (clazz.equals("listLabels")){
				path = "interaction/listLabels.cmd";	
				strHashCode = "labels";
			}
			// 套餐列表
			else if (clazz.equals("setMealList")){
				path = "shopGoods/listShopGoods.cmd";	
				strHashCode = "shopGoods";
			}
			// 已购买套餐列表
			else if(clazz.equals("plansList")){
				path = "goodsOrder/listGoodsOrder.cmd";	
				strHashCode = "goodsOrders";
			}
			// The JSON body carries only the key, page size and position; params and predicate
			// affect the form branch alone.
			if (mUrlEncoding == false) {
				ObjectMapper mapper = new ObjectMapper();
				ObjectNode data = mapper.createObjectNode();
				data.put("strHashCode", strHashCode);
				data.put("intPageRowSize", vpagesize);
				data.put("intCurrentPos", vpos);
				result = commonSteps(path, data);
			}
			else {			
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				// Paging is sent only for a positive page size. vpos is zero-based while the
				// server index is one-based, so vpos 0 with size 20 sends index=1 and pageSize=20.
				if (vpagesize > 0) {
					formparams.add(new BasicNameValuePair("pageSize", String.valueOf(vpagesize)));
					formparams.add(new BasicNameValuePair("index", String.valueOf(vpos+1)));			
				}
				// Entries whose value is null or empty are dropped, so a caller leaves a filter
				// out by mapping it to an empty string. The raw Map is read as String to String,
				// so values must be Strings.
				if (params != null) {
					Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();  
					
					while (iter.hasNext()) {  
						Map.Entry<String, String> entry = iter.next();
						
					    String key = entry.getKey();
					    String val = entry.getValue();
					    if (!TextUtils.isEmpty(val))
					    	formparams.add(new BasicNameValuePair(key, val));
					}  
				}
				
				if (predicate) {
					addCommonParams(formparams);
				}
				
				result = commonSteps(path, formparams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		IDataParser p;
		// A JsonNode reply goes to the given parser or, if none, a new ContentListParser; a
		// ResponseResult falls through and is returned as it is.
		if (result instanceof JsonNode) {
			p = parser == null? new ContentListParser(): parser;
			result  = p.parse(strHashCode, (JsonNode) result);
		} else if (result instanceof ResponseResult) {
		}
		
		return result;
	}
	
	/**
	 * Fetches the system parameter group named by strHashcode, sent as paramType. A JsonNode reply
	 * is parsed under the key "params" by the given parser. When no parser is passed, a new
	 * ContentListParser parses it instead. A ResponseResult is returned unchanged, and request
	 * errors are printed rather than thrown.
	 */
	public Object getParam(String strHashcode, IDataParser parser) throws Exception {
		Object result = null;
		
		try {
			String path = "/sys/param.cmd";
			
			if (mUrlEncoding == false) {
				ObjectMapper mapper = new ObjectMapper();
				ObjectNode data = mapper.createObjectNode();
				data.put("paramType", strHashcode);
				
				result = commonSteps(path, data);
			}
			else {			
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				formparams.add(new BasicNameValuePair("paramType", strHashcode));
				
				result = commonSteps(path, formparams);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		if (result instanceof JsonNode && parser != null) {
			return parser.parse("params", (JsonNode) result);
		}
		if (result instanceof ResponseResult) {
			return result;
		}

		return new ContentListParser().parse("params", (JsonNode) result);
	}

	/**
	 * Fetches a single item or runs a one-off request chosen by the clazz tag, in the same way as
	 * listContents: unmatched tags default to "get" + clazz + ".cmd" with clazz as the parse key.
	 * Unlike listContents, errors from commonSteps reach the caller, and a JsonNode reply is
	 * parsed by a ContentParser when no parser is given.
	 */
	@Override
	public Object getContent(String clazz, long contentId, Map params, boolean predicate, IDataParser parser)
			throws Exception {
		
		String path = "get" + clazz + ".cmd";
		String strHashCode = clazz;
		//获取公司详情
		if (clazz.equals(Business.class.getSimpleName())) {
			path = "shops/GetShopDetails.cmd";
			strHashCode = "shop";
		}
		//获取活动详情
		else if (clazz.equals("Activity")){
			// Prefixes the default path, giving activity/getActivity.cmd, with "Activity" as the
			// key.
			path = "activity/"+path;
		}
		//获取聚会详情
		else if (clazz.equals(Party.class.getSimpleName())) {
			path = "party/GetPartyInfo.cmd";	
			strHashCode = "party";
		}
		//获取联系人详情
		else if (clazz.equals(Contact.class.getSimpleName())) {
			path = "user/GetUserInfo.cmd";	
			strHashCode = "userinfo";
		}
		/*"获取达人"*/
		else if (clazz.equals("Mentor")) {
			path = "user/GetMentor.cmd";
			strHashCode = "mentor";
		}
		//"评论"
		else if (clazz.equals("remark")) {
			// Only the path changes, so a "remark" reply is parsed under the key "remark";
			// "Feedback" below works the same way.
			path = "interaction/SubmitCollectRemarks.cmd";
		}
		//"用户反馈"
		else if (clazz.equals("Feedback")) {
			path = "user/feedback.cmd";
		}
		//动态详情
		else if (clazz.equals(Dynamic.class.getSimpleName())) {
			path = "dynamic/GetDynamicDetail.cmd";
			strHashCode = "dynamic";
		} 
		else if (clazz.equals("checkVersion")){
			path = "common/queryVersion.cmd";
			strHashCode = "versionInfo";
		}
		//订单详情
		else if (clazz.equals("orderInfo")){
			path = "order/GetOrderDetail.cmd";
			strHashCode="order";
		}
		//"商品详情"
		else if (clazz.equals(Merchandise.class.getSimpleName())){
			path = "goods/GetGoodsDetail.cmd";
			strHashCode = "goods";
		}
		//查询群信息
		else if (clazz.equals("getGroup")){
			path = "group/getGroup.cmd";
			strHashCode = "group";
		}
		//"信任微鸡"
		else if (clazz.equals("SubmitReport")) {
			path = "interaction/SubmitReport.cmd";
		}
		//查询公司详情
		else if (clazz.equals("business")){
			path = "shops/details.cmd";
			strHashCode = "shop";
		}
		//查询提现详情
		else if (clazz.equals("walletWithdrawals")){
			path = "withDraw/user/details.do";
			strHashCode = "withdraw";
		}
		//查询补助详情
		else if(clazz.equals("walletAllowance")){
			path = "allowance/user/details.do";
			strHashCode = "allowance";
		}
		//查询充值详情
		else if(clazz.equals("rechargeDetail")){
			path = "recharge/user/details.do";
			strHashCode = "rechange";
		}
		// 确认套餐
		else if(clazz.equals("setMealConfirm")){
			path = "goodsOrder/confirmGoodsOrder.cmd";
		}
		// 套餐详情
		else if(clazz.equals("setMealDetail")){
			path = "shopGoods/shopGoodsDetails.cmd";
			strHashCode = "shopGoods";
		}
		Object result;
		if (mUrlEncoding == false) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode data = mapper.createObjectNode();
			
			// The JSON body sends only the key; contentId and params are used by the form branch
			// alone.
			data.put("strHashCode", strHashCode);
			result = commonSteps(path, data);
		}
		else {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// -1 marks "no id", so vid is left out; any other value, including 0, is sent.
			if (contentId != -1) {
				formparams.add(new BasicNameValuePair("vid", String.valueOf(contentId)));
			}
			if (params != null) {
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();  
				
				while (iter.hasNext()) {  
					Map.Entry<String, String> entry = iter.next();
					
				    String key = entry.getKey();
				    String val = entry.getValue();
					if (!TextUtils.isEmpty(val))
						formparams.add(new BasicNameValuePair(key, val));
				} 
			}
			
			if (predicate) {
				addCommonParams(formparams);
			}
			
			result = commonSteps(path, formparams);
		}
		
		IDataParser p;
		if (result instanceof JsonNode) {
			p = parser == null? new ContentParser(): parser;
			result = p.parse(strHashCode, (JsonNode) result);
		} else if (result instanceof ResponseResult) {
		}
		
		return result;
	}

	/**
	 * Submits an action, with the same tag-to-path mapping, body building and parsing as
	 * getContent but without a content id; an unmatched tag also defaults to "get" + clazz +
	 * ".cmd". Many submit tags set the key "data", where the parser then looks for the reply
	 * payload. Exceptions from commonSteps reach the caller.
	 */
	@Override
	public Object commit(String clazz, Map params, boolean predicate, IDataParser parser) throws Exception {
		Object result = null;
		
		String path = "get" + clazz + ".cmd";
		String strHashCode = clazz;
		//"提交 聚会"
		if (clazz.equals("ProcessEdit")) {
			path = "party/SubmitParty.cmd";
		}
		//"提交讨论"
		else if (clazz.equals("Praiset")) {
			path = "interaction/SubmitPraiset.cmd";
		}
		//"微信支付"
		else if (clazz.equals("Pay_WX")) {
			// Pay_WX posts to the whole PAY_SERVER string resource instead of a relative path;
			// getPayServer reads that same resource for pay().
			path = mContext.getString(R.string.PAY_SERVER);
		}
		//"收藏"
		else if (clazz.equals("favarite")) {
			path = "interaction/SubmitCollect.cmd";
			strHashCode = "data";
		}
		//"取消收藏"
		else if (clazz.equals("cancelFavorite")) {
			path = "interaction/SubmitCancelCollect.cmd";
			strHashCode = "data";
		}
		//"申请"
		else if (clazz.equals("apply")) {
			path = "party/SubmitJoinParty.cmd";
			
		}
		//"接受 聚会"
		else if (clazz.equals("acceptParty")){
			path = "party/SubmitAcceptParty.cmd";
		}
        //"评论"
		else if (clazz.equals("commit")) {
			path = "interaction/SubmitReview.cmd";
		}
		//"回复评论"
		else if (clazz.equals("comment")){
			// "commit" and "comment" both post to SubmitReview and keep their own tag as the key;
			// what sets them apart travels in params.
			path = "interaction/SubmitReview.cmd";
		}
		//"提交订单"
		else if (clazz.equals("SubmitOrder")){
			path = "order/SubmitOrder.cmd";
			strHashCode = "data";
		}
		//"发表动态"
		else if (clazz.equals("DynamicEdit")) {
			path = "dynamic/SubmitDynamic.cmd";
			strHashCode = "data";
		}
		//拨打电话统计
		else if (clazz.equals("statCall")) {
			path = "calllogs/submitCalllogs.cmd";
		}
		//"轻管家接单"
		else if (clazz.equals("SubmitAccept")) {
			path = "party/SubmitAccept.cmd";
			strHashCode = "data";
		}
		//"成为达人" & 排除轻管家
		else if (clazz.equals("SubmitMentor")) {
			path = "user/SubmitMentor.cmd";
			strHashCode = "data";
		} 
		//"修改密码"
		else if (clazz.equals("changepassword")) {
			path = "user/findPwd.cmd";
			strHashCode = "data";
		}
		//修改密码
		else if (clazz.equals("updataPsw")) {
			path = "user/updatePwd.cmd";
			strHashCode = "data";
		}
		//"删除照片"
		else if (clazz.equals("delphtoto")) {
			path = "user/SubmitDelImg.cmd";
			strHashCode = "data";
		}
		//"删除聚会"
		else if(clazz.equals("deleteParty")){
			path = "party/SubmitDelMyParty.cmd";
			strHashCode = "data";
		}
		//"根据type判断是否是用户预约还是找达人"
		else if (clazz.equals("reserveOrder")) {
			path = "reserve/SubmitReserve.cmd";
		}
		//"获取套餐编码"
		else if(clazz.equals("getMealNum")){
			path =  "goodsOrder/addGoodsOrder.cmd";
		}
		//取消订单
		else if (clazz.equals("cancelOrder")){
			path = "order/cancelOrder.cmd";
			strHashCode = "data";
		} 
		//修改用户信息
		else if (clazz.equals("changeUserInfo")){
			path = "user/UpdateUser.cmd";
			strHashCode = "user";
		}
		//达人确认接单
		else if (clazz.equals("acceptOrder")) {
			// Accepting and rejecting share UpdateReserve, so the decision itself has to be
			// carried in params.
			path = "reserve/UpdateReserve.cmd";
		}
		//达人拒绝接单
		else if (clazz.equals("rejectOrder")) {
			path = "reserve/UpdateReserve.cmd";
		}
		//预约账单
		else if (clazz.equals("confirmPayment")){
			path = "payOrder/validate.cmd";
		}
		//取消关注
		else if (clazz.equals("cancelFavorite")){
			path = "interaction/SubmitCancelCollect.cmd";
			strHashCode = "data";
		}
		//关注
		else if (clazz.equals("favorite")){
			path = "interaction/SubmitCollect.cmd";
			strHashCode = "data";
		}
		//上传通讯录
		else if (clazz.equals("uploadContact")){
			path = "user/uploadContact.cmd";
			strHashCode = "user";
		} 
		//服务项目提交
		else if (clazz.equals("SubmitService")){
			path = "serviceitem/SubmitService.cmd";
			strHashCode = "data";
		}
		//服务项目修改
		else if (clazz.equals("UpdateService")){
			path = "serviceitem/UpdateService.cmd";
			strHashCode = "data";
		}
		//服务项目图标修改
		else if (clazz.equals("UpdateLogo")){
			path = "serviceitem/UpdateLogo.cmd";
			strHashCode = "data";
		}
		//达人修改确认时间
		else if (clazz.equals("modifyOrder")){
			path = "reserve/mentor/modifyOrder.cmd";
			strHashCode = "data";
		}
		//用户确认订单
		else if (clazz.equals("confirmPay")){
			path = "reserve/resume/confirmPay.cmd";
			strHashCode = "data";
		}
		//创建群
		else if (clazz.equals("createGroup")){
			path = "group/createGroup.cmd";
			strHashCode = "group";
		}
		//修改群信息
		else if (clazz.equals("updateGroup")){
			path = "group/updateGroup.cmd";
		}
		//退出群
		else if (clazz.equals("exitGroup")){
			path = "group/exitFromGroup.cmd";
		}
		//删除群
		else if (clazz.equals("deleteGroup")){
			path = "group/deleteGroup.cmd";
		}
		//移除群成员
		else if (clazz.equals("removeMember")){
			path = "group/removeUserFromGroup.cmd";
		}
		//更新位置
		else if (clazz.equals("updateLoc")){
			path = "user/updateLoc.cmd";
		}
		//邀请好友
		else if (clazz.equals("inviteFriends")){
			path = "group/addMembersToGroup.cmd";
		}
		//"添加服务项目"
		else if (clazz.equals("upServiceItem")){
			path = "user/mentor/upServiceItem.cmd";
		}  
		//"打标签"
		else if (clazz.equals("labelEvaluate")){
			path = "user/mentor/labelEvaluate.cmd";
		}
		//设置钱包支付密码
		else if (clazz.equals("passwordCreate")){
			path = "property/password/create.do";
		}
		//修改钱包支付密码
		else if (clazz.equals("passwordChange")){
			path = "property/password/update.do";
		}
		//查询余额
		else if (clazz.equals("balance")){
			path = "property/details/get.do";
		}
		//提交提现
		else if (clazz.equals("withDraw")){
			path = "withDraw/user/create.do";
		}
		//查询补助规则
		else if (clazz.equals("subsidyRules")){
			path = "allowanceRelation/info/get.do";
			strHashCode = "allowanceRelation";
		}
		//获取token
		else if (clazz.equals("walletToken")){
			path = "auth/token/get.do";
		}
		//钱包找回校验密码
		else if (clazz.equals("walletFindPswVerify")){
			path = "property/password/verify.do";
		}
		//钱包找回密码
		else if (clazz.equals("walletFindPsw")){
			path = "property/password/modify.do";
		}
		// 取消达人
		else if (clazz.equals("cancelMentor")){
			path = "/user/mentor/cancle.cmd";
		}
		// 缴纳保证金
		else if (clazz.equals("bcCancelOrder")){ // b.c = bond.cash
			path = "reserve/mentor/cancelReserve.cmd";
		}
		// 删除保证金
		else if (clazz.equals("bcDeleteOrder")){ 
			path = "reserve/mentor/deleteReserve.cmd";
		}
		// 保证金
		else if (clazz.equals("BCorderInfo")){
			path = "reserve/mentor/reserveDetails.cmd";
			strHashCode = "order";
		}
		// 用户取消缴纳保证金
		else if (clazz.equals("userCancelOrder")){ 
			path = "reserve/user/cancelReserve.cmd";
		}
		// 用户 删除保证金
		else if (clazz.equals("deleteOrder")){ 
			path = "reserve/user/deleteReserve.cmd";
		}
		// 用户 保证金
		else if (clazz.equals("CorderInfo")){
			path = "reserve/user/reserveDetails.cmd";
			strHashCode = "order";
		}
		// 优惠卷绑定公司
		else if (clazz.equals("couponBindingOrder")){
			path = "coupon/update.cmd";
		}	
		// 优惠卷解绑定公司
		else if (clazz.equals("couponUnBindingOrder")){
			path = "coupon/cancelcoupon.cmd";
		}	
		// 删除动态
		else if (clazz.equals("deleteDynamic")){
			path = "dynamic/SubmitCancelDynamic.cmd";
		}	
		// 上传第三方登陆昵称和头像
		else if (clazz.equals("submitMemberImg")){
			path = "user/SubmitMemberImg.cmd";
		}	
		// 第三方账号登陆验证
		else if (clazz.equals("thirdLoginValidate")){
			path = "user/thirdLoginValidate.cmd";
		}	
		// 第三方账号登陆保存登陆信息
		else if (clazz.equals("saveThirdPartyInfo")){
			path = "user/saveThirdLoginInfo.cmd";
			strHashCode = "user";
		}	
		// 获取验证码
		else if (clazz.equals("getVerifyCode")){
			path = "user/sendVerifyCode.cmd";
		}	
		// 微信支付接口
		else if (clazz.equals("twoDimensionCode")){
			path = "weixin/pay.cmd";
		}	
		// 阿里支付接口
		else if (clazz.equals("twoDimensionaLipayCode")){
			path = "alipay/scancode.cmd";
		}
		// 修改达人电话
		else if(clazz.equals("mentorMobile")){
			path = "user/UpdateServicePhone.cmd";
		}
		//钱包充值接口
		else if(clazz.equals("recharge")){
			path = "recharge/SubmitRecharge.cmd";
		}
		//钱包支付接口
		else if(clazz.equals("walletPay")){
			path = "reserve/resume/updateAccount.cmd";
			strHashCode = "shopGoods";
		}
		// 取消套餐订单
		else if (clazz.equals("plantCancelOrder")){
			path = "goodsOrder/cancelGoodsOrder.cmd";
		}
		// 删除套餐订单
		else if (clazz.equals("plantDelete")){
			path = "goodsOrder/deleteGoodsOrder.cmd";
		}
		// 套餐支付
		else if(clazz.equals("setMealPay")){
			path = "goodsOrder/payGoodsOrder.cmd";
		}
		// As in getContent, the JSON body sends only the key and ignores params and predicate.
		if (mUrlEncoding == false) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode data = mapper.createObjectNode();
			data.put("strHashCode", strHashCode);
			result = commonSteps(path, data);
		}
		else {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// There is no id argument here; any ids go in params, and entries with empty values
			// are dropped.
			if (params != null) {
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();  
				
				while (iter.hasNext()) {  
					Map.Entry<String, String> entry = iter.next();
					
				    String key = entry.getKey();
				    String val = entry.getValue();
					if (!TextUtils.isEmpty(val))
						formparams.add(new BasicNameValuePair(key, val));
				} 
			}

			if (predicate) {
				addCommonParams(formparams);
			}
			
			result = commonSteps(path, formparams);
		}
		
		IDataParser p;
		if (result instanceof JsonNode) {
			p = parser == null? new ContentParser(): parser;
			result  = p.parse(strHashCode, (JsonNode) result);
		} else if (result instanceof ResponseResult) {
		}
		
		return result;
		
	}
	/***
	 * 注册时 请求验证码
	 */
	public Object requestVerifyCode(int method, String userIdentity, boolean mobile, boolean progress, IDataParser parser) {
		// method picks the endpoint. 0 posts to sendPwdCode.cmd, 3 to sendVerifyCode.cmd, and any
		// other value to the SMS or email endpoint depending on mobile. The request is only sent
		// when mUrlEncoding is true; otherwise result stays null and null is returned. parser is
		// used without a null check, so it must be given whenever a JsonNode can come back.
		Object result = null;
	
		String path;
		if (method == 0) {
			path = "user/sendPwdCode.cmd";
		} else if (method == 3) {
			path = "user/sendVerifyCode.cmd";
		}
		else {
			path = (mobile)? "user/sendSmsCode.cmd": "user/sendEmailCode.cmd";
		}
		
		if (mUrlEncoding) {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// Method 3 sends the identity as "mobile" and nothing else, not even the device.
			if (method == 3) {
				formparams.add(new BasicNameValuePair("mobile",  userIdentity));
			}
			else {
				formparams.add(new BasicNameValuePair("userCode",  userIdentity));
				formparams.add(new BasicNameValuePair("device", DeviceConfig.imei));
				
				// Only method 0 adds type ("0" for mobile, "1" for email), repeats the identity
				// under "mobile" or "email", and echoes the method number. For example, method 0
				// with mobile true and identity X sends userCode=X, device, type=0, mobile=X and
				// method=0.
				if (method == 0) {
					formparams.add(new BasicNameValuePair("type", mobile? "0": "1"));
					formparams.add(new BasicNameValuePair(mobile? "mobile": "email", userIdentity));
					formparams.add(new BasicNameValuePair("method", String.valueOf(method)));
				}
			}
			
			try {
				result = commonSteps(path, formparams);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Object r = null;
		if (result instanceof JsonNode) {
			r = parser.parse("requestVerifyCode", (JsonNode) result);
		} else if (result instanceof ResponseResult) {
			r = result;
		}
		
		return r;
	}
	
	/**
	 * Posts the user identity and code to user/verify.cmd in form mode. The reply reaches the
	 * parser under "verify" only when it is an ObjectNode, a narrower test than the JsonNode
	 * checks elsewhere. A ResponseResult is returned as is and anything else gives null; errors
	 * are printed, not thrown.
	 */
	public Object checkVerify(String useridentity, String verify, IDataParser parser) {
		Object result = null;
	
		String path = "user/verify.cmd";

		if (mUrlEncoding == false) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode data = mapper.createObjectNode();

		}
		else {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("userCode",  useridentity));
			formparams.add(new BasicNameValuePair("verify",  verify));
			
			try {
				result = commonSteps(path, formparams);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Object r = null;
		if (result instanceof ObjectNode) {
			r = parser.parse("verify", (ObjectNode) result);
		} else if (result instanceof ResponseResult) {
			r = result;
		}
		
		return r;
	}

	/**
	 * Sets a new password through user/findPwd.cmd, the same endpoint commit uses for
	 * "changepassword". The password is sent as its MD5 hash, whereas login sends it as given.
	 * Failures are printed and yield null, and parser is required whenever a JsonNode reply can
	 * arrive.
	 */
	public Object resetpwd(String useridentity, String password, IDataParser parser) {
		Object result = null;
	
		String path = "user/findPwd.cmd";
	
		if (mUrlEncoding == false) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode data = mapper.createObjectNode();
		}
		else {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("userCode",  useridentity));
			formparams.add(new BasicNameValuePair("passWord",  Encrypt.md5(password)));
		
			try {
				result = commonSteps(path, formparams);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Object r = null;
		if (result instanceof JsonNode) {
			r = parser.parse("resetpwd", (JsonNode) result);
		} else if (result instanceof ResponseResult) {
			r = result;
		}
		
		return r;
	}
	/**
	 * 反馈
	 * @param memberId
	 * @param content _ 内容
	 * @param infotype - 也就是参数：，infoType
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	public Object feedback(long memberId, String content, String infotype, IDataParser parser) throws Exception {
		// Form mode sends memberId, content and infoType, and the JSON body sends only the key
		// "feedback". Exceptions from commonSteps reach the caller, and parser is dereferenced
		// without a null check when a JsonNode returns. A ResponseResult is returned unchanged.
		String path = "user/feedback.cmd";
		Object result;
		if (mUrlEncoding == false) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode data = mapper.createObjectNode();
			data.put("strHashCode", "feedback");
			result = commonSteps(path, data);
		}
		else {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			
			formparams.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));
			formparams.add(new BasicNameValuePair("content", content));
			formparams.add(new BasicNameValuePair("infoType", infotype));
			
			result = commonSteps(path, formparams);
		}
		
		if (result instanceof JsonNode) {
			result = parser.parse("feedback", (JsonNode) result);
		} else if (result instanceof ResponseResult) {
		}
		
		return result;
		
	}

	/**
	 * Creates an account at user/register.cmd. Password (as MD5), verify code and invite code are
	 * sent only when non-empty, while sex, logoUrl, birthdayStr and name are always sent and
	 * common parameters are always appended. A JsonNode reply is parsed under "user", by
	 * ContentParser if parser is null. Any result that is neither parsed nor a ResponseResult,
	 * including null after a caught error, becomes null.
	 */
	public Object registerUser(String useridentity, String password, String myname, int gender, String birthString, 
			String logoUrl, String verifycode, String shareCode, int method, IDataParser parser) {
		Object result = null;

		String path = "user/register.cmd";
		if (mUrlEncoding == false) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode data = mapper.createObjectNode();
		}
		else {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			
			formparams.add(new BasicNameValuePair("userCode",  useridentity));
			if (!TextUtils.isEmpty(password))
				formparams.add(new BasicNameValuePair("passWord", Encrypt.md5(password)));
			
			if (!TextUtils.isEmpty(verifycode))
				formparams.add(new BasicNameValuePair("verify", verifycode));
			
			if (!TextUtils.isEmpty(shareCode)) formparams.add(new BasicNameValuePair("inviteCode", shareCode));
			formparams.add(new BasicNameValuePair("sex", String.valueOf(gender)));
			formparams.add(new BasicNameValuePair("logoUrl", logoUrl));
			formparams.add(new BasicNameValuePair("birthdayStr", birthString));
			formparams.add(new BasicNameValuePair("name", myname));
	
			addCommonParams(formparams);
			
			try {
				result = commonSteps(path, formparams);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		IDataParser p;
		if (result instanceof JsonNode) {
			p = parser == null? new ContentParser(): parser;
			result  = p.parse("user", (JsonNode) result);
		} else if (!(result instanceof ResponseResult)) {
			result = null;
		}
		
		return result;
	}

	/**
	 * 修改用户信息
	 * @param keyName
	 * @param value
	 * @param userCode
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	public Object changeUserInfo(String keyName, String value,String userCode, IDataParser parser) throws Exception{
        // Routes through commit's "changeUserInfo" tag, that is user/UpdateUser.cmd parsed under
        // "user", sending one keyName and keyValue pair per call. predicate is false, so no city,
        // device or member id is added and the user is identified only by userCode.
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyName", keyName);
        params.put("keyValue", value);
        params.put("userCode", userCode);
        return commit("changeUserInfo", params, false, parser);
	}

	/**
	 * 支付入口,调用服务端支付网关
	 * @param params
	 * @param parser
	 * @return
	 * @throws Exception
	 */
    public Object pay(Map params, IDataParser parser) throws Exception {
        // Unlike the other calls, this builds its own HTTP POST to gateway/index.cmd on the
        // payment server instead of using commonSteps, so no common parameters are added and the
        // reply is parsed here. params must not be null because it is iterated directly, and
        // entries with empty values are dropped.
        String path = getPayServer() + "gateway/index.cmd";
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            if (!TextUtils.isEmpty(val)) {
                formParams.add(new BasicNameValuePair(key, val));
            }
        }
        
        HttpClient client = new DefaultHttpClient();
        // Connect and read timeouts are both 5000 ms, so a stalled payment server surfaces as the
        // network error below within about five seconds per phase.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
        HttpResponse response = null;
        ResponseResult result = null;
        try {
            HttpPost post = new HttpPost(path);
            // With no parameters left, the POST is sent without a body.
            if (formParams.size() > 0) {
                UrlEncodedFormEntity se = new UrlEncodedFormEntity(formParams, "utf-8");
                post.setEntity(se);
            }
            response = client.execute(post);
            // A null response shuts the client down and returns null rather than an error result.
            if (null == response) {
                client.getConnectionManager().shutdown();
                return null;
            }
        } catch (Exception e) {
            // Any failure while sending maps to ResponseResult.ResultErrNetwork, after the
            // connection manager is shut down.
            e.printStackTrace();
            client.getConnectionManager().shutdown();
            result = ResponseResult.ResultErrNetwork;
            return result;
        }
        try {
            String msg = EntityUtils.toString(response.getEntity());
            ObjectMapper mapper = new ObjectMapper();
            // Expects data.code.state, data.code.message and data.result.info. For state 0 and
            // info "abc", the result has code 0, the message, and mContent "abc"; mContent is
            // filled only when code is 0.
            JsonNode root = mapper.readTree(msg);
            JsonNode data = root.path("data");
            JsonNode tempNode = data.path("code");
            result = new ResponseResult();
            result.code = tempNode.path("state").asInt();
            result.msg = tempNode.path("message").asText();
            if (result.code == 0) {
                tempNode = data.path("result");
                result.mContent = tempNode.path("info").asText();
            }
        } catch (Exception e) {
            // An unreadable body maps to ResultErrService; finally shuts the client down after
            // either outcome.
            e.printStackTrace();
            result = ResponseResult.ResultErrService;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

	/**
	 * 设备信息注册 用于获取Push信息
	 */
	public Object registerDevice(Context activity, IDataParser parser) {
		// Registers the device and app build with push/registerDevice.cmd in form mode. It reads
		// model, OS version, screen size, the imei value and push id from DeviceConfig, and
		// version name and code from the given Context through DeviceUtil. pushID is sent even
		// when empty, unlike in login. Errors are printed and give null, and parser is required
		// when a JsonNode returns.
		Object result = null;

		String path = "push/registerDevice.cmd";
		if (mUrlEncoding == false) {
			ObjectMapper mapper = new ObjectMapper();
			ObjectNode data = mapper.createObjectNode();
		}
		else {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			
			formparams.add(new BasicNameValuePair("appModel",  String.valueOf(DeviceConfig.appModel)));
			formparams.add(new BasicNameValuePair("appVersion", DeviceUtil.getVersionName(activity)));
			formparams.add(new BasicNameValuePair("appVersionCode", String.valueOf(DeviceUtil.getVersionCode(activity))));
			formparams.add(new BasicNameValuePair("OS",  "Android"));
			formparams.add(new BasicNameValuePair("OSVersion", DeviceConfig.OSVersion));
			formparams.add(new BasicNameValuePair("deviceModel", DeviceConfig.deviceModel));
			formparams.add(new BasicNameValuePair("device", DeviceConfig.imei));
			formparams.add(new BasicNameValuePair("screenWidth", String.valueOf(DeviceConfig.mWidth)));
			formparams.add(new BasicNameValuePair("screenHeight", String.valueOf(DeviceConfig.mHeight)));
			formparams.add(new BasicNameValuePair("pushID", DeviceConfig.pushID));
			
			try {
				result = commonSteps(path, formparams);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		Object r = null;
		if (result instanceof JsonNode) {
			r = parser.parse("registerDevice", (JsonNode) result);
		} else if (result instanceof ResponseResult) {
			r = result;
		}
		
		return r;
	}
	
	/**
	 * Reads the payment server base from the PAY_SERVER string resource through the application
	 * context. pay() appends gateway/index.cmd directly, so the resource value must end with a
	 * path separator.
	 */
	public static String getPayServer() {
		Context context = RoadApp.getApplication();
		return context.getString(R.string.PAY_SERVER);
	}
}
