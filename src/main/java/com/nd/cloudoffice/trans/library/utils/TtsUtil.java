/*
 * Reads a daily task aloud: it builds one sentence from the task name and its formatted start–end
 * time, then adds a closing phrase. With no network it stops any reading and shows a toast
 * instead.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.DailyTask;

public class TtsUtil {

    private static final String mDot = "\u3002";

    /**
     * 朗读任务标题和时间
     * @param activity
     * @param imageView
     * @param dailyTask
     */
    public static void playTtsTitle(Context activity,ImageView imageView,DailyTask dailyTask){
        if(CommonUtil.JudgeNetWorkStatus(activity)){
            // With the network up, a null view or null task does nothing at all.
            if(imageView != null && dailyTask != null){
                String timeTts = TimeUtil.getFormatTtsTime(activity.getString(R.string.trans_library_voice_divide),dailyTask.getStartTime(),dailyTask.getEndTime());
                String ttsContent = String.format(activity.getString(R.string.trans_library_voice_task),dailyTask.getTaskName(),timeTts);
                // mDot joins the task sentence to the closing string. startSpeck then decides
                // whether this tap starts or stops reading.
                TtsManagerManager.instance().startSpeck(imageView,ttsContent+mDot+activity.getString(R.string.trans_library_voice_end));
            }
        }else{
            TtsManagerManager.instance().stopSpeck();
            ToastUtils.display(activity, activity.getString(R.string.trans_library_network_unavailable));
        }
    }


}
