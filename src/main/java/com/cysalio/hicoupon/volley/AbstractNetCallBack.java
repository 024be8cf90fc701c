/*
 * Receives either the request URL with its parsed body, or an error message.
 */
package com.cysalio.hicoupon.volley;

public interface AbstractNetCallBack {
	public void onSuccess(String url, Object o);

	public void onFailure(String o);
}
