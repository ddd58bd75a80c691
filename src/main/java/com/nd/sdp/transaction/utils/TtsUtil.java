/*
 * Builds spoken text for a daily task, either its title with time range or its numbered steps and
 * checklist items, and hands it to TtsManagerManager for the given icon. Both entry points need a
 * network connection; without one they stop any speech and show a toast.
 */
package com.nd.sdp.transaction.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.social.audiorecorder.util.common.ToastUtils;
import com.nd.app.factory.yawy.R;
import com.nd.sdp.transaction.sdk.bean.CheckContent;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.bean.Feedback;

public class TtsUtil {

    /**
     * Full-width full stop joins the spoken segments, giving the engine a pause between them.
     */
    private static final String mDot = "。";

    public static void playTtsTitle(Context context, ImageView view, DailyTask dailyTask) {
        //语音属性，点击一次播放，再次点击关闭；播放过程中，点击其他语音停止上一个，播放新的语音
        if (CommonUtil.JudgeNetWorkStatus(context)) {
            if (view != null && dailyTask != null) {
                String reminderTime = TimeUtil.getFormatTtsTime(context.getString(R.string.transaction_voice_divide),
                        dailyTask.getStartTime(), dailyTask.getEndTime());

                String titleContent = String.format(context.getString(R.string.transaction_voice_task), dailyTask.getTaskName(), reminderTime);
                // The title sentence, a full stop, then the fixed closing phrase are joined into
                // one utterance.
                String voiceContent = titleContent + mDot + context.getString(R.string.transaction_voice_end);
                TtsManagerManager.instance().startSpeck(view, voiceContent);
            }
        } else {
            //没有网络，停止语音
            TtsManagerManager.instance().stopSpeck();
            ToastUtils.display(context, context.getString(R.string.transaction_network_unavailable));

        }
    }

    public static void playTtsStep(Context context, ImageView view, DailyTask dailyTask) {
        //语音属性，点击一次播放，再次点击关闭；播放过程中，点击其他语音停止上一个，播放新的语音
        if (CommonUtil.JudgeNetWorkStatus(context)) {
            // A task with a null or empty feedback list speaks nothing and leaves any current
            // playback untouched.
            if (view != null && dailyTask != null && dailyTask.getFeedbacks() != null && dailyTask.getFeedbacks().size() > 0) {

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(context.getString(R.string.transaction_voice_task_request));

                for (int position = 0; position < dailyTask.getFeedbacks().size(); position++) {
                    Feedback feedback = dailyTask.getFeedbacks().get(position);
                    if (feedback != null) {
                        if (!TextUtils.isEmpty(feedback.getExecDesc())) {
                            // Numbers are added only when there are several feedbacks: two
                            // descriptions "a" and "b" give "1。a。2。b。", while a single one gives
                            // "a。".
                            if (dailyTask.getFeedbacks().size() > 1) {
                                stringBuilder.append(position + 1).append(mDot).append(feedback.getExecDesc()).append(mDot);
                            } else {
                                stringBuilder.append(feedback.getExecDesc()).append(mDot);
                            }
                        }

                        // Checklist items are read after their feedback's description, each
                        // followed by a full stop; blank items are skipped.
                        if ("checklist".equals(feedback.getType()) && feedback.getChecklist() != null && feedback.getChecklist().size() > 0) {
                            for (CheckContent checkContent : feedback.getChecklist()) {
                                if (checkContent != null && !TextUtils.isEmpty(checkContent.getContent())) {
                                    stringBuilder.append(checkContent.getContent()).append(mDot);
                                }
                            }
                        }
                    }
                }

                String stepContent = stringBuilder.toString();

                // No full stop is added here because each appended segment already ends with one.
                String voiceContent = stepContent + context.getString(R.string.transaction_voice_end);
                TtsManagerManager.instance().startSpeck(view, voiceContent);
            }
        } else {
            //没有网络，停止语音
            TtsManagerManager.instance().stopSpeck();
            ToastUtils.display(context, context.getString(R.string.transaction_network_unavailable));

        }
    }


}
