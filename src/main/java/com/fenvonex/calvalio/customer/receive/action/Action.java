/*
 * Action strings that name refresh requests for dynamics, wallet balance, group lists and group
 * details. A sender and a receiver must use the same constant for the request to match.
 */
package com.fenvonex.calvalio.customer.receive.action;

public class Action {
	
	public final static String REFRESH_DYNAMIC_LIST 				= "refresh_dynamic_list";			// 刷新用户动态

	public final static String REFRESH_WALLET_RECHARGE              = "refresh_wallet_recharge";          //刷新微信钱包余额

	public final static String REFRESH_DYNAMIC_LIST_DELETE 			= "refresh_dynamic_list_delete";	// 删除用户动态
	public final static String REFRESH_DYNAMIC_LIST_PRAISE 			= "refresh_dynamic_list_praise";	// 赞或取消赞 用户动态		
	public final static String REFRESH_GROUP_LIST 					= "refresh_group_list";				// 刷新选择联系人列表
	public final static String REFRESH_GROUP_DETAIL 				= "refresh_group_detail";			// 刷新组详情	
}
