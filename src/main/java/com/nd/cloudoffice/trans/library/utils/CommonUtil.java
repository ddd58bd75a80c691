/*
 * Collects unrelated static helpers for networking, the signed-in user, UI throttling, text
 * checks, the SOP preview page and JSON. Three static fields carry state between calls:
 * lastClickTime throttles clicks, handler is reused for main-thread posts, and mGson caches one
 * configured Gson. The other methods read only their arguments and platform or framework
 * singletons.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.nd.cloudoffice.common.sdk.property.CloudConfigManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 通用方法类
 * 
 */
public class CommonUtil {

	public CommonUtil (){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Fifteen minutes in milliseconds, that is 900,000.
	 */
	public static final long IMMEDIATELY_OVER_TIME = 15 * 60 * 1000L;
	/**
	 * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000. isNeedSyncBetween
	 * compares the time since the stored sync stamp against this value.
	 */
	public static final long SYNC_BETWEEN_TIME = 3 * 24 * 60 * 60 * 1000L;
	/**
	 * Preference key holding the last sync timestamp that isNeedSyncBetween reads.
	 */
	public static final String KEY_SYNC_BETWEEN_CONFIG = "key_sync_between_config";

	private static Handler handler;

	private static long lastClickTime;
	private static Gson mGson;
	private static final String NUM_REGULAR = "[0-9]*";



	/**
	 * 判断当前网络状态
	 *
	 * @param context 上下文
	 * @return 是否可用
	 */
	public static boolean JudgeNetWorkStatus(Context context) {
		// Returns false when the context is null or there is no active network; otherwise returns
		// the active network's availability.
		boolean netState = false;

		if (context != null) {
			ConnectivityManager conManager = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conManager.getActiveNetworkInfo();

			if (info != null) {
				netState = info.isAvailable();
			}
		}
		return netState;
	}



	/**
	 *  获取当前的登录用户的id
	 *
	 * @return	返回当前登录的用户id
	 */
	public static long getCurrentUserId() {
		// ucmanager 获取用户
		try {
			// Any missing link in the user chain yields 0 rather than an exception. An NPE raised
			// inside the lookup is logged and also yields 0.
			UCManager uc = UCManager.getInstance();

			if (uc != null
					&& uc.getCurrentUser() != null && uc.getCurrentUser().getUser() != null) {
				return uc.getCurrentUser().getUser().getUid();
			}
		} catch (NullPointerException npe) {
			Log.e("CommonUtil", "CommonUtils getCurrentUserId ", npe);
		}
		return 0;
	}



	/**
	 *  获取当前用户的用户名
	 */
	public static String getCurrentUserName() {
		// ucmanager 获取用户名
		try {
			// Same lookup as getCurrentUserId, but returns the nickname, or an empty string when
			// no user is found.
			UCManager uc = UCManager.getInstance();

			if (uc != null
					&& uc.getCurrentUser() != null && uc.getCurrentUser().getUser() != null) {
				return uc.getCurrentUser().getUser().getNickName();
			}
		} catch (NullPointerException npe) {
			Log.e("CommonUtil", "CommonUtils getCurrentUserId ", npe);
		}
		return "";
	}


	/**
	 *  禁止快速点击事件
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// lastClickTime moves only when a click is accepted, so taps are measured from the last
		// accepted one. If a click is accepted at 1000 ms, a tap at 1150 returns true, and one at
		// 1210 returns false and becomes the new reference.
		if (time - lastClickTime < 200l) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 打开SOP 预览
	 * @param activity
	 * @param transactionId
	 * @return
	 */
	public static Subscription goPageToSopActivity(final Activity activity, String transactionId) {
		// No scheduler is set, so the URL is built and goPage runs on the calling thread during
		// subscribe, before the Subscription is returned.
		return Observable.just(transactionId)
				.map(new Func1<String, String>() {
					@Override
					public String call(String s) {

						String appId = AppFactory.instance().getEnvironment("appid", "");
						final String SOP_API = "/m.html#/sop_preview/";
						// The base is the configured SOP host, or the built-in default, followed
						// by the preview route. The transaction id is appended, plus an sdp-app-id
						// query only when an app id exists.
						String SopBaseUrl = CloudConfigManager.getInstance().getServiceProperty(
								"com.nd.sdp.component.transaction-flow",
								"Transaction_SOP_Host_Url",
								"https://sop-preview.example") + SOP_API;

						//无AppId时不拼接参数
						if (TextUtils.isEmpty(appId)) {
							return SopBaseUrl + s;
						} else {
							return SopBaseUrl + s + "?" + "sdp-app-id=" + appId;
						}
					}
				}).subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						AppFactory.instance().goPage(activity, s);
					}
				});
	}

	/**
	 * 判断activity是否在前台
	 *
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean isForeground(Context context, String className) {
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched. A substring match on its top activity's short class name
		// counts as foreground.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo taskInfo : list) {
			if (taskInfo.topActivity.getShortClassName().contains(className)) {   // 说明它已经启动了
				return true;
			}
		}
		return false;
	}

	/**
	 * 去掉中文
	 * @param content
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String filterChinese(String content) throws PatternSyntaxException {
		if (!TextUtils.isEmpty(content)) {
			// Every character outside U+4E00–U+9FA5 is removed, so only those characters remain:
			// "ab中c" becomes "中". Null or empty input is returned unchanged.
			String regEx = "[^\\u4e00-\\u9fa5]";
			Pattern p = Pattern.compile(regEx);
			content = p.matcher(content).replaceAll("");
		}
		return content;
	}

	/**
	 * 判断是否全是中文
	 * @param str
	 * @return
	 */
	public static boolean isChineseByREG(String str) {
		boolean temp = false;
		if (str == null) {
			return false;
		}
		// The anchors make the pattern cover the whole trimmed string, and * accepts zero
		// characters, so "" and all-whitespace input return true.
		Pattern p=Pattern.compile("^[\u4e00-\u9fa5]*$");
		Matcher m = p.matcher(str.trim());
		if (m.find()) {
			temp =  true;
		}
		return temp;
	}

	/**
	 * 是否是数字
	 * @param str
	 * @return
	 */
	public static  boolean isNumeric(String str){
		// matches() needs the whole string to be digits. Because [0-9]* also matches the empty
		// string, "" returns true, while "-1" or "1.5" return false.
		Pattern pattern = Pattern.compile(NUM_REGULAR);
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return false;
		}
		return true;
	}

	/**
	 * 当前是否需要同步
	 * @return
	 */
	public static boolean isNeedSyncBetween() {
		// With no stored timestamp, the default of 0 makes the gap the whole epoch time, so the
		// first check returns true.
		long syncTime = SharedPreferenceHelper.getInstance().loadLongKey(KEY_SYNC_BETWEEN_CONFIG, 0L);
		long currentTime = System.currentTimeMillis();
		if (currentTime - syncTime > SYNC_BETWEEN_TIME) {
			return true;
		}
		return false;
	}

	/**
	 * The uiRunnable will executed in the UI thread
	 * @param r
	 */
	public static void runOnUiThread(Runnable r) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// post returns false when the main looper is quitting. The handler is then rebuilt and the
		// runnable posted once more, and the second result is not checked.
		boolean success = handler.post(r);
		if (!success) {
			handler = new Handler(Looper.getMainLooper());
			handler.post(r);
		}
	}

	public static boolean isMIUI() {
		final String manufacturer = Build.MANUFACTURER;
		// Decided only by Build.MANUFACTURER, compared case-insensitively.
		if ("xiaomi".equalsIgnoreCase(manufacturer)) {
			return true;
		}
		return false;
	}


	public static Gson getGson () {
		if (mGson == null) {
			// Built on the first call and reused afterwards. Only fields marked @Expose are
			// serialized, Date values are written as epoch milliseconds, and whole-valued Doubles
			// are written as longs.
			mGson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
					.registerTypeAdapter(Date.class, new JsonSerializer<Date> () {

						@Override
						public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
							return new JsonPrimitive(src.getTime());
						}
					}).excludeFieldsWithoutExposeAnnotation()
					//要导出为int类型, 去掉 如9.0这些类型,不需要后面的.0
					.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
						@Override
						public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
							// A Double equal to its long value loses its fraction: 9.0 is written
							// as 9, while 9.5 stays 9.5.
							if (src == src.longValue()) {
								return new JsonPrimitive(src.longValue());
							}
							return new JsonPrimitive(src);
						}
					}).create();
		}
		return mGson;
	}
}
