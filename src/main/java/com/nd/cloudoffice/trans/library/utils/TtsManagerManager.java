/*
 * A singleton that drives the text-to-speech engine and shows the play state on one ImageView at a
 * time. register must run first. It reads the app id, key and secret from component config, builds
 * the Glide stream loader for the animated icon, and initialises the engine with this object as
 * its callback. startSpeck and stopSpeck keep mView as the single view being read for, and tapping
 * the same view again toggles reading off. The engine's onStart and onStop callbacks hop to the
 * main thread through Rx to switch mView between the GIF and the static voice icon, and destroy
 * releases the engine and any pending hops.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.nd.app.factory.yawy.R;
import com.nd.pptshell.ai.tts.TtsManager;
import com.nd.smartcan.commons.util.logger.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TtsManagerManager implements TtsManager.Callback {
    private static final String Tag = "TtsManagerManager";


    /**
     * These are the defaults when config has no value. register passes them as the config fallback
     * and applies them again if the lookup still returns null.
     */
    public static final String  PROPERTY_KEY_TTS_DEFAULT_APP_ID = "YOUR_TTS_APP_ID";
    public static final String PROPERTY_KEY_TTS_DEFAULT_APP_KEY = "YOUR_TTS_APP_KEY";
    public static final String PROPERTY_KEY_TTS_DEFAULT_APP_SECRE_KEY = "YOUR_TTS_SECRET_KEY";

    /**
     * This is set only after the engine's init returns without throwing. destroy clears it, so a
     * later register initialises the engine again.
     */
    private boolean mIsInit = false;

    /**
     * This is the view whose icon shows the current reading. It is null when nothing is being read
     * for.
     */
    private ImageView mView;

    private static volatile TtsManagerManager mInstance;

    private Context mContext;

    private StreamStringLoader mStreamStringLoader;

    private CompositeSubscription mCompositeDisposable = new CompositeSubscription();

    private TtsManagerManager(){

    }

    /**
     * Double-checked locking: mInstance is volatile, so a thread that skips the lock still sees a
     * fully built object.
     */
    public static TtsManagerManager instance(){
        if(mInstance == null){
            synchronized (TtsManagerManager.class){
                if(mInstance == null){
                    mInstance = new TtsManagerManager();
                }
            }
        }

        return mInstance;
    }

    public void register(Context context){
        if(context == null){
            Log.e(Tag,"TtsManagerManager 初始化失败：context 不能为空");
            Logger.e(Tag,"TtsManagerManager 初始化失败：context 不能为空");
            return;
        }
        // The context is stored before the mIsInit check, so a repeated call still refreshes the
        // context used by startSpeck and loadGif. Taking the application context keeps this
        // singleton from holding an activity.
        mContext = context.getApplicationContext();

        if(mIsInit){
            Log.d(Tag,"TtsManagerManager 已经初始化过了");
            return;
        }

        try {
            String appId = TransactionConfigManager.getInstance().getComProperty("com.nd.sdp.component.transaction-flow", "tts_app_id", PROPERTY_KEY_TTS_DEFAULT_APP_ID);
            String appKey = TransactionConfigManager.getInstance().getComProperty("com.nd.sdp.component.transaction-flow", "tts_app_key", PROPERTY_KEY_TTS_DEFAULT_APP_KEY);
            String appSecreKey = TransactionConfigManager.getInstance().getComProperty("com.nd.sdp.component.transaction-flow", "tts_app_secre_key", PROPERTY_KEY_TTS_DEFAULT_APP_SECRE_KEY);
            if (appId == null) appId = PROPERTY_KEY_TTS_DEFAULT_APP_ID;
            if (appKey == null) appKey = PROPERTY_KEY_TTS_DEFAULT_APP_KEY;
            if (appSecreKey == null) appSecreKey = PROPERTY_KEY_TTS_DEFAULT_APP_SECRE_KEY;


            TtsManager.AppInfo appInfo = new TtsManager.AppInfo();
            appInfo.appId = appId;
            appInfo.appKey = appKey;
            appInfo.secretKey = appSecreKey;

            AiStreamUriLoader aiStreamUriLoader = new AiStreamUriLoader(mContext);
            mStreamStringLoader = new StreamStringLoader(aiStreamUriLoader);
            TtsManager.getInstance().init(mContext, TtsManager.SoundType.Female, appInfo, this);
            // mIsInit is reached only if every call above succeeded. On an exception it stays
            // false, and the next startSpeck retries register.
            mIsInit = true;
            Log.d(Tag, "TtsManagerManager 初始化成功");
            Logger.d(Tag,"TtsManagerManager 初始化成功");
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(Tag,"TtsManagerManager 初始化失败："+ex.getMessage());
            Logger.e(Tag,"TtsManagerManager 初始化失败："+ex.getMessage());
        }
    }

    /**
     * 开始朗读
     * @param view 用来显示朗读的控件
     * @param ttsContent 朗读内容
     */
    public void startSpeck(ImageView view, String ttsContent){
        // Tapping the view that is already reading only stops it. Any other view stops the current
        // reading, resetting its icon, and then starts the new text. For example, tapping A then B
        // leaves A static and B reading, and tapping B again stops B.
        if(mIsInit){
            if(mView!= null && mView == view){
                stopSpeck();
            }else{
                stopSpeck();
                mView = view;
                TtsManager.getInstance().startSpeak(mContext, ttsContent);
            }
        }else{
            Log.e(Tag,"TtsManagerManager 尚未初始化");
            Logger.e(Tag,"TtsManagerManager 尚未初始化");
            // This retries initialisation with the stored context but does not speak this text. If
            // register was never called, mContext is null, so register only logs again.
            register(mContext);
        }

    }

    /**
     * 停止朗读
     */
    public void stopSpeck(){
        // The icon must be reset before mView is cleared, because loadNormal works on mView.
        resetLastView();
        TtsManager.getInstance().stopSpeak();
        mView = null;
    }

    /**
     * 在页面销毁的时候，调用销毁接口
     */
    public void destroy(){
        stopSpeck();
        TtsManager.getInstance().destroy();
        // clear leaves the composite usable, so subscriptions added after a later register still
        // run.
        onUnsubscribe();
        mIsInit = false;
    }

    private void onUnsubscribe(){
        if(mCompositeDisposable != null){
            mCompositeDisposable.clear();
        }
    }

    /**
     * 重置上一次点击的View
     */
    private void resetLastView(){
        if(mView != null){
            loadNormal();
        }
    }


    @Override
    public void onResult(String sn, String path) {
        Log.d("tts","onResult:"+sn);
    }

    @Override
    public void onError(String sn, String message) {
        // This only logs; the icon of mView is left as it is.
        Log.d("tts","onResult:"+sn);
    }

    @Override
    public void onStart(String sn) {

        // The hop through Observable.just delivers onNext on the Android main thread, where views
        // may be changed, whatever thread the engine called back on.
        mCompositeDisposable.add(Observable
                .just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadNormal();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        loadGif();
                    }
                }));

    }


    @Override
    public void onStop(String sn) {
        // The reading has ended: the icon of the view that was playing turns static, if mView still
        // holds it, and the view is let go, so that the next tap on it reads again.
        final ImageView stoppedView = mView;
        mCompositeDisposable.add(Observable
                .just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadNormal();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // If another view began reading before this hop ran, mView no longer
                        // matches and that view keeps its animation.
                        if (mView == stoppedView) {
                            loadNormal();
                            mView = null;
                        }
                    }
                }));

    }

    private void loadNormal(){
        if(mView != null){
            mView.setImageResource(R.drawable.trans_library_voice);
        }
    }

    private void loadGif(){
        // mStreamStringLoader exists only after a successful register. The static voice icon shows
        // while the GIF loads and if it fails.
        if(mView != null && mStreamStringLoader != null){
            Glide.with(mContext)
                    .using(mStreamStringLoader)
                    .load("file:///android_asset/transaction_voice_play.gif")
                    .asGif()
                    .placeholder(R.drawable.trans_library_voice)
                    .error(R.drawable.trans_library_voice)
                    .into(mView);
        }
    }
}
