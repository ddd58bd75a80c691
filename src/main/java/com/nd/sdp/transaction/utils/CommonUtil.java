/*
 * Static helpers shared by the task screens. They check network and the signed-in user, debounce
 * clicks, and open a task's action page. They also pick the status badge for a task, fill in
 * audio/video feedback fields, and run code on the main thread. The two init methods read the
 * stored max version of "t_task" and write a time window, version and a cleared change flag into
 * the shared TaskVersionTime object; they differ only in using the current month or today.
 */
package com.nd.sdp.transaction.utils;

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
import android.view.View;
import android.widget.TextView;

import com.nd.app.factory.yawy.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.transaction.sdk.TransationConfig;
import com.nd.sdp.transaction.sdk.bean.AudioInfo;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.sdk.bean.TaskVersionTime;
import com.nd.cloudoffice.trans.library.bean.VideoInfo;
import com.nd.sdp.transaction.sdk.db.dao.DailyTaskDao;
import com.nd.sdp.transaction.sdk.db.dao.MaxVerDao;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class CommonUtil {
    /**
     * Time of the last accepted click, shared by every caller of isFastClick.
     */
    private static long lastClickTime;

    private static final String NUM_REGULAR = "[0-9]*";
    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000. This fits in int arithmetic
     * before widening to long.
     */
    public static final long SYNC_BETWEEN_TIME = 3 * 24 * 60 * 60 * 1000;
    public static final String KEY_SYNC_BETWEEN_CONFIG = "key_sync_between_config";
    /**
     * A task within this window of its end time gets the "about to end" badge in setStateTv.
     */
    public static final long IMMEDIATELY_OVER_TIME = 15 * 60 * 1000;//15分钟

    public CommonUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @return true为网络连接正常
     */
    public static boolean JudgeNetWorkStatus(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected here.
        if (networkInfo != null) { // 注意，这个判断一定要的哦，要不然会出错
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Returns 0 when there is no signed-in user, or when the lookup throws a NullPointerException,
     * which is logged.
     */
    public static long getCurrentUserId() {
        long uid = 0;

        try {
            UCManager ucManager = UCManager.getInstance();
            if (ucManager != null && ucManager.getCurrentUser() != null && ucManager.getCurrentUser().getUser() != null){
                uid = ucManager.getCurrentUser().getUser().getUid();
            }
        } catch (NullPointerException e) {
            Log.e("Kim", "CommonUtils getCurrentUserId ", e);
        }
        return uid;
    }

    /**
     * Returns an empty string rather than null when no user is available.
     */
    public static String getCurrentUserName() {
        String uname = "";

        try {
            UCManager ucManager = UCManager.getInstance();
            if (ucManager != null && ucManager.getCurrentUser() != null && ucManager.getCurrentUser().getUser() != null){
                uname = ucManager.getCurrentUser().getUser().getNickName();
            }
        } catch (NullPointerException e) {
            Log.e("Kim", "CommonUtils getCurrentUserId ", e);
        }
        return uname;
    }

    /**
     * A call within 200 ms of the last accepted click is rejected and does not move the timestamp.
     * For example, if a click is accepted at 1000, a call at 1150 returns true and a call at 1250
     * returns false.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 跳转到ACTION页面，传transaction，拼装道sopbaseurl中
     *
     * @param activity
     * @param transactionId 服务ID
     */
    public static Subscription goPageToSopActivity(final Activity activity, String transactionId) {
        // Observable.just with no scheduler builds the URL and calls goPage on the calling thread
        // during subscribe. The returned Subscription is already complete.
        return Observable.just(transactionId).map(new Func1<String, String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String call(String s) {
                // The URL is the base URL followed by the id. When an app id is configured,
                // "?sdp-app-id=" and that id are added to the end.
                String url;
                if (TextUtils.isEmpty(TransationConfig.getAppId())) {
                    url = TransationConfig.INSTANCE.getSopBaseUrl() + s;
                } else {
                    url = TransationConfig.INSTANCE.getSopBaseUrl() + s + "?sdp-app-id=" + TransationConfig.getAppId();
                }
                return url;
            }
        }).subscribe(new Action1<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(String s) {
                AppFactory.instance().goPage(activity, s);
            }
        });
    }

    /**
     * 设置操作日程左上方详情状态显示
     *
     * @param mStateTv
     * @param taskBean
     */
    public static void setStateTv(TextView mStateTv, DailyTask taskBean) {
        // The order of the checks decides the badge when several flags are set. For example, a
        // task with overdue 1 and exception 1 shows the overdue text, not the exception text.
        if (mStateTv == null || taskBean == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // State 4 always shows a badge. It reads overdue only for shift tasks whose overdue value
        // is 1, and termination otherwise.
        if (taskBean.getState() == 4) {
            mStateTv.setVisibility(View.VISIBLE);
            if (taskBean.getWorkShift() && taskBean.getIsOverdue() == 1) {
                mStateTv.setBackgroundResource(R.drawable.transaction_over_bg);
                mStateTv.setText(R.string.transaction_over_do);
            } else {
                mStateTv.setBackgroundResource(R.drawable.transaction_immediately_over_bg);
                mStateTv.setText(R.string.transaction_termination);
            }
        } else if (taskBean.getState() == 0 && taskBean.getIsOverdue() == 0 && now > taskBean.getStartTime() && now < taskBean.getEndTime() && taskBean.getEndTime() - now < CommonUtil.IMMEDIATELY_OVER_TIME) {
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setBackgroundResource(R.drawable.transaction_immediately_over_bg);
            mStateTv.setText(R.string.transaction_immediately_over_do);
        } else if (taskBean.getIsOverdue() == 1) {
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setBackgroundResource(R.drawable.transaction_over_bg);
            mStateTv.setText(R.string.transaction_over_do);

        } else if (taskBean.getIsOverdue() == 2) {
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setBackgroundResource(R.drawable.transaction_over_bg);
            mStateTv.setText(R.string.transaction_over_do_cancle);
        } else if (taskBean.getIsException() == 1) {
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setBackgroundResource(R.drawable.transaction_immediately_over_bg);
            mStateTv.setText(R.string.transaction_exception);
        } else if (taskBean.getIsRedo() == 1) {
            mStateTv.setVisibility(View.VISIBLE);
            mStateTv.setBackgroundResource(R.drawable.transaction_immediately_over_bg);
            mStateTv.setText(R.string.transaction_redo);
        } else {
            // With none of the flags set, the view is hidden rather than left showing an old badge
            // from a reused row.
            mStateTv.setVisibility(View.GONE);
        }
    }

    /**
     * 将feedback中video、audio对象与data中的type、duration、content等字段互相补全。
     *
     * @param dailyTask
     */
    public static void setDataForVideoEndAudio(DailyTask dailyTask) {
        // Feedback with null data, or with a type other than "video" or "audio", is left
        // untouched.
        if (dailyTask != null && dailyTask.getFeedbacks() != null) {
            List<Feedback> feedbacks = dailyTask.getFeedbacks();
            for (int i = 0; i < feedbacks.size(); i++) {
                Feedback feedback = feedbacks.get(i);
                if (feedback.getData() == null) {
                    continue;
                }
                if ("video".equals(feedback.getType())) {
                    // When the video object exists, its duration and type overwrite the data
                    // fields. The content and dentry id are copied only into whichever side is
                    // empty.
                    if (feedback.getData().getVideo() != null) {
                        feedback.getData().setDuration(feedback.getData().getVideo().getDuration());
                        feedback.getData().setType(feedback.getData().getVideo().getType());
                        if (TextUtils.isEmpty(feedback.getData().getContent())) {
                            feedback.getData().setContent(feedback.getData().getVideo().getDentryId());
                        } else {
                            if (TextUtils.isEmpty(feedback.getData().getVideo().getDentryId())) {
                                feedback.getData().getVideo().setDentryId(feedback.getData().getContent());
                            }
                        }

                        // A missing or empty thumbnail list gets one entry built from the video's
                        // thumbnail id and local path. An existing non-empty list is kept as is.
                        if (feedback.getData().getUrls() == null) {
                            List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
                            feedback.getData().setUrls(imageInfos);
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setUrl(feedback.getData().getVideo().getThumbnailDentryId());
                            imageInfo.setLocalPath(feedback.getData().getVideo().getLocalPath());
                            feedback.getData().getUrls().add(imageInfo);
                        } else {
                            if (feedback.getData().getUrls().size() == 0) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setUrl(feedback.getData().getVideo().getThumbnailDentryId());
                                imageInfo.setLocalPath(feedback.getData().getVideo().getLocalPath());
                                feedback.getData().getUrls().add(imageInfo);
                            }
                        }
                    } else {
                        // Without a video object, a new one is created and filled from the data
                        // fields instead, the reverse direction.
                        if (feedback.getData().getVideo() == null) {
                            feedback.getData().setVideo(new VideoInfo());
                        }
                        feedback.getData().getVideo().setDuration(feedback.getData().getDuration());
                        feedback.getData().getVideo().setType(feedback.getData().getType());
                        if (TextUtils.isEmpty(feedback.getData().getVideo().getDentryId())) {
                            feedback.getData().getVideo().setDentryId(feedback.getData().getContent());
                        } else {
                            if (TextUtils.isEmpty(feedback.getData().getContent())) {
                                feedback.getData().setContent(feedback.getData().getVideo().getDentryId());
                            }
                        }
                        // Only the first thumbnail entry is matched against the video. The
                        // thumbnail id and local path are each copied into whichever side is
                        // empty.
                        if (feedback.getData().getUrls() != null && feedback.getData().getUrls().size() > 0) {
                            List<ImageInfo> imageInfos = feedback.getData().getUrls();
                            if (imageInfos != null && imageInfos.size() > 0) {
                                ImageInfo imageInfo = imageInfos.get(0);
                                if (TextUtils.isEmpty(feedback.getData().getVideo().getThumbnailDentryId())) {
                                    feedback.getData().getVideo().setThumbnailDentryId(imageInfo.getUrl());
                                } else {
                                    if (TextUtils.isEmpty(imageInfo.getUrl())) {
                                        imageInfo.setUrl(feedback.getData().getVideo().getThumbnailDentryId());
                                    }
                                }
                                if (TextUtils.isEmpty(feedback.getData().getVideo().getLocalPath())) {
                                    feedback.getData().getVideo().setLocalPath(imageInfo.getLocalPath());
                                } else {
                                    if (TextUtils.isEmpty(imageInfo.getLocalPath())) {
                                        imageInfo.setLocalPath(feedback.getData().getVideo().getLocalPath());
                                    }
                                }
                            }
                        }
                    }
                } else if ("audio".equals(feedback.getType())) {
                    // Audio follows the video rules but has no thumbnail list. The audio object is
                    // the source when it exists; otherwise a new one is filled from the data.
                    if (feedback.getData().getAudio() != null) {
                        feedback.getData().setDuration(feedback.getData().getAudio().getDuration());
                        feedback.getData().setType(feedback.getData().getAudio().getType());
                        if (TextUtils.isEmpty(feedback.getData().getContent())) {
                            feedback.getData().setContent(feedback.getData().getAudio().getDentryId());
                        } else {
                            if (TextUtils.isEmpty(feedback.getData().getAudio().getDentryId())) {
                                feedback.getData().getAudio().setDentryId(feedback.getData().getContent());
                            }
                        }
                    } else {
                        if (feedback.getData().getAudio() == null) {
                            feedback.getData().setAudio(new AudioInfo());
                        }
                        feedback.getData().getAudio().setDuration(feedback.getData().getDuration());
                        feedback.getData().getAudio().setType(feedback.getData().getType());
                        if (TextUtils.isEmpty(feedback.getData().getAudio().getDentryId())) {
                            feedback.getData().getAudio().setDentryId(feedback.getData().getContent());
                        } else {
                            if (TextUtils.isEmpty(feedback.getData().getContent())) {
                                feedback.getData().setContent(feedback.getData().getAudio().getDentryId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 当前最前面的Activity类名是否包含className
     */
    public static boolean isForeground(Context pContext, String className) {
        if (pContext == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) pContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single top task. It matches if the top activity's short class name
        // contains the given text. For example, "Main" matches a short name ending in
        // "MainActivity".
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            if (taskInfo.topActivity.getShortClassName().contains(className)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 过滤掉除汉字以外的其他字符
     */
    public static String filterChinese(String content) throws PatternSyntaxException {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(content)) {
            // Removes every character outside U+4E00 to U+9FA5. For example, "ab中文1" becomes "中文".
            String regEx = "[^\\u4e00-\\u9fa5]";    //过滤非中文
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(content);
            content = m.replaceAll("");//过滤除汉字以外的其他字符
        }
        return content;
    }

    /**
     * 正则表达判断是否中文
     *
     * @param str
     */
    public static boolean isChineseByREG(String str) {
        if (str == null) {
            return false;
        }
        // The pattern is anchored and uses "*", so an empty or whitespace-only string returns true
        // after trim, while "中a" returns false.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
        return pattern.matcher(str.trim()).find();
    }

    //判断一个字符串是否都为数字
    public static boolean isNumeric(String str) {
        // matches() with "[0-9]*" also accepts the empty string, so "" counts as numeric.
        Pattern pattern = Pattern.compile(NUM_REGULAR);
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static boolean isNeedSyncBetween(){
        // An unset key loads 0, so the check returns true until a sync time is stored. The gap
        // must be strictly over three days.
        long time = SharedPreferenceHelper.getInstance().loadLongKey(KEY_SYNC_BETWEEN_CONFIG,0);
        long now = System.currentTimeMillis();
        return (now - time) > SYNC_BETWEEN_TIME ;
    }

    private static Handler handler = null;
    public static void runOnUiThread(Runnable r) {
        // The Handler is created lazily on the main Looper and kept in a static field for later
        // posts.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        boolean success = handler.post(r);
        // 投递失败时重建Handler再次投递
        if (!success) {
            // post returns false when the Looper cannot accept the message. The retry result is
            // not checked.
            handler = new Handler(Looper.getMainLooper());
            handler.post(r);
        }
    }

    public static void initSyncTime() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. date2long and getMonthLastDay receive that value, while
        // getDate receives month + 1.
        int month = cal.get(Calendar.MONTH);
        //获取月初第一天时间
        long startTime = TimeUtil.date2long(year, month, 1);
        int dayTemp = TimeUtil.getMonthLastDay(year,month);
        // If the month length cannot be computed, the method returns before any version or window
        // state is written.
        if (dayTemp == -1) {
            return;
        }
        String endTimeDay = TimeUtil.getDate(year,month + 1,dayTemp);
        //获取月末最后一天的结束时间
        long endDayTime = TimeUtil.getDayMaxMillis(endTimeDay);
        long maxVersion ;
        //版本号初始化为1
        if (MaxVerDao.getInstance().queryMaxVersion("t_task") < 1){
            maxVersion  = 1;
        }else{
            maxVersion = getTaskMaxVersionByStartTime(startTime);
        }
        //记录本月第一天的最大版本号
        MaxVerDao.getInstance().updateMaxVersion("t_task", maxVersion);
        TaskVersionTime.getInstance().setEndTime(endDayTime);
        TaskVersionTime.getInstance().setStartTime(startTime);
        TaskVersionTime.getInstance().setMaxVersion(maxVersion);
        TaskVersionTime.getInstance().setDataChange(false);
    }

    /**
     * 本地查找某天最大版本值
     * @param startTime 要取最大版本号的那天00:00分
     * @return
     */
    public static long getTaskMaxVersionByStartTime(long startTime){
        // An empty or null result gives 1. Otherwise the last task's version is used, which is the
        // maximum only if the list is ordered by ascending version.
        long maxVersion = 1;
        List<DailyTask> dailyTaskList = DailyTaskDao.getInstance().queryTasksByStartTime(startTime);
        if (dailyTaskList != null && !dailyTaskList.isEmpty()) {
            int size = dailyTaskList.size();
            maxVersion = dailyTaskList.get(size - 1).getVersion();
        }
        return maxVersion;
    }

    /**
     * 同步当日数据，初始化一些参数
     */
    public static void initSyncCurrentTime() {
        // Same steps as initSyncTime, but the window runs from the first to the last millisecond
        // of today.
        long now = System.currentTimeMillis();
        long todayStartTime = TimeUtil.getFirstMilliSecendOfDay(now);
        long todayEndTime = TimeUtil.getDayMaxMillis(now);
        long maxVersion ;
        if (MaxVerDao.getInstance().queryMaxVersion("t_task") < 1){
            maxVersion  = 1;
        }else{
            maxVersion = getTaskMaxVersionByStartTime(todayStartTime);
        }
        MaxVerDao.getInstance().updateMaxVersion("t_task", maxVersion);
        TaskVersionTime.getInstance().setEndTime(todayEndTime);
        TaskVersionTime.getInstance().setStartTime(todayStartTime);
        TaskVersionTime.getInstance().setMaxVersion(maxVersion);
        TaskVersionTime.getInstance().setDataChange(false);
    }

    /**
     * 检查当前机型是否为小米手机
     *
     * @return true：小米手机，false：非小米手机
     */
   public static boolean isMIUI() {
        // The comparison ignores case, so any capitalisation of the manufacturer name matches. A
        // null manufacturer returns false.
        String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }
}
