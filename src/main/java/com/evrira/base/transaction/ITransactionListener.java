/*
 * Callbacks for progress, errors and completion of network tasks keyed by an int id; ID_MASK keeps
 * the low MASK_BITS (16) bits.
 */
package com.evrira.base.transaction;

import com.fenvonex.calvalio.customer.data.ResponseResult;

public interface ITransactionListener {
	public static int ID_MASK = 0xFFFF;
    public static int MASK_BITS = 16;
	
    void onShowProgress(int taskId);
    void onHideProgress(int taskId);
    void onNetProgress(int taskId,int progress);
    void onNetError(int taskId,String error);
    void onNetFinished(int taskId,int total,ResponseResult result);
}
