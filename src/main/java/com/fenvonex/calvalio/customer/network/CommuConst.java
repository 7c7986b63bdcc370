/*
 * Shared constants for the client: activity and goods types, request and provider status codes,
 * provider type strings, client and registration kinds, property keys, numeric request codes, app
 * identifiers and a service phone number. All are compile-time constants, so code that uses them
 * inlines the values, and a changed value only takes effect once that code is rebuilt.
 */
package com.fenvonex.calvalio.customer.network;

public class CommuConst {

	// 启动图
	public static final int Start_Page = 1;

	/** the distance GPS location changed */
	public static final float GPS_RADIUS = 0.1f;

	/** 拍卖活动 */
	public static final int Goods_Type_RobGoods = 0;

	/** 固定时段房活动 */
	public static final int Goods_Type_Period = 1;
	/** 套餐活动 */
	public static final int Goods_Type_Group = 2;

	/** 特价房 */
	public static final int Goods_Type_Special = 3;

	/** 通告 **/
	public static final int Requrie_Status_Running = 0;
	public static final int Requrie_Status_Finish = 1;
	public static final int Requrie_Status_Fail = 2;

	/**
	 * Status codes stop at 2 and resume at 4; nothing here defines 3.
	 */
	public static final int Requrie_Status_UnComfirm = 4;

	/**
	 * Code compares the string values, not the constant names: Provider_Type_KTV holds "LF" and
	 * Provider_Type_All holds "KTV".
	 */
	public static final String Provider_Type_KTV = "LF";
	public static final String Provider_Type_Club = "YC";
	public static final String Provider_Type_Bar = "BAR";
	public static final String Provider_Type_All = "KTV";

	/**
	 * Provider confirmation uses 0 for unconfirmed and 1 for confirmed. This is the opposite of
	 * the Requrie_Status codes, where 0 means running.
	 */
	public static final int Provider_Status_UnConfirm = 0;
	public static final int Provider_Status_Confirm = 1;

	/** 手机端 **/
	public static final int Client_Iphone = 1;
	public static final int Client_Android = 2;

	/** 用户注册 **/
	public static final int Register_Mobile = 1;
	public static final int Register_Email = 2;
	public static final int Register_Other = 3;

	/**
	 * Result code 0 stands for success.
	 */
	public static final int Result_OK = 0;

	/** 获取服务类型和service type filed **/
	public static final String Property_Party = "JHLX";
	public static final String Property_Person = "BFRL";
	public static final String Property_Room = "ROOMTYPE";

	/* 注册设备与激活 */
	public static final int request_register_device = 1010;

	/* 定参数：如：Email、手机号码、默认地址、客服电话等一些配置参数 */
	public static final int request_system_param = 1045;

	/* 热门城市 */
	public static final int request_hot_citylist = 1020;

	/* 热门关键字 */
	public static final int request_search_hotKeyword = 1030;

	/* 服务类型 */
	public static final int request_service_type = 1040;

	/**
	 * Every request code in this class is distinct. Within a block the codes step by 10, as 3010
	 * through 3060 do. A new code must not reuse an existing value.
	 */
	public static final int request_fliter_param = 2010;
	public static final int request_fliter_shop = 2020;

	public static final int request_shop_groupGoods = 3010;

	public static final int request_shop_roomGoods = 3020;

	public static final int request_shop_wineGoods = 3030;

	public static final int request_room_detail = 3040;

	public static final int request_group_detail = 3050;

	public static final int request_special_room = 3060;

	public static final int request_wish_create = 5000;

	public static final int request_get_orderDetail = 5010;

	public static final int request_get_wishDetails = 5020;

	public static final int request_wish_orderCreate = 5030;

	public static final int request_get_businessInfo = 5040;

	public static final int request_shop_pay = 5050;

	public static final int request_get_wpayConfirmOrder = 6000;

	public static final int request_get_wpayOrder = 6010;

	public static final int request_get_epayOrder = 6020;

	public static final int request_canclse_order = 6030;

	public static final int request_submit_order = 6040;

	public static final int request_Add_Evalute = 6050;

	public static final int Request_User_ChangeInfo = 6060;

	public static final int Request_get_orderDetails = 6070;

	/**
	 * 5060 belongs to the 5xxx block even though it is declared after the 6xxx codes, so check
	 * that block before adding near it.
	 */
	public static final int Request_WeiXin_Getway = 5060;

	public static final int Request_Area_ShopList = 8020;
	public static final int Request_Shop_RoomList = 8030;

	public static final int Request_Room_Pack_Detail = 7070;

	public static final int Request_Require_News = 7060;

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WB_APP_ID = "YOUR_WB_APP_ID";
	public static final String TX_APP_ID = "YOUR_TX_APP_ID";
	
	public static final String Phone_Hot="4000000000";

}
