/*
 * Runs one screen-share session at a time from a process-wide singleton. start checks the scanned
 * addresses and, if no IAdhoc is held yet, binds the adhoc service through mCon; it then starts,
 * sets the turn id and joins. Once that service is bound, the screencast service is bound as well.
 * Events reach mCallback: an available connection sends the connect command, arriving commands
 * show the floating quit button or tear down, and a closed connection tears down. Stopping is
 * two-step: sendStopCmd records the command's session id, and only when that send completes or
 * fails does stop run disJoin and stop on an io thread, then remove the button on the main thread.
 */
package com.nd.android.im.im_screen_share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nd.app.factory.yawy.R;
import com.nd.eci.sdk.IAdhoc;
import com.nd.eci.sdk.IAdhocCallback;
import com.nd.eci.sdk.service.AdhocService;
import com.nd.im.contactscache.ContactCacheManager;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.screen.sdk.IScreencastCallback;
import com.nd.screen.service.ScreenCastService;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Keep
public class ScreenShareManager {
    /**
     * Held across sessions once the adhoc service is bound, so start reuses it instead of binding
     * again. While it is null, sendStopCmd and stopConnect do nothing.
     */
    private IAdhoc mAdhoc;
    /**
     * Set by each start call before any check. It is then used for binding, inflating the button,
     * showing the dialog and reading the screen size.
     */
    private Context mContext;
    private View mCancelButton;
    private IScreencastCallback mScreencast;
    /**
     * Turn id for the pending session. It is stored because startShare may run later from mCon
     * once the service binds. stopConnect clears it.
     */
    private String mQrCodeAddrs;
    /**
     * Session id returned by sendCmd for the stop command, with 0 meaning none is pending. The
     * send callbacks compare against it, so only the stop command's outcome triggers stop.
     */
    private long mStopCmdSessionId = 0;
    /**
     * Guards against overlapping starts. start sets it true as it begins and back to false on an
     * empty or outdated address string; stop also clears it.
     */
    private boolean mScreenShareAvailable = false;
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static ScreenShareManager sInstance = new ScreenShareManager();

    /**
     * Receives the adhoc events once initAdhoc registers it.
     */
    private IAdhocCallback mCallback = new IAdhocCallback.Stub() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onConnectionAvailable(int connectionType) throws RemoteException {
            // Sends the connect command each time a connection becomes available.
            startCmd();
        }

        @Override
        public void onConnectionChanged(int connectionType) throws RemoteException {
        }

        @Override
        public void onConnectionClosed(int connectionType) throws RemoteException {
            stop();
        }

        @Override
        public void onSendProgress(long sessionId, int progress) throws RemoteException {
        }

        @Override
        public void onSendException(long sessionId, int errorCode, String errorMsg) throws RemoteException {
            Log.e("ScreenCastSendCmdError", errorMsg);

            if (mStopCmdSessionId == sessionId) {
                mStopCmdSessionId = 0;
                stop();
            }
        }

        @Override
        public void onSendComplete(long sessionId) throws RemoteException {
            if (mStopCmdSessionId == sessionId) {
                mStopCmdSessionId = 0;
                stop();
            }
        }

        @Override
        public void onCmdArrive(long sessionId, byte[] data) throws RemoteException {
            // Decoded with the platform default charset. The payload is expected to be a JSON
            // object such as {"cmd":"start_screen_cast"}.
            String cmd = new String(data);

            if (TextUtils.isEmpty(cmd)) {
                return;
            }

            // Malformed JSON is logged and dropped. A missing or empty cmd field gives an empty
            // string and is ignored.
            try {
                JSONObject json = new JSONObject(cmd);
                String command = json.optString("cmd");
                if (!TextUtils.isEmpty(command)) {
                    // The command is handled on the main thread because it adds or removes a view.
                    // Unknown command names are ignored.
                    Observable.just(command).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleCommand((String) o);
                        }

                        private void handleCommand(String command) {
                            if (command.equals("start_screen_cast")) {
                                // Reuses the existing button if there is one, so repeated start
                                // commands do not inflate a second view.
                                fetchFloatCancelButton();
                            } else if(command.equals("disconnect_screen_cast")) {
                                stop();
                            }
                        }
                    });
                }
            } catch(Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

        @Override
        public void onCmdArriveEx(long sessionId, byte[] data) throws RemoteException {
        }

        @Override
        public int onDataArriveBegin(long sessionId, byte[] data, int totalSize) throws RemoteException {
            return 1;
        }

        @Override
        public void onDataArriveProgress(long sessionId, int arriveSize, int totalSize) throws RemoteException {
        }

        @Override
        public void onDataArriveComplete(long sessionId, byte[] data) throws RemoteException {
        }

        @Override
        public void onDataArriveException(long sessionId, int errorCode, String errorMsg) throws RemoteException {
        }

        @Override
        public int onFileArriveBegin(long sessionId, String tmpFileName, byte[] data, int totalSize) throws RemoteException {
            return 1;
        }

        @Override
        public void onFileArriveProgress(long sessionId, int arriveSize, int totalSize) throws RemoteException {
        }

        @Override
        public void onFileArriveComplete(long sessionId, String fileName) throws RemoteException {
        }

        @Override
        public void onFileArriveException(long sessionId, int errorCode, String errorMsg) throws RemoteException {
        }
    };

    /**
     * Binding callback for the adhoc service, bound by startAdhocService when start finds no
     * IAdhoc yet.
     */
    private ServiceConnection mCon = new ServiceConnection() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("screenshare", "on adhoc service bind");
            // Must be set before initAdhoc and startShare, which both call through mAdhoc.
            mAdhoc = IAdhoc.Stub.asInterface(service);
            initAdhoc(mContext);

            try {
                // Uses the addresses stored by start, since the binding finishes after start has
                // already returned.
                startShare(mQrCodeAddrs);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
                // On failure the screencast service is not bound, and the session is torn down
                // instead.
                stop();
                return;
            }

            // The screencast service is bound only after the adhoc session has started without
            // error.
            Intent intent = new Intent(mContext, ScreenCastService.class);
            mContext.bindService(intent, mConScreencast, Context.BIND_AUTO_CREATE);
        }
    };
    private ServiceConnection mConScreencast = new ServiceConnection() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mScreencast = IScreencastCallback.Stub.asInterface(service);
            Log.d("screenshare", "on screencast service bind");
        }
    };

    public static ScreenShareManager getInstance() {
        return sInstance;
    }

    private ScreenShareManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Looks up the current user's display name. Once it arrives, this sends a connect command with
     * uid, nickname, screen width and height, and device name. A lookup error is swallowed, so in
     * that case no connect command goes out.
     */
    private void startCmd() {
        // Concatenating with an empty string turns the id into text, e.g. 12345 becomes "12345",
        // which is also the uid that is sent.
        final String userId = UCManager.getInstance().getCurrentUserId() + "";
        Log.d("screenshare", "send start cmd");
        ContactCacheManager.getInstance().getDisplayNameExceptKey(ContactCacheType.USER, userId).subscribe(new Subscriber() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                sendConnectCmd((CharSequence) o);
            }

            public void sendConnectCmd(CharSequence nick) {
                JSONObject json = new JSONObject();
                int height = DeviceInfoUtil.getScreenHeight(mContext);
                int width = DeviceInfoUtil.getScreenWidth(mContext);
                String deviceName = DeviceInfoUtil.getDeviceName();
                try {
                    json.put("cmd", "connect_screen_cast");
                    json.put("uid", userId);
                    json.put("nickName", nick);
                    json.put("screenWidth", width);
                    json.put("screenHeight", height);
                    json.put("deviceName", deviceName);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                String cmdStr = json.toString();
                try {
                    // The session id of this send is not kept, so its completion or failure never
                    // triggers stop. Any exception here, including one from a null mAdhoc, is only
                    // logged.
                    mAdhoc.sendCmd(cmdStr.getBytes(), cmdStr.getBytes().length);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

    }

    /**
     * Registers mCallback so events start arriving. It also points log and received-file output at
     * package-named folders under external storage, e.g.
     * <external>/com.example.app/adhoclog/adhoc.log.
     */
    private void initAdhoc(Context context) {
        try {
            mAdhoc.setCallback(mCallback);
            mAdhoc.setLogPathAndName(Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/adhoclog/", "adhoc.log");
            mAdhoc.setRecvFilePath(Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/adhocrecv/");
        } catch (RemoteException e) {
            // A failure here is only logged, and the caller still goes on to startShare.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The adhoc instance is started, given the turn id, then joined, in that order.
     * RemoteException propagates so both callers can tear down through stop.
     */
    private void startShare(String turnId) throws RemoteException {
        mAdhoc.start("0.0.0.0", 1);
        mAdhoc.setTurnId(turnId);
        mAdhoc.join();
    }

    private void startAdhocService() {
        Log.d("screenshare", "start adhoc service");
        Intent intent = new Intent(mContext, AdhocService.class);
        // BIND_AUTO_CREATE creates the service if needed. The rest of the start sequence continues
        // in mCon.onServiceConnected.
        mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE);
    }

    private void createFloatCancelButton() {
        // Inflated without a parent so FloatViewHelper can add it as a floating view.
        mCancelButton = LayoutInflater.from(mContext).inflate(R.layout.im_screen_share_quit_button, null);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // A click does not stop the share at once; it first asks for confirmation.
                showSureCancelDialog();
            }
        });
    }

    private void showSureCancelDialog() {
        String text = mContext.getString(R.string.im_screen_share_sure_quit_screen_share);
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .theme(Theme.LIGHT)
                .content(text)
                .canceledOnTouchOutside(true)
                .cancelable(true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only sends the stop command; the button is removed after that send
                        // completes or fails.
                        sendStopCmd();
                    }
                })
                .build();
        // A system-alert window type lets the dialog show from a non-activity context, such as the
        // application context the component passes in.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    private void removeFloatCancelButton() {
        FloatViewHelper.remove(mContext, mCancelButton);
        // Cleared so that fetchFloatCancelButton inflates a fresh view next time.
        mCancelButton = null;
    }

    private void fetchFloatCancelButton() {
        if (mCancelButton == null) {
            createFloatCancelButton();
        }
        FloatViewHelper.show(mContext, mCancelButton);
    }

    private Context getContext() {
        return AppFactory.instance().getIApfApplication().getApplicationContext();
    }

    /**
     * Single entry point for the component's QR handler and for the callback. A call while a
     * session is marked available is skipped, and so is an empty address string.
     */
    public void start(final Context context, String qrCodeAddrs) {
        if (mScreenShareAvailable) {
            Log.d("ScreenShare", "adhoc is started,skip starting");
            return;
        }
        // Set before validation so that a second call is rejected; the failure paths below reset
        // it.
        mScreenShareAvailable = true;
        this.mContext = context;
        Log.d("ScreenShare", "receive qrcode");
        if (TextUtils.isEmpty(qrCodeAddrs)) {
            Log.e("ScreenShare", "addr is null");
            mScreenShareAvailable = false;
            return;
        }

        // A plain "ip:port" list comes from an outdated PC client
        if (qrCodeAddrs.matches("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}:\\d*,?){1,}")) {
            mScreenShareAvailable = false;
            // observeOn makes the toast show on the main thread, whichever thread start runs on.
            Observable.create(new Observable.OnSubscribe<Void>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Void aVoid) {
                    Toast.makeText(context, R.string.im_screen_share_turn_pc_low_version, Toast.LENGTH_SHORT)
                            .show();
                }
            });
            return;
        }

        Log.d("ScreenShare", "start screen share with turn id:" + qrCodeAddrs);
        // Clears any button left from an earlier session before the new one begins.
        removeFloatCancelButton();
        this.mQrCodeAddrs = qrCodeAddrs;
        // If the adhoc service is already bound, the session starts directly. Otherwise binding
        // begins and mCon continues with the stored addresses.
        if (mAdhoc != null) {
            try {
                startShare(qrCodeAddrs);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                stop();
                return;
            }
        } else {
            //start service
            startAdhocService();
        }
    }

    /**
     * Does nothing when the adhoc service was never bound, and mScreenShareAvailable is left
     * unchanged.
     */
    public void sendStopCmd() {
        Log.d("screenshare", "send stop cmd");
        if (mAdhoc != null) {
            try {
                String cmdStr = ScreenCastCommand.stop.toJson();
                // The returned id lets mCallback match the stop command's completion. A throw here
                // skips the wait and tears down at once.
                mStopCmdSessionId = mAdhoc.sendCmd(cmdStr.getBytes(), cmdStr.getBytes().length);
            } catch (Exception e) {

                ThrowableExtension.printStackTrace(e);
                stop();
            }
        }
    }

    /**
     * Called from mCallback, from the main thread and from the error paths of start. The flag is
     * cleared at once, so a new start is accepted before teardown finishes.
     */
    private void stop() {
        mScreenShareAvailable = false;
        Observable.create(new Observable.OnSubscribe<Object>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The remote disJoin and stop calls run on an io thread, and the button removal
                // follows on the main thread.
                stopConnect();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onNext(Object o) {
                //在主线程更新ui
                removeFloatCancelButton();
            }
        });
    }

    /**
     * Leaves the session with disJoin, then stops the instance, the reverse of startShare's start
     * then join. mQrCodeAddrs is cleared only when an adhoc instance exists. mAdhoc and the
     * service binding are kept for the next start.
     */
    private void stopConnect() {
        Log.d("ScreenShare", "stop connect");
        if (mAdhoc != null) {
            try {
                mAdhoc.disJoin();
                mAdhoc.stop();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
            mQrCodeAddrs = null;
        }
    }
}
