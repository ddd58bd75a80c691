/*
 * Provides work-log data access through remote calls to the worklog web API and local queries over
 * the Project and OftenProject tables. Remote methods build the endpoint with getUrl, put
 * parameters into HttpParams with dates formatted as yyyy-MM-dd, and hand off to BizJSONRequest,
 * letting exceptions reach the caller. Local methods build SQL with values quoted through
 * escapeSql, read Cursor rows from BizDatabaseHelper into text/value maps, swallow errors and
 * close the cursor in finally. All methods are static and share no mutable state, so they can be
 * called in any order.
 */
package com.erp.android.log.bz;

import android.database.Cursor;
import android.text.TextUtils;

import com.erp.android.log.entity.EnFillLog;
import com.erp.android.log.entity.EnFilledLog;
import com.erp.android.log.entity.EnLogStatus;
import com.erp.android.log.http.BizJSONRequest;
import com.erp.android.log.http.HttpParams;
import com.nd.cloud.base.util.JsonUtil;
import com.nd.cloud.base.util.Logger;
import com.nd.cloudoffice.library.config.environmentConfig.CloudConfigManager;
import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nd.erp.android.common.BizDatabaseHelper;
import nd.erp.android.da.DaOftenProject;
import nd.erp.sdk.util.JSONHelper;
import nd.erp.sdk.util.PDescHelper;

public class BzLog {

	public BzLog() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Builds an endpoint from the configured IOA base address followed by "api/worklog/", so
	 * getUrl("saveLog") yields base + "api/worklog/saveLog"; every remote method here goes through
	 * it.
	 */
	private static String getUrl(String resPath) {
		return CloudConfigManager.getInstance().getIoa() + "api/worklog/" + resPath;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside its SQL string literal, so a'b becomes
		// a''b; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 获取对应时间任务列表
	 * @return
	 * @throws Exception
	 */
	public static List<EnFillLog> getTaskList(Date date,String userID) throws Exception {
		String requestUrl = getUrl("GetWorkLogTaskList");

		HttpParams httpParams = new HttpParams();
		// A new formatter is made per call, and it sends only the calendar day in the device's
		// default locale; the time part of date is dropped.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String  strDate =formatter.format(date);
		httpParams.add("p_Date", strDate);
		httpParams.add("p_UserID", userID);

		return BizJSONRequest.sendForEntityList(requestUrl, httpParams, EnFillLog.class);
	}
	/**
	 * 获取用户常用项目列表
	 * @return
	 */
	public static List<Map<String, String>> getOftenProjectList(String userId) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Self-join: a is each of the user's often-used projects and b is its parent, matched by
		// b.sXmCode = a.sXmFCode, so projects without a parent row in Project are left out. The
		// column order (a name, a code, b name, b code) is what the getString indexes 0 to 3 below
		// rely on.
		String sql ="select a.sXmName,a.sXmCode,b.sXmName,b.sXmCode from Project as a,Project as b where b.sXmCode=a.sXmFCode and a.sXmCode in(select sXmCode from OftenProject where sUserID = " +"'" + escapeSql(userId) +"')";
		Cursor c = null;
		try {
			c = BizDatabaseHelper.getInstance().query(sql);
			while (c.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				// The label puts the parent name in brackets before the project name, e.g. parent
				// "Dev" and project "App" give "(Dev)App"; value and projectCode both hold the
				// project code.
				map.put("text", "(" +c.getString(2)+ ")"+c.getString(0));
				map.put("value", c.getString(1));
				map.put("projectName", c.getString(0));
				map.put("projectCode", c.getString(1));
				map.put("parentProjectName", c.getString(2));
				map.put("parentProjectCode", c.getString(3));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 获取二级项目列表
	 * @param sXmFCode
	 * @return
	 */
	public static List<Map<String, String>> getProjectList(String sXmFCode,String sXmName) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Returns only the direct children of the given parent code.
		String sql = "select sXmName,sXmCode from Project where sXmFCode='" + escapeSql(sXmFCode) + "'";
		if (!TextUtils.isEmpty(sXmName)) {
			// A non-empty name narrows the result to names containing it as a substring.
			sql += " and sXmName like '%" + escapeSql(sXmName) + "%'";
		}
		Cursor c = null;
		try {
			c = BizDatabaseHelper.getInstance().query(sql);
			while (c.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("text", c.getString(0));
				map.put("value", c.getString(1));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	/**
	 * 项目管理，将项目添加到常用项目列表
	 * @param sUserId
	 * @param sXmCode
	 */
	public static void increaseProjectNum(String sUserId, String sXmCode) {
		DaOftenProject da = new DaOftenProject();
		da.mountNum(sUserId, sXmCode);

	}

	/***
	 * 获取一个月任务报告
	 * @param date
	 * @return
	 * @throws Exception
	 */
	public static List<EnLogStatus> getLogsMonthReport2(String userId, Calendar date) throws Exception {
		String requestUrl = getUrl("GetLogsMonthReport");

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		HttpParams httpParams = new HttpParams();
		// Only the day of the Calendar is sent; the caller's Calendar is not changed.
		httpParams.add("p_Date", formatter.format(date.getTime()));
		httpParams.add("p_PersonCode", userId);
		// The raw response text is fetched with send and parsed into an EnLogStatus list by
		// JSONHelper, rather than through sendForEntityList.
		return JSONHelper.deserializeArray(EnLogStatus.class, BizJSONRequest.send(requestUrl, httpParams));
	}

	/**
	 * 保存工作日志
	 * @param userId
	 * @param date
	 * @param logs
	 * @return 返回
	 * @throws Exception
	 */
	public static List<String> saveLogs(String userId,Date date,List<List<Object>> logs)throws Exception {
		String requestUrl = getUrl("saveLog");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		HttpParams httpParams = new HttpParams();
		httpParams.add("p_userID", userId);
		httpParams.add("p_logDate", formatter.format(date));
		List<String> result = null;
		try {
			// logs is serialized here only for the verbose log line; the same list goes to
			// sendForEntityList together with httpParams.
			Logger.v(String.format(Locale.getDefault(), "workLog request userId:%s  date:%s", userId, formatter.format(date)), JsonUtil.serialize(logs));
			result = BizJSONRequest.sendForEntityList(requestUrl, httpParams, logs, String.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			Logger.v("workLog response",result==null?"null":JsonUtil.serialize(result));
		}

		return result;


	}

	/***
	 * 查询自行编辑的数据
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public static EnFilledLog GetLogByCode(String userId,Date date) throws Exception {
		String requestUrl = getUrl("GetLogByCode");

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		HttpParams httpParams = new HttpParams();
		String  strDate =formatter.format(date);
		// p_Code is userId and the formatted day joined by "&", e.g. "1001&" followed by the
		// yyyy-MM-dd day, encrypted by PDescHelper; p_UserId repeats the plain id.
		httpParams.add("p_Code", PDescHelper.encrypt(userId+"&"+strDate));
		httpParams.add("p_UserId", userId);
		return BizJSONRequest.sendForEntity(requestUrl, httpParams, EnFilledLog.class);
	}

}
