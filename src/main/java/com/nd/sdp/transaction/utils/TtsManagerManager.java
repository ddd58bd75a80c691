/*
 * Wraps a shared text-to-speech engine so that a tap on a speaker icon starts or stops reading
 * text aloud. register sets up the engine once, using configured credentials and a gif loader.
 * startSpeck and stopSpeck track which ImageView is currently playing. The engine's start and stop
 * callbacks are moved to the main thread through CompositeSubscription, where they swap that view
 * between an animated gif and the static voice icon. destroy releases the engine and clears the
 * pending subscriptions, after which register can set it up again.
 */
package com.nd.sdp.transaction.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.nd.app.factory.yawy.R;
import com.nd.pptshell.ai.tts.TtsManager;
import com.nd.sdp.transaction.ui.widget.AiStreamUriLoader;
import com.nd.smartcan.commons.util.logger.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TtsManagerManager implements TtsManager.Callback {

    private static final String Tag = "TtsManagerManager";

    /**
     * volatile lets the double-checked locking in instance() publish a fully built object to other
     * threads.
     */
    private static volatile TtsManagerManager mInstance;
    /**
     * Set only after the engine's init returns without throwing, and cleared by destroy; it gates
     * both register and startSpeck.
     */
    private boolean mIsInit = false;
    private Context mContext;
    /**
     * The icon whose text is being spoken, or null when nothing plays; startSpeck compares against
     * it to decide between toggling off and switching views.
     */
    private ImageView mView;
    private StreamStringLoader mStreamStringLoader;
    /**
     * Holds the main-thread hops made in onStart and onStop so destroy can cancel any that have
     * not yet run.
     */
    private CompositeSubscription mCompositeDisposable = new CompositeSubscription();

    /**
     * Fallback values passed to getComProperty, and reused when it returns null.
     */
    public static final String PROPERTY_KEY_TTS_DEFAULT_APP_ID = "YOUR_TTS_APP_ID";
    public static final String PROPERTY_KEY_TTS_DEFAULT_APP_KEY = "YOUR_TTS_APP_KEY";
    public static final String PROPERTY_KEY_TTS_DEFAULT_APP_SECRE_KEY = "YOUR_TTS_SECRET_KEY";


    private TtsManagerManager() {
    }

    /**
     * Checks once without a lock for speed and again inside the lock so two threads racing on
     * first use still create only one instance.
     */
    public static TtsManagerManager instance() {
        if (mInstance == null) {
            synchronized (TtsManagerManager.class) {
                if (mInstance == null) {
                    mInstance = new TtsManagerManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 初始化tts
     *
     * @param context
     */
    public void register(Context context) {
        if (context == null) {
            Log.e(Tag, "TtsManagerManager " +
                    "初始化失败：context 不能为空");
            Logger.e(Tag, "TtsManagerManager " +
                    "初始化失败：context 不能为空");
            return;
        }

        // Stored before the mIsInit check, so every call refreshes the context that startSpeck
        // later uses to retry registration.
        mContext = context.getApplicationContext();

        if (mIsInit) {
            Log.d(Tag, "TtsManagerManager 已经初始化过了");
            return;
        }

        try {

            //默认从应用中心配置参数
            String appId = TransactionConfigManager.getInstance().getComProperty("com.nd.sdp.component.transaction-flow", "tts_app_id",
                    PROPERTY_KEY_TTS_DEFAULT_APP_ID);
            String appKey = TransactionConfigManager.getInstance().getComProperty("com.nd.sdp.component.transaction-flow", "tts_app_key",
                    PROPERTY_KEY_TTS_DEFAULT_APP_KEY);
            String appSecreKey = TransactionConfigManager.getInstance().getComProperty("com.nd.sdp.component.transaction-flow", "tts_app_secre_key",
                    PROPERTY_KEY_TTS_DEFAULT_APP_SECRE_KEY);
            // Guards against the config lookup returning null even though a default was supplied.
            if (appId == null) appId = PROPERTY_KEY_TTS_DEFAULT_APP_ID;
            if (appKey == null) appKey = PROPERTY_KEY_TTS_DEFAULT_APP_KEY;
            if (appSecreKey == null) appSecreKey = PROPERTY_KEY_TTS_DEFAULT_APP_SECRE_KEY;

            TtsManager.AppInfo appInfo = new TtsManager.AppInfo();
            appInfo.appId = appId;
            appInfo.appKey = appKey;
            appInfo.secretKey = appSecreKey;

            // Built here so loadGif can read the animation from assets; until register succeeds it
            // stays null and loadGif does nothing.
            AiStreamUriLoader streamUriLoader = new AiStreamUriLoader(mContext);
            mStreamStringLoader = new StreamStringLoader(streamUriLoader);
            //默认是女声
            TtsManager.getInstance().init(mContext, TtsManager.SoundType.Female, appInfo, this);

            // If init throws, this line is skipped and mIsInit stays false, so the next startSpeck
            // calls register again.
            mIsInit = true;

            Log.d(Tag, "TtsManagerManager 初始化成功");
            Logger.d(Tag, "TtsManagerManager 初始化成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Tag, "TtsManagerManager " +
                    "初始化失败：" + e.getMessage());
            Logger.e(Tag, "TtsManagerManager " +
                    "初始化失败：" + e.getMessage());
        }
    }

    /**
     * Tapping the playing view (A then A) only stops it; tapping another (A then B) first restores
     * A's icon, then speaks for B. When not yet initialized, the content is dropped and only a
     * retry of register happens.
     */
    public void startSpeck(ImageView view, String content) {
        if (mIsInit) {
            if (mView != null && mView == view) {
                stopSpeck();

            } else {
                stopSpeck();
                mView = view;
                TtsManager.getInstance().startSpeak(mContext, content);
            }
        } else {
            Log.e(Tag, "TtsManagerManager 尚未初始化");
            Logger.e(Tag, "TtsManagerManager 尚未初始化");
            // If register was never called, mContext is null here and register logs an error and
            // returns.
            register(mContext);
        }
    }

    public void stopSpeck() {
        // Runs before mView is cleared so the previous view's static icon is restored.
        resetLastView();
        TtsManager.getInstance().stopSpeak();
        mView = null;
    }

    /**
     * Stops playback first so the last view's icon is reset while the engine still exists;
     * clearing mIsInit lets register run the full setup again.
     */
    public void destroy() {
        stopSpeck();
        TtsManager.getInstance().destroy();
        onUnsubscribe();
        mIsInit = false;
    }

    private void onUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }


    private void resetLastView() {
        if (mView != null) {
            loadNormal();
        }
    }

    /**
     * 合成的回调
     */
    @Override
    public void onResult(String id, String pathUri) {
        // Synthesis results are only logged; playback state is driven by onStart and onStop.
        Log.d("tts", "onResult:" + id);
    }


    /**
     * 合成的回调,失败
     */
    @Override
    public void onError(String id, String error) {
        Log.d("tts", "onResult:" + id);
    }


    /**
     * 播放开始的回调
     */
    @Override
    public void onStart(String id) {

        // The engine callback may arrive off the main thread, so the icon change is posted to the
        // main thread; loadGif uses whatever mView holds when the post runs.
        mCompositeDisposable.add(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to the static icon if the hop fails.
                        loadNormal();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        loadGif();
                    }
                }));
    }

    /**
     * 播放结束的回调
     */
    @Override
    public void onStop(String id) {
        // Restores the static icon on the main thread for the view that was playing when the event
        // arrived, if mView still holds it, and lets that view go, so that the next tap on it reads again.
        final ImageView stoppedView = mView;
        mCompositeDisposable.add(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restores the static icon on the current mView if the hop fails.
                        loadNormal();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (mView == stoppedView) {
                            loadNormal();
                            mView = null;
                        }
                    }
                }));
    }

    /**
     * Static icon shown when idle, after stop and on failure.
     */
    private void loadNormal() {
        if (mView != null) {
            mView.setImageResource(R.drawable.transaction_voice);
        }
    }

    /**
     * 加载gif
     */
    private void loadGif() {
        // Skips quietly when no view is playing or register never built the loader.
        if (mView != null && mStreamStringLoader != null) {
            // Loads the gif through the custom stream loader, showing the static icon while
            // loading and if loading fails.
            Glide.with(mContext).using(mStreamStringLoader).load("file:///android_asset/transaction_voice_play.gif").asGif().placeholder(R.drawable.transaction_voice).error(R.drawable.transaction_voice).into(mView);
        }
    }
}
