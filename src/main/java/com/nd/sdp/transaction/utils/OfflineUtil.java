/*
 * Records when a daily task went offline. The time is stored in shared preferences under a key
 * built from the task id and redo count, and the task is marked in the offline-task table. The
 * time comes from getRealCurrentTime, which shifts the device clock by a stored power-on time. A
 * stored value of zero means not offline.
 */
package com.nd.sdp.transaction.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.OfflineTask;
import com.nd.sdp.transaction.sdk.db.dao.OfflineTaskDao;

public class OfflineUtil {

    public static final String KEY_POWER_ON_TIME = "key_offline_power_on";

    private static final String KEY_OFFLINE_TIME = "key_offline_time_";

    public static void saveOfflineTime(DailyTask dailyTask){
        // Only a task with an id and state 0 is recorded; anything else returns without writing.
        if (dailyTask == null || TextUtils.isEmpty(dailyTask.getId()) || dailyTask.getState() != 0)
            return;
        //获取现实时间
        long realTime = getRealCurrentTime();

        SharedPreferenceHelper.getInstance().saveLongKey(KEY_OFFLINE_TIME +
                dailyTask.getId() + "_" + dailyTask.getRedo_count(), realTime);
        updateOfflineTime(dailyTask);
    }

    public static long getRealCurrentTime(){
        // Current clock minus time since boot is the wall-clock moment the device booted.
        long elapsedRealTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // With no stored power-on time the default is about this boot time, so the gap is about 0;
        // a stored time 500 ms earlier makes the result 500 ms earlier.
        long timeInterval = getPowerOnTime() - elapsedRealTime;//计算开机时间间隔

        return System.currentTimeMillis() + timeInterval;
    }

    public static long getOfflineTime(DailyTask dailyTask){
        long offlineTime = 0;
        if (dailyTask == null || TextUtils.isEmpty(dailyTask.getId()))
            return offlineTime;

        offlineTime = SharedPreferenceHelper.getInstance().loadLongKey(KEY_OFFLINE_TIME +
                dailyTask.getId() + "_" + dailyTask.getRedo_count(), 0);

        return offlineTime;
    }

    public static boolean isOffline(DailyTask dailyTask){

        // A missing task, an empty id or an unsaved key all read as 0, so they count as not
        // offline.
        return getOfflineTime(dailyTask) != 0;
    }

    public static void clearOffline(DailyTask dailyTask){
        // Writes 0 instead of removing the key, which isOffline reads as not offline.
        SharedPreferenceHelper.getInstance().saveLongKey(KEY_OFFLINE_TIME +
                dailyTask.getId() + "_" + dailyTask.getRedo_count(), 0);
    }

    private static long getPowerOnTime(){
        long elapsedRealTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return SharedPreferenceHelper.getInstance().loadLongKey(KEY_POWER_ON_TIME,elapsedRealTime);
    }

    private static void updateOfflineTime(DailyTask dailyTask){
        // Keeps one row per task id with offline state 0; the redo count is not part of this
        // lookup.
        OfflineTask task = OfflineTaskDao.getInstance().queryOfflineTasksById(dailyTask.getId());
        if (task != null){
            task.setTaskId(dailyTask.getId());
            task.setOfflineState(0);
            OfflineTaskDao.getInstance().update(task);
        } else {
            OfflineTask newTask = new OfflineTask();
            newTask.setTaskId(dailyTask.getId());
            newTask.setOfflineState(0);
            OfflineTaskDao.getInstance().create(newTask);
        }
    }

}
