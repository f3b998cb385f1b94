/*
 * Creates a new FinalHttp client on each call, carrying app-version and platform headers.
 */
package com.app.skzq.util;

import net.tsz.afinal.FinalHttp;

public class HttpUtils {
	public static final String APPVERSION = "2.4.2";
	public static FinalHttp http(){
		FinalHttp finalhttp = new FinalHttp();
		finalhttp.addHeader("version", APPVERSION);
		finalhttp.addHeader("type", "android");
		return finalhttp;
	}
}
