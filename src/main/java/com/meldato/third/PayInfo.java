/*
 * Callback wrapper for one payment: the final helpers report result 0 for success, 1 for cancel
 * and 2 for failure through the abstract payComplete, with a message supplied on cancel and
 * failure.
 */
package com.meldato.third;

import org.json.JSONObject;

public abstract class PayInfo {
	protected abstract void payComplete(int result, String msg,JSONObject js);


	public final void paySucceed(JSONObject js,boolean isAcknow){
		payComplete(0,null,js);
	}
	public final void paySucceed(JSONObject js){
		paySucceed(js,false);
	}
	public final void paySucceed(){
		payComplete(0,null,null);
	}
	
	public final void payFail(String msg,JSONObject js){
		// A null or empty message is replaced by the fixed failure text.
		if(msg == null || msg.isEmpty()){
			msg = "支付失败";
		}
		payComplete(2,msg,js);
	}
	public final void payFail(String msg){
		payFail(msg,null);
	}
	public final void payCancel(JSONObject js){
		payComplete(1,"支付取消",js);
	}
	public final void payCancel(){
		payCancel(null);
	}
	
	public PayInfo(JSONObject json,JSONObject order,String payType){
		reqJson = json;
		this.order = order;
		this.payType = payType;
	}

	public PayInfo(String payType,JSONObject order){
		this.order = order;
		this.payType = payType;
	}
	
	public JSONObject reqJson;
	public JSONObject order;
	public String payType;
}
