/*
 * Callback whose two overrides relay to the ScreenShareManager singleton. The string overload
 * starts a share with the given addresses, and the no-argument overload asks the manager to send
 * its stop command.
 */
package com.nd.android.im.im_screen_share;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;

public class ScreenShareCallback extends a_2.a {

    protected Context mContext;

    public ScreenShareCallback(Context context) {
        mContext = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void a(String addrs) {
        Log.d("SCREENSHARE", "dispose qrcode" + addrs);
        Log.d("SCREENSHARE", "start screen share");
        // The context from the constructor goes to the manager unchanged and is used for the whole
        // share.
        ScreenShareManager.getInstance().start(mContext, addrs);
    }

    @Override
    public void a() {
        Log.d("SCREENSHARE", "stop screen share");
        ScreenShareManager.getInstance().sendStopCmd();
    }

}
