/*
 * Enum singleton that lazily fetches and caches the application context from AppFactory. Each
 * getter fetches the same application context on its own first use, without synchronization.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

/**
 * 上下文工具类
 */
public enum ContextUtil {
	INSTANCE;

	private Context mPluginContext;
	private Context mAppContext;

	ContextUtil(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public Context getPluginContext(){
		if (mPluginContext == null){
			mPluginContext = AppFactory.instance().getIApfApplication().getApplicationContext();
		}
		return mPluginContext;
	}

	public Context getAppContext(){
		if (mAppContext == null){
			mAppContext = AppFactory.instance().getIApfApplication().getApplicationContext();
		}
		return mAppContext;
	}
}
