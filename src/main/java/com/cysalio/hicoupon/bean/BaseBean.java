/*
 * Shared Code and Desc strings that the other beans here inherit.
 */
package com.cysalio.hicoupon.bean;

public class BaseBean {
	public String Code;
	public String Desc;
}
