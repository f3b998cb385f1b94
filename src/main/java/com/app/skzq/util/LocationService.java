/*
 * Only keeps the Context passed to its constructor and defines no other behavior.
 */
package com.app.skzq.util;

import android.content.Context;

/**
 * 定位服务,在ApplicationUtil中创建
 */
public class LocationService {

	private Context context;

	public LocationService(Context context) {
		this.context = context;
	}

}
