/*
 * Wraps each android.util.Log call with the same arguments. If the call throws an Exception, it is
 * swallowed and RETURN is returned in place of Log's result, so logging never throws an exception
 * to the caller. getStackTraceString turns a Throwable's printed stack trace into a String and
 * accepts null.
 */
package com.cysalio.hicoupon.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
	
	public static final boolean ISPRINT = true;
	/**
	 * The value returned when the wrapped Log call throws.
	 */
	private static final int RETURN =6;
	
	/*
	 * The detailed log.
	 */
	public static int v(String tag,String msg){
		// Preset before the try so the swallowed-exception path still returns RETURN.
		int iReturn = RETURN;
		
		try {
			iReturn = android.util.Log.v(tag, msg);
		} catch (Exception e) {
		}
		return iReturn;
	}
	
	/*
	 * The detailed log of error.
	 */
	public static int v(String tag, String msg, Throwable tr) {
		int iReturn = RETURN;
		
		try {
			iReturn = android.util.Log.v(tag, msg, tr);
		} catch (Exception e) {
		}
		return iReturn;
	}

	
	/*
	 * The debuggable log.
	 */
	public static int d(String tag,String msg){
		int iReturn = RETURN;
		try {
			iReturn = android.util.Log.d(tag, msg);
		} catch (Exception e) {
		}
		return iReturn;
	}
	
	/*
	 * The debuggable log of error.
	 */
	public static int d(String tag,String msg,Throwable tr){
		int iReturn = RETURN;
		try {
			 iReturn = android.util.Log.d(tag, msg,tr);
		} catch (Exception e) {
		}
		return iReturn;
	}
	
	public static int i(String tag,String msg){
		int iReturn = RETURN;
		try {
			 iReturn = android.util.Log.i(tag, msg);
		} catch (Exception e) {
		}
		return iReturn;
	}
	
	public static int i(String tag,String msg,Throwable tr){
		int iReturn = RETURN;
		try {
			iReturn = android.util.Log.i(tag, msg,tr);
		} catch (Exception e) {
		}
		return iReturn;
	}
	

	public static int w(String tag,String msg){
		int iReturn = RETURN;
		try {
			 iReturn = android.util.Log.w(tag, msg);
		} catch (Exception e) {
		}
		return iReturn;
	}
	
	public static int w(String tag, String msg,Throwable tr){
		
		int iReturn = RETURN;
		try {
			iReturn =  android.util.Log.w(tag, msg,tr);
		} catch (Exception e) {
		}
		return iReturn;
	}
	
	/**
	 * Logs only the throwable, with no message.
	 */
	public static int w(String tag,Throwable tr){
		int iReturn = RETURN;
		try {
			 iReturn = android.util.Log.w(tag, tr);
		} catch (Exception e) {
		}
		return iReturn;
	}

	/*
	 * The Error Log.
	 */
	public static int e(String tag,String msg){
		int iReturn = RETURN;
		try {
			iReturn = android.util.Log.e(tag, msg);
		} catch (Exception e) {
		}
		return iReturn;
	}
	
	/*
	 * The Error Log.
	 */
	public static int e(String tag,String msg,Throwable tr){
		int iReturn = RETURN;
		try {
			iReturn = android.util.Log.e(tag, msg,tr);
		} catch (Exception e) {
		}
		return iReturn;
	}
	
	
	public static String getStackTraceString(Throwable tr) {
		
		// A null throwable gives an empty string rather than an exception.
		if (tr == null) {
			return "";
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		
		// printStackTrace writes the trace, including any causes it prints, into the StringWriter
		// that backs the returned text.
		tr.printStackTrace(pw);
		
		return sw.toString();
	}
}
