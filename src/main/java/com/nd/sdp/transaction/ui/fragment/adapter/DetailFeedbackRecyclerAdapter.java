/*
 * Renders a daily task's feedback items as a RecyclerView list: one row per feedback, then a
 * remark row, then a submit row. Each row binds from mDailyTask and writes the user's answers
 * straight back into it, then reports through OnFeedbackChangeListener. Capture actions that
 * finish outside the list (photo, video, scan) first store their row index in a pending field such
 * as mAddPhoto or mScanCode. The host later passes the result to setPhoto, setNewVideoRecord,
 * setScanCode or setScanString, which read that index and reset it to -1. Playback and downloads
 * go through MultiAudioPlayerHelper and MultiDownloadHelper, whose callbacks update the one
 * visible row or fall back to a full refresh; getItemCount is 0 until setDailyTask supplies a
 * task.
 */
package com.nd.sdp.transaction.ui.fragment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.common.widget.player.AudioRecordPlayerConfig;
import com.nd.android.common.widget.player.PlayerCallBack;
import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.social.audiorecorder.bean.AudioInfo;
import com.nd.android.social.audiorecorder.view.AudioRecordDialog;
import com.nd.android.social.mediaRecorder.MediaRecorderFactory;
import com.nd.android.social.mediaRecorder.bean.VideoInfo;
import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.transaction.spotcheck.ui.view.activity.TaskAcceptanceActivity;
import com.nd.sdp.transaction.sdk.bean.Attachment;
import com.nd.sdp.transaction.sdk.bean.CheckContent;
import com.nd.sdp.transaction.sdk.bean.DailyTask;
import com.nd.sdp.transaction.sdk.enumConst.ApproveState;
import com.nd.sdp.transaction.sdk.bean.Feedback;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.cloudoffice.trans.library.bean.StandardImgUrls;
import com.nd.sdp.transaction.sdk.bean.TaskLocation;
import com.nd.sdp.transaction.sdk.bean.TaskLog;
import com.nd.cloudoffice.trans.library.bean.VideosSetting;
import com.nd.sdp.transaction.ui.activity.BigImgActivity;
import com.nd.sdp.transaction.ui.presenter.impl.MainFragmentPresenterImpl;
import com.nd.sdp.transaction.ui.widget.RichTextFeedbackView;
import com.nd.sdp.transaction.ui.widget.cloudAtlas.EventAspect;
import com.nd.sdp.transaction.utils.CommonUtil;
import com.nd.sdp.transaction.utils.CsUtil;
import com.nd.sdp.transaction.utils.FileUtil;
import com.nd.cloudoffice.trans.library.utils.ImageUtil;
import com.nd.cloudoffice.trans.library.utils.MultiAudioPlayerHelper;
import com.nd.sdp.transaction.utils.MultiDownloadHelper;
import com.nd.sdp.transaction.utils.TriggerEventInstance;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Implements RichTextFeedbackView.OnRichTextListener so each rich-text row can report content,
 * file and focus changes back here by row position. Those callbacks update the matching Feedback
 * in mDailyTask and then notify the host listener, the same path the built-in holders use.
 */
public class DetailFeedbackRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RichTextFeedbackView.OnRichTextListener {

    private static final String TAG = DetailFeedbackRecyclerAdapter.class.getName();

    /**
     * View types returned by getItemViewType. Feedback rows map from the feedback's type string:
     * check, checklist, inputText, takePhoto, takePhoto2, audio, video, video2, scanCode and
     * richText. TYPE_REMARK and TYPE_SUBMIT are the two trailing rows, and an unrecognised type
     * string also falls to TYPE_SUBMIT, so it renders and binds as a second submit row.
     */
    private static final int TYPE_CHECK = 0;
    private static final int TYPE_INPUT_TEXT = 1;
    private static final int TYPE_TAKE_PHOTO = 2;
    private static final int TYPE_AUDIO = 3;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_SCAN = 5;
    private static final int TYPE_SUBMIT = 6;
    private static final int TYPE_RICH = 7;
    private static final int TYPE_VIDEO_LIST = 8;
    private static final int TYPE_TAKE_PHOTO_LIST = 9;
    private static final int TYPE_CHECK_LIST = 10;
    private static final int TYPE_REMARK = 11;
    /**
     * When true, the revoke button on a submitted task is made INVISIBLE instead of VISIBLE, so it
     * keeps its place in the layout; changed through setHideRevoke.
     */
    private boolean isHideRevoke;
    /**
     * Set by setDailyTask. When true it turns off editing for an otherwise editable task, and in
     * the submit row it ties the complete button's enabled state to mIsEnabled for every task
     * state except 1.
     */
    private boolean isNeedLearn;
    /**
     * The task every row binds from and writes into. Holders change its Feedback objects and
     * remark in place and pass this same instance to every listener callback, so the host sees
     * each edit on the object it already holds.
     */
    private DailyTask mDailyTask;

    private Activity mActivity;
    /**
     * Used to find the live view holder for one position so a single row can be updated without a
     * full rebind; findViewHolderForAdapterPosition returns null for rows that are not laid out,
     * and callers then either do nothing or fall back to notifyDataSetChanged.
     */
    private RecyclerView mRecyclerView;
    /**
     * Shared by the audio, video and video-list rows. It plays or stops files for a given row
     * position and reports start, stop and completion through the listener installed in the
     * constructor, which drives notifyPlayingStatus.
     */
    private MultiAudioPlayerHelper mAudioPlayerHelper;
    /**
     * Downloads remote media by dentry id into the audio file directory passed in the constructor,
     * reporting start, progress, error and completion per row position.
     */
    private MultiDownloadHelper mMultiDownloadHelper;
    private boolean mIsCheckState = true;

    private OnFeedbackChangeListener mOnFeedbackChangeListener;
    private boolean mIsAudit;
    private boolean mIsAdmin;
    /**
     * Master edit switch. setDailyTask turns it off for checkers, auditors and admins, for a
     * sent-back task viewed by someone other than its executor, and when learning is needed. Each
     * editable widget additionally requires task state 0, so both must hold before anything can be
     * changed.
     */
    private boolean mIsEnabled = true;
    /**
     * Rebinds all rows so the submit row picks up the new revoke visibility.
     */
    public void setHideRevoke(boolean hideRevoke) {
        isHideRevoke = hideRevoke;
        notifyDataSetChanged();
    }

    /**
     * Once a checker has completed the check, the submit row hides both the complete button and
     * the audit menu; the rebind applies that at once.
     */
    public void setCheckComplete(boolean checkComplete) {
        mIsCheckComplete = checkComplete;
        notifyDataSetChanged();
    }


    private boolean mIsCheckComplete;
    /**
     * Pending target indices. Each holds the feedback position whose capture was started and is
     * waiting for a result, or -1 for none. The result setters read them, write into that feedback
     * and reset them to -1 so a late or repeated result cannot land on a stale row. mInput is
     * never reset; it records the last text row bound or edited for refreshInputText, and
     * mVideoListRecord is also set on every bind of a multi-video row.
     */
    private int mScanCode = -1;
    private int mAddPhoto = -1;
    private int mInput = -1;
    private  int mAddPhotoList = -1;
    private int mAudioRecord = -1;
    private int mVideoRecord = -1;
    private int mVideoListRecord = -1;
    /**
     * Set when a sent-back task is opened by a non-checker who is not its executor. The submit row
     * checks it last and forces the complete button disabled, whatever label and state the earlier
     * branches chose.
     */
    private boolean isSpecialEnale = false;

    /**
     * Delivers a captured photo to the row that asked for it. The plain photo row in mAddPhoto is
     * checked first and wins when both are pending; otherwise the standard-photo row in
     * mAddPhotoList is used. If the chosen index is out of range or the feedback type no longer
     * matches, the photo is not stored, though the list is still refreshed.
     */
    public void setPhoto(ImageInfo photo) {
        if(mAddPhoto != -1 && mDailyTask!= null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > mAddPhoto){
            Feedback feedback = mDailyTask.getFeedbacks().get(mAddPhoto);
            // A plain photo row simply appends; any photo at all marks the feedback complete
            // (state 1), and the listener is asked to upload.
            if (feedback.getType().equals("takePhoto")) {
                if(feedback.getData() == null){
                    feedback.setData(new Attachment());
                }

                if(feedback.getData().getUrls() == null){
                    feedback.getData().setUrls(new ArrayList<ImageInfo>());
                }

                feedback.getData().getUrls().add(photo);
                feedback.setState(1);
                if(mOnFeedbackChangeListener != null){
                    mOnFeedbackChangeListener.onUploadListener(mDailyTask);
                }
            }
            // Cleared even when the type did not match, so the next result cannot reuse this
            // index.
            mAddPhoto = -1;

        }else if(mAddPhotoList != -1 && mDailyTask!= null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > mAddPhotoList){
            Feedback feedback = mDailyTask.getFeedbacks().get(mAddPhotoList);
            if (feedback.getType().equals("takePhoto2")) {
                if(feedback.getData() == null){
                    feedback.setData(new Attachment());
                }

                if(feedback.getData().getUrls() == null){
                    feedback.getData().setUrls(new ArrayList<ImageInfo>());
                }
                // itemSize1 is how many answer slots the feedback holds now; itemSize below is how
                // many standard reference images the row defines. Answers are kept index-aligned
                // with the standard images, one slot per image.
                int itemSize1 = feedback.getData().getUrls().size();

                int itemSize;
                if(feedback.getStandardImgUrls() == null){
                    feedback.setStandardImgUrls(new ArrayList<StandardImgUrls>());
                }
                itemSize = feedback.getStandardImgUrls().size();

                // mStandardAddIndex is the slot the user tapped. Only slots inside the standard
                // list are filled. An existing slot is overwritten field by field so later slots
                // do not shift; a missing one is reached by padding with empty ImageInfo entries
                // and inserting the photo. Example: 4 standards, 1 stored answer, slot 3: two
                // blanks go in at 1 and 2, the photo lands at 3, and the list size becomes 4.
                if(mStandardAddIndex < itemSize ){
                    if(mStandardAddIndex < itemSize1){
                        ImageInfo item = feedback.getData().getUrls().get(mStandardAddIndex);
                        if(item != null){
                            item.setDentryId(photo.getDentryId());
                            item.setLocalPath(photo.getLocalPath());
                            item.setUrl(photo.getUrl());
                            item.setTime(photo.getTime());
                            item.setLocation(photo.getLocation());
                            item.setZip(photo.isZip());
                            // Each filled answer carries the URL of the standard image at the same
                            // index, so the answer keeps a reference to the image it is meant to
                            // match.
                            item.setStandardImgUrl(feedback.getStandardImgUrls().get(mStandardAddIndex).getStandardImgUrl());
                        }
                    }else{
                        if(mStandardAddIndex > itemSize1){
                            int itemSize2 = mStandardAddIndex - itemSize1;
                            List<ImageInfo> tempList = new ArrayList<>();
                            for (int i = 0; i < itemSize2; i++) {
                                ImageInfo info = new ImageInfo();
                                tempList.add(info);
                            }
                            feedback.getData().getUrls().addAll(tempList);
                        }
                        photo.setStandardImgUrl(feedback.getStandardImgUrls().get(mStandardAddIndex).getStandardImgUrl());
                        // When mStandardAddIndex equals the current size no padding happens and
                        // this add appends at the end.
                        feedback.getData().getUrls().add(mStandardAddIndex, photo);
                    }

                }




                // The row is complete only when there is exactly one answer per standard image and
                // each answer has a local path or a URL. In the example above the two padded
                // blanks have neither, so the state stays 0 until they are filled.
                boolean isAllcomplete = true;
                if(itemSize == feedback.getData().getUrls().size()){
                    for (int i = 0; i < feedback.getData().getUrls().size(); i++) {
                        ImageInfo imageInfoTemp = feedback.getData().getUrls().get(i);
                        if(imageInfoTemp == null){
                            isAllcomplete = false;
                            break;
                        }else{
                            String path = imageInfoTemp.getLocalPath();
                            String url = imageInfoTemp.getUrl();
                            if(TextUtils.isEmpty(path) && TextUtils.isEmpty(url)){
                                isAllcomplete = false;
                                break;
                            }
                        }
                    }
                }else{
                    isAllcomplete = false;
                }

                if(isAllcomplete){
                    feedback.setState(1);
                }else{
                    feedback.setState(0);
                }

                if(mOnFeedbackChangeListener != null){
                    mOnFeedbackChangeListener.onUploadListener(mDailyTask);
                }
            }
            // Reset only in this branch; the plain-photo branch resets mAddPhoto instead, so each
            // pending index is cleared by the branch that consumed it.
            mAddPhotoList = -1;
        }

        // Runs whatever happened above, so the row shows the new photo or its unchanged state
        // either way.
        notifyDataSetChanged();
    }

    /**
     * Slot inside a standard-photo row that is waiting for a photo. Written by that row's add
     * click and read by setPhoto; it is not reset after use, so it always holds the last slot
     * tapped.
     */
    private int mStandardAddIndex = 0;

    /**
     * Stores a recorded video in the row that started recording. A pending single-video row
     * (mVideoRecord) wins over a pending multi-video row (mVideoListRecord); with neither pending,
     * or a mismatched type, nothing is stored and the list is simply refreshed.
     */
    public void setNewVideoRecord(VideoInfo videoInfo) {
        if(mVideoRecord != -1 && mDailyTask!= null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > mVideoRecord){
            Feedback feedback = mDailyTask.getFeedbacks().get(mVideoRecord);

            if (feedback.getType().equals("video")) {
                if(feedback.getData() == null){
                    feedback.setData(new Attachment());
                }

                // Content is read elsewhere as the remote id of an earlier video (the play and
                // replace paths treat it as the dentry id), so it is cleared and the new local
                // recording is the one the row stands for.
                if(feedback.getData().getContent() != null){
                    feedback.getData().setContent(null);
                }


                feedback.getData().setDuration(videoInfo.getVideoDuration());
                feedback.getData().setLocalPath(videoInfo.getVideoFilePath());
                // The file type comes from the recording's path through FileUtil, and falls back
                // to mp4 whenever FileUtil yields null or an empty string.
                if(FileUtil.getFileType(videoInfo.getVideoFilePath()) != null && !FileUtil.getFileType(videoInfo.getVideoFilePath()).isEmpty())
                    feedback.getData().setType(FileUtil.getFileType(videoInfo.getVideoFilePath()));
                else
                    feedback.getData().setType("mp4");
                feedback.setState(1);

                if(feedback.getData().getUrls() == null){
                    feedback.getData().setUrls(new ArrayList<ImageInfo>());
                }
                // A single-video row keeps exactly one thumbnail in urls, replacing any earlier
                // one; VideoViewHolder shows urls[0] as the preview.
                feedback.getData().getUrls().clear();
                ImageInfo info = new ImageInfo();
                // The thumbnail path is passed through ImageUtil.compress and the path it returns
                // is stored as the local path.
                info.setLocalPath( ImageUtil.compress(videoInfo.getVideoThumbImgPath()));
                feedback.getData().getUrls().add(info);

                if(mOnFeedbackChangeListener != null){
                    mOnFeedbackChangeListener.onUploadListener(mDailyTask);
                }
            }
            mVideoRecord = -1;

        }else if(mVideoListRecord != -1 && mDailyTask!= null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > mVideoListRecord){
            Feedback feedback = mDailyTask.getFeedbacks().get(mVideoListRecord);

            // A multi-video row appends instead of replacing: each recording adds one thumbnail
            // ImageInfo to urls and one VideoInfo to videos.
            if (feedback.getType().equals("video2")) {
                if(feedback.getData() == null){
                    feedback.setData(new Attachment());
                }

                if(feedback.getData().getVideos() == null){
                    feedback.getData().setVideos(new ArrayList<com.nd.cloudoffice.trans.library.bean.VideoInfo>());
                }

                if(feedback.getData().getUrls() == null){
                    feedback.getData().setUrls(new ArrayList<ImageInfo>());
                }

                ImageInfo info = new ImageInfo();
                info.setLocalPath(ImageUtil.compress(videoInfo.getVideoThumbImgPath()));
                feedback.getData().getUrls().add(info);


                com.nd.cloudoffice.trans.library.bean.VideoInfo videoInfoTemp = new com.nd.cloudoffice.trans.library.bean.VideoInfo();
                videoInfoTemp.setDentryId(info.getDentryId());
                // A fresh recording has no uploaded thumbnail, so its thumbnail dentry id is
                // empty; the delete handler in VideoListViewHolder matches thumbnails through this
                // field and leaves urls alone while it is empty.
                videoInfoTemp.setThumbnailDentryId("");
                if(FileUtil.getFileType(videoInfo.getVideoFilePath()) != null && !FileUtil.getFileType(videoInfo.getVideoFilePath()).isEmpty())
                videoInfoTemp.setType(FileUtil.getFileType(videoInfo.getVideoFilePath()));
                else
                    videoInfoTemp.setType("mp4");
                // Any recording makes the row complete. The maximum clip count is not checked
                // here; the record button's click handler refuses to start once the maximum is
                // reached.
                feedback.setState(1);

                videoInfoTemp.setDuration(videoInfo.getVideoDuration());
                videoInfoTemp.setLocalPath(videoInfo.getVideoFilePath());
                feedback.getData().getVideos().add(videoInfoTemp);

                if(mOnFeedbackChangeListener != null){
                    mOnFeedbackChangeListener.onUploadListener(mDailyTask);
                }

            }
            mVideoListRecord = -1;

        }
        notifyDataSetChanged();
    }

    /**
     * Applies a scanned location to the row stored in mScanCode. Only a result with a non-empty id
     * sets the place id, the displayed content and state 1. Content joins address and location
     * with a space: address "A" and location "B" give "A B", and an address alone keeps its
     * trailing space. onScanChanged runs whenever the row type matches, even for an empty id.
     */
    public void setScanCode(TaskLocation scanResult) {
        if(mScanCode != -1 && mDailyTask!= null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > mScanCode){
            Feedback feedback = mDailyTask.getFeedbacks().get(mScanCode);
            if (feedback.getType().equals("scanCode")) {
                if(feedback.getData() == null){
                    feedback.setData(new Attachment());
                }
                if (!TextUtils.isEmpty(scanResult.getId())) {
                    feedback.getData().setPlace_id(scanResult.getId());
                    StringBuilder locationAddress = new StringBuilder();
                    if(!TextUtils.isEmpty(scanResult.getAddress())){
                        locationAddress.append(scanResult.getAddress() + " ");
                    }

                    if(!TextUtils.isEmpty(scanResult.getLocation())){
                        locationAddress.append(scanResult.getLocation());
                    }
                    feedback.getData().setContent(locationAddress.toString());
                    feedback.setState(1);
                }
                if(mOnFeedbackChangeListener != null){
                    mOnFeedbackChangeListener.onScanChanged(mDailyTask);
                }
            }
        }
        // Reset whether or not anything was applied, so a stale index is never reused by the next
        // scan.
        mScanCode = -1;
        notifyDataSetChanged();
    }

    /**
     * Same as the one-argument form, but the caller names the row directly, overwriting any
     * pending mScanCode; the index is still reset to -1 afterwards.
     */
    public void setScanCode(TaskLocation scanResult,int position) {
        mScanCode = position;
        if (mScanCode != -1 && mDailyTask != null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > mScanCode) {
            Feedback feedback = mDailyTask.getFeedbacks().get(mScanCode);
            if (feedback.getType().equals("scanCode")) {
                if(feedback.getData() == null){
                    feedback.setData(new Attachment());
                }
                if (!TextUtils.isEmpty(scanResult.getId())) {
                    feedback.getData().setPlace_id(scanResult.getId());
                    StringBuilder locationAddress = new StringBuilder();
                    if(!TextUtils.isEmpty(scanResult.getAddress())){
                        locationAddress.append(scanResult.getAddress() + " ");
                    }

                    if(!TextUtils.isEmpty(scanResult.getLocation())){
                        locationAddress.append(scanResult.getLocation());
                    }

                    feedback.getData().setContent(locationAddress.toString());

                    feedback.setState(1);
                }
                if(mOnFeedbackChangeListener != null){
                    mOnFeedbackChangeListener.onScanChanged(mDailyTask);
                }
            }
        }
        mScanCode = -1;
        notifyDataSetChanged();
    }

    /**
     * Handles a scan that produced plain text instead of a location. Non-empty text becomes the
     * place id and marks the row complete; content is cleared, so ScanViewHolder hides the address
     * area for this row.
     */
    public void setScanString(String result) {
        if(mScanCode != -1 && mDailyTask!= null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > mScanCode){
            Feedback feedback = mDailyTask.getFeedbacks().get(mScanCode);
            if (feedback.getType().equals("scanCode")) {
                if(feedback.getData() == null){
                    feedback.setData(new Attachment());
                }
                if (!TextUtils.isEmpty(result)) {
                    feedback.getData().setContent(null);
                    feedback.getData().setPlace_id(result);
                    feedback.setState(1);
                }

                if(mOnFeedbackChangeListener != null){
                    mOnFeedbackChangeListener.onScanChanged(mDailyTask);
                }
            }
        }
        mScanCode = -1;
        notifyDataSetChanged();
    }

    /**
     * Replaces the bound task and recomputes edit rights. Editing starts off for a checker,
     * auditor or admin. A task log of type 40 marks the task as sent back; viewed by a non-checker
     * who is not its executor, editing goes off and isSpecialEnale locks the submit button.
     * Otherwise an editable task is still turned off when learning is needed. dailyTask is read
     * directly for its log list, so it must not be null.
     */
    public void setDailyTask(DailyTask dailyTask, boolean isAudit, boolean isAdmin, boolean isNeedLearn) {
        mDailyTask = dailyTask;
        mIsAudit = isAudit;
        mIsAdmin = isAdmin;
        this.isNeedLearn = isNeedLearn;
        // && binds tighter than ||, so this reads as (non-null task for a checker) or audit or
        // admin; any of the three turns editing off.
        mIsEnabled = (mDailyTask != null && mDailyTask.isForChecker() || mIsAudit || mIsAdmin)? false:true;
        boolean isRework = false;
        List<TaskLog> logs = dailyTask.getTaskLog();
        if (logs != null)
        {
            for(TaskLog log : logs)
            {
                if (log.getType() == 40)//打回
                {
                    isRework = true;
                    break;
                }

            }
            // The executor id is compared as text, so the current user's numeric id is
            // concatenated into a string first; for example user 1001 is compared as "1001".
            if (!dailyTask.isForChecker() && isRework &&  !mDailyTask.getExecutorId().equals(""+CommonUtil.getCurrentUserId()))
            {
                mIsEnabled = false;
                isSpecialEnale = true;
            }
            else if (mIsEnabled)
            {
                // Only reached when rights were still on, so isNeedLearn can only turn editing
                // off, never back on.
                mIsEnabled = isNeedLearn ? false : true;
            }
            // Rows are refreshed here, and in the branch below when the task has no log list.
            notifyDataSetChanged();
        }
        else
        {
            // Same learning rule for a task without a log list; with no logs there is no sent-back
            // check and isSpecialEnale is left as it was.
            if (mIsEnabled)
            {
                mIsEnabled = isNeedLearn ? false : true;
            }
            notifyDataSetChanged();
        }


    }

    /**
     * Calls clear on both media helpers and then rebinds every row. Audio rows ask
     * mAudioPlayerHelper for their playing state during bind, so the helpers are cleared before
     * the rebind.
     */
    public void refresh() {
        mAudioPlayerHelper.clear();
        mMultiDownloadHelper.clear();
        notifyDataSetChanged();
    }

    /**
     * Forwards an activity result to the rich-text row, found through the "richText" tag that
     * RichViewHolder sets. findViewWithTag returns the first match only, and nothing happens when
     * no such view is attached.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        View item = mRecyclerView.findViewWithTag("richText");
        if(item instanceof RichTextFeedbackView){
            RichTextFeedbackView richTextFeedbackView = (RichTextFeedbackView)item;
            richTextFeedbackView.getActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Updates the play icon of a visible audio row in place: the animated list while playing, the
     * still frame otherwise. Video rows also play through the shared helper, so their events
     * arrive here too; for them, for rows off screen and for position -1, it falls back to
     * notifyDataSetChanged so bindView reapplies the state.
     */
    private void notifyPlayingStatus(int position, boolean playing) {
        if(position != -1 && mRecyclerView != null){
            RecyclerView.ViewHolder item = mRecyclerView.findViewHolderForAdapterPosition(position);
            if(item != null && item instanceof AudioViewHolder){
                AudioViewHolder audioViewHolder = (AudioViewHolder)item;
                if(playing){
                    audioViewHolder.mIvAudioRecordPlay.setBackgroundDrawable(null);
                    audioViewHolder.mIvAudioRecordPlay.setBackgroundResource(R.drawable.transaction_animlist_play_audio);
                    AnimationDrawable anim = (AnimationDrawable) audioViewHolder.mIvAudioRecordPlay.getBackground();
                    anim.start();
                }else{
                    audioViewHolder.mIvAudioRecordPlay.setBackgroundResource(R.drawable.transaction_audio_record_0);
                }

                return;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows download progress on the visible row for position. A progress of -1 means the download
     * ended, by error or completion, and hides the bar; 0 is sent at start and shows an empty bar.
     * A multi-video row hands the value and dentry id to its inner adapter so it can tell which
     * clip is loading; anything else falls back to a full rebind.
     */
    private void notifyDownloadingStatus(int position, int progress, String url) {
        if(position != -1 && mRecyclerView != null){
            RecyclerView.ViewHolder item = mRecyclerView.findViewHolderForAdapterPosition(position);
            if(item != null && item instanceof AudioViewHolder){
                AudioViewHolder audioViewHolder = (AudioViewHolder)item;
                if(progress == -1){
                    audioViewHolder.mPbAudioDownload.setVisibility(View.GONE);
                }else{
                    audioViewHolder.mPbAudioDownload.setProgress(progress);
                    audioViewHolder.mPbAudioDownload.setVisibility(View.VISIBLE);
                }

                return;
            }else if(item != null && item instanceof VideoViewHolder){
                VideoViewHolder videoViewHolder = (VideoViewHolder)item;
                if(progress == -1){
                    videoViewHolder.mPbVideoDownload.setVisibility(View.GONE);
                }else{
                    videoViewHolder.mPbVideoDownload.setProgress(progress);
                    videoViewHolder.mPbVideoDownload.setVisibility(View.VISIBLE);
                }

                return;
            }else if(item != null && item instanceof VideoListViewHolder){
                VideoListViewHolder videoViewHolder = (VideoListViewHolder)item;
                videoViewHolder.mVideoListAdapter.setProgress(progress,url);

                return;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Exposes the download helper's listener, typed as a DownloadObserver listener, so it can be
     * registered with the download observer; events then reach the rows through the callbacks
     * installed in the constructor.
     */
    public DownloadObserver.OnDownloadLisener getDownloadListener() {
        return mMultiDownloadHelper.getmOnDownloadListener();
    }

    /**
     * Sets up the two shared media helpers. Downloads are stored in the app's audio file directory
     * for audio and video rows alike.
     */
    public DetailFeedbackRecyclerAdapter(@NonNull Activity activity, RecyclerView recyclerView) {
        mActivity = activity;
        mRecyclerView = recyclerView;
        String sAudioDir = FileUtil.getAudioFileDir(mActivity).getAbsolutePath();
        mAudioPlayerHelper = new MultiAudioPlayerHelper(mActivity);
        // Every playback event is routed to notifyPlayingStatus with the row position that was
        // given when playback started.
        mAudioPlayerHelper.setPlayListener(new MultiAudioPlayerHelper.PlayListener() {
            @Override
            public void onStartPlay(int position) {
                notifyPlayingStatus(position, true);
            }

            @Override
            public void onStopPlay(int position) {
                notifyPlayingStatus(position, false);
            }

            @Override
            public void onCompletePlay(int position) {
                notifyPlayingStatus(position, false);
            }
        });
        mMultiDownloadHelper = new MultiDownloadHelper(sAudioDir);
        // Download events map onto one progress value: start sends 0, progress sends the
        // percentage, and both error and completion send -1 to hide the bar.
        mMultiDownloadHelper.setDownloadingListener(new MultiDownloadHelper.IDownloadingListener() {
            @Override
            public void onProgress(int position, String dentryId, int percent, long length) {
                notifyDownloadingStatus(position, percent, dentryId);
            }

            @Override
            public void onError(int position, String dentryId) {
                notifyDownloadingStatus(position, -1, dentryId);
            }

            @Override
            public void onStart(int position, String dentryId) {
                notifyDownloadingStatus(position, 0, dentryId);
            }

            @Override
            public void onComplete(int position, String dentryId) {
                notifyDownloadingStatus(position, -1, dentryId);
            }
        });
    }

    /**
     * TYPE_RICH builds its row view in code; every other type inflates a layout. TYPE_SUBMIT and
     * any unknown view type share the default branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_CHECK:
                View checkView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_checkbox, parent, false);
                holder = new CheckBoxViewHolder(checkView);
                break;
            case TYPE_CHECK_LIST:
                View checkViewList = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_checkbox_list, parent, false);
                holder = new CheckBoxListViewHolder(checkViewList);
                break;
            case TYPE_INPUT_TEXT:
                View inputView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_input_text, parent, false);
                holder = new InputTextViewHolder(inputView);
                break;
            case TYPE_REMARK:
                View remarkView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_remark_text, parent, false);
                holder = new RemarkTextViewHolder(remarkView);
                break;
            case TYPE_TAKE_PHOTO:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_take_photo, parent, false);
                holder = new TakePhotoViewHolder(view);
                break;
            case TYPE_TAKE_PHOTO_LIST:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_take_photo_list, parent, false);
                holder = new TakeStandardPhotoViewHolder(view1);
                break;
            case TYPE_RICH:
                RichTextFeedbackView rooView = new RichTextFeedbackView(parent.getContext());

                holder = new RichViewHolder(rooView);
                break;
            case TYPE_AUDIO:
                View audioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_audio, parent, false);
                holder = new AudioViewHolder(audioView);
                break;
            case TYPE_VIDEO:
                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_video, parent, false);
                holder = new VideoViewHolder(videoView);
                break;
            case TYPE_VIDEO_LIST:
                View videoListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_video_list, parent, false);
                holder = new VideoListViewHolder(videoListView);
                break;
            case TYPE_SCAN:
                View scanView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_scan, parent, false);
                holder = new ScanViewHolder(scanView);
                break;
            default:
                View submitView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_view_item_submit, parent, false);
                holder = new SubmitViewHolder(submitView);
                break;
        }
        return holder;
    }

    /**
     * Each holder reads its feedback from mDailyTask by position and sets all of its listeners
     * again, so the listeners always capture the position of the current binding rather than the
     * one the holder was created for.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_CHECK:
                final CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) holder;
                checkBoxViewHolder.bindView(position);
                break;
            case TYPE_CHECK_LIST:
                final CheckBoxListViewHolder checkBoxViewHolder2 = (CheckBoxListViewHolder) holder;
                checkBoxViewHolder2.bindView(position);
                break;
            case TYPE_INPUT_TEXT:
                final InputTextViewHolder inputTextViewHolder = (InputTextViewHolder) holder;
                inputTextViewHolder.bindView(position);
                break;
            case TYPE_REMARK:
                final RemarkTextViewHolder remarkTextViewHolder = (RemarkTextViewHolder) holder;
                remarkTextViewHolder.bindView(position);
                break;
            case TYPE_TAKE_PHOTO:
                final TakePhotoViewHolder takePhotoViewHolder = (TakePhotoViewHolder) holder;
                takePhotoViewHolder.bindView(position);
                break;
            case TYPE_TAKE_PHOTO_LIST:
                final TakeStandardPhotoViewHolder takeStandardPhotoViewHolder = (TakeStandardPhotoViewHolder) holder;
                takeStandardPhotoViewHolder.bindView(position);
                break;
            case TYPE_RICH:
                RichViewHolder richViewHolder = (RichViewHolder) holder;
                richViewHolder.bindView(position);
                break;
            case TYPE_AUDIO:
                final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.bindView(position);
                break;
            case TYPE_VIDEO:
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                videoViewHolder.bindView(position);
                break;
            case TYPE_VIDEO_LIST:
                final VideoListViewHolder videoListViewHolder = (VideoListViewHolder) holder;
                videoListViewHolder.bindView(position);
                break;
            case TYPE_SCAN:
                final ScanViewHolder scanViewHolder = (ScanViewHolder) holder;
                scanViewHolder.bindView(position);
                break;
            default:
                final SubmitViewHolder submitViewHolder = (SubmitViewHolder) holder;
                submitViewHolder.bindView(position);
                break;
        }
    }

    /**
     * Two rows always follow the feedbacks: the remark row and the submit row. Example: 3
     * feedbacks give 5 rows, a task without a feedback list gives 2, and no task gives 0.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (mDailyTask == null) {
            itemCount = 0;
        } else if (mDailyTask.getFeedbacks() == null) {
            itemCount = 2;
        } else {
            itemCount = mDailyTask.getFeedbacks().size() + 2;
        }
        return itemCount;
    }

    /**
     * Positions 0 to n-1 are feedback rows, n is the remark row and n+1 the submit row. Without a
     * feedback list the two extra rows come out the other way round: position 0 is submit and
     * position 1 is remark.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (null == mDailyTask || null == mDailyTask.getFeedbacks()) {
            if (1 == position) {
                viewType = TYPE_REMARK;
            } else {
                viewType = TYPE_SUBMIT;
            }
        } else if (position == mDailyTask.getFeedbacks().size()) {
            viewType = TYPE_REMARK;
        } else if (position == mDailyTask.getFeedbacks().size() + 1) {
            viewType = TYPE_SUBMIT;
        } else {
            // Type strings are matched exactly and case-sensitively; an unmatched string renders
            // as a submit row.
            if (mDailyTask.getFeedbacks().get(position).getType().equals("check")) {
                viewType = TYPE_CHECK;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("checklist")) {
                viewType = TYPE_CHECK_LIST;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("inputText")) {
                viewType = TYPE_INPUT_TEXT;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("takePhoto")) {
                viewType = TYPE_TAKE_PHOTO;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("takePhoto2")) {
                viewType = TYPE_TAKE_PHOTO_LIST;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("audio")) {
                viewType = TYPE_AUDIO;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("video")) {
                viewType = TYPE_VIDEO;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("video2")) {
                viewType = TYPE_VIDEO_LIST;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("scanCode")) {
                viewType = TYPE_SCAN;
            } else if (mDailyTask.getFeedbacks().get(position).getType().equals("richText")) {
                viewType = TYPE_RICH;
            } else {
                viewType = TYPE_SUBMIT;
            }
        }
        return viewType;
    }

    /**
     * Single checkbox feedback; the box shows checked for any non-zero state.
     */
    private class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCheckTitle;
        CheckBox mCbCheck;

        CheckBoxViewHolder(View itemView) {
            super(itemView);
            mTvCheckTitle = (TextView) itemView.findViewById(R.id.tv_check_title);
            mCbCheck = (CheckBox) itemView.findViewById(R.id.cb_check);
        }

        public void bindView(final int position) {
            // Titles are numbered from 1, so position 0 shows "1." before the description; the
            // other feedback rows use the same numbering.
            mTvCheckTitle.setText((position + 1) + "." + mDailyTask.getFeedbacks().get(position).getExecDesc());
            // Editable only while editing is allowed and the task is still open (state 0); the
            // same pair of conditions gates the input widgets of every row.
            mCbCheck.setEnabled(mIsEnabled && mDailyTask.getState() == 0);
            mCbCheck.setChecked(mDailyTask.getFeedbacks().get(position).getState() != 0);
            mCbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the stored state disagrees with the new check mark. State 0
                    // with the box now checked gives true != false, so state becomes 1; state 1
                    // with the box now unchecked gives false != true, so state becomes 0. A click
                    // that leaves them in agreement changes nothing and notifies no one.
                    boolean isState = mDailyTask.getFeedbacks().get(position).getType().equals("check")
                            && (mDailyTask.getFeedbacks().get(position).getState() == 0) != (!((CheckBox) v).isChecked());
                    if (isState) {
                        mDailyTask.getFeedbacks().get(position).setState(!((CheckBox) v).isChecked() ? 0 : 1);
                        EventAspect.triggerEvent("TFC_task_detail_do_check_feedback", "执行check反馈");
                        if (mOnFeedbackChangeListener != null) {
                            mOnFeedbackChangeListener.onChanged(mDailyTask);
                        }
                    }

                }
            });
        }
    }

    /**
     * Checklist feedback shown through a nested CheckListAdapter; the feedback is complete only
     * when every answer item is checked.
     */
    private class CheckBoxListViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCheckTitle;
        RecyclerView mRvChecks;

        CheckListAdapter mCheckListAdapter;


        CheckBoxListViewHolder(View itemView) {
            super(itemView);
            mTvCheckTitle = (TextView) itemView.findViewById(R.id.tv_check_title);
            mRvChecks = (RecyclerView) itemView.findViewById(R.id.rv_checks);
        }

        public void bindView(final int position) {
            int pos = position + 1;
            // The title is a 1-based position from a format string followed by the description, or
            // by a default label when the description is empty or the literal text "null".
            String format = mActivity.getResources().getString(R.string.transaction_feedback_checklist_position);
            String resDesc = mActivity.getResources().getString(R.string.transaction_feedback_check);
            if (mDailyTask != null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > 0) {
                String desc = mDailyTask.getFeedbacks().get(position).getExecDesc();
                if (!TextUtils.isEmpty(desc) && !"null".equals(desc)) {
                    resDesc = desc;
                }
            }
            format = String.format(format, pos);
            String formTitle = format + resDesc;


            mTvCheckTitle.setText(formTitle);

            mRvChecks.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            // A new inner adapter is made on every bind with the current edit flags and this row's
            // position, so a recycled holder never keeps another row's list.
            mCheckListAdapter = new CheckListAdapter(mActivity, mIsEnabled, mIsAudit, mIsAdmin, position, mDailyTask);
            mRvChecks.setAdapter(mCheckListAdapter);
            mCheckListAdapter.setOnItemClickListener(new CheckListAdapter.OnItemClickListener() {
                // Runs after the inner adapter changes an item and recomputes completeness from
                // the stored answers.
                @Override
                public void onItemClick(int clickPosition) {
                    Feedback feedback = mDailyTask.getFeedbacks().get(position);
                    if (feedback.getType().equals("checklist")) {
                        boolean isCheckAll = true;
                        if(feedback.getData() == null){
                            feedback.setData(new Attachment());
                        }
                        if(feedback.getData().getChecklist() == null){
                            feedback.getData().setChecklist(new ArrayList<CheckContent>());
                        }
                        // An empty answer list in data is seeded from the template checklist,
                        // copying each item's content and checked flag. CheckListAdapter has
                        // already made the answer list by the time a tap gets here.
                        if((feedback.getData()== null || feedback.getData().getChecklist() == null || feedback.getData().getChecklist().size() == 0) && feedback.getChecklist() != null && feedback.getChecklist().size() > 0){
                            for (int i = 0; i < feedback.getChecklist().size(); i++) {
                                CheckContent checkContent1 = new CheckContent();
                                checkContent1.setContent(feedback.getChecklist().get(i).getContent());
                                checkContent1.setChecked(feedback.getChecklist().get(i).isChecked());
                                feedback.getData().getChecklist().add(checkContent1);
                            }
                        }
                        // With an empty answer list the loop checks nothing and isCheckAll stays
                        // true, so such a feedback is marked complete.
                        if(feedback.getData() != null && feedback.getData().getChecklist() != null && feedback.getData().getChecklist().size() > 0){

                                for (int i = 0; i < feedback.getData().getChecklist().size(); i++) {
                                    CheckContent checkContent = feedback.getData().getChecklist().get(i);
                                    if (!checkContent.isChecked()) {
                                        isCheckAll = false;
                                        break;
                                    }
                                }

                        }
                        feedback.setState(isCheckAll ? 1 : 0);
                        EventAspect.triggerEvent("TFC_task_detail_do_check_feedback", "执行check反馈");

                        if(mOnFeedbackChangeListener != null){
                            mOnFeedbackChangeListener.onChanged(mDailyTask);
                        }
                    }
                }
            });
            // The inner list shows the saved answers when they exist, otherwise the template
            // checklist.
            if(mDailyTask.getFeedbacks().get(position) != null && mDailyTask.getFeedbacks().get(position).getData() != null && mDailyTask.getFeedbacks().get(position).getData().getChecklist() != null){
                List<CheckContent> checklist = mDailyTask.getFeedbacks().get(position).getData().getChecklist();
                mCheckListAdapter.setData(checklist);
            }else if (mDailyTask.getFeedbacks().get(position).getChecklist() != null) {
                List<CheckContent> checklist = mDailyTask.getFeedbacks().get(position).getChecklist();
                mCheckListAdapter.setData(checklist);

            }
        }
    }

    /**
     * Free-text feedback that is saved when the field loses focus.
     */
    private class InputTextViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlInput;
        TextView mTvTextTitle;
        EditText mEtText;
        /**
         * Keeps a recycled holder from adding one more global layout listener on every rebind.
         */
        boolean mLayoutListenerAdded;

        InputTextViewHolder(View itemView) {
            super(itemView);
            mLlInput = (LinearLayout) itemView.findViewById(R.id.ll_text);
            mTvTextTitle = (TextView) itemView.findViewById(R.id.tv_text_title);
            mEtText = (EditText) itemView.findViewById(R.id.et_text);
        }

        public void bindView(final int position) {


            // A layout listener is added on the first bind only. When the visible window frame reaches
            // within 200 px of the root view's height, as when the soft keyboard closes, the field
            // loses focus and the save-on-blur below runs.
            if (!mLayoutListenerAdded) {
            mLayoutListenerAdded = true;
            mLlInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    //获取当前界面可视部分
                    mLlInput.getWindowVisibleDisplayFrame(r);
                    int screenHeight = mLlInput.getRootView().getHeight();

                    // How much of the root view lies below the visible frame; for example root
                    // height 1920 and frame bottom 1900 give 20, which is at most 200, so the
                    // field blurs.
                    int heightDifference = screenHeight - r.bottom;
                    if (heightDifference <= 200) {
                        mEtText.clearFocus();
                    }
                }
            });
            }
            // The text is always set from the stored content or to empty, so a recycled field
            // never shows another row's text.
            mTvTextTitle.setText((position + 1) + "." + mDailyTask.getFeedbacks().get(position).getExecDesc());

            mEtText.setEnabled(mIsEnabled && mDailyTask.getState() == 0);
            if (mDailyTask.getFeedbacks().get(position).getData() != null && !TextUtils.isEmpty(mDailyTask.getFeedbacks().get(position).getData().getContent())) {
                mEtText.setText(mDailyTask.getFeedbacks().get(position).getData().getContent());
            } else {
                mEtText.setText("");
            }

            // Recorded for refreshInputText, which rebinds this row; with several text rows it
            // holds the last one bound or edited.
            mInput = position;
            // Returning false leaves the touch to normal handling.
            mLlInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            mEtText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        Feedback feedback = mDailyTask.getFeedbacks().get(position);
                        if (feedback.getType().equals("inputText")) {
                            if(feedback.getData() == null){
                                feedback.setData(new Attachment());
                            }
                            // Saves only when the text really changed, with null and empty
                            // counting as equal. Stored null with an empty field is no change;
                            // stored "a" with an empty field saves and sets state 0; stored "a"
                            // with "b" saves and sets state 1.
                            if ((!TextUtils.isEmpty(feedback.getData().getContent()) || !TextUtils.isEmpty(mEtText.getText().toString())) && (TextUtils.isEmpty(feedback.getData().getContent()) || TextUtils.isEmpty(mEtText.getText().toString()) || (feedback.getData().getContent().compareTo(mEtText.getText().toString()) != 0))) {
                                EventAspect.triggerEvent("TFC_task_detail_do_text_feedback","执行文本反馈");
                                feedback.getData().setContent(mEtText.getText().toString());
                            if(!TextUtils.isEmpty(feedback.getData().getContent())){
                                feedback.setState(1);
                            }else{
                                feedback.setState(0);
                            }
                            mInput = position;
                            if (mOnFeedbackChangeListener != null) {
                                mOnFeedbackChangeListener.onChanged(mDailyTask);
                            }
                        }
                    }
                }
                }
            });
        }
    }


    /**
     * Edits the task's remark, not a feedback, so it never changes a feedback state or the result
     * of checkValidInput.
     */
    private class RemarkTextViewHolder extends RecyclerView.ViewHolder {
        EditText mEtText;

        RemarkTextViewHolder(View itemView) {
            super(itemView);
            mEtText = (EditText) itemView.findViewById(R.id.et_remark);
        }

        public void bindView(final int position) {

            // Uses the same enable rule as the feedback rows, so the remark is read-only once
            // editing is off or the task is no longer open.
            mEtText.setEnabled(mIsEnabled && mDailyTask.getState() == 0);
            if (mDailyTask != null && !TextUtils.isEmpty(mDailyTask.getRemark())) {
                mEtText.setText(mDailyTask.getRemark());
            } else {
                mEtText.setText("");
            }

            mEtText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Same change test as the text rows: null and empty count as equal, and
                        // any other difference saves and notifies.
                        if ((!TextUtils.isEmpty(mDailyTask.getRemark()) || !TextUtils.isEmpty(mEtText.getText().toString())) && (TextUtils.isEmpty(mDailyTask.getRemark()) || TextUtils.isEmpty(mEtText.getText().toString()) || (mDailyTask.getRemark().compareTo(mEtText.getText().toString()) != 0))) {
                            EventAspect.triggerEvent("TFC_task_detail_do_text_feedback","执行文本反馈");
                            mDailyTask.setRemark(mEtText.getText().toString());
                            if (mOnFeedbackChangeListener != null) {
                                mOnFeedbackChangeListener.onChanged(mDailyTask);
                            }
                        }
                    }
                }
            });
            // The back key saves the remark while the field has focus, without the change test.
            // The key action is not checked, so this runs for both the down and the up event;
            // returning false lets the back key keep its normal effect.
            mEtText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (mEtText.isFocused() && keyCode == KeyEvent.KEYCODE_BACK) {
                        EventAspect.triggerEvent("TFC_task_detail_do_text_feedback","执行文本反馈");
                        mDailyTask.setRemark(mEtText.getText().toString());
                        if (mOnFeedbackChangeListener != null) {
                            mOnFeedbackChangeListener.onChanged(mDailyTask);
                        }

                    }
                    return false;
                }
            });
        }
    }

    /**
     * Hosts a RichTextFeedbackView that edits text, images, audio and video for one richText
     * feedback and reports back through this adapter's OnRichTextListener methods by position.
     */
    private class RichViewHolder extends RecyclerView.ViewHolder {
        private RichTextFeedbackView mRichView;

        public RichViewHolder(RichTextFeedbackView itemView) {
            super(itemView);
            mRichView = itemView;
        }

        public RichTextFeedbackView getRichView(){
            return mRichView;
        }

        public void bindView(final int position) {
            if (mDailyTask != null) {
                List<Feedback> infoList = mDailyTask.getFeedbacks();

                if (infoList != null) {
                    // Only the richText feedback at this row's position is bound into this view.
                    // The position set on the view is that row position, which is also the index
                    // of the feedback that was bound.
                    Feedback feedback = infoList.get(position);
                    if ("richText".equals(feedback.getType())) {
                        if (feedback.getData() == null) {
                            feedback.setData(new Attachment());
                        }

                        Attachment attachment = feedback.getData();

                        // The view is editable while the task is open and getIsException is not 1;
                        // mIsEnabled is not part of this check.
                        mRichView.bindData(feedback.getExecDesc(), attachment.getContent(), attachment.getUrls(),
                                attachment.getVideo(), attachment.getAudio(), mDailyTask.getState() == 0 && mDailyTask.getIsException()!= 1);

                        mRichView.setOnRichTextListener(DetailFeedbackRecyclerAdapter.this);
                        // The tag lets setActivityResult find this view through the RecyclerView.
                        mRichView.setTag("richText");
                        mRichView.setPosition(position);
                    }
                }
            }
        }
    }

    /**
     * Single-video feedback: a record button, a thumbnail preview with a play button, a download
     * progress bar and long-press delete.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTakeVideoTitle;
        ImageView mIvVideoRecordPlay;
        ImageView mIvVideoBg;
        ImageView mIvVideoRecord;
        RelativeLayout mRlVideoRecordPlay;

        ProgressBar mPbVideoDownload;


        VideoViewHolder(View itemView) {
            super(itemView);
            mTvTakeVideoTitle = (TextView) itemView.findViewById(R.id.tv_take_video_title);
            mIvVideoRecordPlay = (ImageView) itemView.findViewById(R.id.iv_video_record_play);
            mIvVideoBg = (ImageView) itemView.findViewById(R.id.iv_video_bg);
            mIvVideoRecord = (ImageView) itemView.findViewById(R.id.iv_video_record);
            mRlVideoRecordPlay = (RelativeLayout) itemView.findViewById(R.id.rl_video_record_play);
            mPbVideoDownload = (ProgressBar) itemView.findViewById(R.id.pb_video_download);

        }

        public void bindView(final int position) {
            mTvTakeVideoTitle.setText((position + 1) + "." + mDailyTask.getFeedbacks().get(position).getExecDesc());
            // The record button is both disabled and hidden unless editing is allowed and the task
            // is open.
            mIvVideoRecord.setEnabled(mIsEnabled && mDailyTask.getState() == 0);
            if (mIsEnabled && mDailyTask.getState() == 0) {
                mIvVideoRecord.setVisibility(View.VISIBLE);
            } else {
                mIvVideoRecord.setVisibility(View.GONE);
            }

            // Cleared first so a recycled holder does not keep the previous row's thumbnail when
            // this row has none or while the new one loads.
            mIvVideoBg.setImageDrawable(null);
            // The preview area shows when the recording exists on disk or content holds a remote
            // id, and stays hidden otherwise. Either way the thumbnail is urls[0], decoded from
            // its local file at a reduced sample size or loaded from its URL after
            // CsUtil.convertCsHostUrl rewrites it.
            if(mDailyTask.getFeedbacks().get(position).getData() != null && FileUtil.isFileExists(mDailyTask.getFeedbacks().get(position).getData().getLocalPath())){
                mRlVideoRecordPlay.setVisibility(View.VISIBLE);
                if(mDailyTask.getFeedbacks().get(position).getData().getUrls() != null && mDailyTask.getFeedbacks().get(position).getData().getUrls().size() > 0){
                    ImageInfo infoTemp = mDailyTask.getFeedbacks().get(position).getData().getUrls().get(0);
                    String url = infoTemp.getUrl();
                    String localPath = infoTemp.getLocalPath();
                    if (FileUtil.isFileExists(localPath)) {

                        File drmImageFile = new File(localPath);
                        // getZoomScale picks a power-of-two sample size so the decoded preview
                        // stays under 600 by 400.
                        int zoomScale = getZoomScale(localPath, drmImageFile);
                        BitmapFactory.Options options = new BitmapFactory.Options ();
                        options.inSampleSize = zoomScale;
                        mIvVideoBg.setImageBitmap(BitmapFactory.decodeFile(localPath, options));
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            String convertUrl = CsUtil.convertCsHostUrl(url);
                            ImageUtil.loadFragmentImg(mIvVideoBg.getContext(), convertUrl, mIvVideoBg,160);
                        }
                    }
                }
            }else if(mDailyTask.getFeedbacks().get(position).getData() != null && !TextUtils.isEmpty(mDailyTask.getFeedbacks().get(position).getData().getContent())){
                mRlVideoRecordPlay.setVisibility(View.VISIBLE);
                if(mDailyTask.getFeedbacks().get(position).getData().getUrls() != null && mDailyTask.getFeedbacks().get(position).getData().getUrls().size() > 0){
                    ImageInfo infoTemp = mDailyTask.getFeedbacks().get(position).getData().getUrls().get(0);
                    String url = infoTemp.getUrl();
                    String localPath = infoTemp.getLocalPath();
                    if (FileUtil.isFileExists(localPath)) {

                        File drmImageFile = new File(localPath);
                        int zoomScale = getZoomScale(localPath, drmImageFile);
                        BitmapFactory.Options options = new BitmapFactory.Options ();
                        options.inSampleSize = zoomScale;
                        mIvVideoBg.setImageBitmap(BitmapFactory.decodeFile(localPath, options));
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            String convertUrl = CsUtil.convertCsHostUrl(url);
                            ImageUtil.loadFragmentImg(mIvVideoBg.getContext(), convertUrl, mIvVideoBg,160);
                        }
                    }
                }
            }else{
                mRlVideoRecordPlay.setVisibility(View.GONE);
            }


            mIvVideoRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A recording exists when its local file is present or content holds a remote
                    // id; replacing it asks for confirmation first, and cancelling keeps the
                    // current video.
                    boolean isExistVideoRecord = false;
                    Feedback feedback = mDailyTask.getFeedbacks().get(position);
                    if (feedback.getType().equals("video")) {
                        if(feedback.getData() != null){
                            String dentryId = feedback.getData().getContent();
                            String localPath = feedback.getData().getLocalPath();
                            // 判断视频片段是否存在
                            isExistVideoRecord = (FileUtil.isFileExists(localPath) || !TextUtils.isEmpty(dentryId));
                        }
                    }
                    if (isExistVideoRecord) {
                        String title = mActivity.getString(R.string.transaction_feedback_confim_to_replace_video);
                        MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity).content(title)
                                .positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        if (mOnFeedbackChangeListener != null) {
                                            // The pending row is stored only when a listener
                                            // exists to start recording, right before asking it;
                                            // setNewVideoRecord reads it when the result arrives.
                                            mVideoRecord = position;
                                            mOnFeedbackChangeListener.onVideoRecordClick(position);
                                        }
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        materialDialog.show();
                    } else {
                        if (mOnFeedbackChangeListener != null) {
                            mVideoRecord = position;
                            mOnFeedbackChangeListener.onVideoRecordClick(position);
                        }
                    }
                }
            });

            mIvVideoRecordPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storage permission is requested on every tap; playback runs only once it is
                    // granted, otherwise a toast says it is missing.
                    RxPermissions.getInstance(mActivity)
                            .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        try {

                                            EventAspect.triggerEvent("TFC_task_detail_play_video","播放反馈视频");
                                            Feedback feedback = mDailyTask.getFeedbacks().get(position);
                                            String feedbackType = feedback.getType();
                                            if(feedback.getData() != null) {
                                                String dentryId = feedback.getData().getContent();
                                                String localPath = feedback.getData().getLocalPath();

                                                if ("video".equals(feedbackType)) {
                                                    // A local file plays at once. Otherwise a copy
                                                    // already downloaded for the dentry id is played,
                                                    // and only when none exists is a download started;
                                                    // the adapter's completion callback only hides the
                                                    // progress bar, so playback comes from a later tap.
                                                    if (FileUtil.isFileExists(localPath)) {
                                                        mAudioPlayerHelper.playOrStopVideo(mActivity, localPath, position);
                                                        MediaRecorderFactory.playVideo((AppCompatActivity) mActivity, localPath);
                                                    } else if (!TextUtils.isEmpty(dentryId)) {
                                                        if (mAudioPlayerHelper.isAudioExists(dentryId)) {
                                                            mAudioPlayerHelper.playOrStopVideo(mActivity, mAudioPlayerHelper.getAudioFilePath(dentryId), position);
                                                            MediaRecorderFactory.playVideo((AppCompatActivity) mActivity, mAudioPlayerHelper.getAudioFilePath(dentryId));
                                                        } else {
                                                            mMultiDownloadHelper.download(dentryId, mActivity, position);
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(mActivity, R.string.transaction_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                   throwable.printStackTrace();
                                }
                            });
                }
            });

            // One handler serves the play icon and its container. Delete is offered only while the
            // task is open; confirming clears the whole attachment, including thumbnail and remote
            // id, and sets state 0. Returning false leaves the long press unconsumed.
            View.OnLongClickListener onLongClickListenerVideo = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDailyTask.getState() == 0) {
                        MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity).content(R.string.transaction_feedback_confim_to_delete_video)
                                .positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        Feedback feedback = mDailyTask.getFeedbacks().get(position);
                                        if (feedback.getType().equals("video")) {
                                            feedback.setData(null);
                                            feedback.setState(0);
                                            mRlVideoRecordPlay.setVisibility(View.GONE);
                                            if (mOnFeedbackChangeListener != null) {
                                                mOnFeedbackChangeListener.onChanged(mDailyTask);
                                            }
                                        }
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        materialDialog.show();
                    }
                    return false;
                }
            };

            mIvVideoRecordPlay.setOnLongClickListener(onLongClickListenerVideo);
            mRlVideoRecordPlay.setOnLongClickListener(onLongClickListenerVideo);
        }

    }

    /**
     * Multi-video feedback: a horizontal list of clips in a nested VideoListAdapter, a record
     * button limited by the feedback's maximum, and per-clip play and delete.
     */
    private class VideoListViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTakeVideoTitle;
        ImageView mIvVideoRecord;
        RecyclerView mRvVideoRecords;
        VideoListAdapter mVideoListAdapter;

        VideoListViewHolder(View itemView) {
            super(itemView);
            mTvTakeVideoTitle = (TextView) itemView.findViewById(R.id.tv_take_video_title);
            mIvVideoRecord = (ImageView) itemView.findViewById(R.id.iv_video_record);
            mRvVideoRecords = (RecyclerView) itemView.findViewById(R.id.rv_video_record);

        }

        public void bindView(final int position) {
            mTvTakeVideoTitle.setText((position + 1) + "." + mDailyTask.getFeedbacks().get(position).getExecDesc());
            mIvVideoRecord.setEnabled(mIsEnabled && mDailyTask.getState() == 0);
            if (mIsEnabled && mDailyTask.getState() == 0) {
                mIvVideoRecord.setVisibility(View.VISIBLE);
            } else {
                mIvVideoRecord.setVisibility(View.GONE);
            }
            // Binding makes this row the video2 target. With several video2 rows, the last one
            // bound or clicked is the one that setNewVideoRecord uses.
            mVideoListRecord = position;

            // The maximum from the feedback's video settings, or 0 when it has none; handed to the
            // inner adapter.
            int videoMaxcount = 0;

            if(mDailyTask != null && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().get(position) != null){
                VideosSetting videosSetting = mDailyTask.getFeedbacks().get(position).getVideosSetting();
                if(videosSetting != null){
                    videoMaxcount = videosSetting.getMaximum();
                }
            }
            mIvVideoRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Feedback feedback = mDailyTask.getFeedbacks().get(position);
                    String feedbackType = feedback.getType();
                    VideosSetting videosSetting = mDailyTask.getFeedbacks().get(position).getVideosSetting();
                    // Recording is refused with a toast once the stored clips reach the maximum;
                    // with no settings, no data or no clip list the check passes. Example: maximum
                    // 3 with 3 clips stored shows the toast.
                    if (feedback.getData() != null && feedback.getData().getVideos() !=null && videosSetting != null && ("video2".equals(feedbackType) && feedback.getData().getVideos().size() >= videosSetting.getMaximum())) {
                        Toast.makeText(mActivity, R.string.transaction_most_video, Toast.LENGTH_SHORT).show();
                    }else{
                        if (mOnFeedbackChangeListener != null) {
                            mVideoListRecord = position;
                            mOnFeedbackChangeListener.onVideoRecordClick(position);
                        }
                    }


                }
            });
            mRvVideoRecords.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mRvVideoRecords.setNestedScrollingEnabled(true);
            // A new inner adapter on each bind; notifyDownloadingStatus reaches the current one
            // through mVideoListAdapter.
            mVideoListAdapter = new VideoListAdapter(mActivity, mDailyTask, videoMaxcount, position);
            mRvVideoRecords.setAdapter(mVideoListAdapter);
            // A checker viewing a task that is not overdue puts the inner adapter into
            // non-executor mode.
            if (mDailyTask != null && mDailyTask.isForChecker() && mDailyTask.getIsOverdue() == 0) {
                mVideoListAdapter.setExecutor(false);
            }
            final int rowPosition = position;
            mVideoListAdapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
                @Override
                public void onPlayClick(int position, final int index) {


                    RxPermissions.getInstance(mActivity)
                            .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        try {
                                            EventAspect.triggerEvent("TFC_task_detail_play_video","播放反馈视频");
                                            // The feedback is looked up through the outer row
                                            // position, not through this handler's own position
                                            // argument.
                                            Feedback feedback = mDailyTask.getFeedbacks().get(rowPosition);
                                            String feedbackType = feedback.getType();
                                            if(feedback.getData() != null && feedback.getData().getVideos() !=null && "video2".equals(feedbackType)) {
                                                // index comes from the inner adapter and selects the
                                                // clip. A local file plays at once, a downloaded
                                                // copy plays from its path, and otherwise the clip
                                                // is downloaded with progress reported on this row.
                                                String dentryId = feedback.getData().getVideos().get(index).getDentryId();

                                                String localPath = feedback.getData().getVideos().get(index).getLocalPath();

                                                if (FileUtil.isFileExists(localPath)) {
                                                    mAudioPlayerHelper.playOrStopVideo(mActivity, localPath, rowPosition);
                                                    MediaRecorderFactory.playVideo((AppCompatActivity) mActivity, localPath);
                                                } else if (!TextUtils.isEmpty(dentryId)) {
                                                    if (mAudioPlayerHelper.isAudioExists(dentryId)) {
                                                        mAudioPlayerHelper.playOrStopVideo(mActivity, mAudioPlayerHelper.getAudioFilePath(dentryId), rowPosition);
                                                        MediaRecorderFactory.playVideo((AppCompatActivity) mActivity, mAudioPlayerHelper.getAudioFilePath(dentryId));
                                                    } else {

                                                        mMultiDownloadHelper.download(dentryId, mActivity, rowPosition);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(mActivity, R.string.transaction_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                }

                @Override
                public void onChanged() {
                    // Inner-adapter changes are passed on only while the task is open.
                    if (mDailyTask.getState() == 0) {
                        if (mOnFeedbackChangeListener != null) {
                            mVideoListRecord = position;
                            mOnFeedbackChangeListener.onChanged(mDailyTask);
                        }
                    }
                }

                @Override
                public void delete(final int index) {
                    if (mDailyTask.getState() == 0) {
                        MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity).content(R.string.transaction_feedback_confim_to_delete_video)
                                .positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        Feedback feedback = mDailyTask.getFeedbacks().get(position);
                                        if (feedback.getType().equals("video2")) {
                                            if(feedback.getData() != null && feedback.getData().getVideos() != null && feedback.getData().getVideos().size() > 0){

                                                // The clip's thumbnail is found by comparing each
                                                // ImageInfo URL with the clip's thumbnail dentry id,
                                                // and the first match is removed. With an empty
                                                // thumbnail id, or fewer than index + 1 thumbnails,
                                                // urls is left untouched.
                                                String standImgUrl =  feedback.getData().getVideos().get(index).getThumbnailDentryId();
                                                List<ImageInfo> imageInfoList = feedback.getData().getUrls();
                                                if(!TextUtils.isEmpty(standImgUrl) && imageInfoList != null && imageInfoList.size() > 0 && imageInfoList.size() > index){
                                                    for (int i = 0; i < imageInfoList.size(); i++) {
                                                        ImageInfo imageInfo = imageInfoList.get(i);
                                                        if(imageInfo != null){
                                                            String url = imageInfo.getUrl();
                                                            if(!TextUtils.isEmpty(url) && url.equals(standImgUrl)){
                                                                imageInfoList.remove(i);
                                                                break;
                                                            }
                                                        }
                                                    }


                                                }
                                                // Removing the clip decides the state: any clips
                                                // left keep the row complete (1), none sets it to 0.
                                                feedback.getData().getVideos().remove(index);
                                                if(feedback.getData().getVideos().size() > 0){
                                                    feedback.setState(1);
                                                }else{
                                                    feedback.setState(0);
                                                }
                                            }

                                            // A full rebind rebuilds the inner adapter from the
                                            // updated lists.
                                            notifyDataSetChanged();
                                            if (mOnFeedbackChangeListener != null) {
                                                mVideoListRecord = position;
                                                mOnFeedbackChangeListener.onChanged(mDailyTask);
                                            }
                                        }
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        materialDialog.show();
                    }
                }
            });
            // The inner adapter receives the feedback's clip list and thumbnail list; each is
            // skipped when null.
            if (mDailyTask.getFeedbacks().get(position).getData() != null && mDailyTask.getFeedbacks().get(position).getData().getVideos() != null) {
                List<com.nd.cloudoffice.trans.library.bean.VideoInfo> videos = mDailyTask.getFeedbacks().get(position).getData().getVideos();
                mVideoListAdapter.setData(videos);
            }
            if (mDailyTask.getFeedbacks().get(position).getData() != null && mDailyTask.getFeedbacks().get(position).getData().getUrls() != null) {
                List<ImageInfo> imageInfos = mDailyTask.getFeedbacks().get(position).getData().getUrls();
                mVideoListAdapter.setImageInfos(imageInfos);
            }
        }
    }

    /**
     * Scan-code feedback: a scan button and the scanned address.
     */
    private class ScanViewHolder extends RecyclerView.ViewHolder {
        TextView mTvScanQrcodeTitle;
        ImageView mIvQrcode;
        TextView mTvAddress;
        LinearLayout mLlAddress;


        ScanViewHolder(View itemView) {
            super(itemView);
            mTvScanQrcodeTitle = (TextView) itemView.findViewById(R.id.tv_scan_qrcode_title);
            mIvQrcode = (ImageView) itemView.findViewById(R.id.iv_qrcode);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            mLlAddress = (LinearLayout) itemView.findViewById(R.id.ll_address);
        }

        public void bindView(final int position) {
            mTvScanQrcodeTitle.setText((position + 1) + "." + mDailyTask.getFeedbacks().get(position).getExecDesc());
            mIvQrcode.setEnabled(mIsEnabled && mDailyTask.getState() == 0);

            if (mIsEnabled && mDailyTask.getState() == 0) {
                mIvQrcode.setVisibility(View.VISIBLE);
            } else {
                mIvQrcode.setVisibility(View.GONE);
            }
            // The address area shows only when content is non-empty; setScanString clears content,
            // so a text-only scan shows no address.
            if(mDailyTask.getFeedbacks().get(position).getData() != null && !TextUtils.isEmpty(mDailyTask.getFeedbacks().get(position).getData().getContent())){
                mLlAddress.setVisibility(View.VISIBLE);
                mTvAddress.setText(mDailyTask.getFeedbacks().get(position).getData().getContent());
            }else{
                mLlAddress.setVisibility(View.GONE);
            }
            mIvQrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventAspect.triggerEvent("TFC_task_detail_do_scan_feedback", "执行扫一扫反馈");
                    // Records the row before starting the scan so setScanCode or setScanString
                    // know which feedback to write.
                    mScanCode = position;
                    MapScriptable param = new MapScriptable<>();
                    // The scan is started as an app event with shouldHandleResult set to false;
                    // this adapter only records mScanCode, and the result setters consume it
                    // later.
                    param.put("shouldHandleResult", false);
                    TriggerEventInstance.INSTANCE.triggerEvent(mActivity, "qrcode_scan", param);
                }
            });
        }
    }

    /**
     * Audio feedback: record through AudioRecordDialog, play through the shared helper, delete by
     * long press. Recording results arrive in mOnRecordDialogResult and are written to the
     * feedback at mAudioRecord.
     */
    private class AudioViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlAudioRecord;
        LinearLayout mLlAudioRecordPlay;
        LinearLayout mLlAudioRecordClick;
        ProgressBar mPbAudioDownload;
        ImageView mIvAudioRecord;
        TextView mTvAudioDuration;
        ImageView mIvAudioRecordPlay;
        AnimationDrawable mAudioRecordAnimation;
        boolean mIsAudioPlaying;
        TextView mTvTakeAudioRecordTitle;
        AudioRecordDialog mRecordDialog;
        /**
         * Called by the record dialog. The play area and its width are updated on this holder
         * directly, then the feedback at mAudioRecord receives the new audio. A null result
         * changes nothing and leaves mAudioRecord as it was.
         */
        private AudioRecordDialog.IOnRecordDialogResultListener mOnRecordDialogResult = new AudioRecordDialog.IOnRecordDialogResultListener() {
            @Override
            public void onRecordDialogResult(AudioInfo audioInfo) {
                if (audioInfo != null) {

                    mLlAudioRecordPlay.setVisibility(View.VISIBLE);
                    // The duration is divided by 1000 and shown as whole seconds with a trailing
                    // quote mark; for example 12500 shows 12".
                    mTvAudioDuration.setText(String.format("%d\"", (int) Math.floor(audioInfo.getDuration() / 1000)));
                    resetWidgetWidth((int) Math.floor(audioInfo.getDuration() / 1000));
                    if(mAudioRecord != -1 && mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > mAudioRecord){
                        Feedback feedback = mDailyTask.getFeedbacks().get(mAudioRecord);

                        if (feedback.getType().equals("audio")) {
                            if(feedback.getData() == null){
                                feedback.setData(new Attachment());
                            }

                            // Clearing content drops the earlier remote id, so the AudioInfo built
                            // below starts with a null dentry id and the row plays from the new
                            // local path.
                            if(feedback.getData().getContent() != null){
                                feedback.getData().setContent(null);
                            }


                            feedback.getData().setDuration(audioInfo.getDuration());
                            feedback.getData().setLocalPath(audioInfo.getUri());
                            // Recordings from this dialog are always typed amr.
                            feedback.getData().setType("amr");

                            com.nd.sdp.transaction.sdk.bean.AudioInfo audioInfoTemp = new com.nd.sdp.transaction.sdk.bean.AudioInfo();
                            audioInfoTemp.setDentryId(feedback.getData().getContent());
                            audioInfoTemp.setLocalPath(audioInfo.getUri());
                            audioInfoTemp.setDuration(audioInfo.getDuration());
                            audioInfoTemp.setType("amr");
                            feedback.getData().setAudio(audioInfoTemp);
                            feedback.setState(1);
                            EventAspect.triggerEvent("TFC_task_detail_do_audio_feedback","执行音频反馈");
                            if(mOnFeedbackChangeListener != null){
                                mOnFeedbackChangeListener.onUploadListener(mDailyTask);
                            }
                        }
                    }
                    mAudioRecord = -1;
                }
            }
        };

        /**
         * Base width of the play bubble from dimens; resetWidgetWidth adds to it by duration.
         */
        private int mInitWidth;

        AudioViewHolder(View itemView) {
            super(itemView);
            mLlAudioRecord = (LinearLayout) itemView.findViewById(R.id.ll_audio_record);
            mLlAudioRecordPlay = (LinearLayout) itemView.findViewById(R.id.ll_audio_record_play);
            mLlAudioRecordClick = (LinearLayout) itemView.findViewById(R.id.ll_audio_record_click);
            mPbAudioDownload = (ProgressBar) itemView.findViewById(R.id.pb_audio_download);

            mIvAudioRecord = (ImageView) itemView.findViewById(R.id.iv_audio_record);
            mTvAudioDuration = (TextView) itemView.findViewById(R.id.tv_audio_duration);
            mIvAudioRecordPlay = (ImageView) itemView.findViewById(R.id.iv_audio_record_play);
            mAudioRecordAnimation = (AnimationDrawable) mIvAudioRecordPlay.getBackground();
            mTvTakeAudioRecordTitle = (TextView) itemView.findViewById(R.id.tv_take_audio_record_title);

            mInitWidth = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.transaction_audio_init_width);
        }

        /**
         * Same icon switch as notifyPlayingStatus, applied during bind so a rebound row shows
         * whether its clip is playing.
         */
        private void bindPlaying(boolean isPlaying) {
            if (isPlaying) {
                mIvAudioRecordPlay.setBackgroundDrawable(null);
                mIvAudioRecordPlay.setBackgroundResource(R.drawable.transaction_animlist_play_audio);
                AnimationDrawable anim = (AnimationDrawable) mIvAudioRecordPlay.getBackground();
                anim.start();
            } else {
                mIvAudioRecordPlay.setBackgroundResource(R.drawable.transaction_audio_record_0);
            }
        }

        /**
         * The play area shows when the audio exists locally or remotely. The playing check asks
         * the helper with the local path or the dentry id, whichever one identified the clip.
         */
        public void bindView(final int position) {
            mTvTakeAudioRecordTitle.setText((position + 1) + "." + mDailyTask.getFeedbacks().get(position).getExecDesc());
            if (mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().get(position) != null && mDailyTask.getFeedbacks().get(position).getData() != null) {
                com.nd.sdp.transaction.sdk.bean.AudioInfo audioInfo = mDailyTask.getFeedbacks().get(position).getData().getAudio();
                if (audioInfo != null) {
                    long duration = audioInfo.getDuration();
                    String dentryId = audioInfo.getDentryId();
                    String localPath = audioInfo.getLocalPath();
                    // 判断音频片段是否存在
                    if (audioInfo != null && FileUtil.isFileExists(localPath)) {
                        mLlAudioRecordPlay.setVisibility(View.VISIBLE);
                        mTvAudioDuration.setText(String.format("%d\"", (int) Math.floor(duration / 1000)));
                        resetWidgetWidth((int) Math.floor(duration / 1000));
                        bindPlaying(mAudioPlayerHelper.isPlaying(localPath));
                    } else if (audioInfo != null && !TextUtils.isEmpty(dentryId)) {
                        mLlAudioRecordPlay.setVisibility(View.VISIBLE);
                        mTvAudioDuration.setText(String.format("%d\"", (int) Math.floor(duration / 1000)));
                        resetWidgetWidth((int) Math.floor(duration / 1000));
                        bindPlaying(mAudioPlayerHelper.isPlaying(dentryId));
                    } else {
                        mLlAudioRecordPlay.setVisibility(View.GONE);
                    }
                } else {
                    mLlAudioRecordPlay.setVisibility(View.GONE);
                }
            } else {
                mLlAudioRecordPlay.setVisibility(View.GONE);
            }

            // The record button is both disabled and hidden unless editing is allowed and the task
            // is open.
            mIvAudioRecord.setEnabled(mIsEnabled && mDailyTask.getState() == 0);
            if (mIsEnabled && mDailyTask.getState() == 0) {
                mIvAudioRecord.setVisibility(View.VISIBLE);
            } else {
                mIvAudioRecord.setVisibility(View.GONE);
            }

            mIvAudioRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A recording exists when its local file is present or it has a dentry id;
                    // replacing it asks for confirmation first.
                    boolean isExistAudioRecord = false;
                    Feedback feedback = mDailyTask.getFeedbacks().get(position);
                    if(feedback.getData() != null){
                        String feedbackType = feedback.getType();
                        if ("audio".equals(feedbackType) && feedback.getData().getAudio() != null) {
                            com.nd.sdp.transaction.sdk.bean.AudioInfo audioInfo = feedback.getData().getAudio();
                            String dentryId = audioInfo.getDentryId();
                            String localPath = audioInfo.getLocalPath();
                            // 判断音频片段是否存在
                            isExistAudioRecord = (FileUtil.isFileExists(localPath) || !TextUtils.isEmpty(dentryId));
                        }
                    }

                    if (isExistAudioRecord) {
                        String title = mActivity.getString(R.string.transaction_feedback_confim_to_replace_audio);
                        MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity).content(title)
                                .positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // The pending row is stored just before the dialog opens;
                                        // the dialog's result listener reads it and resets it to
                                        // -1.
                                        mAudioRecord = position;
                                        performClickVoice();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        materialDialog.show();
                    } else {
                        mAudioRecord = position;
                        performClickVoice();
                    }
                }
            });


            mIvAudioRecordPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxPermissions.getInstance(mActivity)
                            .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        try {

                                            EventAspect.triggerEvent("TFC_task_detail_play_audio","播放反馈音频");
                                            Feedback feedback = mDailyTask.getFeedbacks().get(position);
                                            if(feedback.getData() != null && feedback.getData().getAudio() != null) {
                                                com.nd.sdp.transaction.sdk.bean.AudioInfo audioInfo = feedback.getData().getAudio();
                                                String feedbackType = feedback.getType();
                                                String dentryId = audioInfo.getDentryId();
                                                if ("audio".equals(feedbackType)) {
                                                    String localPath = audioInfo.getLocalPath();
                                                    // A local file plays at once through the helper;
                                                    // otherwise a copy already downloaded for the dentry
                                                    // id is played, or a download starts with progress
                                                    // on this row.
                                                    if (!TextUtils.isEmpty(localPath) && FileUtil.isFileExists(localPath)) {
                                                        // 该id所对应的文件已存在，直接播放  url/dentryId
                                                        mAudioPlayerHelper.playOrStopAudio(mActivity, localPath, position);
                                                    } else if (!TextUtils.isEmpty(dentryId)) {
                                                        // 该id所对应的文件可能已下载未完成，或者理应从服务器下载
                                                        if (mAudioPlayerHelper.isAudioExists(dentryId)) {
                                                            mAudioPlayerHelper.playOrStopAudio(mActivity, mAudioPlayerHelper.getAudioFilePath(dentryId), position);
                                                        } else {
                                                            mMultiDownloadHelper.download(dentryId, mActivity, position);
                                                        }

                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(mActivity, R.string.transaction_picker_no_external_storage_permission, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                }
            });
            // One handler serves the play icon and the bubble. Delete is offered only while the
            // task is open; confirming clears the whole attachment and sets state 0. Returning
            // false leaves the long press unconsumed.
            View.OnLongClickListener onLongClickListenerAudio = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mDailyTask.getState() == 0) {
                        MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity).content(R.string.transaction_feedback_confim_to_delete_audio)
                                .positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        Feedback feedback = mDailyTask.getFeedbacks().get(position);
                                        String feedbackType = feedback.getType();
                                        if ("audio".equals(feedbackType)) {
                                            feedback.setData(null);
                                            feedback.setState(0);
                                            mLlAudioRecordPlay.setVisibility(View.GONE);
                                            if (mOnFeedbackChangeListener != null) {
                                                mOnFeedbackChangeListener.onChanged(mDailyTask);
                                            }
                                        }
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        materialDialog.show();
                    }
                    return false;
                }
            };

            mIvAudioRecordPlay.setOnLongClickListener(onLongClickListenerAudio);
            mLlAudioRecordClick.setOnLongClickListener(onLongClickListenerAudio);


        }

        /**
         * The dialog is created once per holder and reused; its maximum duration of 180 is set at
         * creation.
         */
        private void performClickVoice() {

            if (mRecordDialog == null) {
                mRecordDialog = new AudioRecordDialog(mActivity);
                mRecordDialog.setOnRecordDialogResultListener(mOnRecordDialogResult);
                mRecordDialog.setMaxAudioDuration(180);
            }

            mRecordDialog.show(null);
        }


        /**
         * The bubble grows 2 px per second; a 30-second clip makes it 60 px wider than mInitWidth.
         */
        private void resetWidgetWidth(int second) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlAudioRecordClick.getLayoutParams();
            layoutParams.width = mInitWidth + second * 2;
            mLlAudioRecordClick.setLayoutParams(layoutParams);
        }

        private void playAudio(String localPath) {
            if (!new File(localPath).exists()) {
                Toast.makeText(mActivity, R.string.transaction_audio_recore_file_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }

            if (mIsAudioPlaying) {
                AudioRecordPlayer.INSTANCE.stop();
            } else {
                AudioRecordPlayerConfig mConfig = new AudioRecordPlayerConfig.Builder().setAudioRecordPlayerCallback(
                        new PlayerCallBack() {
                            @Override
                            public void onPlayerPause() {
                                mAudioRecordAnimation.selectDrawable(0);
                                mAudioRecordAnimation.stop();
                                mIsAudioPlaying = false;
                            }

                            @Override
                            public void onPlayerStart() {
                                mAudioRecordAnimation.start();
                                mIsAudioPlaying = true;
                            }

                            @Override
                            public void onPlayerStop() {
                                mAudioRecordAnimation.selectDrawable(0);
                                mAudioRecordAnimation.stop();
                                mIsAudioPlaying = false;
                            }

                            @Override
                            public void onPlayModeChange() {
                            }

                            @Override
                            public void onPlayerCompletion() {
                                mAudioRecordAnimation.selectDrawable(0);
                                mAudioRecordAnimation.stop();
                                mIsAudioPlaying = false;
                            }
                        }).build();

                AudioRecordPlayer.INSTANCE.playVoice(mActivity, localPath, mConfig);
            }
        }

    }

    /**
     * Standard-photo feedback: one answer slot per standard reference image, shown in a horizontal
     * list by DetailStandardPhotoRecyclerAdapter.
     */
    private class TakeStandardPhotoViewHolder extends RecyclerView.ViewHolder {
        DetailStandardPhotoRecyclerAdapter mDetailStandardPhotoRecyclerAdapter;
        TextView mTvTakePhotoTitle;
        EditText mEtText;
        RecyclerView mRvPhotos;

        TakeStandardPhotoViewHolder(View itemView) {
            super(itemView);
            mTvTakePhotoTitle = (TextView) itemView.findViewById(R.id.tv_take_photo_title);
            mEtText = (EditText) itemView.findViewById(R.id.et_text);
            mRvPhotos = (RecyclerView) itemView.findViewById(R.id.rv_photos);
        }

        public void bindView(final int position) {
            mTvTakePhotoTitle.setText((position + 1) + "." + mDailyTask.getFeedbacks().get(position).getExecDesc());
            mRvPhotos.setHasFixedSize(true);
            mRvPhotos.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mRvPhotos.setNestedScrollingEnabled(true);
            mDetailStandardPhotoRecyclerAdapter = new DetailStandardPhotoRecyclerAdapter(mActivity, mDailyTask);
            int itemSize = 0;
            if(mDailyTask != null && mDailyTask.isForChecker() && mDailyTask.getIsOverdue() == 0){
                mDetailStandardPhotoRecyclerAdapter.setExecutor(false);
            }
            // With saved answers the inner adapter gets them. With none but standard images
            // defined, it gets one empty ImageInfo per standard image so every slot is listed;
            // these placeholders are not stored in the feedback.
            if(mDailyTask.getFeedbacks().get(position).getStandardImgUrls() != null && !mDailyTask.getFeedbacks().get(position).getStandardImgUrls().isEmpty()){
                mDetailStandardPhotoRecyclerAdapter.setStandardImgList((ArrayList)mDailyTask.getFeedbacks().get(position).getStandardImgUrls());
                itemSize = mDailyTask.getFeedbacks().get(position).getStandardImgUrls().size();
            }
            if(mDailyTask.getFeedbacks().get(position).getData() != null && mDailyTask.getFeedbacks().get(position).getData().getUrls() != null && !mDailyTask.getFeedbacks().get(position).getData().getUrls().isEmpty()){
                mDetailStandardPhotoRecyclerAdapter.setItems(mDailyTask.getFeedbacks().get(position).getData().getUrls());
            }else if(itemSize > 0){
                List<ImageInfo> imageInfoList = new ArrayList<>();

                for (int i = 0; i < itemSize; i++) {
                    ImageInfo info = new ImageInfo();
                    imageInfoList.add(info);
                }
                mDetailStandardPhotoRecyclerAdapter.setItems(new ArrayList<ImageInfo>(imageInfoList));
            }

            mDetailStandardPhotoRecyclerAdapter.setOnItemViewClickListener(new DetailStandardPhotoRecyclerAdapter.OnItemViewClickListener() {


                @Override
                public void onAddPhotoClick(int index) {
                    // The tapped slot is remembered for setPhoto, which fills exactly that slot.
                    mStandardAddIndex = index;
                    if (mOnFeedbackChangeListener != null) {
                        mAddPhotoList = position;
                        mOnFeedbackChangeListener.onAddPhotoClick(position);
                    }
                }


                @Override
                public void onBigStandardImgClick(int index) {
                    // Builds a viewer list from the standard images' URLs and opens BigImgActivity
                    // at the tapped index.
                    List<StandardImgUrls> standardImgUrlses = mDetailStandardPhotoRecyclerAdapter.getStandardImgList();

                    if(standardImgUrlses != null && standardImgUrlses.size() > 0){
                        int itemSize = standardImgUrlses.size();
                        List<ImageInfo> imgs = new ArrayList<>();
                        for (int i = 0; i < itemSize; i++) {
                            ImageInfo imageInfo = new ImageInfo();
                            String url = standardImgUrlses.get(i).getStandardImgUrl();
                            imageInfo.setUrl(url);
                            imgs.add(imageInfo);
                        }
                        EventAspect.triggerEvent("TFC_task_detail_show_feedback_photo", "查看反馈照片");
                        Intent intent = new Intent(mActivity, BigImgActivity.class);
                        intent.putParcelableArrayListExtra("img", (ArrayList) imgs);
                        intent.putExtra("index", index);
                        mActivity.startActivity(intent);
                    }
                }

                @Override
                public void onBigImgClick(int index) {
                    EventAspect.triggerEvent("TFC_task_detail_show_feedback_photo", "查看反馈照片");
                    Intent intent = new Intent(mActivity, BigImgActivity.class);
                    intent.putParcelableArrayListExtra("img", mDetailStandardPhotoRecyclerAdapter.getItems());
                    intent.putExtra("index", index);
                    mActivity.startActivity(intent);
                }

                @Override
                public void delete(final int index) {
                    MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity).content(R.string.transaction_feedback_confim_to_delete_photo)
                            .positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // The slot is emptied instead of removed: a blank ImageInfo
                                    // carrying that slot's standard image URL goes back at the
                                    // same index, keeping answers aligned with the standard list.
                                    // State drops to 0 since a slot is now empty.
                                    mDetailStandardPhotoRecyclerAdapter.remove(index);
                                    Feedback feedback = mDailyTask.getFeedbacks().get(position);
                                    if (feedback.getType().equals("takePhoto2")) {
                                        if(feedback.getData() != null){
                                            if(index < feedback.getData().getUrls().size()){
                                                feedback.getData().getUrls().remove(index);
                                                ImageInfo imageInfoTemp = new ImageInfo();
                                                if(feedback.getStandardImgUrls() != null && feedback.getStandardImgUrls().size() > index){
                                                    imageInfoTemp.setStandardImgUrl(feedback.getStandardImgUrls().get(index).getStandardImgUrl());
                                                }
                                                feedback.getData().getUrls().add(index, imageInfoTemp);
                                            }

                                            feedback.setState(0);
                                            // Lets refreshStandardDeleteBtn find and rebind this
                                            // row.
                                            mAddPhotoList = position;
                                            notifyDataSetChanged();
                                            if(mOnFeedbackChangeListener != null){
                                                mOnFeedbackChangeListener.onChanged(mDailyTask);
                                            }
                                        }
                                    }
                                }

                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).build();
                    materialDialog.show();
                }
            });
            mRvPhotos.setAdapter(mDetailStandardPhotoRecyclerAdapter);
            mDetailStandardPhotoRecyclerAdapter.setEnabled(mIsEnabled && mDailyTask.getState() == 0);

        }
    }


    /**
     * Free photo feedback in a three-column grid; setPhoto appends photos and delete removes them.
     */
    private class TakePhotoViewHolder extends RecyclerView.ViewHolder {
        TransactionDetailPhotoRecyclerAdapter mTransactionDetailPhotoRecyclerAdapter;
        TextView mTvTakePhotoTitle;
        EditText mEtText;
        RecyclerView mRvPhotos;

        TakePhotoViewHolder(View itemView) {
            super(itemView);
            mTvTakePhotoTitle = (TextView) itemView.findViewById(R.id.tv_take_photo_title);
            mEtText = (EditText) itemView.findViewById(R.id.et_text);
            mRvPhotos = (RecyclerView) itemView.findViewById(R.id.rv_photos);
        }

        public void bindView(final int position) {
            mTvTakePhotoTitle.setText((position + 1) + "." + mDailyTask.getFeedbacks().get(position).getExecDesc());
            mRvPhotos.setHasFixedSize(true);
            GridLayoutManager LayoutManager = new GridLayoutManager(mActivity, 3);
            mRvPhotos.setLayoutManager(LayoutManager);
            mRvPhotos.setNestedScrollingEnabled(false);
            mTransactionDetailPhotoRecyclerAdapter = new TransactionDetailPhotoRecyclerAdapter(mActivity);
            if(mDailyTask.getFeedbacks().get(position).getData() != null && mDailyTask.getFeedbacks().get(position).getData().getUrls() != null && !mDailyTask.getFeedbacks().get(position).getData().getUrls().isEmpty()){
                mTransactionDetailPhotoRecyclerAdapter.setItems(mDailyTask.getFeedbacks().get(position).getData().getUrls());
            }
            mTransactionDetailPhotoRecyclerAdapter.setOnItemViewClickListener(new TransactionDetailPhotoRecyclerAdapter.OnItemViewClickListener() {


                @Override
                public void onAddPhotoClick() {
                    if (mOnFeedbackChangeListener != null) {
                        mAddPhoto = position;
                        mOnFeedbackChangeListener.onAddPhotoClick(position);
                    }
                }

                @Override
                public void onBigImgClick(int index) {
                    EventAspect.triggerEvent("TFC_task_detail_show_feedback_photo", "查看反馈照片");
                    Intent intent = new Intent(mActivity, BigImgActivity.class);
                    intent.putParcelableArrayListExtra("img", mTransactionDetailPhotoRecyclerAdapter.getItems());
                    intent.putExtra("index", index);
                    mActivity.startActivity(intent);
                }

                @Override
                public void delete(final int index) {
                    MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity).content(R.string.transaction_feedback_confim_to_delete_photo)
                            .positiveText(android.R.string.ok).negativeText(android.R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    mTransactionDetailPhotoRecyclerAdapter.remove(index);
                                    Feedback feedback = mDailyTask.getFeedbacks().get(position);
                                    if (feedback.getType().equals("takePhoto")) {
                                        if(feedback.getData() != null){
                                            if(index < feedback.getData().getUrls().size()){
                                                feedback.getData().getUrls().remove(index);
                                            }

                                            // State follows the remaining count: any photos left
                                            // keep the row complete, none sets it to 0.
                                            if(!feedback.getData().getUrls().isEmpty()){
                                                feedback.setState(1);
                                            }else{
                                                feedback.setState(0);
                                            }

                                            if(mOnFeedbackChangeListener != null){
                                                mOnFeedbackChangeListener.onChanged(mDailyTask);
                                            }
                                        }
                                    }
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).build();
                    materialDialog.show();
                }
            });
            mRvPhotos.setAdapter(mTransactionDetailPhotoRecyclerAdapter);
            mTransactionDetailPhotoRecyclerAdapter.setEnabled(mIsEnabled && mDailyTask.getState() == 0);

        }
    }

    /**
     * The last row: complete, revoke, acceptance or claim button, or an audit menu, chosen from
     * the task state and the viewer's role.
     */
    private class SubmitViewHolder extends RecyclerView.ViewHolder {
        Button mBtComplete;
        LinearLayout mLlAuditMenu;
        TextView mTvFail;
        TextView mTvPass;

        SubmitViewHolder(View itemView) {
            super(itemView);
            mBtComplete = (Button) itemView.findViewById(R.id.bt_complete);
            mLlAuditMenu = (LinearLayout) itemView.findViewById(R.id.ll_audit_menu);
            mTvFail = (TextView) itemView.findViewById(R.id.tv_fail);
            mTvPass = (TextView) itemView.findViewById(R.id.tv_pass);
            // The pass and fail listeners read mDailyTask only when clicked, so setting them once
            // in the constructor still acts on the current task.
            mTvPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFeedbackChangeListener != null) {
                        mOnFeedbackChangeListener.onAuditPass(mDailyTask);
                    }
                }
            });
            mTvFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnFeedbackChangeListener != null) {
                        mOnFeedbackChangeListener.onAuditFail(mDailyTask);
                    }
                }
            });
        }

        public void bindView(final int position) {
            if (mDailyTask == null) {
                mBtComplete.setVisibility(View.GONE);
                mLlAuditMenu.setVisibility(View.GONE);
            } else {
                mBtComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A checker opens the acceptance page with the task serialized to JSON;
                        // CommonUtil.isFastClick filters repeated taps.
                        if (mDailyTask.isForChecker()) {
                            if (!CommonUtil.isFastClick()) {
                                String dailyTask = JSON.toJSONString(mDailyTask);
                                EventAspect.triggerEvent("tfc_task_score_enter_task_check_page","进入任务检查页面");
                                TaskAcceptanceActivity.start(mActivity, "这个参数用来区分构造方法", dailyTask, false,false);
                            }
                        } else {
                            if (mOnFeedbackChangeListener != null) {
                                // A customized task without a transaction id is submitted as
                                // complete: every feedback with state 0 is set to 1 first.
                                if(mDailyTask.isCustomized() && TextUtils.isEmpty(mDailyTask.getTransactionId()) && mDailyTask.getFeedbacks() != null){
                                    for (Feedback feedback : mDailyTask.getFeedbacks()) {
                                        if(feedback.getState() == 0){
                                            feedback.setState(1);
                                        }
                                    }
                                }
                                EventAspect.triggerEvent("TFC_task_detail_finish_task", "完成任务");
                                // Overdue and open goes to onSubmitClick with the overdue flag;
                                // done and not overdue goes to onRevoke; state -1, or state 5 on a
                                // work shift, goes to onTakeUnclaimedTask; anything else is a
                                // normal submit.
                                if (mDailyTask.getIsOverdue() == 1 && mDailyTask.getState() == 0 && !mDailyTask.isForChecker()) {
                                    mOnFeedbackChangeListener.onSubmitClick(mDailyTask, true);
                                } else if (mDailyTask.getState() == 1 && !mDailyTask.isForChecker() && mDailyTask.getIsOverdue() != 1) {
                                    mOnFeedbackChangeListener.onRevoke(mDailyTask);
                                } else if (mDailyTask.getState() == -1  || (mDailyTask.getState() == 5 && mDailyTask.getWorkShift())) {

                                    mOnFeedbackChangeListener.onTakeUnclaimedTask(mDailyTask);
                                } else {
                                    mOnFeedbackChangeListener.onSubmitClick(mDailyTask, false);
                                }
                            }
                        }
                    }
                });
                // The button's role follows the task: hidden once a checker has completed the
                // check, acceptance for a checker on a done task that is not overdue and not yet
                // checked, and complete for an open task.
                // The workload auditor passes or fails an application waiting for approval.
                if (mIsAudit && mDailyTask.getApproveState() == ApproveState.WAIT_APPROVE) {
                    // Audit wins over every other branch: the button is hidden and the pass and
                    // fail menu shows.
                    mBtComplete.setVisibility(View.GONE);
                    mLlAuditMenu.setVisibility(View.VISIBLE);
                } else if(mDailyTask.isForChecker() && mIsCheckComplete){
                    mBtComplete.setVisibility(View.GONE);
                    mLlAuditMenu.setVisibility(View.GONE);
                }else if (mDailyTask.isForChecker()&&mDailyTask.getIsOverdue()!=1&& mDailyTask.getState() == 1 &&  !MainFragmentPresenterImpl.isChecked(mDailyTask)) {
                    mBtComplete.setText(R.string.transaction_task_acceptance);
                    if(mDailyTask.getState() == 1){
                        mBtComplete.setEnabled(true);
                    }
                    mBtComplete.setVisibility(View.VISIBLE);
                    mLlAuditMenu.setVisibility(View.GONE);
                }else if (mDailyTask.getState() == 0) {
                    // Complete is enabled when every feedback is done, or always for a customized
                    // task without a transaction id.
                    boolean isEnabled = checkValidInput();
                    mBtComplete.setText(R.string.transaction_feedback_complete_task);
                    mBtComplete.setEnabled(isEnabled || mDailyTask.isCustomized() && TextUtils.isEmpty(mDailyTask.getTransactionId()));
                    mBtComplete.setVisibility(View.VISIBLE);
                    mLlAuditMenu.setVisibility(View.GONE);
                }else if(mDailyTask.getState() == 1 && !mDailyTask.isForChecker() && mDailyTask.getIsOverdue() != 1 && mDailyTask.getIsException() != 1){
                    mBtComplete.setText(R.string.transaction_revoke);
                    mLlAuditMenu.setVisibility(View.GONE);
                    if (isHideRevoke){
                        // INVISIBLE keeps the button's space in the layout.
                        mBtComplete.setVisibility(View.INVISIBLE);
                    }else {
                        mBtComplete.setVisibility(View.VISIBLE);
                    }
                    // Revoke is allowed only while System.currentTimeMillis is before the task's
                    // end time.
                    mBtComplete.setEnabled(System.currentTimeMillis() < mDailyTask.getEndTime());
                }
                else if(mDailyTask.getState() == -1  || (mDailyTask.getState() == 5 && mDailyTask.getWorkShift())){
                    mBtComplete.setText(R.string.transaction_feedback_unclaimed_task);
                    mBtComplete.setVisibility(View.VISIBLE);
                    mLlAuditMenu.setVisibility(View.GONE);
                }
                else {
                    mBtComplete.setVisibility(View.GONE);
                    mLlAuditMenu.setVisibility(View.GONE);
                }
                // These overrides run after the branch above: when learning is needed the button
                // follows mIsEnabled for any state but 1, and the sent-back lock comes last so it
                // always wins.
                if (mDailyTask.getState()!=1 && isNeedLearn)
                {
                    mBtComplete.setEnabled(mIsEnabled);
                }
                if (isSpecialEnale)
                {
                    mBtComplete.setEnabled(false);
                }
            }
        }
    }

    /**
     * True when every feedback has a non-zero state. No task gives false; no feedback list, or an
     * empty one, gives true. Example: states 1, 1, 0 give false.
     */
    private boolean checkValidInput() {
        boolean isValidInput = false;
        if (mDailyTask == null ) {
            isValidInput = false;
            return isValidInput;
        }


        if (mDailyTask.getFeedbacks() != null) {
            boolean isAllcomplete = true;
            for (Feedback feedback : mDailyTask.getFeedbacks()) {
                if(feedback.getState() == 0){
                    isAllcomplete = false;
                    break;
                }

            }
            isValidInput = isAllcomplete;
        } else {
            isValidInput = true;
        }

        return isValidInput;
    }

    /**
     * Callbacks to the hosting screen; each passes the same mDailyTask instance the adapter edits.
     */
    public interface OnFeedbackChangeListener {
        /**
         * After an edit that needs no upload, such as text, check marks or deletions.
         */
        void onChanged(DailyTask dailyTask);

        /**
         * After a scan result is applied to a row.
         */
        void onScanChanged(DailyTask dailyTask);

        void onAuditPass(DailyTask mDailyTask);

        void onTakeUnclaimedTask(DailyTask mDailyTask);

        void onAuditFail(DailyTask mDailyTask);

        /**
         * isOverTime is true only for an overdue task still in state 0.
         */
        void onSubmitClick(DailyTask mDailyTask,boolean isOverTime);

        void onRevoke(DailyTask mDailyTask);

        /**
         * Asks the host to start photo capture for the row at position; the photo comes back
         * through setPhoto.
         */
        void onAddPhotoClick(int position);

        /**
         * After new media is attached, so it can be uploaded.
         */
        void onUploadListener(DailyTask mDailyTask);

        /**
         * Asks the host to start video recording; the result comes back through setNewVideoRecord.
         */
        void onVideoRecordClick(int position);
    }


    public boolean isIsCheckState() {
        return mIsCheckState;
    }

    public void setIsCheckState(boolean isCheckState) {
        this.mIsCheckState = isCheckState;
    }

    /**
     * Reads only the image bounds, then doubles the sample size while the width is at least 600 or
     * the height at least 400 at that size. Example: 1920 by 1080 checks 1920, then 960, then 480
     * by 270 and returns 4. A file that cannot be decoded reports bounds of -1 and returns 1.
     */
    private int getZoomScale(String imgPath, File drmImageFile) {
        final int MAX_WIDTH = 600, MAX_HEIGHT = 400;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, bfo);
        int scaleSize = 1;
        while (bfo.outWidth / scaleSize >= MAX_WIDTH || bfo.outHeight / scaleSize >= MAX_HEIGHT) {
            scaleSize *= 2;
        }
        return scaleSize;
    }

    public void setOnFeedbackChangeListener(OnFeedbackChangeListener mOnFeedbackChangeListener) {
        this.mOnFeedbackChangeListener = mOnFeedbackChangeListener;
    }

    @Override
    public void onTextChange(String key) {
    }

    /**
     * Sets the rich-text feedback's state from hasContent, then rebinds the submit row in place so
     * the complete button reflects it.
     */
    @Override
    public void onContentChangeListener(boolean hasContent, int position) {

        if(mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > position){
            Feedback feedback = mDailyTask.getFeedbacks().get(position);

            if(hasContent){
                feedback.setState(1);
            }else{
                feedback.setState(0);
            }
        }

        // The submit row is the last adapter position; its bindView ignores the position argument.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(getItemCount() - 1);
        if(holder instanceof SubmitViewHolder){
            SubmitViewHolder submitViewHolder = (SubmitViewHolder) holder;
            submitViewHolder.bindView(getItemCount());
        }



    }

    /**
     * Copies the rich view's current audio, images and video into the attachment, marks the
     * feedback complete and asks for an upload. An attachment must already exist;
     * RichViewHolder.bindView creates one.
     */
    @Override
    public void onAddFile(int position) {

        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if(viewHolder instanceof RichViewHolder){
            RichViewHolder richViewHolder = (RichViewHolder)viewHolder;
            RichTextFeedbackView richView = richViewHolder.getRichView();

            if(mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > position){
                Feedback feedback = mDailyTask.getFeedbacks().get(position);
                if(TextUtils.equals("richText", feedback.getType()) && feedback.getData() != null){
                    Attachment attachment = feedback.getData();
                    attachment.setAudio(richView.getAudioInfo());
                    List<ImageInfo> imageInfoList = new ArrayList<>();
                    // The images go into a new ArrayList before being stored.
                    imageInfoList.addAll( richView.getImageInfos());

                    attachment.setUrls(imageInfoList);
                    attachment.setVideo(richView.getVideoInfo());
                    feedback.setState(1);
                }
            }
        }

        if(mOnFeedbackChangeListener != null){
            mOnFeedbackChangeListener.onUploadListener(mDailyTask);
        }

    }

    /**
     * Same copy after a removal, but state follows whether the view still has any content, and the
     * host gets onChanged instead of an upload request.
     */
    @Override
    public void onDeleteFile(int position) {

        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if(viewHolder instanceof RichViewHolder){
            RichViewHolder richViewHolder = (RichViewHolder)viewHolder;
            RichTextFeedbackView richView = richViewHolder.getRichView();

            if(mDailyTask.getFeedbacks() != null && mDailyTask.getFeedbacks().size() > position){
                Feedback feedback = mDailyTask.getFeedbacks().get(position);
                if(TextUtils.equals("richText", feedback.getType()) && feedback.getData() != null){
                    Attachment attachment = feedback.getData();
                    attachment.setAudio(richView.getAudioInfo());
                    attachment.setUrls(richView.getImageInfos());
                    attachment.setVideo(richView.getVideoInfo());
                    if(RichTextFeedbackView.haveContent(richView)){
                        feedback.setState(1);
                    }else{
                        feedback.setState(0);
                    }

                }
            }
        }

        if(mOnFeedbackChangeListener != null){
            mOnFeedbackChangeListener.onChanged(mDailyTask);
        }

    }

    /**
     * Saves the rich-text field on blur using the same change test as the text rows; non-empty
     * text sets state 1, while emptied text leaves the state unchanged here.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus, int position) {
        if (!hasFocus) {
            EditText editText = (EditText)view;

            Feedback feedback = mDailyTask.getFeedbacks().get(position);
            if (feedback.getType().equals("richText")) {
                if(feedback.getData() == null){
                    feedback.setData(new Attachment());
                }
                if ((!TextUtils.isEmpty(feedback.getData().getContent()) || !TextUtils.isEmpty(editText.getText().toString())) && (TextUtils.isEmpty(feedback.getData().getContent()) || TextUtils.isEmpty(editText.getText().toString()) || (feedback.getData().getContent().compareTo(editText.getText().toString()) != 0))) {
                    feedback.getData().setContent(editText.getText().toString());

                    if(!TextUtils.isEmpty(feedback.getData().getContent())){
                        feedback.setState(1);
                    }
                    if (mOnFeedbackChangeListener != null) {
                        mOnFeedbackChangeListener.onChanged(mDailyTask);
                    }
                }
            }
        }
    }

    /**
     * Rebinds only the submit row, and only when it is laid out, to update the button without a
     * full refresh.
     */
    public void refreshSubmitBtn() {
        RecyclerView.ViewHolder submitViewHolder = mRecyclerView.findViewHolderForAdapterPosition(getItemCount() - 1);
        if(submitViewHolder != null && submitViewHolder instanceof SubmitViewHolder){
            SubmitViewHolder item = (SubmitViewHolder) submitViewHolder;
            item.bindView(getItemCount());
        }

    }


    /**
     * Rebinds the text row recorded in mInput, only when that holder is currently laid out.
     */
    public void refreshInputText() {

        RecyclerView.ViewHolder inputViewHolder = mRecyclerView.findViewHolderForAdapterPosition(mInput);
        if(inputViewHolder != null && inputViewHolder instanceof InputTextViewHolder){
            InputTextViewHolder item = (InputTextViewHolder) inputViewHolder;
            item.bindView(mInput);
        }

    }

    /**
     * Rebinds the standard-photo row recorded in mAddPhotoList, only when it is laid out and still
     * that type.
     */
    public void refreshStandardDeleteBtn() {
        RecyclerView.ViewHolder itemViewHolder = mRecyclerView.findViewHolderForAdapterPosition(mAddPhotoList);
        if(itemViewHolder != null && itemViewHolder instanceof TakeStandardPhotoViewHolder){
            TakeStandardPhotoViewHolder takeStandardPhotoViewHolder =(TakeStandardPhotoViewHolder) itemViewHolder;
            takeStandardPhotoViewHolder.bindView(mAddPhotoList);
        }

    }

    /**
     * Rebinds the multi-video row recorded in mVideoListRecord, only when it is laid out and still
     * that type.
     */
    public void refreshVideoListViewHolder() {
        RecyclerView.ViewHolder videoListViewHolder = mRecyclerView.findViewHolderForAdapterPosition(mVideoListRecord);
        if(videoListViewHolder != null && videoListViewHolder instanceof VideoListViewHolder){
            VideoListViewHolder item = (VideoListViewHolder) videoListViewHolder;
            item.bindView(mVideoListRecord);
        }
    }
}
